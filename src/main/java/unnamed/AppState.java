/*
 * Lists the application lifecycle states, beginning with INIT.
 */
package unnamed;

public enum AppState {
    INIT,
    CREATED,
    STARTED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED
}
