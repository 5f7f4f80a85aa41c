/*
 * Stands in for the native engine (libpuffin) behind com.fenvoro.lemonade.BrowserClient under
 * Robolectric. It keeps what the app hands the engine, answers the natives the Java code reads
 * from that, and calls the app's own callbacks on the main looper where the engine would.
 */
package engine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.PuffinPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The client side of the engine. Init connects: the connection state goes 1 (connecting), the
 * connection progress 0 to 1, the state 2 (connected), then onClientDidConnectNativeCallback(2)
 * and onPivotPuffinIdChangedNativeCallback once the client version and puffin id are read, then a licence check that
 * always fails (no licence server answers). Opening a page hands the
 * page to {@link ShadowPuffinPage}, which loads its URL.
 */
@Implements(BrowserClient.class)
public class ShadowBrowserClient {

    /** Settings getters the engine pulls after c(), in the order it reads them. */
    private static final String[] SETTING_GETTERS = {
        "getPopupBlockSettingNativeCallback",
        "getMobileBrowserSettingNativeCallback",
        "getFlashModeSettingNativeCallback",
        "getFlashQualitySettingNativeCallback",
        "getTextReflowSettingNativeCallback",
        "getSavePasswordSettingNativeCallback",
        "getHttpTunnelSettingNativeCallback",
        "getHttpTunnelFallbackSettingNativeCallback",
        "getProxyErrorFallbackSettingNativeCallback",
        "getEnableImgCompressionNativeCallback",
        "getImgCompressionOccasionNativeCallback",
        "getImgCompressionLevelNativeCallback",
        "getDNTSettingNativeCallback",
        "getOverflowScrollSettingNativeCallback",
        "getEnableFixedPositionSettingNativeCallback",
        "getSearchEngineNativeCallback",
    };

    private static final List<String> nativeLog = new ArrayList<String>();
    private static String crashDumpPath;
    private static int nextPageId = 1;

    @RealObject
    private BrowserClient realClient;

    private Context context;
    private String clientConfig;
    private Activity initActivity;
    private boolean settingsLoadedAtInit;
    private int clientMode;
    private boolean connectStarted;
    private int connectionState;
    private String puffinId = "";
    private String clientVersion;
    private final Map<String, Object> settings = new LinkedHashMap<String, Object>();
    private int settingsSyncCount;
    private int backgroundTimeout = -1;
    private boolean inBackground;
    private final List<String> clipboardTexts = new ArrayList<String>();
    private final Map<String, String> credentials = new LinkedHashMap<String, String>();
    private final List<String[]> downloadChoices = new ArrayList<String[]>();
    private final List<Boolean> insecureConnectionAnswers = new ArrayList<Boolean>();
    private final List<double[]> locations = new ArrayList<double[]>();
    private int gpsSyncCount;
    private final List<String[]> webSessions = new ArrayList<String[]>();
    private String installReferrer;
    private final List<String> openedUrls = new ArrayList<String>();
    private final List<String> calls = new ArrayList<String>();
    private final List<Integer> tabLimits = new ArrayList<Integer>();
    private Boolean landscape;
    private String remoteBrowsingAppId;
    private boolean pivotSessionEnabled;
    private String[] pivotSessions = new String[0];
    private String[] pivotPages = new String[0];
    private String pivotAppVersion = "";
    private String[] pivotApps = new String[0];
    private long clientBytes;
    private long serverBytes;

    /** Returns the shadow of the process-wide client, or null before the client exists. */
    public static ShadowBrowserClient current() {
        BrowserClient client = BrowserClient.getInstance();
        return client == null ? null : (ShadowBrowserClient) Shadow.extract(client);
    }

    /** Returns the shadow of the given client. */
    public static ShadowBrowserClient of(BrowserClient client) {
        return (ShadowBrowserClient) Shadow.extract(client);
    }

    @Resetter
    public static void reset() {
        nativeLog.clear();
        crashDumpPath = null;
        nextPageId = 1;
    }

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    static synchronized int newPageId() {
        return nextPageId++;
    }

    BrowserClient getRealClient() {
        return this.realClient;
    }

    /** Calls one of the client's callbacks by name, as the engine does through JNI. */
    Object callBack(String name, ClassParameter<?>... args) {
        return ReflectionHelpers.callInstanceMethod(this.realClient, name, args);
    }

