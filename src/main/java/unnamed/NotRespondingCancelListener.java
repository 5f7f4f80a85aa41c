/*
 * Runs when the not-responding dialog is dismissed with back and only clears the activity's dialog
 * reference, so nothing is reloaded or reconnected.
 */
package unnamed;

import android.content.DialogInterface;

import com.fenvoro.app.PuffinActivity;

/**
 * Back on the "not responding" dialog: the same as waiting.
 */
public class NotRespondingCancelListener implements DialogInterface.OnCancelListener {
    final PuffinActivity activity;
    final boolean isFlash;

    public NotRespondingCancelListener(PuffinActivity activity, boolean isFlash) {
        this.activity = activity;
        this.isFlash = isFlash;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Clearing the reference is the only effect, whatever isFlash holds.
        PuffinActivity.setNotRespondingDialog(this.activity, null);
    }
}
