/*
 * Connects a native browser engine to the Android activity through one process-wide instance. The
 * constructor loads preferences into a BrowserSettings object, starts the native side through
 * initNative, and registers for clipboard changes. After that, native code calls the many
 * *NativeCallback methods to read settings, device metrics, tab data and stored credentials.
 * Native events are fanned out to three listener lists, while downloads, bookmarks, extensions and
 * upgrade prompts go to the TabController or become dialogs. Java reaches the native side through
 * thin public wrappers, and every callback that reads activity or tabManager needs createInstance
 * or attach to have run first.
 */
package com.fenvoro.lemonade;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.chromium.base.CalledByNative;

import unnamed.KillAppListener;
import unnamed.LicenseErrorListener;
import unnamed.PuffinFreeListener;
import unnamed.PermissionGrantedHandler;
import unnamed.ClipboardPasteHandler;
import unnamed.CancelDialogListener;
import unnamed.NegativeDialogListener;
import unnamed.PositiveDialogListener;
import unnamed.UpgradePrompt;
import unnamed.RequiredUpgradePrompt;
import unnamed.ClipboardWriteHandler;
import unnamed.AuthPrompt;
import unnamed.TabController;
import unnamed.BrowserSettings;
import unnamed.ConnectionListener;
import unnamed.ActionCallback;
import unnamed.RefreshCallback;
import unnamed.BrowserTab;
import unnamed.TabConfig;
import unnamed.DataSavingsMode;
import unnamed.DataUsageLogger;
import unnamed.SearchEngineManager;
import unnamed.DownloadPromptInfo;
import unnamed.CloudProvider;
import unnamed.WebPopupView;
import unnamed.AppWorldManager;
import unnamed.PageEventListener;
import unnamed.PermissionHelper;
import unnamed.ArrayRes;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.StringResources;
import unnamed.SearchEngines;
import unnamed.CancelableDialogBuilder;
import unnamed.DebugLog;

public class BrowserClient implements ClipboardManager.OnPrimaryClipChangedListener, LocationListener {
    /**
     * Shared instance, created by the first createInstance call; nothing in this class sets it
     * back to null, onDestroy included.
     */
    private static BrowserClient instance = null;
    /**
     * Static so it can be set before any instance exists; getFontFilePathNativeCallback returns it
     * unchanged, null if setFontFilePath never ran.
     */
    private static String fontFilePath = null;
    /**
     * Set to true from outside; the next onClientDidConnectNativeCallback runs resetCredentials
     * and clears it.
     */
    public static boolean pendingCredentialsReset = false;
    /**
     * Same one-shot pattern as pendingCredentialsReset, but runs resetCache, which happens before
     * the credentials reset on that connect.
     */
    public static boolean pendingCacheReset = false;
    /**
     * Keeps onNeedProxyAuthenticationNativeCallback from posting a second AuthPrompt; only
     * setProxyAuthPending clears it.
     */
    private boolean isProxyAuthPending;
    private boolean isSettingsLoaded;
    private PageEventListener viewHost;
    public Activity activity;
    /**
     * Handed to notifyBackground on every enterBackground; 5000 unless setBackgroundTimeout
     * changes it.
     */
    private int backgroundTimeout = 5000;
    private int mNativeClass;
    public TabController tabManager;
    private BrowserSettings settings;
    /**
     * Starts true so the first enterForeground call goes through resumeClient.
     */
    private boolean isInBackground;
    /**
     * The three listener lists are only appended to through addListener, which skips entries
     * already present.
     */
    private ArrayList connectionListeners = new ArrayList();
    private ArrayList pivotDataListeners = new ArrayList();
    /**
     * Worked value: 3 days × 24 h × 3600 s × 1000 ms = 259200000.
     */
    private static long THREE_DAYS_MILLIS = 259200000L;
    /**
     * Worked value: 7 days × 86400000 ms = 604800000.
     */
    private static long ONE_WEEK_MILLIS = 604800000L;
    private ArrayList pivotPuffinIdListeners = new ArrayList();
    public Handler mHandler;
    /**
     * Follows the last setInBackground argument only; direct calls to enterBackground or
     * enterForeground leave it unchanged.
     */
    private boolean isForeground;
    /**
     * Set by newPage and handed out once by createBrowserPageNativeCallback, which then clears it.
     */
    private PuffinPage pendingPage;
    /**
     * True until the first onClientDidConnectNativeCallback, whatever state that call reports.
     */
    private boolean isFirstConnect;
    private SearchEngineManager searchEngineManager = null;
    private boolean isNetworkReachable;
    /**
     * Maps a download id to the CloudProvider chosen for it; an entry is removed when its download
     * prompt arrives.
     */
    private Map pendingDownloads;
    private boolean isLocationRequested;
    private long lastLocationTime;
    private LocationManager locationManager;
    /**
     * Last value passed to onReportConnectionProgressNativeCallback; 0 until the first call.
     */
    private float pageScale;
    private boolean isLicensed;
    /**
     * Replaced by each upgrade callback, so it holds only the most recent prompt.
     */
    public WebPopupView upgradePrompt;

    // Accessors for the helper classes outside this package.
    public static void requestLocationUpdates(BrowserClient client) {
        // Runs startLocationUpdates directly, without the permission request that
        // enableGPSNativeCallback makes first.
        client.startLocationUpdates();
    }

    /**
     * Returns the value it stores. Setting false lets the next proxy authentication request post a
     * new AuthPrompt.
     */
    public static boolean setProxyAuthPending(BrowserClient client, boolean pending) {
        client.isProxyAuthPending = pending;
        return pending;
    }

