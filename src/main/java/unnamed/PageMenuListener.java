package unnamed;

import android.view.MenuItem;

import com.fenvoro.lemonade.PuffinPage;

/**
 * Menu action that delegates to the target page's invokeAeFromPage and consumes the click.
 */
class PageMenuListener implements MenuItem.OnMenuItemClickListener {
    PageMenuListener(PuffinContentView this_, PuffinPage targetPage) {
        contentView = this_;
        page = targetPage;
    }

    @Override
    public boolean onMenuItemClick(MenuItem paramMenuItem) {
        page.invokeAeFromPage();
        return true;
    }

    final PuffinContentView contentView;
    final PuffinPage page;
}
