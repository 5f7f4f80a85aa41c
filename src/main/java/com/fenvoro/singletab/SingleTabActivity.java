/*
 * Abstract base activity for a single-tab browser screen. onCreate inflates the layout, optionally
 * creates a SingleTabExtension, builds the main view (through the extension when present) and the
 * SingleTabManager, then wires layout and connection listeners and the overflow menu. Connection
 * state lives in mOffline, mHasConnectedOnce and mPageLoaded; client callbacks and one delayed
 * poll update these flags and push them to the main view through setConnectionState. Lifecycle
 * calls are forwarded to the extension when it exists, and the active tab is made active in
 * onStart and inactive in onStop. Subclasses supply the screen orientation, the initial URL and
 * whether an extension is used.
 */
package com.fenvoro.singletab;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvoro.app.PuffinActivity;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinFB.R;
import com.fenvoro.tab.Tab;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.chromium.base.ThreadUtils;

import unnamed.AppWorldManager;
import unnamed.DebugLog;
import unnamed.ContentLayoutChangeListener;
import unnamed.HideControlsRunnable;
import unnamed.SingleTabExtension;
import unnamed.SingleTabManager;
import unnamed.SystemUiHelper;
import unnamed.TabManager;
import unnamed.ConnectionListener;

public abstract class SingleTabActivity extends PuffinActivity implements ConnectionListener {

    public static final String LOGTAG = SingleTabActivity.class.getCanonicalName();

    public SingleTabManager mTabManager;
    public SingleTabMainView mMainView;
    public ViewGroup mContentView;
    /**
     * Set true by the first report of a working connection; nothing here sets it back to false.
     */
    public boolean mHasConnectedOnce = false;
    /**
     * Set on the first onPageLoaded and never cleared here.
     */
    public boolean mPageLoaded = false;
    /**
     * Starts true, so the screen counts as offline until a callback or the delayed poll says
     * otherwise.
     */
    public boolean mOffline = true;

    public SystemUiHelper mSystemUiHelper;

    public void exitFullscreen() {

        // Acts only on the active page; with no active page this is a no-op.
        PuffinPage page = mTabManager.getActivePage();
        if (page != null) {
            page.getComboPuffinView().resetFullscreen();
        }
    }

    public SystemUiHelper getSystemUiHelper(){
        return mSystemUiHelper;
    }

    /**
     * Consume back button by exiting fullscreen or dismissing the overlay if it's in the
     * corresponding state.
     */
    public boolean consumeBack() {

        // Fullscreen is checked before the overlay, so one back press leaves fullscreen and a
        // second dismisses the overlay; true tells onBackPressed to skip the default handling.
        PuffinPage page = mTabManager.getActivePage();

        if (page != null && page.getComboPuffinView().isFullscreen()) {
            page.getComboPuffinView().resetFullscreen();
            return true;
        }

        if (mTabManager.isOverlayShowing()) {
            mTabManager.dismissOverlay();
            return true;
        }

        return false;
    }

    public boolean isFullscreen() {

        Tab activeTab = mTabManager.getActiveTab();

        // With no active tab or no content, this is false rather than an error.
        PuffinPage page = activeTab != null ? activeTab.mContent : null;

        return page != null && page.getComboPuffinView().isFullscreen();
    }

    public void hideMenus() {

        mTabManager.hideMenus();
    }

    public void selectNextTab() {

        SingleTabManager tm = mTabManager;
        List<Tab> tabs = tm.mTabs;
        int activeTabIndex = tm.mActiveTabIndex;
        int size = tabs.size();

        boolean selected = false;
        // A negative index means the primary tab is active. Its own next page is tried first, then
        // the first entry of mTabs if the list is not empty.
        if (activeTabIndex < 0) {
            if (tm.mPrimaryTab.hasNextPage()) {
                tm.mPrimaryTab.showNextPage();
                selected = true;
            } else {
                if (size > 0) {
                    Tab firstTab = tabs.get(0);
                    tm.mPrimaryTab.setActive(false);
                    firstTab.setActive(true);
                    tm.mActiveTabIndex = 0;
                    selected = true;
                }
            }
        } else {
            Tab activeTab = tabs.get(activeTabIndex);
            if (activeTab.hasNextPage()) {
                activeTab.showNextPage();
                selected = true;
            } else if (size - 1 > activeTabIndex) {
                Tab neighborTab = tabs.get(activeTabIndex + 1);
                activeTab.setActive(false);
                neighborTab.setActive(true);
                tm.mActiveTabIndex++;
                selected = true;
            }
        }

        // The toolbar is refreshed only when the selection actually moved and the toolbar is
        // visible.
        if (selected && tm.isToolbarVisible()) {
            tm.updateToolbar();
        }
    }

