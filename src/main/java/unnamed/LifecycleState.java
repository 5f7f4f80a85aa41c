/*
 * Holds one process-wide, mutable lifecycle state that starts at INIT.
 */
package unnamed;

public class LifecycleState {
    public static AppState state = AppState.INIT;

    public static void setState(AppState newState) {
        LifecycleState.state = newState;
    }
}
