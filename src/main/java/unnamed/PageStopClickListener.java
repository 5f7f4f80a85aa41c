/*
 * Click handler that stops loading whichever page is activated at click time, then clears that
 * page's selection.
 */
package unnamed;

import android.view.View;

class PageStopClickListener implements View.OnClickListener {
    PageStopClickListener(PuffinContentView contentView) {
        this.contentView = contentView;
    }

    public void onClick(View v) {
        contentView.getActivatedPage().stopLoading();
        contentView.getActivatedPage().clearSelection();
    }

    final PuffinContentView contentView;
}
