/*
 * Close-button listener that calls hideToolbar, which hides the toolbar and stops the page only
 * when it is visible. The boolean result is ignored.
 */
package unnamed;

import android.view.View;

class ToolbarCloseClickListener implements View.OnClickListener {
    final BrowserView browserView;

    ToolbarCloseClickListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onClick(View view) {
        this.browserView.hideToolbar();
    }
}