    public void dismissOverlay() {

        mTabManager.dismissOverlay();
    }

    public void applyOrientation(long orientationId, Rect size, PuffinPage.Orientation orientation) {

        if (orientation == PuffinPage.Orientation.Any
                && size != null) {
            // Example: a 1280x720 rect gives Landscape. A square rect gives Portrait because the
            // comparison is strict. Any with no rect stays Any and falls through to sensor
            // portrait.
            orientation = size.width() > size.height() ?
                    PuffinPage.Orientation.Landscape
                    : PuffinPage.Orientation.Portrait;
        }

        int newActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (orientation == PuffinPage.Orientation.Landscape) {
            newActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
        // A landscape-only build forces sensor landscape, but the page below still receives the
        // orientation computed above.
        setRequestedOrientation(LemonUtilities.isLandscapeOnly()
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : newActivityOrientation);

        PuffinPage page = mTabManager.getActivePage();
        // The activity orientation is requested even when there is no active page to inform.
        if (page == null) {
            return;
        }
        page.setOrientation(orientationId, orientation);
    }

    public void applyPageOrientation(PuffinPage page) {
        PuffinPage.OrientationInfo info = page.getOrientationInfo();
        if (info != null) {
            applyOrientation(info.id, info.rect, info.orientation);
        } else {
            // With no stored info, this resolves to sensor portrait (unless the build is
            // landscape-only) and tells the page id 0 with Any.
            applyOrientation(0L, null, PuffinPage.Orientation.Any);
        }
    }

    public abstract boolean supportsFullscreen();

    public abstract boolean isPrivateBrowsing();

    public void onPageChanged(PuffinPage activePage) {

    }

    public abstract int forceLayout();

    public void initState(Bundle state) {

    }

    public abstract boolean hasExtension();

    public void onLayoutChanged(int width, int height) {
        View contentView = findViewById(R.id.global_view);
        mSystemUiHelper.onLayoutChanged(this, contentView.getHeight());

        if(isFullscreen() && !mSystemUiHelper.mKeyboardVisible) {
            // Removing before posting leaves at most one pending hide, and each layout pass
            // restarts the 2-second delay.
            mHandler.removeCallbacks(hideControlsRunnable);
            mHandler.postDelayed(hideControlsRunnable, 2000);
        }

        if (extension != null) {
            extension.onLayoutChanged(width, height);
        }
    }

    public void onPageStarted(PuffinPage page) {
        if (extension != null) {
            extension.onPageStarted(page);
        }
    }

    public void onBrowserLoaded() {
    }

    public void onPageLoaded(PuffinPage page) {
        mPageLoaded = true;
        // -1 is passed as the error together with connected=true.
        mMainView.setConnectionState(true, -1,
                mHasConnectedOnce, mPageLoaded);
    }

    public void onConnectionChanged(int connectionError) {
        // A fresh report cancels the poll scheduled in onCreate, so that poll cannot overwrite the
        // state just set.
        mHandler.removeCallbacks(updateConnectionState);
        // Any nonzero code counts as offline. For example, onConnectionError(0) arrives here as -1
        // and marks the screen offline.
        mOffline = connectionError != 0;
        if (!mOffline) {
            mHasConnectedOnce = true;
        }
        mMainView.setConnectionState(!mOffline, connectionError,
                mHasConnectedOnce, mPageLoaded);
    }

    public void onStatusChanged(int status) {
        // Only status 2 while offline has an effect; this path can mark the screen online but
        // never offline.
        if (status == 2
                && mOffline) {
            mHandler.removeCallbacks(updateConnectionState);
            mOffline = false;
            mHasConnectedOnce = true;
            mMainView.setConnectionState(true, -1,
                    mHasConnectedOnce, mPageLoaded);
        }
    }

    /**
     * The client's connection state: 2 is connected.
     */
    @Override
    public void onConnectionStateChanged(int state) {
        onStatusChanged(state);
    }

    /**
     * An error the client reports on its connection. The client's codes start at 0 (network not
     * ready), which this screen reads as connected, so that one is passed on as -1.
     */
    @Override
    public void onConnectionError(int errorCode) {
        onConnectionChanged(errorCode != 0 ? errorCode : -1);
    }

    /**
     * The client has connected.
     */
    @Override
    public void onClientConnected() {
        // Delegates to onBrowserClientConnected, which re-activates the active tab on the UI
        // thread.
        onBrowserClientConnected(true);
    }

    @Override
    public void onConnectionProgress(float scale) {
    }

    @Override
    public void onHeartbeatRecovered() {
    }

    @Override
    public void onHeartbeatLost() {
    }

    @Override
    public void onBackPressed() {

        if (consumeBack()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle state) {

        super.onCreate(state);

        // inflate main activity layout
        LayoutInflater inflater = LayoutInflater.from(this);
        mContentView = (ViewGroup) inflater.inflate(R.layout.single_tab_activity, null);
        setContentView(mContentView);
        // Runs before hasExtension() and createMainView(), so state a subclass restores here is in
        // place when those are called.
        initState(state);

        if (hasExtension()) {
            // Must be assigned before createMainView(), which builds the main view through the
            // extension when one exists.
            extension = new SingleTabExtension(this);
        }

        mMainView = createMainView();
        mTabManager = new SingleTabManager(this, mMainView, getInitialUrl(), getHomeUri());

        // The main view gets the tab manager only through a WeakReference.
        mMainView.setActiveTabProvider(new WeakReference<>(mTabManager));

        // set up recent apps title and icon
        if (LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String title = bundle.getString("name");
                String iconUrl = bundle.getString("icon");
                Bitmap iconBitmap = null;
                // The title may be null. The icon is fetched only for a non-empty URL and
                // otherwise stays null.
                boolean isEmptyIcon = iconUrl == null || iconUrl.isEmpty();
                if (!isEmptyIcon) {
                    iconBitmap = AppWorldManager.fetchBitmap(iconUrl);
                }
                setTaskDescription(new ActivityManager.TaskDescription(title, iconBitmap));
            }
        }

        mSystemUiHelper = new SystemUiHelper(this);
        View contentView = findViewById(R.id.global_view);
        contentView.addOnLayoutChangeListener(new ContentLayoutChangeListener(this));

        browserClient.addListener(this);
        // Registers first, then reads the current state once. The error call runs last and sets
        // mOffline unconditionally; for example, status 2 with error 5 marks the screen online and
        // connected-once, then offline again.
        onStatusChanged(browserClient.getConnectionState());
        onConnectionChanged(browserClient.getConnectionError());

        // A one-time check after 2 s that re-reads isConnected; it is cancelled by
        // onConnectionChanged, by onStatusChanged going online, or by onDestroy.
        mHandler.postDelayed(updateConnectionState, 2000);

        ArrayList<Pair<String, Runnable>> menuItems = new ArrayList<>();

        menuItems.add(new Pair<>(getString(R.string.open_in_puffin), () -> {
            String url = mTabManager.getActiveUrl();

            if (url.startsWith("http://")) {
                url = url.replaceFirst("http://", "puffin://");
            } else if (url.startsWith("https://")) {
                url = url.replaceFirst("https://", "puffins://");
            }

            startBrowserActivity(url);
        }));

        // This item is left out when LemonUtilities.isPuffinAcademy() is true.
        if (!LemonUtilities.isPuffinAcademy()) {
            menuItems.add(new Pair<>(getString(R.string.open_in_browser), () -> startBrowserActivity(mTabManager.getActiveUrl())));
        }

        menuItems.add(new Pair<>(getString(R.string.cmenu_copy_link), () -> {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, mTabManager.getActiveUrl()));
        }));

