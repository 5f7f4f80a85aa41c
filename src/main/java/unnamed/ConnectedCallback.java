/*
 * Extends DownloadController so that, after the base class handles a connection, the activity's
 * controller settles any pending upload, the main view is told, and the browser client's landscape
 * mode follows the activity's orientation.
 */
package unnamed;

import android.app.Activity;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.lemonade.BrowserClient;

public class ConnectedCallback extends DownloadController {
    final LemonActivity lemonActivity;

    public ConnectedCallback(LemonActivity lemonActivity, Activity activity) {
        super(activity);
        this.lemonActivity = lemonActivity;
    }

    @Override
    public void onConnected(boolean reconnected) {
        // Base handling runs first, before the upload and view updates.
        super.onConnected(reconnected);
        LemonActivity.getAppController(lemonActivity).finishUpload(reconnected);
        LemonActivity.getMainView(lemonActivity).onConnected();
        BrowserClient.getInstance().setLandscapeMode(LemonActivity.isLandscape(lemonActivity));
    }
}
