package unnamed;

import com.fenvoro.app.LemonActivity;

public class ActivityStopTask implements Runnable {
    final LemonActivity activity;

    public ActivityStopTask(LemonActivity lemonactivity) {
        this.activity = lemonactivity;
    }

    @Override
    public void run() {
        LemonActivity.runResumeAction(activity);
    }
}
