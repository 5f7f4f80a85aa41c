package unnamed;

/**
 * Receives the colour picked in a ColorChooserDialog.
 */
public interface ColorChooserListener {

    /**
     * Called once when the dialog closes, with the colour picked, or the initial colour when the
     * dialog was cancelled.
     */
    void onColorSelected(int color);
}
