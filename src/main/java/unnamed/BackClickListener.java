/*
 * Back-button listener that forwards each click to the host presenter's goBack and keeps no state
 * of its own.
 */
package unnamed;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BrowserView browserView;

    BackClickListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onClick(View view) {
        this.browserView.browserHost.goBack();
    }
}