    /**
     * The order matters: attach must come first because nac, loadSettings and saveFirstLaunchTime
     * all read this.activity. Settings are loaded before initNative, so any settings callback made
     * during native start-up sees the stored preferences.
     */
    protected BrowserClient(Activity activity, PageEventListener pageEventListener, TabController tabManager, String clientConfig, boolean isInitialSettingsLoaded, int clientMode) {
        this.mNativeClass = 0;
        this.settings = new BrowserSettings(this);
        this.mHandler = new Handler();
        // True here so the first enterForeground resumes the client.
        this.isInBackground = true;
        this.isForeground = true;
        this.isFirstConnect = true;
        this.pendingDownloads = new HashMap();
        this.isLocationRequested = false;
        this.lastLocationTime = 0L;
        this.locationManager = null;
        this.pageScale = 0.0F;
        this.upgradePrompt = null;
        // Stays true until licenseCheckFailedNativeCallback runs.
        this.isLicensed = true;
        this.attach(activity, pageEventListener, tabManager);
        this.nac(this.activity.getApplicationContext());
        this.searchEngineManager = new SearchEngineManager();
        // The addListener overload that runs for these three objects depends on their declared
        // types.
        this.addListener(this.searchEngineManager);
        this.addListener(SearchEngines.getInstance());
        this.addListener(AppWorldManager.getInstance(activity));
        this.loadSettings();
        // Only the first createInstance gets here, so clientConfig and clientMode from later calls
        // never reach the native side.
        this.initNative(clientConfig, this.activity, isInitialSettingsLoaded, clientMode);
        // Runs after initNative and writes only when no first-launch time is stored yet.
        this.saveFirstLaunchTime();

        ((ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(BrowserClient.this);
    }

    /**
     * The first call builds the instance. Later calls ignore clientConfig, isInitialSettingsLoaded
     * and clientMode, and only swap in the new activity, listener and tab controller.
     */
    public static BrowserClient createInstance(Activity activity, PageEventListener pageEventListener, TabController tabController, String clientConfig, boolean isInitialSettingsLoaded, int clientMode) {
        if(instance == null) {
            instance = new BrowserClient(activity, pageEventListener, tabController, clientConfig, isInitialSettingsLoaded, clientMode);
        } else {
            // Re-attaching runs neither loadSettings nor initNative again.
            instance.attach(activity, pageEventListener, tabController);
        }

        return instance;
    }

    /**
     * Returns null until createInstance has run once.
     */
    public static BrowserClient getInstance() {
        return instance;
    }

    public static void setFontFilePath(String path) {
        fontFilePath = path;
    }

    /**
     * Builds an exception only to print a stack trace tagged with the current thread id; nothing
     * is thrown.
     */
    public static void nativeCrashedNativeCallback() {
        (new RuntimeException("crashed here (native trace should follow after the Java trace. Please use gdb to attach the process now. TID=" + android.os.Process.myTid() + " )")).printStackTrace();
    }

    /**
     * Plain field assignment with no null checks, and no clipboard or location listener is
     * registered again.
     */
    public void attach(Activity activity, PageEventListener pageEventListener, TabController tabController) {
        this.activity = activity;
        this.viewHost = pageEventListener;
        this.tabManager = tabController;
    }

    /**
     * The singleton survives this call, and createInstance later only re-attaches. Any callback
     * that reaches activity or tabManager before attach runs again throws a NullPointerException.
     * The clipboard and location listeners are removed here, and attach does not register them
     * again.
     */
    public void onDestroy() {
        ((ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(this);
        // locationManager is non-null only after startLocationUpdates has run.
        if (this.locationManager != null) {
            this.locationManager.removeUpdates(this);
        }
        this.activity = null;
        this.viewHost = null;
        this.tabManager = null;
        // These clears also remove the listeners added in the constructor, and createInstance does
        // not add them again because the constructor runs once.
        this.connectionListeners.clear();
        this.pivotDataListeners.clear();
        this.pivotPuffinIdListeners.clear();
        AppWorldManager.onDestroy();
    }

    /**
     * Write-once: later launches find the key and leave it as it is. The value is formatted as
     * year-month-day hour:minute:second in UTC, with an English locale so the digits are fixed.
     */
    private void saveFirstLaunchTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        String firstLaunchTime = preferences.getString("first_launch_time", null);
        if (firstLaunchTime == null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // UTC keeps the stored text independent of the device time zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String currentTime = dateFormat.format(new Date());
            Editor edit = preferences.edit();
            edit.putString("first_launch_time", currentTime);
            // apply updates the in-memory preferences at once and writes to disk later.
            edit.apply();
        }
    }

    /**
     * Returns "" when saveFirstLaunchTime never stored a value; the QueryFirstLaunchTime web
     * message reads it.
     */
    private String getFirstLaunchTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        return preferences.getString("first_launch_time", "");
    }

    public native void cat();

    public native void cd2ct();

    /**
     * Returns the scale from the latest onReportConnectionProgressNativeCallback, or 0 before any.
     */
    public float getPageScale() {
        return this.pageScale;
    }

    /**
     * Same as refreshNativeState; both end in the native csp.
     */
    public void refreshConnection() {
        this.refreshNativeState();
    }

    /**
     * Duplicates are detected with contains, that is equals, so adding the same listener twice
     * keeps one entry and it is called once.
     */
    public void addListener(ActionCallback actionCallback) {
        if(!this.pivotDataListeners.contains(actionCallback)) {
            this.pivotDataListeners.add(actionCallback);
        }

    }

    public void addListener(RefreshCallback refreshCallback) {
        if(!this.pivotPuffinIdListeners.contains(refreshCallback)) {
            this.pivotPuffinIdListeners.add(refreshCallback);
        }

    }

    public void addListener(ConnectionListener listener) {
        if(!this.connectionListeners.contains(listener)) {
            this.connectionListeners.add(listener);
        }

    }

    /**
     * Removes the first equal entry and does nothing if the listener is absent. Only connection
     * listeners have a remove method here.
     */
    public void removeConnectionListener(ConnectionListener listener) {
        this.connectionListeners.remove(listener);
    }

    /**
     * Stores page first, so the createBrowserPageNativeCallback that follows returns this page
     * instead of building a new tab.
     */
    public void newPage(PuffinPage page, int width, int height, String url, int pageId, int browserMode) {
        DebugLog.error("lemon_java", "BrowserClient newPage url=" + url + ", browsermode=" + browserMode);
        this.pendingPage = page;
        // A null url opens the homepage from the last loadSettings.
        if(url == null) {
            url = this.settings.homepage;
        }

        // isSettingsLoaded is private and not assigned in this class, so false is what gets passed
        // here.
        this.openNativePage(url, width, height, pageId, browserMode, this.isSettingsLoaded);
    }

    /**
     * Reads the default shared preferences into settings, then pushes them to the native side
     * through reloadSettings. This method must run before any settings getter can return stored
     * values.
     */
    public void loadSettings() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        // Falls back to the default_homepage string resource when the user set no homepage.
        this.settings.homepage = preferences.getString("set_home_page", this.activity.getString(StringResources.default_homepage));
        this.settings.searchEngineUrl = preferences.getString("default_search_engine_url", "");
        // The stored string is matched against the pref_flash_mode_values resource, and its
        // position becomes the mode.
        String flashModeValue = preferences.getString("flash_mode", "AUTO");
        CharSequence[] options = this.activity.getResources().getTextArray(ArrayRes.pref_flash_mode_values);

        // 1 is kept when nothing matches. For example, a value equal to the third array entry
        // gives mode 2.
        int flashMode = 1;
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(flashModeValue)) {
                flashMode = i;
                break;
            }
        }
        this.settings.flashMode = flashMode;

