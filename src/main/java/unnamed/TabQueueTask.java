/*
 * Runnable that moves one queued action per run from the activity's pending list to its handler,
 * taking the first entry; with an empty list, or after a failed library load, it does nothing and
 * the queue stays as it was.
 */
package unnamed;

import com.fenvoro.app.LemonActivity;

public class TabQueueTask implements Runnable {
    final LemonActivity activity;

    public TabQueueTask(LemonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (LemonActivity.getPendingActions(activity).size() > 0) {
            if (LemonActivity.isLibraryLoadFailed()) {
                return;
            }
            Runnable runnable = (Runnable) LemonActivity.getPendingActions(activity).remove(0);
            LemonActivity.getHandler(activity).post(runnable);
        }
    }
}