        mMainView.setMenuItems(menuItems);

        if (extension != null) {
            extension.onCreate(state);
        }
    }

    @Override
    public void onDestroy() {

        // Pending runnables and the listener are removed before the tabs are torn down, so no
        // callback reaches destroyed tabs.
        mHandler.removeCallbacks(updateConnectionState);
        mHandler.removeCallbacks(hideControlsRunnable);
        browserClient.removeConnectionListener(this);
        if (extension != null) {
            extension.onDestroy();
        }

        SingleTabManager tabManager = mTabManager;
        // mPrimaryTab is held apart from mTabs, so it is destroyed on its own before the list is
        // emptied.
        tabManager.mPrimaryTab.destroy();
        for (Tab tab : tabManager.mTabs) {
            tab.destroy();
        }
        tabManager.mTabs.clear();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {

        Uri uri = intent.getData();
        if (uri != null) {
            // Only intents that carry data load anything, and they reuse the current active tab.
            mTabManager.getActiveTab().loadUrl(uri.toString());
        }
    }

    @Override
    public void onPause() {

        // The extension pauses before super.onPause and resumes after super.onResume, mirroring
        // each other.
        if (extension != null) {
            extension.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        if (extension != null) {
            extension.onResume();
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // The subclass orientation is requested on every start; onStop resets it to unspecified.
        setRequestedOrientation(getScreenOrientation());

        // set the initial active tab during start up
        mTabManager.getActiveTab().setActive(true);

        mMainView.onStart();

        if (extension != null) {
            extension.onStart();
        }
    }

    @Override
    public void onStop() {

        if (extension != null) {
            extension.onStop();
        }

        mMainView.onStop();

        // set active tab to false; the active tab is initially set on start
        mTabManager.getActiveTab().setActive(false);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        super.onStop();
    }

    @Override
    public PuffinPage getPage(int id) {

        SingleTabManager tabManager = mTabManager;
        // The primary tab is searched first, then mTabs in list order; the first match wins, and
        // null means no tab holds the id.
        PuffinPage page = tabManager.mPrimaryTab.findPage(id);
        if (page != null) {
            return page;
        }
        for (Tab tab : tabManager.mTabs) {
            page = tab.findPage(id);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    public void reloadActiveTab() {

        Tab tab = mTabManager.getActiveTab();
        PuffinPage content = tab.mContent;
        if (content == null) {
            // A tab with no content yet gets its initial page instead of a reload.
            tab.loadInitialPage();
        } else {
            content.reload();
        }
    }

    @Override
    public SingleTabManager getTabs() {

        return mTabManager;
    }

    public void onBrowserClientConnected(boolean connected) {

        // Posted to the UI thread, and it acts only if the activity is started when it runs.
        ThreadUtils.runOnUiThread(() -> {
            if (isStarted()) {
                Tab activeTab = mTabManager.getActiveTab();
                DebugLog.debug(LOGTAG, "onBrowserClientConnected activeTab=" + activeTab);
                if (activeTab != null) {
                    activeTab.setActive(true);
                }
            }
        });
    }

    public void setFullscreen(boolean enterFullscreen) {

        // The window flag is set here whatever enterFullscreen holds; the argument is passed on
        // only to the extension.
        getWindowHelper().setFlag(true, this, "fullscreen");
        if (mTabManager.isToolbarVisible()) {
            mMainView.onEnterFullscreen();
        }

        if (extension != null) {
            extension.setFullscreen(enterFullscreen);
        }

        // The hide timer is armed only while the keyboard is not visible, with the same
        // remove-then-post rule as onLayoutChanged.
        if(!mSystemUiHelper.mKeyboardVisible) {
            mHandler.removeCallbacks(hideControlsRunnable);
            mHandler.postDelayed(hideControlsRunnable, 2000);
        }
    }

    public void clearFullscreen() {

        // Restore activity orientation
        if (!LemonUtilities.isLandscapeOnly()) {
            // A landscape-only build keeps its forced orientation.
            setRequestedOrientation(getScreenOrientation());
        }

        getWindowHelper().setFlag(false, this, "fullscreen");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // setFlags(0, FLAG_FULLSCREEN) clears just that bit and leaves the other window flags
            // as they are.
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            final View decorView = getWindow().getDecorView();
            // Clear low profile, hide navigation, fullscreen and immersive sticky flags
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
        }
        if (mTabManager.isToolbarVisible()) {
            mMainView.onExitFullscreen();
        }

        if (extension != null) {
            extension.clearFullscreen();
        }
    }

    public final boolean startBrowserActivity(String uri) {

        Intent intent;
        try {
            // Parses intent-scheme URIs as well as plain ones; any parse failure is logged and
            // reported as false.
            intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            DebugLog.debug(LOGTAG, "startBrowserActivity() - Unable to get intent from uri - url: " + uri);
            return false;
        }

        // With the component and selector cleared, resolution uses only the action, data and
        // categories, not a target named in the URI.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
            intent.setSelector(null);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // No handler for the intent shows a toast and returns false.
            Toast.makeText(this,
                    getString(R.string.puffin_not_installed), Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        return true;
    }

    public abstract int getScreenOrientation();

    public abstract String getInitialUrl();

    public Uri getHomeUri() {

        return null;
    }

    public SingleTabMainView createMainView() {

        // Depends on onCreate having set extension first; otherwise the plain main view is built.
        if (extension != null) {
            return extension.createMainView(this);
        }
        return new SingleTabMainView(this);
    }

    /**
     * Scheduled by onLayoutChanged and setFullscreen, and removed in onDestroy.
     */
    public Runnable hideControlsRunnable = new HideControlsRunnable(this);

    /**
     * Created with no looper argument, so it is bound to the thread that constructs the activity.
     */
    public final Handler mHandler = new Handler();

    public final Runnable updateConnectionState = () -> {
        // Reads the live connected flag and error code rather than the values that the callbacks
        // stored.
        mOffline = !browserClient.isConnected();
        mMainView.setConnectionState(!mOffline, browserClient.getConnectionError(),
                mHasConnectedOnce, mPageLoaded);
    };

	/**
	 * Stays null unless hasExtension() is true in onCreate; every forwarding call checks it for
	 * null first.
	 */
	public SingleTabExtension extension = null;
}
