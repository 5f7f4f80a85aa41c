package unnamed;

/**
 * Receives the colour picked in a ChoiceDialog.
 */
public interface ChoiceListener {

    /**
     * Called once when the dialog closes, with the colour picked, or the initial colour when the
     * dialog was cancelled.
     */
    void onChoiceSelected(int color);
}
