package unnamed;

import android.content.DialogInterface;

import com.fenvoro.app.PuffinActivity;
import com.fenvoro.lemonade.PuffinPage;

/**
 * Positive button of the "not responding" dialog: a stuck plugin reloads the active page, a stuck
 * web page reconnects the session.
 */
public class NotRespondingReloadListener implements DialogInterface.OnClickListener {
    final PuffinActivity activity;
    final boolean isFlash;

    public NotRespondingReloadListener(PuffinActivity activity, boolean isFlash) {
        this.activity = activity;
        this.isFlash = isFlash;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PuffinActivity.setNotRespondingDialog(this.activity, null);
        if (this.isFlash) {
            PuffinPage page = this.activity.getTabs().getActivePage();
            if (page != null) {
                page.reload();
            }
        } else {
            // Stopping the session makes the client connect again, as the reconnect button does.
            this.activity.browserClient.stopSession();
        }
    }
}
