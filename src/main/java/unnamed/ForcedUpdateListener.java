package unnamed;

import com.fenvoro.app.PuffinActivity;
import com.fenvoro.lemonade.LemonUtilities;

/**
 * Follows an activity's forced update page. If the page cannot load, a dialog that cannot be
 * cancelled sends the user to the store; when the page goes away the activity may start another
 * update task.
 */
public class ForcedUpdateListener implements WebPopupListener {
    final PuffinActivity activity;
    final String version;

    public ForcedUpdateListener(PuffinActivity activity, String version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void onPageError() {
        new CancelableDialogBuilder(this.activity).setTitle(StringResources.requireUpgrade_dialog_title)
                .setMessage(this.activity.getText(StringResources.requireUpgrade_dialog_body).toString()
                        .replace("%s", this.version)).setCancelable(false)
                .setPositiveButton(StringResources.alert_dialog_ok, (dialog, which) -> LemonUtilities.openMarketForApp(this.activity)).show();
    }

    @Override
    public void onHidden() {
        PuffinActivity.setUpdateTask(this.activity, null);
    }
}
