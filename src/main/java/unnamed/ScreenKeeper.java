/*
 * Keeps the window's screen-on flag set while at least one tag asks for it. init stores the Window
 * in a shared instance, and getInstance returns null before that. setKeepAwake adds or removes a
 * tag under the instance's lock, setting the flag on the first add and clearing it once no tags
 * remain.
 */
package unnamed;

import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

public class ScreenKeeper {
    private static ScreenKeeper instance;
    
    private Window window;
    private ArrayList tags;

    private ScreenKeeper(Window wind) {
        window = wind;
        tags = new ArrayList();
    }
    
    public static void init(Window w) {
        instance = new ScreenKeeper(w);
    }
    
    public static ScreenKeeper getInstance() {
        return instance;
    }

    public void setKeepAwake(boolean keepAwake, String tag) 
    {
        synchronized(this) {
        	
        	if(keepAwake) {
        		if(tags.size() == 0) {
        			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        		}
        		
        		// Each tag is stored only once, so repeated requests with one tag are undone by a
        		// single release.
        		if(!tags.contains(tag)) {
        			tags.add(tag);
        		}

        	} else {
        		// Releasing an unknown tag removes nothing, yet still clears the flag if the list
        		// is empty.
        		tags.remove(tag);
        		if(tags.size() == 0) {
        			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        		}
        	}
        }
    }
}
