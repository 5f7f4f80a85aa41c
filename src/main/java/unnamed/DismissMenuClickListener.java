/*
 * Menu action that tells the content view's download callback the prompt was dismissed, if a
 * callback is set. It then clears that callback and consumes the click.
 */
package unnamed;

import android.view.MenuItem;

class DismissMenuClickListener implements MenuItem.OnMenuItemClickListener {
    DismissMenuClickListener(PuffinContentView contentView) {
        this.contentView = contentView;
    }

    public boolean onMenuItemClick(MenuItem item) {
        if (contentView.downloadCallback != null) {
            contentView.downloadCallback.onPromptDismissed();
        }
        contentView.downloadCallback = null;
        return true;
    }

    final PuffinContentView contentView;
}
