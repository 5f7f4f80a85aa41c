package unnamed;

import android.content.DialogInterface;

import com.fenvoro.app.PuffinActivity;
import com.fenvoro.lemonade.BrowserClient;

/**
 * Cancel button and back on the activity's proxy login dialog: forgets the dialog, then stops the
 * session and clears the pending proxy-auth flag, as the client's own proxy prompt does.
 */
public class AuthCancelButtonListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    final PuffinActivity activity;

    public AuthCancelButtonListener(PuffinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onCancel(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        PuffinActivity.setAuthDialog(this.activity, null);
        this.activity.browserClient.stopSession();
        BrowserClient.setProxyAuthPending(this.activity.browserClient, false);
    }
}
