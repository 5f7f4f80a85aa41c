/*
 * Chrome client for a WebPopupView: when the page closes its window the popup is hidden, and
 * progress updates are ignored.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PopupChromeClient extends WebChromeClient {
    final WebPopupView owner;

    PopupChromeClient(WebPopupView webPopupView) {
        this.owner = webPopupView;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        this.owner.hide();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
