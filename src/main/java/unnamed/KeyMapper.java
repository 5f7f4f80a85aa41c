/*
 * Maps key codes 28, 29 and 30 to 0, 2 and 1, and every other code, negatives included, to 3.
 */
package unnamed;

public class KeyMapper {
    
	public static int mapKeyCode(int keyCode) {
        switch(keyCode) {
            case 28:
                return 0;

            case 29:
            	return 2;

            case 30:
                return 1;

        }

        return 3;
    }
}
