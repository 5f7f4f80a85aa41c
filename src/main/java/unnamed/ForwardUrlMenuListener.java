/*
 * Menu action bound at creation to one page and one hit-test result. A click hands the link
 * captured in that result to the page's forwardToClient and always consumes the click.
 */
package unnamed;

import android.view.MenuItem;

import com.fenvoro.lemonade.PuffinPage;

class ForwardUrlMenuListener implements MenuItem.OnMenuItemClickListener {
    ForwardUrlMenuListener(PuffinContentView contentView, PuffinPage targetPage,
                           HitTestResult hitResult) {
        this.contentView = contentView;
        page = targetPage;
        highlight = hitResult;
    }

    public boolean onMenuItemClick(MenuItem item) {
        page.forwardToClient(highlight.link);
        return true;
    }

    final PuffinContentView contentView;
    final PuffinPage page;
    final HitTestResult highlight;
}
