package unnamed;

import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.fenvoro.lemonade.NavigationHistoryInfo;
import com.fenvoro.lemonade.PuffinPage;

/**
 * Callbacks from pages and tabs to their host. Page-level events pass the PuffinPage, tab-level
 * ones the BrowserTab.
 */
public interface PageEventListener {

    void onPageReady (PuffinPage page);

    void onPageLoadingChanged (PuffinPage page, boolean update);

    void onPageSecurityChanged (PuffinPage page, boolean multiple, String accept, boolean showChooser);

    void onDownloadStart (String url, String ua, String contentDisposition, String mimetype, long contentLength, long lastModifiedTime);

    void onProgressChanged (BrowserTab tab, int progress);

    void onFaviconReceived (BrowserTab tab, Bitmap icon);

    void onHistoryUpdated (BrowserTab tab, NavigationHistoryInfo newHistory);

    void onTitleChanged (BrowserTab tab, String url);

    void onLoadingChanged (BrowserTab tab, boolean loading);

    /**
     * Each JavaScript dialog callback gets the JsResult to answer and whether to offer the
     * checkbox that stops the page from opening more dialogs.
     */
    boolean onJsAlert (PuffinPage page, String url, String message, JsResult jsResult, boolean showCheckbox);

    boolean onJsPrompt (PuffinPage page, String url, String message, String defaultValue, JsResult jsResult, boolean showCheckbox);

    void onPageClosed (PuffinPage page);

    void onExternalLink (String url, String user);

    void onTabClosed (BrowserTab tab);

    void onUrlChanged (BrowserTab tab, String title);

    boolean onJsConfirm (PuffinPage page, String url, String message, JsResult jsResult, boolean showCheckbox);

    void onPagePaused (PuffinPage page);

    void onMessageReceived (BrowserTab tab, String faviconUrl);

    void onEnterFullscreen ();

    void onExitFullscreen ();

    /**
     * Only getWebView and createTab return something other than a flag.
     */
    WebView getWebView ();

    void onPageRestored (PuffinPage page);

    void onIconChanged (BrowserTab tab, String url);

    void onPageResumed (PuffinPage page);

    void onSearchRequested (BrowserTab tab, String url);

    BrowserTab createTab (String url);

    void openUrlInNewTab (String url);
}
