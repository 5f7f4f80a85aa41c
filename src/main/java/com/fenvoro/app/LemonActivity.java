/*
 * Hosts the browser's main screen and drives its startup through a state machine kept in
 * LifecycleState. The static initializer tries to load the native library, and onCreate sets up
 * the command line and native loader, then queues the create step instead of running it. Each
 * lifecycle callback either runs its create, start or resume step at once or, while earlier steps
 * are pending, appends that step to pendingActions. The create and start steps each post the next
 * queued step on mHandler, so the steps run in create, start, resume order. Pause, stop and
 * destroy undo resume and start work or drop steps that never ran, while key, memory and
 * configuration events go to the controller, TabManager and the native client.
 */
package com.fenvoro.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebIconDatabase;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinFB.R;

import java.util.ArrayList;

import org.chromium.base.CommandLine;
import org.chromium.base.library_loader.LibraryLoader;

import unnamed.ActivityCreateTask;
import unnamed.ActivityRegistry;
import unnamed.ActivityStartTask;
import unnamed.ActivityResumeTask;
import unnamed.ActivityThrowTask;
import unnamed.PuffinSurfaceView;
import unnamed.AppState;
import unnamed.AssetPreparer;
import unnamed.CancelableDialogBuilder;
import unnamed.BackPressResetTask;
import unnamed.BreakpadGuard;
import unnamed.BreakpadSetup;
import unnamed.BrowserTab;
import unnamed.BrowserView;
import unnamed.ConnectedCallback;
import unnamed.ControllerClickListener;
import unnamed.CrashReporter;
import unnamed.CrashReporterListener;
import unnamed.DownloadController;
import unnamed.EventTracker;
import unnamed.HomePagePresenter;
import unnamed.LemonController;
import unnamed.DebugLog;
import unnamed.LibraryInitException;
import unnamed.LifecycleState;
import unnamed.NativeCrashManager;
import unnamed.NetworkStateReceiver;
import unnamed.PermissionHelper;
import unnamed.ScreenKeeper;
import unnamed.AppWorldManager;
import unnamed.TabManager;
import unnamed.TabQueueTask;

public class LemonActivity extends FragmentActivity {

    /**
     * Process-wide result of the static initializer, shared by every instance; while it is true,
     * onStart and onResume skip their steps.
     */
    private static boolean libraryLoadFailed = false;
    private static UnsatisfiedLinkError libraryLoadError = null;

    /**
     * Inside this class these names hide the platform trim-level constants; onTrimMemory compares
     * against this field, which holds 10, the same value as the platform's running-low level.
     */
    static int TRIM_MEMORY_RUNNING_LOW = 10;
    static int TRIM_MEMORY_RUNNING_CRITICAL = 15;

    /**
     * Holds an intent that arrived through onNewIntent before the create step built appController;
     * the create step delivers it after the launch intent and clears it, and only the latest one
     * is kept.
     */
    private Intent pendingIntent;

    static {
        // A load failure is recorded rather than thrown, so onCreate can show a dialog instead of
        // failing during class initialization.
        try {
            System.loadLibrary("puffin");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.error("lemon_java","please try to check if your device is full!!");
            libraryLoadFailed = true;
            libraryLoadError = e;
        }

        if (LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            TRIM_MEMORY_RUNNING_LOW = 10;
        }
        if (LemonUtilities.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            TRIM_MEMORY_RUNNING_CRITICAL = 15;
        }
    }

    /**
     * Both stay null until the create step; code that can run earlier checks them for null, while
     * pause and stop reach them only from states that the create step sets.
     */
    private LemonController appController;
    private BrowserClient browserClient = null;

    private BrowserView mainView;

    private android.os.PowerManager.WakeLock wakeLock;

    // network
    private BroadcastReceiver networkStateReceiver = null;
    private IntentFilter networkIntentFilter;

    /**
     * Created when the activity object is constructed, so it posts to the thread that constructed
     * it; every deferred step and delayed task here runs through it.
     */
    private Handler mHandler = new Handler();
    /**
     * FIFO queue of deferred lifecycle steps: onCreate, onStart and onResume add to it, onPause,
     * onStop and onDestroy remove steps that are no longer wanted, and a finished step takes the
     * head.
     */
    private ArrayList pendingActions = new ArrayList();

    private DownloadController downloadController;

