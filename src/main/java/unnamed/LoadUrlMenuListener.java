/*
 * Menu action bound at creation to one page and one hit-test result. A click loads the captured
 * link in that page and consumes the click by returning true.
 */
package unnamed;

import android.view.MenuItem;

import com.fenvoro.lemonade.PuffinPage;

class LoadUrlMenuListener implements MenuItem.OnMenuItemClickListener {
    LoadUrlMenuListener(PuffinContentView contentView, PuffinPage targetPage,
                        HitTestResult hitResult) {
        this.contentView = contentView;
        page = targetPage;
        highlight = hitResult;
    }

    public boolean onMenuItemClick(MenuItem item) {
        page.loadUrl(highlight.link);
        return true;
    }

    final PuffinContentView contentView;
    final PuffinPage page;
    final HitTestResult highlight;
}
