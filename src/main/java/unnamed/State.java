/*
 * Pull-to-refresh states, each with a gapped integer code; fromIntValue maps a code back to its
 * state.
 */
package unnamed;

public enum State {
    RESET(0),
    PULL_TO_REFRESH(1),
    RELEASE_TO_REFRESH(2),
    REFRESHING(8),
    MANUAL_REFRESHING(9),
    OVERSCROLLING(16);
    
    private int intValue;

    /**
     * Linear search over all states; an unknown code such as 3 matches nothing and falls back to
     * RESET.
     */
    public static State fromIntValue(int value) {
        for (State state : values()) {
            if (value == state.getIntValue()) {
                return state;
            }
        }
        return RESET;
    }

    State(int value) {
        this.intValue = value;
    }

    public int getIntValue() {
        return this.intValue;
    }
}