    /**
     * Kept as fields so the exact objects that were queued can later be removed from
     * pendingActions.
     */
    private Runnable createAction = new ActivityCreateTask(this);

    private Runnable startAction = new ActivityStartTask(this);

    private Runnable resumeAction = new ActivityResumeTask(this);

    /**
     * Set on every resume step and updated by onConfigurationChanged, which compares against it so
     * that only real orientation changes are forwarded.
     */
    private boolean isLandscape;

    /**
     * True during the window after a first back press that would exit; a second press while it is
     * set moves the task to the background.
     */
    private boolean backPressedOnce;

    private WebViewClient webViewClient = new WebViewClient();

    /**
     * The bundle passed to onCreate, kept until the create step uses it to decide whether to
     * replay the launch intent.
     */
    private Bundle savedInstanceState = null;

    /**
     * Runs the deferred create step; called by ActivityCreateTask.
     */
    public static void runCreateAction(LemonActivity activity) {
        activity.onCreateAction();
    }

    /**
     * Runs the deferred start step; called by ActivityStartTask.
     */
    public static void runStartAction(LemonActivity activity) {
        activity.onStartAction();
    }

    /**
     * Runs the deferred resume step; called by ActivityResumeTask.
     */
    public static void runResumeAction(LemonActivity activity) {
        activity.onResumeAction();
    }

    /**
     * Returns the error recorded when the native library failed to load, or null.
     */
    public static UnsatisfiedLinkError getLoadError() {
        return libraryLoadError;
    }

    public static boolean isLibraryLoadFailed() {
        return libraryLoadFailed;
    }

    /**
     * These accessors let helper classes read private state; appController and mainView stay null
     * until the create step has run.
     */
    public static LemonController getAppController(LemonActivity activity) {
        return activity.appController;
    }

    public static BrowserView getMainView(LemonActivity activity) {
        return activity.mainView;
    }

    public static boolean isLandscape(LemonActivity activity) {
        return activity.isLandscape;
    }

    /**
     * Exposes the step queue and the handler the steps are posted on.
     */
    public static ArrayList getPendingActions(LemonActivity activity) {
        return activity.pendingActions;
    }

    public static Handler getHandler(LemonActivity activity) {
        return activity.mHandler;
    }

    /**
     * Sets whether back was pressed once; BackPressResetTask clears it after the exit window.
     */
    public static void setBackPressedOnce(LemonActivity activity, boolean pressed) {
        activity.backPressedOnce = pressed;
    }

    /**
     * Runs only when BreakpadGuard allows it for the launch intent; crash reports left pending are
     * sent after setup.
     */
    private void initBreakpad() {
        // initialize breakpad
        BreakpadSetup.init(this);

        BrowserClient.getInstance();
        BrowserClient.releaseBinding(BreakpadSetup.dumpPath);

        NativeCrashManager.sendPendingCrashReports(this);
    }

    private void initHockeyApp() {
        CrashReporter.register(this, getString(R.string.hockey_app_id), new CrashReporterListener(this));
    }

