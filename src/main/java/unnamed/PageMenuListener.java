package unnamed;

import android.view.MenuItem;

import com.fenvoro.lemonade.PuffinPage;

/**
 * Menu action that delegates to the target page's invokeAeFromPage and consumes the click.
 */
class PageMenuListener implements MenuItem.OnMenuItemClickListener {
    PageMenuListener(PuffinContentView contentView, PuffinPage targetPage) {
        this.contentView = contentView;
        page = targetPage;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        page.invokeAeFromPage();
        return true;
    }

    final PuffinContentView contentView;
    final PuffinPage page;
}
