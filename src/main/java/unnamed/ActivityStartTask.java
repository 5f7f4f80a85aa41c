/*
 * Runnable that, when run, calls LemonActivity.runStartAction on the activity it was built with.
 */
package unnamed;

import com.fenvoro.app.LemonActivity;

public class ActivityStartTask implements Runnable {
    final LemonActivity activity;

    public ActivityStartTask(LemonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LemonActivity.runStartAction(activity);
    }
}
