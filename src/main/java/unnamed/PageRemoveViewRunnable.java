/*
 * Task that removes the page's imgRefineView from its content layout and then nulls the field, so
 * the page no longer holds it.
 */
package unnamed;

import com.fenvoro.lemonade.PuffinPage;

public class PageRemoveViewRunnable implements Runnable{
    final PuffinPage page;

    public PageRemoveViewRunnable(PuffinPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.getContentLayout().removeView(page.imgRefineView);
        page.imgRefineView = null;
    }
}