    /**
     * Posts engine work; it is dropped if the client has been destroyed by the time it runs (the
     * app ends its process there, and the engine with it).
     */
    private void post(final Runnable runnable) {
        mainHandler().post(new Runnable() {
            public void run() {
                if (realClient.activity != null) {
                    runnable.run();
                }
            }
        });
    }

    // ---- client life cycle ----

    @Implementation
    protected void nac(Context context) {
        this.context = context;
        this.calls.add("nac");
    }

    /** Client init: keeps the configuration and connects. */
    @Implementation
    protected void a(String clientConfig, Activity activity, boolean settingsLoaded, int clientMode) {
        this.clientConfig = clientConfig;
        this.initActivity = activity;
        this.settingsLoadedAtInit = settingsLoaded;
        this.clientMode = clientMode;
        this.calls.add("init");
        connect();
    }

    /** Client start: connects unless a connection is already under way. */
    @Implementation
    protected void a() {
        this.calls.add("start");
        connect();
    }

    /**
     * Runs the connection as the engine reports it. The state is changed when each step runs, so
     * gcs() gives 1 while connecting and 2 once connected. The puffin id comes from the device id
     * the engine reads through getDeviceIdNativeCallback.
     */
    private void connect() {
        if (this.connectStarted) {
            return;
        }
        this.connectStarted = true;
        post(new Runnable() {
            public void run() {
                connectionState = 1;
                callBack("onConnectionStateChangedNativeCallback", ClassParameter.from(int.class, 1));
            }
        });
        final float[] steps = {0.0F, 0.5F, 1.0F};
        for (final float step : steps) {
            post(new Runnable() {
                public void run() {
                    callBack("onReportConnectionProgressNativeCallback", ClassParameter.from(float.class, step));
                }
            });
        }
        post(new Runnable() {
            public void run() {
                connectionState = 2;
                callBack("onConnectionStateChangedNativeCallback", ClassParameter.from(int.class, 2));
            }
        });
        post(new Runnable() {
            public void run() {
                callBack("onClientDidConnectNativeCallback", ClassParameter.from(int.class, 2));
            }
        });
        post(new Runnable() {
            public void run() {
                clientVersion = (String) callBack("getClientVersionNativeCallback");
                String deviceId = (String) callBack("getDeviceIdNativeCallback");
                if (deviceId != null && !deviceId.equals(puffinId)) {
                    puffinId = deviceId;
                    callBack("onPivotPuffinIdChangedNativeCallback");
                }
            }
        });
        post(new Runnable() {
            public void run() {
                // No licence server answers here, so the licence check always fails: the engine
                // counts the check and reports the failure without a dialog.
                int checks = (Integer) callBack("getCheckNativeCallback");
                callBack("setCheckNativeCallback", ClassParameter.from(int.class, checks + 1));
                callBack("licenseCheckFailedNativeCallback", ClassParameter.from(boolean.class, false),
                        ClassParameter.from(boolean.class, false));
            }
        });
    }

    /**
     * The reachability check: the engine polls the app's network state. Without a network the
     * connection drops and the engine reports error 1 (the internet is not available); with a
     * network again it reconnects (state 1, then 2 and the connect callback).
     */
    void checkReachability() {
        post(new Runnable() {
            public void run() {
                boolean reachable = (Boolean) callBack("onClientPollNetworkConnectionNativeCallback");
                calls.add("poll:" + reachable);
                if (!reachable) {
                    connectionState = 0;
                    callBack("onReportConnectionErrorNativeCallback", ClassParameter.from(int.class, 1));
                } else if (connectionState != 2) {
                    connectionState = 1;
                    callBack("onConnectionStateChangedNativeCallback", ClassParameter.from(int.class, 1));
                    connectionState = 2;
                    callBack("onConnectionStateChangedNativeCallback", ClassParameter.from(int.class, 2));
                    callBack("onClientDidConnectNativeCallback", ClassParameter.from(int.class, 2));
                }
            }
        });
    }

    /** Stops the engine loop: the connection ends and no more callbacks come. */
    @Implementation
    protected void b() {
        this.calls.add("stop");
        this.connectionState = 0;
        this.connectStarted = false;
    }

    @Implementation
    protected void orc() {
        this.calls.add("stopSession");
    }

