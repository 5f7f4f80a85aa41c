/*
 * Menu action that loads a fixed download-to-cloud web address in the activated page's combo view
 * and hides that page. It then drops the pending download callback without notifying it and
 * consumes the click.
 */
package unnamed;

import android.view.MenuItem;

class DownloadToCloudClickListener implements MenuItem.OnMenuItemClickListener {
    DownloadToCloudClickListener(PuffinContentView contentView) {
        this.contentView = contentView;
    }

    public boolean onMenuItemClick(MenuItem item) {
        contentView.getActivatedPage().getComboPuffinView()
                .loadUrl("http://www.vendor.example/download-to-cloud/android.php");
        contentView.getActivatedPage().setVisible(false);
        contentView.downloadCallback = null;
        return true;
    }

    final PuffinContentView contentView;
}
