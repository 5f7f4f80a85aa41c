/*
 * Lists which ends of the content may be pulled, each with a numeric code; two mutable static
 * fields hold the start-pull and end-pull modes.
 */
package unnamed;

public enum Mode {
    DISABLED(0),
    PULL_FROM_START(1),
    PULL_FROM_END(2),
    BOTH(3),
    MANUAL_REFRESH_ONLY(4);
    
    public static Mode pullFromStartMode = PULL_FROM_START;
    public static Mode pullFromEndMode = PULL_FROM_END;
    private int intValue;

    Mode(int value) {
        this.intValue = value;
    }
}