    @Implementation
    protected void csp() {
        this.calls.add("refreshConnection");
    }

    @Implementation
    protected int gcs() {
        return this.connectionState;
    }

    @Implementation
    protected void f(int timeout) {
        this.backgroundTimeout = timeout;
        this.inBackground = true;
        this.calls.add("background");
    }

    @Implementation
    protected void g() {
        this.inBackground = false;
        this.calls.add("foreground");
    }

    @Implementation
    protected void x(int limit) {
        this.tabLimits.add(limit);
        this.calls.add("x:" + limit);
    }

    @Implementation
    protected void slm(boolean landscape) {
        this.landscape = landscape;
        this.calls.add("slm:" + landscape);
    }

    @Implementation
    protected void d() {
        this.calls.add("resetCredentials");
    }

    @Implementation
    protected void e() {
        this.calls.add("resetCache");
    }

    // ---- settings ----

    /** Settings sync: the engine reads every setting back through the getter callbacks. */
    @Implementation
    protected void c() {
        this.settingsSyncCount++;
        for (String getter : SETTING_GETTERS) {
            this.settings.put(getter, callBack(getter));
        }
    }

    // ---- pages ----

    /**
     * Opens a page: the engine asks the client for the Java page (the one newPage keeps), gives it
     * a page id and loads the URL.
     */
    @Implementation
    protected void a(String url, int width, int height, int pageId, int browserMode, boolean settingsLoaded) {
        this.openedUrls.add(url);
        PuffinPage page = (PuffinPage) callBack("createBrowserPageNativeCallback");
        if (page != null) {
            ShadowPuffinPage.of(page).createInEngine(url);
        }
    }

    /**
     * Does what the engine does when a page opens a new window: the client builds the Java page
     * through createBrowserPageNativeCallback and the engine loads the URL into it. Tests call
     * this; the stand-in never opens a window by itself.
     */
    public PuffinPage openWindow(String url) {
        PuffinPage page = (PuffinPage) callBack("createBrowserPageNativeCallback");
        if (page != null) {
            ShadowPuffinPage.of(page).createInEngine(url);
        }
        return page;
    }

    // ---- answers read by the Java side ----

    /** The user agent, built from the device values the Java side reports to the engine. */
    @Implementation
    protected String n() {
        return "Mozilla/5.0 (Linux; " + LemonUtilities.getUAOsCpu() + "; " + LemonUtilities.getUAPlatform()
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";
    }

    /** The puffin id; empty until the connection has given one. */
    @Implementation
    protected String gpi() {
        return this.puffinId;
    }

    /** The client type, from the package variant the Java side reports. */
    @Implementation
    protected static String gct() {
        return String.valueOf(LemonUtilities.getClientType());
    }

    @Implementation
    protected void scd(String key, String value) {
        this.credentials.put(key, value);
    }

    /** A value kept by scd, or "" when none was given. */
    @Implementation
    protected String lcd(String key) {
        String value = this.credentials.get(key);
        return value == null ? "" : value;
    }

    @Implementation
    protected boolean qsee() {
        return this.pivotSessionEnabled;
    }

    @Implementation
    protected String[] qses() {
        return this.pivotSessions;
    }

    @Implementation
    protected String[] qst() {
        return this.pivotPages;
    }

    @Implementation
    protected String qpav() {
        return this.pivotAppVersion;
    }

    @Implementation
    protected String[] qpapp() {
        return this.pivotApps;
    }

    /**
     * The pivot data the server sends the engine: whether search engines are on and their
     * records, the page records, the push-app version and packages. The engine keeps them for the
     * q* queries and reports the change through onPivotDataChangedNativeCallback.
     */
    public void receivePivotData(boolean sessionEnabled, String[] sessions, String[] pages, String appVersion, String[] apps) {
        this.pivotSessionEnabled = sessionEnabled;
        this.pivotSessions = sessions;
        this.pivotPages = pages;
        this.pivotAppVersion = appVersion;
        this.pivotApps = apps;
        post(new Runnable() {
            public void run() {
                callBack("onPivotDataChangedNativeCallback");
            }
        });
    }

    /** The bytes this session downloaded to the client and fetched by the server. */
    @Implementation
    protected long gcdu() {
        return this.clientBytes;
    }

