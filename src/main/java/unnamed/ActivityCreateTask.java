package unnamed;

import com.fenvoro.app.LemonActivity;

/**
 * Deferred create step of LemonActivity, queued until the assets are prepared.
 */
public class ActivityCreateTask implements Runnable {
    final LemonActivity activity;

    public ActivityCreateTask(LemonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LemonActivity.runCreateAction(activity);
    }
}
