/*
 * Menu action bound at creation to one page and one hit-test result. A click passes the captured
 * link to that page's hidePageWithUrl and consumes the click by returning true.
 */
package unnamed;

import android.view.MenuItem;

import com.fenvoro.lemonade.PuffinPage;

class HidePageMenuListener implements MenuItem.OnMenuItemClickListener {
    public boolean onMenuItemClick(MenuItem item) {
        page.hidePageWithUrl(highlight.link);
        return true;
    }

    HidePageMenuListener(PuffinContentView contentView, PuffinPage targetPage,
                         HitTestResult hitResult) {
        this.contentView = contentView;
        page = targetPage;
        highlight = hitResult;
    }

    final PuffinContentView contentView;
    final PuffinPage page;
    final HitTestResult highlight;
}
