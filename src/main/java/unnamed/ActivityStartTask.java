package unnamed;

import com.fenvoro.app.LemonActivity;

public class ActivityStartTask implements Runnable {
    final LemonActivity activity;

    public ActivityStartTask(LemonActivity lemonactivity) {
        this.activity = lemonactivity;
    }

    @Override
    public void run() {
        LemonActivity.runStartAction(activity);
    }
}
