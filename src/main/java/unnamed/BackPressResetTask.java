package unnamed;

import com.fenvoro.app.LemonActivity;

/**
 * Ends the "press back again to exit" window: after it runs, the next back press warns again.
 */
public class BackPressResetTask implements Runnable {
    final LemonActivity activity;

    public BackPressResetTask(LemonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LemonActivity.setBackPressedOnce(activity, false);
    }
}
