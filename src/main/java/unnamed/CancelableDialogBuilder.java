/*
 * Builds AlertDialogs that, while cancelable, also close when the user touches outside them.
 * setCancelable records the flag so create and show can apply outside-touch cancelling once the
 * dialog object exists.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

public class CancelableDialogBuilder extends AlertDialog.Builder {

    /**
     * Starts true, so outside-touch closing applies unless setCancelable(false) is called before
     * create or show.
     */
    private boolean cancelable = true;

    public CancelableDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public android.app.AlertDialog create() {
        AlertDialog dialog = super.create();
        // Applied after super.create because the dialog only exists from that point.
        if (cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        return dialog;
    }

    @Override
    public AlertDialog.Builder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return super.setCancelable(cancelable);
    }

    @Override
    public android.app.AlertDialog show() {
        AlertDialog dialog = super.show();
        if (cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        return dialog;
    }
}
