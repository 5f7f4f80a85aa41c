/*
 * Removes the background of the surface view instance, since resource id 0 means no background.
 */
package unnamed;

import com.fenvoro.lemonade.PuffinPage;

public class ClearBackgroundTask implements Runnable {
    final PuffinPage page;

    public ClearBackgroundTask(PuffinPage puffinPage) {
        this.page = puffinPage;
    }

    @Override
    public void run () {
        PuffinSurfaceView.getInstance ().setBackgroundResource (0);
    }
}
