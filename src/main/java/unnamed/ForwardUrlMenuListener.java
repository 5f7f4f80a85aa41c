package unnamed;

import android.view.MenuItem;

import com.fenvoro.lemonade.PuffinPage;

/**
 * Menu action passing the hit-test result's link to page.forwardToClient; returning true stops
 * further handling of the click.
 */
class ForwardUrlMenuListener implements MenuItem.OnMenuItemClickListener {
    ForwardUrlMenuListener(PuffinContentView this_, PuffinPage targetPage,
                           HitTestResult hitResult) {
        contentView = this_;
        page = targetPage;
        highlight = hitResult;
    }

    public boolean onMenuItemClick(MenuItem paramMenuItem) {
        page.forwardToClient(highlight.link);
        return true;
    }

    final PuffinContentView contentView;
    final PuffinPage page;
    final HitTestResult highlight;
}
