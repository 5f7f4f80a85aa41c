/*
 * Runnable that, when run, throws the error returned by LemonActivity.getLoadError() on whichever
 * thread runs it.
 */
package unnamed;

import com.fenvoro.app.LemonActivity;

public class ActivityThrowTask implements Runnable {
    final LemonActivity activity;

    public ActivityThrowTask(LemonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        throw LemonActivity.getLoadError();
    }
}
