/*
 * Runnable that, when run, passes the activity it was built with to LemonActivity.runResumeAction
 * and keeps no other state.
 */
package unnamed;

import com.fenvoro.app.LemonActivity;

public class ActivityResumeTask implements Runnable {
    final LemonActivity activity;

    public ActivityResumeTask(LemonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LemonActivity.runResumeAction(activity);
    }
}
