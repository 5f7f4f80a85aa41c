package unnamed;

public class LifecycleState {
    /**
     * Shared static state. It stays INIT until setState is called.
     */
    public static AppState state = AppState.INIT;

    public static void setState(AppState state2) {
        LifecycleState.state = state2;
    }
}
