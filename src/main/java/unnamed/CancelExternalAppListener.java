package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.fenvoro.app.PuffinActivity;
import com.fenvoro.lemonade.PuffinPage;

/**
 * "No" on the leave-the-app prompt: the page stays and loads the link's browser fallback URL, if
 * the link has one.
 */
public class CancelExternalAppListener implements DialogInterface.OnClickListener {
    final PuffinActivity activity;
    final PuffinPage page;
    final Intent intent;

    public CancelExternalAppListener(PuffinActivity activity, PuffinPage page, Intent intent) {
        this.activity = activity;
        this.page = page;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PuffinActivity.loadFallbackUrlFor(this.activity, this.page, this.intent);
    }
}