    private void clearWindowBackground() {
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Replaces the normal startup when the native library failed to load; the dialog is made
     * non-cancelable, and an ActivityThrowTask is posted 15000 ms (15 s) later whether or not OK
     * is pressed.
     */
    private void showLoadFailedDialog() {
        DebugLog.error("lemon_java","showLoadFailedUI");
        new CancelableDialogBuilder(this).
           setIcon(android.R.drawable.ic_dialog_alert).
           setMessage("Puffin was not installed normally. Please make sure the storage of your device is not full and re-install Puffin again!").
           setPositiveButton(R.string.alert_dialog_ok, new ControllerClickListener(this)).
           setCancelable(false).
           show();
        mHandler.postDelayed(new ActivityThrowTask(this), 15000);
    }

    /**
     * Reads the optional WebDriver extra as a decimal string, so "4444" gives 4444; missing extras
     * or a missing key give 0, and a non-numeric value makes Integer.parseInt throw
     * NumberFormatException out of the create step.
     */
    private int getWebDriverPort(Intent intent) {
        if (intent.getExtras()!=null) {
            String strPort = intent.getExtras().getString("WebDriver",null);
            if (strPort!=null) {
                return Integer.parseInt(strPort);
            }
        }
        return 0;
    }

    private void onCreateAction() {
        DebugLog.error("lemon_java",">>>>>>>>>>>onCreateAction");
        // The lines up to initNetworkReceiver only log display metrics and change no state.
        Display display = getWindowManager().getDefaultDisplay();
        DebugLog.error("lemon_java","display w="+display.getWidth()+" h="+display.getHeight());
        Configuration c = getResources().getConfiguration();
        DebugLog.error("lemon_java",">>>> density: scale="+getResources().getDisplayMetrics().density+" (ldpi=0.75 mdpi=1 hdpi=1.5 xhdpi=2 xxhdpi=3 xxxhdpi=4)");
        DebugLog.error("lemon_java",">>>> screen: screenLayout="+(c.screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK)+" (small=1 normal=2 large=3 xlarge=4)");

        // Only builds the receiver and its filter; registration happens on each resume step and
        // unregistration happens on pause.
        initNetworkReceiver();

        ActivityRegistry.register(this);

        // The controller is built first because the download controller, browser client, main view
        // and TabManager all receive it.
        appController = new HomePagePresenter(this);
        appController.handleIntent(getIntent());

        downloadController = new ConnectedCallback(this, this);

        // Checked before createInstance so that the a() call below happens only when no instance
        // existed before this step.
        boolean hasBrowserClient = BrowserClient.getInstance()!=null;
        browserClient = BrowserClient.createInstance(this, appController, downloadController, appController.getServer(), appController.isDebugConnection(), getWebDriverPort(getIntent()));

        // initialize UI
        mainView = new BrowserView(this, appController);

        setContentView(mainView.getContentView());

        appController.setCallback(mainView);

        // Runs after the main view exists; onDestroy later treats a non-null TabManager instance
        // as proof that this step ran.
        TabManager.init(appController, mainView);

        if (!hasBrowserClient) {
           browserClient.a();
        }

        // Icons go to the app-private icons directory, which getDir creates if it is absent.
        WebIconDatabase.getInstance().open(this.getDir("icons", MODE_PRIVATE).getPath());

        appController.onCreate();
        // A non-null bundle means the activity is being recreated, so the launch intent is not
        // replayed; the bundle is dropped after this check.
        if (savedInstanceState != null) {
            savedInstanceState = null;
        } else {
            appController.onNewIntent(getIntent());
        }
        // An intent buffered by onNewIntent before this step is delivered after the launch intent,
        // which keeps arrival order.
        if (this.pendingIntent != null) {
            appController.onNewIntent(this.pendingIntent);
            this.pendingIntent = null;
        }

        // CREATED is the state that lets a later onStart run the start step directly instead of
        // queueing it.
        LifecycleState.setState(AppState.CREATED);
        EventTracker.onAppCreated();

        // Only the head is posted; the step it runs posts the following step itself, so the steps
        // run one per handler message.
        if (pendingActions.size()>0) {
            Runnable action = (Runnable)pendingActions.remove(0);
            mHandler.post(action);
        }
    }

    private void onStartAction() {
        DebugLog.error("lemon_java",">>>>>>>>>>>onStartAction");
        // Puts the native client in foreground with a 5000 ms background timeout; onStop puts it
        // back in background.
        browserClient.setInBackground(false);
        browserClient.setBackgroundTimeout(5000);
        LifecycleState.setState(AppState.STARTED);
        if (pendingActions.size()>0) {
            Runnable action = (Runnable)pendingActions.remove(0);
            mHandler.post(action);
        }
    }

    private void onResumeAction() {
        DebugLog.error("lemon_java",">>>>>>>>>>>onResumeAction");

        isLandscape = getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE?true:false;

        // Foregrounds the client and restarts tab timers before the visible tab resumes; onPause
        // reverses each of these.
        browserClient.enterForeground();
        TabManager.resumeAllTimers();
        // resume current tab
        BrowserTab currentTab = TabManager.getInstance().getCurrentView();
        if (currentTab != null) {
            currentTab.onResume();
        }

        android.os.PowerManager powerManager = (android.os.PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial wake lock is acquired on every resume and released in onPause, so the two
        // calls must stay paired.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "lemon");
        wakeLock.acquire();

        // Null only when no ConnectivityManager was available in the create step; onPause
        // unregisters under the same check.
        if (networkStateReceiver!=null) {
            DebugLog.debug("lemon_java","registerReceiver mNetworkStateIntentReceiver");
            registerReceiver(networkStateReceiver, networkIntentFilter);
        }

        appController.onResume();

        DebugLog.debug("lemon_java","----------Lemon onResumeAction END");
        // Set last, so onPause runs its teardown only after every step above has completed.
        LifecycleState.setState(AppState.RESUMED);
    }

    private void initNetworkReceiver() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkIntentFilter = new IntentFilter();
            networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            networkStateReceiver = new NetworkStateReceiver(this);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.error("lemon_java","onCreate start");

        // CommandLine is process-wide, so another activity instance in the same process keeps the
        // flags that were set first.
        if (!CommandLine.isInitialized()) {
            String[] commandLine = new String[] {
                    "--flags",
                    "--to-pass",
                    "--in-process-gpu",
                    "--disable-gpu-shader-disk-cache",
            };
            CommandLine.init(commandLine);
        }

        try {
            // A native initialization failure ends the process with status -1 before any UI is
            // shown.
            LibraryLoader.get(1).ensureInitialized();
        } catch (LibraryInitException ex) {
            DebugLog.error("lemon_java", "ContentLibrary initialization failed.", ex);
            System.exit(-1);
            return;
        }
        DebugLog.error("lemon_java","===========Build.CPU_ABI="+Build.CPU_ABI+" Build.CPU_ABI2="+Build.CPU_ABI2);
        LifecycleState.setState(AppState.INIT);

        DebugLog.error("lemon_java","onCreate PuffinState.sAppState="+ LifecycleState.state);
        // Must come before setContentView, which happens later in the create step.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ScreenKeeper.init(this.getWindow());
        LemonUtilities.setApplicationContext(this.getApplicationContext());

        // After a failed System.loadLibrary, startup stops here: only the dialog is shown and
        // createAction is never queued.
        if (libraryLoadFailed) {
            showLoadFailedDialog();
            return;
        }

        AssetPreparer.runPreparation(this,new TabQueueTask(this));

        this.savedInstanceState = savedInstanceState;

        if (LemonUtilities.isDebug()) {
            LemonUtilities.installUncaughtExceptionHandler();
        }

        // Queued, not run: on a cold launch onStart and onResume append their steps too, giving
        // [create, start, resume]; create sets CREATED and posts start, start sets STARTED and
        // posts resume, and resume sets RESUMED.
        pendingActions.add(createAction);

        DebugLog.error("lemon_java","onCreate end");

        if (BreakpadGuard.shouldReportCrash(getIntent())) {
            DebugLog.debug("lemon_java","enable breakpad!");

            initBreakpad();
        } else {
            DebugLog.debug("lemon_java","disable breakpad!");
        }

        clearWindowBackground();
    }

    protected void onStart() {
        super.onStart();
        DebugLog.error("lemon_java",
                   "onStart PuffinState.sAppState=" + LifecycleState.state);
        // CREATED or STOPPED means the create step is done, so the start step runs now; INIT means
        // create is still queued, so start goes behind it, and any other state does nothing.
        if (!libraryLoadFailed) {
            if (LifecycleState.state == AppState.CREATED ||
                LifecycleState.state == AppState.STOPPED) {
                onStartAction();
            } else if (LifecycleState.state == AppState.INIT) {
                pendingActions.add(startAction);
            }
        }
        DebugLog.error("lemon_java","onStart end");
    }

    protected void onResume() {
        super.onResume();
        DebugLog.error("lemon_java",
                   "onResume PuffinState.sAppState=" + LifecycleState.state);
        // STARTED or PAUSED runs the resume step at once, INIT or CREATED appends it behind the
        // pending steps, and RESUMED or later states are ignored.
        if (!libraryLoadFailed) {
            if (LifecycleState.state == AppState.STARTED ||
                LifecycleState.state == AppState.PAUSED) {
                onResumeAction();
            } else if (LifecycleState.state == AppState.INIT ||
                       LifecycleState.state == AppState.CREATED) {
                pendingActions.add(resumeAction);
            }
        }

        // Skipped until the create step sets browserClient; unlike the resume step, this call is
        // never deferred.
        if (this.browserClient != null) {
            this.browserClient.syncLocalClipboardNativeCallback();
        }

        DebugLog.error("lemon_java","onResume end");

        // Registers the crash reporter on every onResume, even when the library failed to load.
        initHockeyApp();
    }

    protected void onPause() {
        super.onPause();
        DebugLog.error("lemon_java",
                   "onPause PuffinState.sAppState=" + LifecycleState.state);
        // Teardown runs only after a completed resume step, so the wake lock release and the
        // receiver unregistration always match a registration and acquisition made there.
        if (LifecycleState.state == AppState.RESUMED) {
            DebugLog.error("lemon_java",">>>>>>>>>>>onPauseAction");

            browserClient.enterBackground();

            TabManager.pauseAllTimers();
            BrowserTab currentTab = TabManager.getInstance().getCurrentView();
            if (currentTab != null) {
                currentTab.onPause();
            }

            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }

            if (networkStateReceiver!=null) {
                unregisterReceiver(networkStateReceiver);
            }
            LifecycleState.setState(AppState.PAUSED);

            appController.onPause();
        } else if (LifecycleState.state == AppState.INIT ||
                   LifecycleState.state == AppState.CREATED ||
                   LifecycleState.state == AppState.STARTED) {
            // The resume step never ran, so its queued entry is dropped; from STARTED the state
            // becomes PAUSED, so the next onResume runs the resume step directly.
            pendingActions.remove(resumeAction);
            if (LifecycleState.state == AppState.STARTED) {
                LifecycleState.setState(AppState.PAUSED);
            }
        }
    }