        String quality = preferences.getString("flash_quality", "HIGH");
        CharSequence[] qualityOptions = this.activity.getResources().getTextArray(ArrayRes.pref_flash_quality_values);

        // flashMode is reused here for quality, and 1 is again the result when nothing matches.
        flashMode = 1;
        for (int i = 0; i < qualityOptions.length; i++) {
            if (qualityOptions[i].equals(quality)) {
                // The position is reversed: entry 0 gives 5, entry 1 gives 4, and entry 2 gives 3.
                flashMode = 5 - i;
                break;
            }
        }
        this.settings.flashQuality = flashMode;


        // Negated, so the default of true for request_desktop_mode makes mobileBrowser default to
        // false.
        this.settings.mobileBrowser = !preferences.getBoolean("request_desktop_mode", true);


        this.settings.blockPopups = preferences.getBoolean("block_popup_windows", true);
        this.settings.textReflow = preferences.getBoolean("enable_text_reflow", false);
        this.settings.savePassword = preferences.getBoolean("enable_save_password", true);
        this.settings.doNotTrack = preferences.getBoolean("enable_do_not_track", false);
        // No preference backs overflowScroll; it is always true.
        this.settings.overflowScroll = true;
        this.settings.httpTunnel = preferences.getBoolean("enable_http_tunnel", false);
        this.settings.httpTunnelFallback = preferences.getBoolean("enable_http_tunnel_fallback", true);
        this.settings.proxyErrorFallback = preferences.getBoolean("enable_proxy_error_fallback", true);
        // Enum.valueOf throws IllegalArgumentException if the stored string names no
        // DataSavingsMode constant.
        DataSavingsMode mode = DataSavingsMode.valueOf(preferences.getString("settings_data_savings_mode", DataSavingsMode.DEFAULT.name()));
        int occasionIndex;
        // Read from the preference for every mode, with 30 when unset.
        this.settings.imageCompressionLevel = preferences.getInt("image_compression_level", 30);

        // This starts from the current imageCompressionOccasion, so a mode outside the three cases
        // keeps the previous occasion. The defaults are 3 for OPTIMIZE, 2 for DEFAULT and 0 for CUSTOMIZE.
        // Only CUSTOMIZE lets imageCompressionEnabled be false.
        occasionIndex = this.settings.imageCompressionOccasion;
        switch (mode) {
            case OPTIMIZE:
                this.settings.imageCompressionEnabled = true;
                occasionIndex = preferences.getInt("image_compression_occasion", 3);
                break;
            case DEFAULT:
                this.settings.imageCompressionEnabled = true;
                occasionIndex = preferences.getInt("image_compression_occasion", 2);
                break;
            case CUSTOMIZE:
                this.settings.imageCompressionEnabled = preferences.getBoolean("enable_image_compression", false);
                occasionIndex = preferences.getInt("image_compression_occasion", 0);
                break;
            default:
                break;
        }

