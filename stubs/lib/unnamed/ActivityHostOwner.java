// Stand-in for the Dropbox Chooser SDK's chooser (DbxChooser): it asks the Dropbox app to pick a
// file for an app key and hands the result back through onActivityResult.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Launches the Dropbox file chooser for one app key and result type.
 */
public class ActivityHostOwner {

    private final String appKey;

    private PickerType resultType = PickerType.DIRECT_LINK;

    public ActivityHostOwner(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Sets the kind of link the chooser returns.
     */
    public ActivityHostOwner withResultType(PickerType type) {
        this.resultType = type;
        return this;
    }

    /**
     * Starts the Dropbox app's chooser for a result with {@code requestCode}. Without the Dropbox
     * app, its store page is opened instead.
     */
    public void launch(Activity activity, int requestCode) {
        ActivityHost host = new ActivityHostImpl(this, activity);
        Intent intent = new Intent(resultType.action);
        intent.putExtra("EXTRA_APP_KEY", appKey);
        intent.putExtra("EXTRA_SDK_VERSION", 2);
        if (host.getPackageManager().resolveActivity(intent, 0) != null) {
            host.startActivityForResult(intent, requestCode);
        } else {
            host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dropbox.android")));
        }
    }
}
