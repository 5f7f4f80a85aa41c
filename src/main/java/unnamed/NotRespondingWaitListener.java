package unnamed;

import android.content.DialogInterface;

import com.fenvoro.app.PuffinActivity;

/**
 * Negative button of the "not responding" dialog: keeps waiting and forgets the dialog, so a later
 * hang can show a new one.
 */
public class NotRespondingWaitListener implements DialogInterface.OnClickListener {
    final PuffinActivity activity;
    final boolean isFlash;

    public NotRespondingWaitListener(PuffinActivity activity, boolean isFlash) {
        this.activity = activity;
        this.isFlash = isFlash;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PuffinActivity.setNotRespondingDialog(this.activity, null);
    }
}
