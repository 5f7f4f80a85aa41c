/*
 * When run, makes the page's cached screenshot visible, but only if the page's scroll flag is set.
 */
package unnamed;

import com.fenvoro.lemonade.PuffinPage;

public class PageFlagTask implements Runnable {
    final PuffinPage pp;

    public PageFlagTask(PuffinPage pp) {
        this.pp = pp;
    }

    @Override
    public void run () {
        if (PuffinPage.isScrollFlag(this.pp)) {
            PuffinPage.setCacheScreenshotVisible (this.pp, true);
        }
    }
}