    @Implementation
    protected long gsdu() {
        return this.serverBytes;
    }

    /** Counts traffic of this session: bytes sent to the client and bytes the server fetched. */
    public void countTraffic(long toClient, long fetchedByServer) {
        this.clientBytes += toClient;
        this.serverBytes += fetchedByServer;
    }

    @Implementation
    protected String[] qlwl() {
        return new String[0];
    }

    // ---- answers and data handed to the engine ----

    @Implementation
    protected void w(String text) {
        this.clipboardTexts.add(text);
    }

    @Implementation
    protected void rdp(String key, String value, int provider) {
        this.downloadChoices.add(new String[] {key, value, String.valueOf(provider)});
    }

    @Implementation
    protected void pic(boolean proceed) {
        this.insecureConnectionAnswers.add(proceed);
    }

    @Implementation
    protected void sp(double lat, double lon, double altitude, double accuracy, double bearing, double speed, long time) {
        this.locations.add(new double[] {lat, lon, altitude, accuracy, bearing, speed, time});
    }

    @Implementation
    protected void sgpd() {
        this.gpsSyncCount++;
    }

    @Implementation
    protected void wsl(String path, String filename) {
        this.webSessions.add(new String[] {path, filename});
    }

    @Implementation
    protected void rbe(String appId) {
        this.remoteBrowsingAppId = appId;
    }

    /** Keeps the install referrer; the engine then reports it set. */
    @Implementation
    protected void spfbir(String referrer) {
        this.installReferrer = referrer;
        post(new Runnable() {
            public void run() {
                callBack("onPivotPuffinFBInstallReferrerSetNativeCallback");
            }
        });
    }

    @Implementation
    protected boolean iire() {
        return this.installReferrer != null;
    }

    @Implementation
    protected static void ad(String message) {
        nativeLog.add(message);
    }

    @Implementation
    protected static void ibp(String dumpPath) {
        crashDumpPath = dumpPath;
    }

    // ---- what a test or a run reads ----

    public Context getContext() {
        return context;
    }

    public String getClientConfig() {
        return clientConfig;
    }

    public Activity getInitActivity() {
        return initActivity;
    }

    public boolean isSettingsLoadedAtInit() {
        return settingsLoadedAtInit;
    }

    public int getClientMode() {
        return clientMode;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getPuffinId() {
        return puffinId;
    }

    /** The settings read at the last sync, keyed by getter name. */
    public Map<String, Object> getSettings() {
        return Collections.unmodifiableMap(settings);
    }

    public int getSettingsSyncCount() {
        return settingsSyncCount;
    }

    public int getBackgroundTimeout() {
        return backgroundTimeout;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public List<String> getClipboardTexts() {
        return Collections.unmodifiableList(clipboardTexts);
    }

    public Map<String, String> getCredentials() {
        return Collections.unmodifiableMap(credentials);
    }

    /** Each download choice as {key, value, provider ordinal}. */
    public List<String[]> getDownloadChoices() {
        return Collections.unmodifiableList(downloadChoices);
    }

    public List<Boolean> getInsecureConnectionAnswers() {
        return Collections.unmodifiableList(insecureConnectionAnswers);
    }

    /** Each location as {lat, lon, altitude, accuracy, bearing, speed, time}. */
    public List<double[]> getLocations() {
        return Collections.unmodifiableList(locations);
    }

    public int getGpsSyncCount() {
        return gpsSyncCount;
    }

    public List<String[]> getWebSessions() {
        return Collections.unmodifiableList(webSessions);
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public String getRemoteBrowsingAppId() {
        return remoteBrowsingAppId;
    }

    /** URLs the client asked the engine to open pages for. */
    public List<String> getOpenedUrls() {
        return Collections.unmodifiableList(openedUrls);
    }

    /** Commands without data, in order (init, start, background, foreground, x:level ...). */
    public List<String> getCalls() {
        return Collections.unmodifiableList(calls);
    }

    public List<Integer> getTabLimits() {
        return Collections.unmodifiableList(tabLimits);
    }

    public Boolean getLandscape() {
        return landscape;
    }

    public static List<String> getNativeLog() {
        return Collections.unmodifiableList(nativeLog);
    }

    public static String getCrashDumpPath() {
        return crashDumpPath;
    }
}
