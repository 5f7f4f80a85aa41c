/*
 * WebView client for a WebPopupView: it shows the popup once the first page finishes without an
 * error, hides it and tells the listener on a load error, hands navigations to other activities as
 * browsable intents, and answers HTTP auth requests from the configured proxy list.
 */
package unnamed;

import android.content.Intent;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.ProxySetting;

import java.util.ArrayList;

class PopupWebViewClient extends WebViewClient {
    final WebPopupView owner;
    /**
     * Holds the last reported error code; once it is non-zero, onPageFinished never shows the
     * popup.
     */
    int errorCode = 0;

    PopupWebViewClient(WebPopupView owner) {
        this.owner = owner;
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The loaded flag lets this path call show only once, even when later pages finish.
        if (this.errorCode == 0 && !this.owner.loaded) {
            this.owner.loaded = true;
            this.owner.show();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.errorCode = errorCode;
        if (this.owner.listener != null) {
            this.owner.listener.onPageError();
        }

        this.owner.hide();
    }

    /**
     * Returns true when startActivityIfNeeded launched another activity, so the WebView does not
     * load the URL; returns false, letting the WebView load it itself, when the URL cannot be
     * parsed, no launch happens or the launch throws.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = null;
        try {
            // intent: URLs are parsed into their intents.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            DebugLog.error("lemon_popup", "Bad URI " + url + ": " + e.getMessage());
            return false;
        }

        // With the component and selector cleared and CATEGORY_BROWSABLE added, only the action,
        // data and categories choose the target activity.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (LemonUtilities.isSdkAtLeast(15)) {
            intent.setSelector(null);
        }

        try {
            return this.owner.activity.startActivityIfNeeded(intent, -1);
        } catch (Exception e) {
            DebugLog.error("lemon_popup", "startActivityIfNeeded Exception: " + e.getMessage());
            return false;
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        ArrayList<ProxySetting> proxySettingsList = LemonUtilities.getProxySettings();
        for (int i = 0; i < proxySettingsList.size(); i++) {
            // Each proxy's address and port are joined as address:port and compared with host,
            // ignoring case; the first match supplies the credentials.
            if ((proxySettingsList.get(i).mAddress + ":" +
                    proxySettingsList.get(i).mPort).equalsIgnoreCase(host)) {
                handler.proceed(proxySettingsList.get(i).mUsername, proxySettingsList.get(i).mPassword);
                break;
            }
        }
    }
}
