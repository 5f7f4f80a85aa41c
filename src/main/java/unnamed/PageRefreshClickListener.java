/*
 * Click handler that reloads whichever page is activated at click time, then clears that page's
 * selection.
 */
package unnamed;

import android.view.View;

class PageRefreshClickListener implements View.OnClickListener {
    PageRefreshClickListener(PuffinContentView contentView) {
        this.contentView = contentView;
    }

    public void onClick(View v) {
        contentView.getActivatedPage().reload();
        contentView.getActivatedPage().clearSelection();
    }

    final PuffinContentView contentView;
}
