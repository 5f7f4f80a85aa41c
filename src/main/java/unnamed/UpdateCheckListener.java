package unnamed;

import com.fenvoro.app.PuffinActivity;
import com.fenvoro.lemonade.LemonUtilities;

/**
 * Follows an activity's update check page. If the page cannot load, a dialog offers the store;
 * when the page goes away the activity may start another update task.
 */
public class UpdateCheckListener implements WebPopupListener {
    final PuffinActivity activity;
    final String version;

    public UpdateCheckListener(PuffinActivity activity, String version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void onPageError() {
        new CancelableDialogBuilder(this.activity).setTitle(StringResources.suggestUpgrade_dialog_title)
                .setMessage(this.activity.getText(StringResources.suggestUpgrade_dialog_body).toString()
                        .replace("%s", this.version))
                .setPositiveButton(StringResources.alert_dialog_ok, (dialog, which) -> LemonUtilities.openMarketForApp(this.activity))
                .setNegativeButton(StringResources.alert_dialog_cancel, null).show();
    }

    @Override
    public void onHidden() {
        PuffinActivity.setUpdateTask(this.activity, null);
    }
}
