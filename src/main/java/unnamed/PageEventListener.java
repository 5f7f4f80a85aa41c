/*
 * Callbacks the host implements for the page: page lifecycle (created, ready, activated,
 * deactivating, closing), per-tab progress, loading, URL, title, favicon and history updates,
 * downloads, file choosing, saved logins, fullscreen changes and external or unknown-scheme links.
 * A few methods run the other way and ask the host for something: a WebView, a tab for a URL, or
 * opening a URL in a new tab. Most page events carry the page itself and navigation and display
 * updates carry a tab, while downloads, external links and fullscreen changes carry neither.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.fenvoro.lemonade.NavigationHistoryInfo;
import com.fenvoro.lemonade.PuffinPage;

public interface PageEventListener {

    void onPageReady (PuffinPage page);

    void onSaveLogin (PuffinPage page, boolean update);

    void onShowFileChooser (PuffinPage page, boolean multiple, String accept, boolean showChooser);

    void onDownloadStart (String url, String ua, String contentDisposition, String mimetype, long contentLength, long lastModifiedTime);

    void onProgressChanged (BrowserTab tab, int progress);

    void onFaviconReceived (BrowserTab tab, Bitmap icon);

    void onHistoryUpdated (BrowserTab tab, NavigationHistoryInfo newHistory);

    void onReceivedUrl (BrowserTab tab, String url);

    void onLoadingChanged (BrowserTab tab, boolean loading);

    /**
     * Each JavaScript dialog callback gets the JsResult to answer and whether to offer the
     * checkbox that stops the page from opening more dialogs.
     */
    boolean onJsAlert (PuffinPage page, String url, String message, JsResult jsResult, boolean showCheckbox);

    boolean onJsPrompt (PuffinPage page, String url, String message, String defaultValue, JsResult jsResult, boolean showCheckbox);

    void onPageCreated (PuffinPage page);

    void onExternalLink (String url, String user);

    void onTabClosed (BrowserTab tab);

    void onReceivedTitle (BrowserTab tab, String title);

    boolean onJsConfirm (PuffinPage page, String url, String message, JsResult jsResult, boolean showCheckbox);

    void onPageClosing (PuffinPage page);

    void onReceivedFaviconUrl (BrowserTab tab, String faviconUrl);

    void onEnterFullscreen ();

    void onExitFullscreen ();

    WebView getWebView ();

    void onPageActivated (PuffinPage page);

    void onNewNavigation (BrowserTab tab, String url);

    void onPageDeactivating (PuffinPage page);

    void onLoadUnknownScheme (BrowserTab tab, String url);

    /**
     * Unlike openUrlInNewTab, hands a tab for the URL back to the caller.
     */
    BrowserTab createTab (String url);

    void openUrlInNewTab (String url);
}
