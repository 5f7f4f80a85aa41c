// Stand-in for the Dropbox Chooser SDK's result types (DbxChooser.ResultType).
package unnamed;

/**
 * Kind of link the Dropbox chooser returns, with the intent action that asks for it.
 */
public enum PickerType {
    DIRECT_LINK("com.dropbox.android.intent.action.GET_DIRECT");

    final String action;

    PickerType(String action) {
        this.action = action;
    }
}
