package unnamed;

/**
 * Receives the answer of a DateTimeChooserDialog.
 */
public interface DateTimeChooserListener {

    /**
     * Called with the value picked (see DateTimeChooserDialog for its unit per input type), or NaN
     * when the field was cleared.
     */
    void onValueSet(double value);

    /**
     * Called when the dialog was cancelled without a value.
     */
    void onDismissed();
}
