package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.fenvoro.lemonade.NavigationHistoryInfo;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.singletab.SingleTabActivity;
import com.fenvoro.singletab.SingleTabMainView;
import com.fenvoro.tab.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a single-tab screen: the primary tab, which opens the screen's initial URL, and the
 * tabs its pages open. It hears the events of every tab's page and hands them to the screen; page
 * dialogs and file uploads go to the screen's activity helper.
 */
public class SingleTabManager implements TabProvider, ActiveTabProvider, PageEventListener {

    final SingleTabActivity mActivity;
    final SingleTabMainView mMainView;

    /**
     * Tabs opened by pages, in the order they were opened. The primary tab is not among them.
     */
    public final List<Tab> mTabs = new ArrayList<Tab>();

    /**
     * Index of the active tab in mTabs; below 0 the primary tab is active.
     */
    public int mActiveTabIndex = -1;

    public final Tab mPrimaryTab;

    public SingleTabManager(SingleTabActivity activity, SingleTabMainView mainView, String initialUrl, Uri home) {
        mActivity = activity;
        mMainView = mainView;
        mPrimaryTab = newTab(initialUrl);
    }

    /**
     * A tab the size of the screen in dp, whose page can re-enable the main view's pull to refresh
     * when it cannot scroll up.
     */
    private Tab newTab(String url) {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        int width = (int) Math.ceil(metrics.widthPixels / metrics.density);
        int height = (int) Math.ceil(metrics.heightPixels / metrics.density);
        Tab tab = new Tab(new TabConfig(mActivity, mActivity.browserClient, this, -1), width, height, url);
        tab.getPuffinPage().setScrollListener(mMainView);
        return tab;
    }

    public Tab getActiveTab() {
        return mActiveTabIndex < 0 ? mPrimaryTab : mTabs.get(mActiveTabIndex);
    }

    @Override
    public PuffinPage getActivePage() {
        return getActiveTab().getPuffinPage();
    }

    @Override
    public String getActiveUrl() {
        return getActiveTab().getUrl();
    }

    /**
     * The overlay of this screen is its open menu.
     */
    public boolean isOverlayShowing() {
        return mMainView.isMenuShowing();
    }

    public void dismissOverlay() {
        mMainView.hideMenu();
    }

    public void hideMenus() {
        mMainView.hideMenu();
    }

    /**
     * Whether the screen has a toolbar; fullscreen only hides it for a while.
     */
    public boolean isToolbarVisible() {
        return mMainView.mToolbarView != null;
    }

    public void updateToolbar() {
        mMainView.updateToolbar();
    }

    @Override
    public void onPageReady(PuffinPage page) {
    }

    /**
     * Asks whether to save a login.
     */
    @Override
    public void onSaveLogin(PuffinPage page, boolean update) {
        mActivity.getActivityHelper().onSaveLogin(page, update);
    }

    /**
     * Asks for a file to upload.
     */
    @Override
    public void onShowFileChooser(PuffinPage page, boolean multiple, String accept, boolean showChooser) {
        mActivity.getActivityHelper().onShowFileChooser(page, multiple, accept, showChooser);
    }

    @Override
    public void onDownloadStart(String url, String ua, String contentDisposition, String mimetype, long contentLength, long lastModifiedTime) {
    }

    @Override
    public void onProgressChanged(BrowserTab tab, int progress) {
        tab.setProgress(progress);
    }

    @Override
    public void onFaviconReceived(BrowserTab tab, Bitmap icon) {
    }

    @Override
    public void onHistoryUpdated(BrowserTab tab, NavigationHistoryInfo newHistory) {
    }

    /**
     * Receives the page's URL.
     */
    @Override
    public void onReceivedUrl(BrowserTab tab, String url) {
        if (tab == getActiveTab()) {
            updateToolbar();
        }
    }

    /**
     * The active tab's page starts or stops loading.
     */
    @Override
    public void onLoadingChanged(BrowserTab tab, boolean loading) {
        if (tab != getActiveTab()) {
            return;
        }
        if (loading) {
            mActivity.onPageStarted(tab.getPuffinPage());
        } else {
            mActivity.onPageLoaded(tab.getPuffinPage());
        }
    }

    @Override
    public boolean onJsAlert(PuffinPage page, String url, String message, JsResult jsResult, boolean showCheckbox) {
        return mActivity.getActivityHelper().onJsAlert(page, url, message, jsResult, showCheckbox);
    }

    @Override
    public boolean onJsPrompt(PuffinPage page, String url, String message, String defaultValue, JsResult jsResult, boolean showCheckbox) {
        return mActivity.getActivityHelper().onJsPrompt(page, url, message, defaultValue, jsResult, showCheckbox);
    }

    @Override
    public boolean onJsConfirm(PuffinPage page, String url, String message, JsResult jsResult, boolean showCheckbox) {
        return mActivity.getActivityHelper().onJsConfirm(page, url, message, jsResult, showCheckbox);
    }

    /**
     * The engine created the tab's page; in the active tab it becomes the page shown.
     */
    @Override
    public void onPageCreated(PuffinPage page) {
        Tab tab = (Tab) page.getComboPuffinView();
        tab.mContent = page;
        if (tab == getActiveTab()) {
            mActivity.onPageChanged(page);
        }
    }

    /**
     * The engine is closing the tab's page.
     */
    @Override
    public void onPageClosing(PuffinPage page) {
        ((Tab) page.getComboPuffinView()).mContent = null;
    }

    /**
     * The page became the active one.
     */
    @Override
    public void onPageActivated(PuffinPage page) {
        mActivity.onPageChanged(page);
    }

    @Override
    public void onPageDeactivating(PuffinPage page) {
    }

    @Override
    public void onExternalLink(String url, String user) {
    }

    @Override
    public void onTabClosed(BrowserTab tab) {
    }

    @Override
    public void onReceivedTitle(BrowserTab tab, String title) {
    }

    @Override
    public void onReceivedFaviconUrl(BrowserTab tab, String faviconUrl) {
    }

    /**
     * A page entered fullscreen: the screen keeps on and goes fullscreen.
     */
    @Override
    public void onEnterFullscreen() {
        mActivity.setFullScreen(true);
        mActivity.setFullscreen(true);
    }

    @Override
    public void onExitFullscreen() {
        mActivity.setFullScreen(false);
        mActivity.clearFullscreen();
    }

    @Override
    public WebView getWebView() {
        return null;
    }

    @Override
    public void onNewNavigation(BrowserTab tab, String url) {
    }

    /**
     * A page asks to open a URL of a scheme the engine does not load.
     */
    @Override
    public void onLoadUnknownScheme(BrowserTab tab, String url) {
        mActivity.handleExternalUrl(tab.getPuffinPage(), url);
    }

    /**
     * A page opens a new tab, added after the others.
     */
    @Override
    public BrowserTab createTab(String url) {
        Tab tab = newTab(url);
        mTabs.add(tab);
        return tab;
    }

    @Override
    public void openUrlInNewTab(String url) {
    }
}
