package unnamed;

import com.fenvoro.app.LemonActivity;

public class ActivityThrowTask implements Runnable {
    final LemonActivity activity;

    public ActivityThrowTask(LemonActivity lemonactivity) {
        activity = lemonactivity;
    }

    @Override
    public void run() {
        throw LemonActivity.getLoadError();
    }
}
