/*
 * Counts taps on the no-connection alert image in the view's shared clickCount. The seventh and
 * every later tap calls showRbsIpDialog on the host.
 */
package unnamed;

import android.view.View;

class HiddenMenuTapListener implements View.OnClickListener {
    final BrowserView browserView;

    HiddenMenuTapListener(BrowserView browserView) {
        this.browserView = browserView;
    }

    @Override
    public void onClick(View view) {
        this.browserView.clickCount = this.browserView.clickCount + 1;
        if (this.browserView.clickCount >= 7) {
            this.browserView.browserHost.showRbsIpDialog();
        }
    }
}