        this.settings.imageCompressionOccasion = occasionIndex;
        // Below API 14, fixedPosition is forced false whatever the preference says.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.settings.fixedPosition = preferences.getBoolean("enable_fixed_position", true);
        } else {
            this.settings.fixedPosition = false;
        }

        // Runs after every field is set, so the native side reads one consistent set of values.
        this.reloadSettings();
    }

    /**
     * Not sent to the native side at once; it takes effect at the next enterBackground.
     */
    public void setBackgroundTimeout(int timeout) {
        this.backgroundTimeout = timeout;
    }

    /**
     * isForeground changes only after the enter call, so during enterBackground isForeground still
     * reads the old value.
     */
    public void setInBackground(boolean inBackground) {
        if(inBackground) {
            this.enterBackground();
        } else {
            this.enterForeground();
        }

        // The isForeground flag is separate from isInBackground, which the enter methods set.
        this.isForeground = !inBackground;
    }

    /**
     * Notifies the native side on every call, even when already in background; enterForeground, by
     * contrast, resumes only after a background period.
     */
    public void enterBackground() {
        DebugLog.error("lemon_java", "********************call enterBackground");
        this.notifyBackground(this.backgroundTimeout);
        this.isInBackground = true;
    }

    /**
     * Only a move out of background calls resumeClient, so repeated calls do nothing on the native
     * side.
     */
    public void enterForeground() {
        if(this.isInBackground) {
            DebugLog.error("lemon_java", "********************call enterForeground");
            this.resumeClient();
        }

        this.isInBackground = false;
    }

    public boolean isForeground() {
        return this.isForeground;
    }

    /**
     * Only state 2 counts as connected here, while onClientDidConnectNativeCallback treats both 0
     * and 2 as success. With state 0, for example, isConnected is false and getConnectionError
     * returns -1.
     */
    public boolean isConnected() {
        return this.getConnectionState() == 2;
    }

    /**
     * 0 while connected, -1 otherwise; a screen reads it as "no error" or "offline".
     */
    public int getConnectionError() {
        return this.isConnected() ? 0 : -1;
    }

    /**
     * searchEngineManager is created in the constructor, so it is non-null on any instance.
     */
    public ArrayList getSearchEngines() {
        return this.searchEngineManager.getSearchEngines();
    }

    /**
     * Goes through loadCredential to the native lcd; the key format is the one
     * syncProxyCredentials builds.
     */
    public String getProxyCredential(String key) {
        return this.loadCredential(key);
    }

    /**
     * Pushes two entries for each proxy setting, keyed by address, port and a suffix. Address A
     * and port 8080, for example, give "A:8080:U" for the username and "A:8080:P" for the
     * password.
     */
    public void syncProxyCredentials() {
        ArrayList list = LemonUtilities.getProxySettings();

        for(int index = 0; index < list.size(); ++index) {
            // An empty list from LemonUtilities sends nothing.
            this.setProxyCredential(((ProxySetting)list.get(index)).mAddress + ":" + ((ProxySetting)list.get(index)).mPort + ":U", ((ProxySetting)list.get(index)).mUsername);
            this.setProxyCredential(((ProxySetting)list.get(index)).mAddress + ":" + ((ProxySetting)list.get(index)).mPort + ":P", ((ProxySetting)list.get(index)).mPassword);
        }

    }

    /**
     * Called when the native side needs a page object. It prefers the page parked by newPage, so a
     * page opened from Java is used exactly once.
     */
    protected PuffinPage createBrowserPageNativeCallback() {
        PuffinPage page;
        // Cleared after use, so a second native request without a newPage in between builds a new
        // tab.
        if(this.pendingPage != null) {
            page = this.pendingPage;
            this.pendingPage = null;
        } else {
            // -1 is passed as the tab config's id for tabs that the native side creates.
            TabConfig config = new TabConfig(this.activity, this, this.viewHost, -1);
            BrowserTab browserTab = BrowserTab.create(config);
            page = browserTab.getPuffinPage();
        }

        return page;
    }

    /**
     * Reports the app version name from LemonUtilities.
     */
    protected String getClientVersionNativeCallback() {
        return LemonUtilities.getVersionName();
    }

    /**
     * Each getter returns a field filled by loadSettings. For example, blockPopups holds
     * block_popup_windows and mobileBrowser holds the negated request_desktop_mode.
     */
    public boolean getPopupBlockSettingNativeCallback() {
        return this.settings.blockPopups;
    }

    public boolean getMobileBrowserSettingNativeCallback() {
        return this.settings.mobileBrowser;
    }

    public int getFlashModeSettingNativeCallback() {
        // Index into pref_flash_mode_values as computed in loadSettings; 1 when the preference
        // matched nothing.
        return this.settings.flashMode;
    }

    public int getFlashQualitySettingNativeCallback() {
        // Reversed position from loadSettings, 5 for the first quality entry, or 1 when nothing
        // matched.
        return this.settings.flashQuality;
    }

    public boolean getTextReflowSettingNativeCallback() {
        return this.settings.textReflow;
    }

    public boolean getSavePasswordSettingNativeCallback() {
        return this.settings.savePassword;
    }

    public boolean getHttpTunnelSettingNativeCallback() {
        return this.settings.httpTunnel;
    }

    public boolean getHttpTunnelFallbackSettingNativeCallback() {
        return this.settings.httpTunnelFallback;
    }

    public boolean getProxyErrorFallbackSettingNativeCallback() {
        return this.settings.proxyErrorFallback;
    }

    public boolean getEnableImgCompressionNativeCallback() {
        return this.settings.imageCompressionEnabled;
    }

    public int getImgCompressionOccasionNativeCallback() {
        return this.settings.imageCompressionOccasion;
    }

    public int getImgCompressionLevelNativeCallback() {
        return this.settings.imageCompressionLevel;
    }

    public boolean getDNTSettingNativeCallback() {
        return this.settings.doNotTrack;
    }

    public boolean getOverflowScrollSettingNativeCallback() {
        // Always true, because loadSettings sets it without a preference.
        return this.settings.overflowScroll;
    }

    public boolean getEnableFixedPositionSettingNativeCallback() {
        // False below API 14 whatever the preference holds.
        return this.settings.fixedPosition;
    }

    /**
     * Returns a URL template with a {keywords} placeholder.
     */
    public String getSearchEngineNativeCallback() {
        String engineUrl;
        // The academy build always uses its fixed template; other builds use the stored
        // preference, which is "" when unset.
        if(LemonUtilities.isPuffinAcademy()) {
            engineUrl = "http://www.browser.example/academy/search/?q={keywords}";
        } else {
            engineUrl = this.settings.searchEngineUrl;
        }

        return engineUrl;
    }

    /**
     * The text doubles as the clip label. Replacing the primary clip also fires
     * onPrimaryClipChanged while this client is registered, which pushes the text back through
     * setClipboardText.
     */
    void copyToClipboard(String text) {
        ((ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /**
     * null until setFontFilePath is called.
     */
    protected String getFontFilePathNativeCallback() {
        return fontFilePath;
    }

    /**
     * Same value as getDeviceKey; both come from the native gpi.
     */
    public String getPuffinId() {
        return this.getDeviceKey();
    }

    protected String getDeviceIdNativeCallback() {
        return LemonUtilities.getDeviceId();
    }

    /**
     * Pixel size of the default display at the time of the call; the height callback below reads
     * the same display.
     */
    protected int getDeviceWidthNativeCallback() {
        return this.activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    protected int getDeviceHeightNativeCallback() {
        return this.activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    protected float getScreenDensityNativeCallback() {
        return LemonUtilities.getDisplayDensity();
    }

    protected int getScreenSizeNativeCallback() {
        return LemonUtilities.getScreenLayoutSize();
    }

    /**
     * Pushes the first clip item, coerced to text, to the native side.
     */
    public void syncLocalClipboardNativeCallback() {
        try {
            ClipboardManager clipboard = (ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // An empty clipboard leaves the native clipboard text unchanged.
            if(clip != null && clip.getItemAt(0) != null) {
                this.setClipboardText(clip.getItemAt(0).coerceToText(this.activity).toString());
            }
        } catch (SecurityException e) {
            // When reading the clip throws SecurityException, the read is not retried here; a
            // permission request is made with a ClipboardPasteHandler.
            PermissionHelper.requestPermission(this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new ClipboardPasteHandler(BrowserClient.this));
        }
    }

    /**
     * Connection events fan out to every ConnectionListener in registration order.
     */
    protected void onConnectionStateChangedNativeCallback(int state) {
        for(int i = 0; i < this.connectionListeners.size(); ++i) {
            ((ConnectionListener)this.connectionListeners.get(i)).onConnectionStateChanged(state);
        }
    }

    /**
     * Error codes are passed to every connection listener unchanged.
     */
    protected void onReportConnectionErrorNativeCallback(int errorCode) {
        for(int i = 0; i < this.connectionListeners.size(); ++i) {
            ((ConnectionListener)this.connectionListeners.get(i)).onConnectionError(errorCode);
        }
    }

    /**
     * Stored before the listeners run, so a listener that calls getPageScale sees the new value.
     */
    protected void onReportConnectionProgressNativeCallback(float pageScale) {
        this.pageScale = pageScale;

        for(int i = 0; i < this.connectionListeners.size(); ++i) {
            ((ConnectionListener)this.connectionListeners.get(i)).onConnectionProgress(pageScale);
        }
    }

    /**
     * Each static flag is consumed once, on the next connect: the cache is reset before the
     * credentials. goBack runs only on the very first connect. Fullscreen and onClientConnected
     * both depend on the state being 0 or 2.
     */
    protected void onClientDidConnectNativeCallback(int connectionState) {
        if(pendingCacheReset) {
            this.resetCache();
            pendingCacheReset = false;
        }

        if(pendingCredentialsReset) {
            this.resetCredentials();
            pendingCredentialsReset = false;
        }

        // onFirstConnect runs before onConnected, and only on the first call.
        if(this.isFirstConnect) {
            this.tabManager.onFirstConnect();
        }

        // Cleared whatever the state, so a failed first connect also uses up onFirstConnect. With
        // state 1, for example, the tab manager gets onConnected(false) and no listener is told.
        this.isFirstConnect = false;
        // 0 and 2 are the success states, both here and in the loop below.
        this.tabManager.onConnected(connectionState == 0 || connectionState == 2);
        if(connectionState == 0 || connectionState == 2) {
            for(int index = 0; index < this.connectionListeners.size(); ++index) {
                ((ConnectionListener)this.connectionListeners.get(index)).onClientConnected();
            }
        }

    }

    /**
     * Only logs; connection listeners are not told, unlike a heartbeat loss.
     */
    protected void onLostConnectionNativeCallback() {
        DebugLog.error("lemon_java", "BrowserClient onLostConnectionNativeCallback");
    }

    /**
     * A lost heartbeat maps to onHeartbeatLost and a recovered one maps to onHeartbeatRecovered.
     */
    protected void onLostHeartbeatNativeCallback() {
        for(int i = 0; i < this.connectionListeners.size(); ++i) {
            ((ConnectionListener)this.connectionListeners.get(i)).onHeartbeatLost();
        }

    }

    /**
     * Listeners are called in registration order, as for a lost heartbeat.
     */
    protected void onRecoverHeartbeatNativeCallback() {
        for(int i = 0; i < this.connectionListeners.size(); ++i) {
            ((ConnectionListener)this.connectionListeners.get(i)).onHeartbeatRecovered();
        }
    }

    /**
     * The proceed, leave and cancel actions each get their own listener object holding this
     * client.
     */
    protected void onPromptInsecureConnectionNativeCallback() {
        (new CancelableDialogBuilder(this.activity)).setTitle(StringResources.certificate_error).setMessage(this.activity.getText(StringResources.rbs_certification_error_msg).toString()).setPositiveButton(StringResources.proceed, new PositiveDialogListener(BrowserClient.this)).setNegativeButton(StringResources.leave, new NegativeDialogListener(BrowserClient.this)).setOnCancelListener(new CancelDialogListener(BrowserClient.this)).show();
    }

    /**
     * The device key, client type and force=0 are appended after any query the URL already has. A
     * URL with a=1, for example, ends up with a=1&clientType=…&puffinId=…&force=0.
     */
    protected void onSuggestUpgradeNativeCallback(String title, String url) {
        Builder urlBuilder = Uri.parse(url).buildUpon();
        // getClientType is static and reads the native gct.
        urlBuilder.appendQueryParameter("clientType", getClientType()).appendQueryParameter("puffinId", this.getPuffinId()).appendQueryParameter("force", "0");
        // true here and false in the required variant is the only difference in how the popup is
        // created.
        this.upgradePrompt = WebPopupView.create(this.activity, urlBuilder.toString(), true);
        this.upgradePrompt.setOnChangedListener(new UpgradePrompt(BrowserClient.this, title));
    }

    /**
     * Same URL building as the suggested upgrade, but with force=1; the original url is also
     * handed to RequiredUpgradePrompt.
     */
    public void onRequireUpgradeNativeCallback(String title, String url) {
        Builder urlBuilder = Uri.parse(url).buildUpon();
        urlBuilder.appendQueryParameter("clientType", getClientType()).appendQueryParameter("puffinId", this.getPuffinId()).appendQueryParameter("force", "1");
        this.upgradePrompt = WebPopupView.create(this.activity, urlBuilder.toString(), false);
        this.upgradePrompt.setOnChangedListener(new RequiredUpgradePrompt(BrowserClient.this, title, url));
    }

    /**
     * Reachable only when an active network exists and reports itself available. The result is
     * also kept in isNetworkReachable.
     */
    protected boolean onClientPollNetworkConnectionNativeCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo, which means no active network, counts as unreachable.
            this.isNetworkReachable = networkInfo != null && networkInfo.isAvailable();
        } else {
            this.isNetworkReachable = false;
        }

        DebugLog.debug("lemon_java", "onClientPollNetworkConnectionNativeCallback mIsNetworkReachable=" + this.isNetworkReachable + " this=" + this);
        return this.isNetworkReachable;
    }

    /**
     * Only logs the removed page.
     */
    protected void onClientDidRemovePageNativeCallback(PuffinPage view) {
        DebugLog.debug("lemon_java", "onClientDidRemovePage view=" + view);
    }

    /**
     * Credentials are resynced before the RefreshCallbacks run, so a listener that reads them sees
     * the new values.
     */
    protected void onPivotPuffinIdChangedNativeCallback() {
        this.syncProxyCredentials();

        for(int i = 0; i < this.pivotPuffinIdListeners.size(); ++i) {
            ((RefreshCallback)this.pivotPuffinIdListeners.get(i)).onRefresh();
        }

    }

    /**
     * Each ActionCallback gets onAction, in registration order.
     */
    protected void onPivotDataChangedNativeCallback() {
        for(int i = 0; i < this.pivotDataListeners.size(); ++i) {
            ((ActionCallback)this.pivotDataListeners.get(i)).onAction();
        }

    }

    /**
     * Only forwards to the tab manager.
     */
    protected void onPivotPuffinFBInstallReferrerSetNativeCallback() {
        this.tabManager.onInstallReferrerSet();
    }

    /**
     * Called from native code. The clip label is null here, while copyToClipboard uses the text as
     * its label; the handler keeps both text and url.
     */
    @CalledByNative
    public void onWriteClipboard(String text, String url) {
        try {
            ((ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
            // Always continues with the permission request below.
            throw new SecurityException();
        } catch (SecurityException e){
            PermissionHelper.requestPermission(this.activity, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, new ClipboardWriteHandler(BrowserClient.this, text, url));
        }

    }

    /**
     * The bookmark and extension callbacks below hand their url to the tab manager and return its
     * result unchanged.
     */
    protected boolean onBookmarkImportNativeCallback(String url) {
        return this.tabManager.importBookmark(url);
    }

    protected void onBookmarkExportNativeCallback() {
        this.tabManager.exportBookmarks();
    }

    protected boolean onExtensionAddNativeCallback(String url) {
        return this.tabManager.addExtension(url);
    }

    protected boolean onExtensionRemoveNativeCallback(String url) {
        return this.tabManager.removeExtension(url);
    }

    protected String onExtensionExportNativeCallback() {
        return this.tabManager.exportExtensions();
    }

    /**
     * A second put for the same id replaces the earlier provider.
     */
    void addPendingDownload(String downloadId, CloudProvider provider) {
        this.pendingDownloads.put(downloadId, provider);
    }

    /**
     * A url registered through addPendingDownload is consumed here and routed with "TO_CLOUD".
     * Every other download goes to showDownloadPrompt. server and port name the proxy fallback host.
     */
    protected void onNeedShowDownloadPromptNativeCallback(String url, String downloadId, String fileName, String mimeType, String server, String referrer, long contentLength, String cookies, int port) {
        DownloadPromptInfo uploadInfo = new DownloadPromptInfo(url, downloadId, fileName, mimeType, server, referrer, contentLength, cookies, port);
        DebugLog.debug("lemon_java", "onNeedShowDownloadPromptNativeCallback: " + downloadId);
        // get before remove means that a second prompt for the same id finds nothing and falls
        // through to showDownloadPrompt.
        CloudProvider provider = (CloudProvider)this.pendingDownloads.get(downloadId);
        if(provider != null) {
            this.pendingDownloads.remove(downloadId);
            this.tabManager.handleDownloadChoice(uploadInfo, "TO_CLOUD", provider);
        } else {
            this.tabManager.showDownloadPrompt(uploadInfo);
        }

    }

    /**
     * State strings and paths pass through unchanged; this callback and the progress one below
     * only forward to the tab manager.
     */
    protected void onBrowserClientSetDownloadStateNativeCallback(String id, String state, String path, String extra) {
        this.tabManager.setDownloadState(id, state, path, extra);
    }

    protected void onBrowserClientSetDownloadProgressNativeCallback(String id, long progress) {
        this.tabManager.setDownloadProgress(id, progress);
    }

    /**
     * Shows the slow-network layout as a long custom toast.
     */
    protected void onBrowserClientNetworkSlowNativeCallback() {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        // The root comes from the current activity's view tree; it is null if that id is not found
        // there.
        View view = inflater.inflate(LayoutRes.network_slow, (ViewGroup)this.activity.findViewById(IdRes.network_slow_layout));
        Toast toast = new Toast(this.activity.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * The separate "credential" file is opened with MODE_PRIVATE. apply writes to disk later, but
     * the in-memory value is visible at once.
     */
    protected void onBrowserClientSaveCredentialNativeCallback(String key, String value) {
        SharedPreferences preferences = this.activity.getSharedPreferences("credential", Context.MODE_PRIVATE);
        Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * A missing key yields "", not null.
     */
    protected String onBrowserClientLoadCredentialNativeCallback(String key) {
        return this.activity.getSharedPreferences("credential", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Removing a key that is not stored changes nothing.
     */
    protected void onBrowserClientDeleteCredentialNativeCallback(String key) {
        SharedPreferences preferences = this.activity.getSharedPreferences("credential", Context.MODE_PRIVATE);
        Editor edit = preferences.edit();
        edit.remove(key);
        edit.apply();
    }

    /**
     * The memory limit warning is received and ignored.
     */
    protected void onWarnMemoryLimitNativeCallback(int limit) {
    }

    /**
     * These tab queries pass index to the tab manager unchecked, so the range rules are the tab
     * manager's.
     */
    protected int getTabCountNativeCallback() {
        return this.tabManager.getTabCount();
    }

    protected String getTabUrlNativeCallback(int index) {
        return this.tabManager.getTabUrl(index);
    }

    protected String getTabTitleNativeCallback(int index) {
        return this.tabManager.getTabTitle(index);
    }

    protected int getTabPageIdNativeCallback(int index) {
        return this.tabManager.getTabId(index);
    }

    /**
     * Only the first request while no prompt is pending reaches AuthPrompt; requests that arrive
     * meanwhile are not queued or answered here.
     */
    protected void onNeedProxyAuthenticationNativeCallback(int requestId, String host, int port, String realm) {
        if(!this.isProxyAuthPending) {
            this.isProxyAuthPending = true;
            // Posted through mHandler, which belongs to the thread that ran the constructor, so
            // the prompt runs on that thread's Looper.
            this.mHandler.post(new AuthPrompt(this, host, port, realm, requestId));
        }

    }

    /**
     * The threshold is 2048 MB: 4096 MB of storage gives true and 1900 MB gives false.
     */
    public boolean useLargeImageCacheNativeCallback() {
        return LemonUtilities.getTotalStorageMb() >= 2048.0D;
    }

    /**
     * Not cancelable, and its only button goes to KillAppListener.
     */
    public void kddiLicenseCheckFailedNativeCallback() {
        (new CancelableDialogBuilder(this.activity)).setTitle(this.activity.getString(StringResources.unlicensed_dialog_title)).setMessage(this.activity.getString(StringResources.kddi_unlicensed)).setCancelable(false).setPositiveButton(StringResources.alert_dialog_ok, new KillAppListener(BrowserClient.this)).show();
    }

    /**
     * The count is stored in the default preferences under li_check_times and read back below,
     * with 0 when unset.
     */
    public void setCheckNativeCallback(int checkTimes) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        Editor edit = preferences.edit();
        edit.putInt("li_check_times", checkTimes);
        edit.apply();
    }

    public int getCheckNativeCallback() {
        return PreferenceManager.getDefaultSharedPreferences(this.activity).getInt("li_check_times", 0);
    }

    /**
     * isLicensed becomes false even when no dialog is shown.
     */
    public void licenseCheckFailedNativeCallback(boolean showDialog, boolean disableFlash) {
        this.isLicensed = false;
        if(showDialog) {
            String message;
            // disableFlash chooses only the message text; the three buttons are the same in both
            // cases.
            if(disableFlash) {
                message = this.activity.getString(StringResources.unlicensed_dialog_body_disable_flash);
            } else {
                message = this.activity.getString(StringResources.unlicensed_dialog_body);
            }

            (new CancelableDialogBuilder(this.activity)).setTitle(this.activity.getString(StringResources.unlicensed_dialog_title)).setMessage(message).setPositiveButton(StringResources.cmenu_save_link, new PuffinFreeListener(BrowserClient.this)).setNeutralButton(StringResources.report, new LicenseErrorListener(BrowserClient.this)).setNegativeButton(StringResources.alert_dialog_ok, null).show();
        }

    }

    /**
     * Not cancelable, and OK has no listener, so it only dismisses the dialog.
     */
    public void signatureCheckFailedNativeCallback() {
        (new CancelableDialogBuilder(this.activity)).setTitle(this.activity.getString(StringResources.app_signature_error_title)).setMessage(StringResources.app_signature_error_msg).setPositiveButton(StringResources.alert_dialog_ok, null).setCancelable(false).show();
    }

    /**
     * Disabling removes updates but keeps locationManager, so a later enable reuses it.
     */
    public void enableGPSNativeCallback(boolean enable) {
        if(enable) {
            // Updates start at once only when requestPermission returns true.
            if(PermissionHelper.requestPermission(this.activity, new String[]{"android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION"}, new PermissionGrantedHandler(BrowserClient.this))) {
                this.startLocationUpdates();
            }
        } else if(this.locationManager != null) {
            this.locationManager.removeUpdates(this);
        }

    }

    /**
     * The three app callbacks use the AppWorldManager for the current activity and return its
     * result.
     */
    public boolean onInstallAppNativeCallback(String appId) {
        return AppWorldManager.getInstance(this.activity).addApp(appId);
    }

    public boolean onUninstallAppNativeCallback(String appId) {
        return AppWorldManager.getInstance(this.activity).removeAppAsync(appId);
    }

    public boolean onIsAppInstalledNativeCallback(String appId) {
        return AppWorldManager.getInstance(this.activity).hasApp(appId);
    }

    /**
     * Routes a text query by its prefix and returns null for anything it does not recognize.
     * Data-savings queries take the form Name;start_date=yyyy-MM-dd;end_date=yyyy-MM-dd.
     */
    protected String onReceiveWebMessageNativeCallback(String message) {
        String result = null;
        // Both data-savings prefixes go to the else branch; every other message is checked here.
        if(!message.startsWith("QueryDataSavingsSummary") && !message.startsWith("QueryDataSavingsDetails")) {
            if(message.startsWith("QueryFirstLaunchTime")) {
                result = this.getFirstLaunchTime();
            } else if(message.equalsIgnoreCase("GetADID")) {
                // GetADID is matched without regard to case and returns the current tab title.
                result = this.tabManager.getCurrentTitle();
            }
        } else {
            // Segment 0 is the query name, so the loop starts at 1.
            String[] parts = message.split(";");
            Date startDate = null;
            Date endDate = null;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            // Key names are matched without regard to case, and a date that is missing or cannot
            // be parsed stays null.
            for(int i = 1; i < parts.length; ++i) {
                String[] pair = parts[i].split("=");
                // Segments that do not split into exactly one key and one value are skipped.
                if(pair.length == 2) {
                    if(pair[0].equalsIgnoreCase("start_date")) {
                        try {
                            startDate = dateFormat.parse(pair[1]);
                        } catch (ParseException e) {
                        }
                    } else if(pair[0].equalsIgnoreCase("end_date")) {
                        try {
                            endDate = dateFormat.parse(pair[1]);
                        } catch (ParseException e) {
                        }
                    }
                }
            }

            // Both queries get the same parsed date range.
            if(message.startsWith("QueryDataSavingsSummary")) {
                result = DataUsageLogger.getInstance().querySummary(startDate, endDate);
            } else {
                result = DataUsageLogger.getInstance().queryDetails(startDate, endDate);
            }
        }

        return result;
    }

    /**
     * Creates the LocationManager on first use. It picks a provider, pushes a fresh last-known
     * fix, then registers for updates.
     */
    private void startLocationUpdates() {
        if(this.locationManager == null) {
            this.locationManager = (LocationManager)this.activity.getSystemService(Context.LOCATION_SERVICE);
        }

        // The network provider is preferred, and gps is used only when network is disabled.
        String provider = "network";

        if(!this.locationManager.isProviderEnabled("network")) {
            provider = "gps";
        }

        // If gps is disabled as well, no updates are registered.
        if(this.locationManager.isProviderEnabled(provider)) {
            Location lastKnownLocation = this.locationManager.getLastKnownLocation(provider);
            DebugLog.debug("lemon_java", "gps provider=" + provider + " location=" + lastKnownLocation);
            Long now = System.currentTimeMillis();
            // A last fix is pushed only if it is under 10000 ms old: 4000 ms old is sent, 12000 ms
            // old is skipped.
            if(lastKnownLocation != null && now - lastKnownLocation.getTime() < 10000L) {
                this.updateLocation(lastKnownLocation);
            }

            // Updates come at most every 10000 ms and only after a move of 1000 m, with this
            // client as the listener.
            this.locationManager.requestLocationUpdates(provider, 10000L, 1000.0F, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        DebugLog.debug("lemon_java", "onLocationChanged location=" + location);
        this.updateLocation(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        DebugLog.debug("lemon_java", "disable " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        DebugLog.debug("lemon_java", "enable " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        DebugLog.debug("lemon_java", "status provider=" + provider);
    }

    @Override
    public void onPrimaryClipChanged() {
        DebugLog.debug("lemon_java", "onPrimaryClipChanged");
        ClipboardManager clipboard = (ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard.hasPrimaryClip()) {
            // coerceToText turns URI or intent items into text, so content that is not text still
            // produces a string.
            CharSequence text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(this.activity);
            if(text != null) {
                this.setClipboardText(text.toString());
            }
        }

    }

    /**
     * Most public wrappers from here on pass their arguments unchanged to a native method of the
     * same signature.
     */
    public void initNative(String clientConfig, Activity activity, boolean settingsLoaded, int clientMode) {
        this.a(clientConfig, activity, settingsLoaded, clientMode);
    }

    public native void a(String clientConfig, Activity activity, boolean settingsLoaded, int clientMode);

    public native void a();

    /**
     * Forwards to the native b.
     */
    public void stopNativeLoop() {
        this.b();
    }

    public native void b();

    public void stopSession() {
        this.orc();
    }

    public native void orc();

    /**
     * newPage reaches the native side through this wrapper.
     */
    public void openNativePage(String url, int width, int height, int pageId, int browserMode, boolean settingsLoaded) {
        this.a(url, width, height, pageId, browserMode, settingsLoaded);
    }

    public native void a(String url, int width, int height, int pageId, int browserMode, boolean settingsLoaded);

    public void reloadSettings() {
        this.c();
    }

    public native void c();

    public void resetCredentials() {
        this.d();
    }

    public native void d();

    public void resetCache() {
        this.e();
    }

    public native void e();

    public void clearSession() {
        this.sc();
    }

    public native void sc();

    public void restartClient() {
        this.rc();
    }

    public native void rc();

    public void notifyBackground(int timeout) {
        this.f(timeout);
    }

    public native void f(int timeout);

    public void resumeClient() {
        this.g();
    }

    public native void g();

    public native String n();

    public native String o();

    /**
     * Returns the string from the native n.
     */
    public String getNativeVersion() {
        return this.n();
    }

    public native boolean s();

    public native boolean t();

    public native String qpbv();

    public native void sswc();

    public void setClipboardText(String text) {
        this.w(text);
    }

    public native void w(String text);

    public void setTabLimit(int limit) {
        this.x(limit);
    }

    public native void x(int limit);

    public static native void ad(String message);

    /**
     * Static, so it can log before any instance exists.
     */
    public static void logNativeMessage(String message) {
        ad(message);
    }

    public native String[] qpd(String key);

    public native void slm(boolean landscape);

    private native void nac(Context context);

    public native int gds();

    /**
     * A plain download uses CloudProvider.UNKNOWN.
     */
    public void requestDownload(String key, String value) {
        this.requestDownloadTo(key, value, CloudProvider.UNKNOWN);
    }

    public void requestDownloadTo(String key, String value, CloudProvider provider) {
        // The provider is sent as its ordinal, so reordering the CloudProvider constants changes
        // the number the native side receives.
        this.rdp(key, value, provider.ordinal());
    }

    public native void rdp(String key, String value, int provider);

    public native void rpa(String first, String second, boolean flag);

    public native void rd(String first, String second, String third);

    public native void u();

    public native String[] r();

    public void refreshNativeState() {
        this.csp();
    }

    public native void csp();

    public void setLandscapeMode(boolean landscape) {
        this.slm(landscape);
    }

    public String getDeviceKey() {
        return this.gpi();
    }

    public native String gpi();

    public boolean isSessionEnabled() {
        return this.qsee();
    }

    public String[] getSessionList() {
        return this.qses();
    }

    /**
     * Keys follow the address:port:U and address:port:P form built by syncProxyCredentials.
     */
    public void setProxyCredential(String key, String value) {
        this.scd(key, value);
    }

    public native void scd(String key, String value);

    public native int ac();

    public native int gcs();

    public native int gus();

    public native boolean q();

    public native boolean qpage();

    public native void enp(boolean status);

    public native void rbe(String appID);

    public void sendAppId(String appID) {
        this.rbe(appID);
    }

    public native boolean pfe();

    /**
     * Goes to the native lcd, separate from the SharedPreferences credential callbacks above.
     */
    public String loadCredential(String key) {
        return this.lcd(key);
    }

    public native String lcd(String key);

    public native void sklc(String key, String value);

    public static native String gct();

    public native void rpd();

    /**
     * Its value is appended as clientType to the upgrade URLs.
     */
    public static String getClientType() {
        return gct();
    }

    public native void rspa();

    public native void sl(int level, String tag, String message);

    public native boolean qve();

    public native void soga();

    public native void siga(String key, String value);

    public native String[] qac();

    public native String gcl();

    public native String ggd();

    public native int qpat();

    public void sendPuffinFbInstallReferrer(String referrer) {
        this.spfbir(referrer);
    }

    public native void spfbir(String referrer);

    public native String[] qpapp();

    public static native int gpl();

    public native void pic(boolean proceed);

    /**
     * Float accuracy, bearing and speed are widened to double. The fix time in milliseconds since
     * the epoch goes in as the last argument.
     */
    public void updateLocation(Location location) {
        this.sp(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getAccuracy(), location.getBearing(), location.getSpeed(), location.getTime());
    }

    public void syncGps() {
        this.sgpd();
    }

    public native void sgpd();

    public native void sp(double lat, double lon, double altitude, double accuracy, double bearing, double speed, long timeGap);

    public native void aa();

    public native String ab();

    public native boolean y();

    public native void z(boolean flag);

    public native void ae(boolean flag);

    public native String[] qpb();

    public String[] getPageList() {
        return this.qst();
    }

    public native String[] qst();

    public native String[] qses();

    public void answerInsecureConnection(boolean proceed) {
        this.pic(proceed);
    }

    /**
     * isConnected and getConnectionError both derive their result from this value.
     */
    public int getConnectionState() {
        return this.gcs();
    }

    public void setWebSession(String path, String filename) {
        this.wsl(path, filename);
    }

    public native void wsl(String path, String filename);

    public native boolean sc(String path, String filename);

    public  String getPuffinAppVersion() {
        return qpav();
    }

    public native String qpav();

    public String[] getPuffinAppPackages() {
        return this.qpapp();
    }

    public String[] getLoadedWebLinks(){
        return this.qlwl();
    }

    public native String[] qlwl();

    public native void cfs(String first, String second);

    public native boolean qee();

    public native boolean qsee();

    public native boolean iire();

    public native boolean gfs();

    public boolean isInstallReferrerReady() {
        return this.iire();
    }

    public long getClientDataUsage() {
        return this.gcdu();
    }

    public long getServerDataUsage() {
        return this.gsdu();
    }

    public native long gcdu();

    public native long gsdu();

    /**
     * Static, so it can run without an instance.
     */
    public static void releaseBinding(String bindingName) {
        ibp(bindingName);
    }

    private native static void ibp(String bindingName);

}