    protected void onRestart() {
        super.onRestart();
    }
    protected void onStop() {
        super.onStop();
        DebugLog.error("lemon_java", "onStop PuffinState.sAppState="+LifecycleState.state);
        // Runs once the start step has completed, either PAUSED or STARTED when pause came before
        // resume; the client is put back in background, reversing onStartAction.
        if (LifecycleState.state == AppState.PAUSED ||
            LifecycleState.state == AppState.STARTED) {
            DebugLog.error("lemon_java",">>>>>>>>>>>onStopAction");

            BrowserTab currentTab = TabManager.getInstance().getCurrentView();
            if (currentTab != null) {
                currentTab.onStop();
            }

            browserClient.setInBackground(true);
            LifecycleState.setState(AppState.STOPPED);
        } else if (LifecycleState.state == AppState.INIT ||
                   LifecycleState.state == AppState.CREATED) {
            // The start step never ran, so its entry is dropped; from CREATED the state becomes
            // STOPPED so the next onStart runs start directly, while from INIT the next onStart
            // queues it again.
            pendingActions.remove(startAction);
            if (LifecycleState.state == AppState.CREATED) {
                LifecycleState.setState(AppState.STOPPED);
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();

        DebugLog.error("lemon_java","onDestroy");

        // Both are made by the deferred create step, which may not have run.
        if (appController != null) {
            appController.onDestroy();
            downloadController.destroy();
        }

        // TabManager is set up by the create step, so this block uses mainView and browserClient
        // only when that step has run.
        if (TabManager.getInstance() != null) {
            mainView.onTabHidden(TabManager.getInstance().getCurrentView());
            pendingActions.remove(createAction);
            AppWorldManager.onDestroy();
            TabManager.onDestroy();
            LifecycleState.setState(AppState.DESTROYED);

            browserClient.onDestroy();
        }

        if (mainView != null) {
            mainView.destroy();
        }

        PuffinSurfaceView.destroy();

        LemonUtilities.killProcess();
    }

    /**
     * Does not call super, so this override writes nothing into outState.
     */
    protected void onSaveInstanceState(Bundle outState) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before the create step are dropped, because appController is still
        // null.
        if (appController!=null) {
            appController.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating from portrait to landscape sets isLandscape true and calls
        // setLandscapeMode(true); a change that keeps the orientation, such as a keyboard change,
        // forwards nothing.
        boolean newValue = newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE?true:false;
        if (isLandscape!=newValue) {
            isLandscape = newValue;
            if (browserClient!=null) {
                browserClient.setLandscapeMode(isLandscape);
            }
        }
    }

    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent; before appController exists
        // the intent is buffered, replacing any earlier one.
        setIntent(intent);
        if (appController != null) {
            appController.onNewIntent(intent);
        } else {
            this.pendingIntent = intent;
        }
    }

    public void onLowMemory() {
        // Reached from the system and from onTrimMemory for background levels; after
        // TabManager.onLowMemory the tab limit drops to 0, and sizes are logged as bytes divided
        // by 1000.
        if (LemonUtilities.isDebug()) {
            Debug.MemoryInfo mi = new Debug.MemoryInfo();
            Debug.getMemoryInfo(mi);
            DebugLog.error("lemon_java","========onLowMemory======"+" TotalPss="+mi.getTotalPss()+"kB "+"NativeHeapAllocatedSize="+Debug.getNativeHeapAllocatedSize()/1000+"kB");
        }
        TabManager.onLowMemory();

        if (browserClient != null) {
            browserClient.setTabLimit(0);
        }

        // Logged even outside debug builds, so it can be compared with the debug-only figures
        // above.
        Debug.MemoryInfo mi = new Debug.MemoryInfo();
        Debug.getMemoryInfo(mi);
        DebugLog.error("lemon_java","AFTER RELEASE MEMORY: TotalPss="+mi.getTotalPss()+"kB "+"NativeHeapAllocatedSize="+Debug.getNativeHeapAllocatedSize()/1000+"kB");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        DebugLog.error("lemon_java","onTrimMemory level=" + level+" NativeHeapAllocatedSize="+Debug.getNativeHeapAllocatedSize()/1000+"kB");
        // Levels above TRIM_MEMORY_UI_HIDDEN (the background levels 40, 60 and 80) take the full
        // low-memory path.
        // Level 15 gives trimMemory(1), and levels 5 and 10 give trimMemory(2).
        if (level > TRIM_MEMORY_UI_HIDDEN) {
            onLowMemory();
        } else if (level > TRIM_MEMORY_RUNNING_LOW) {
            // Reached for levels 11 to 20, so besides 15 the UI_HIDDEN level 20 lands here too and
            // gets a limit of 1; the comparison uses this class's field, not the platform
            // constant.
            if (browserClient != null) {
                browserClient.setTabLimit(1);
            }
        } else if (browserClient != null) {
            browserClient.setTabLimit(2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes menu and search presses on the way down, so the default key-down handling for
        // them never runs.
        if (keyCode==KeyEvent.KEYCODE_MENU || keyCode==KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu and back releases are always consumed; other keys fall through to the default
        // handling.
        boolean consumed = false;
        switch (keyCode) {
         case KeyEvent.KEYCODE_MENU:
            consumed = true;
            break;
         case KeyEvent.KEYCODE_BACK:
            DebugLog.debug("lemon_java"," onkeyup back event.isTracking()="+event.isTracking()+" event.isCanceled()="+event.isCanceled());
            // Acts only on a release whose press was tracked and not canceled, and only once
            // TabManager exists; a back release that fails this check is still consumed.
            if (event.isTracking() && !event.isCanceled() && TabManager.getInstance() != null) {
                BrowserTab tab = TabManager.getInstance().getCurrentView();
                DebugLog.error("lemon_java","TabManager.get().getActiveTab().canNavigateToPrev()="+TabManager.getInstance().getCurrentTab().canGoBack()+" view.isInitFromLocal()="+(tab != null && tab.isReady()));
                // The checks run in priority order: incognito ignores back, then fullscreen is
                // left, then an open toolbar is hidden, then history goes back, then a tab that is
                // not ready is closed, and only then does the exit logic run.
                if (tab != null && tab.isIncognito()) {
                    //do nothing
                } else if (tab != null && tab.isFullscreen()) {
                    tab.resetFullscreen();
                } else if(mainView.hideToolbar()) {
                    // consumed by hiding the toolbar
                } else if (tab!=null && TabManager.getInstance().getCurrentTab().canGoBack()) {
                    appController.onNavigationBack();
                } else if (tab!=null && !tab.isReady()) {
                    appController.closeTab();
                } else {
                    // press back twice to exit
                    if (!backPressedOnce) {
                        // A first press sets the flag, posts a reset after 2000 ms and shows a
                        // hint; a second press 1.5 s later moves the task back, while one 2.5 s
                        // later starts over.
                        backPressedOnce = true;
                        mHandler.postDelayed(new BackPressResetTask(this), 2000);
                        Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();
                    } else {
                        // The task only moves behind others, and the activity is not finished.
                        moveTaskToBack(true);
                    }
                }
            }
            consumed = true;
            break;
        }

        return consumed || super.onKeyUp(keyCode,event);
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Forwards every result to PermissionHelper, whatever the requestCode.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
