/*
 * Ties one browser page, whose content is produced elsewhere and reached through BrowserClient, to
 * the Android views of its activity and to native code. Calls from the UI, such as loading a URL,
 * touch input, printing, uploads and selection, go through thin wrappers into native methods.
 * Native callbacks come back to update title, URL, progress and history, which are passed on to
 * the owning BrowserTab, or to open dialogs and overlays on the shared content layout. While the
 * client is disconnected, page creation, the URL to load and navigation history are held in fields
 * and replayed later from onClientConnected, setActivated or the page-created callback. The page
 * listens to the client's connection events and observes the activity's content view for surface
 * sizes, and it drops both registrations when native code reports the page will close.
 */
package com.fenvoro.lemonade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.print.PrintManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Observable;
import java.util.Observer;

import org.chromium.base.CalledByNative;
import org.chromium.base.TraceEvent;

import unnamed.ColorChooserDialog;
import unnamed.DateTimeChooserDialog;
import unnamed.ConnectionListener;
import unnamed.BrowserTab;
import unnamed.CloudProvider;
import unnamed.ImeAdapter;
import unnamed.PopupMenuAdapter;
import unnamed.PuffinSurfaceView;
import unnamed.SurfaceSize;
import unnamed.PageRemoveViewRunnable;
import unnamed.PageCancelCallback;
import unnamed.PageAuthCancelListener;
import unnamed.AuthDismissListener;
import unnamed.AuthLoginListener;
import unnamed.ClearBackgroundTask;
import unnamed.PageFlagTask;
import unnamed.DismissPopupClickListener;
import unnamed.PastePopupDismissListener;
import unnamed.SelectActionModeCallback;
import unnamed.SelectionConfirmListener;
import unnamed.CheckedItemToggleListener;
import unnamed.ItemSelectListener;
import unnamed.SelectionCancelListener;
import unnamed.PageColorChooserListener;
import unnamed.PageDateTimeListener;
import unnamed.ExternalIntentClickListener;
import unnamed.CertificateProceedListener;
import unnamed.PageAction;
import unnamed.HitTestResult;
import unnamed.PrintPageAdapter;
import unnamed.DrawableRes;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.StringResources;
import unnamed.UploadProgressView;
import unnamed.DebugLog;

/**
 * Of the ConnectionListener methods here, only onClientConnected acts; the others are empty. As an
 * Observer it receives SurfaceSize updates from the activity's content view.
 */
public class PuffinPage implements ConnectionListener, Observer {
    
    private Activity activity;
    private BrowserTab browserTab;
    private ImeAdapter textInputController;
    private UploadProgressView uploadDialog;
    private PepperObjectView pepperView;
    private String title;
    public LinearLayout imgRefineView;
    protected BrowserClient browserClient;
    /**
     * -1 until known: it comes from the caller when the page is built while disconnected, or from
     * invokeGpid() right after each newPage request.
     */
    private int pageId;
    private String url;
    private boolean visible;
    /**
     * Set when a newPage request is made, and also in the constructor whenever the client is
     * already connected; setActivated and onClientConnected both check and set it, so their
     * deferred creation runs at most once.
     */
    private boolean browserPageCreated;
    /**
     * Made on the thread that builds the page; native callbacks that need view work post it
     * through this handler.
     */
    private Handler mHandler;
    /**
     * Set by gesture type 5 and cleared by type 1; while it is set, each new highlight rect from
     * native code is scrolled into view with showRect.
     */
    private boolean softInputRequested;
    /**
     * The URL the page was last asked to load when it looked like a web URL; some URL-change
     * reasons reset it to null.
     */
    private String targetUrl;
    /**
     * URL kept until a page can be created on the client; it is consumed, and nulled, by that
     * creation.
     */
    private String pendingInitialUrl;
    private LinearLayout validationMessageLayout; // Form validation
    private TextView validationMessageView; // Form validation
    private PrintPageAdapter printAdapter;
    private int progress;
    private boolean hasSwappedBuffer;
    /**
     * Second pair of coordinates of the last long press, taken from the gesture's dx and dy and
     * used when the long press is replayed.
     */
    private PointF longPressEnd;
    /**
     * Hit-test data from the last highlight callback; gesture type 5 clears it, and long-press
     * handling reads it to choose between a menu and word selection.
     */
    private HitTestResult highlightInfo;
    private boolean needsRedraw;
    private ColorChooserDialog colorChooser;
    private AlertDialog popupMenuDialog;
    private boolean[] popupSelectedItems;
    private DateTimeChooserDialog dateTimeChooser;
    private ActionMode actionMode;
    private boolean selectionMenuShown;
    private boolean scrollFlag;
    private PointF longPressStart;
    /**
     * Time of the last long press in milliseconds; a highlight callback arriving within 200 ms of
     * it replays the long press.
     */
    private long longPressTime;
    private PopupWindow pastePopup;
    /**
     * History kept for replay: stored while disconnected or when native code sends an update, and
     * sent back with invokeRnh when the page is created or recreated.
     */
    private NavigationHistoryInfo navigationHistory;
    private ProgressBar inputProgressBar;
    private PageAction scrollListener;
    private AlertDialog authDialog;
    /**
     * Direction of the last qualifying fling in gesture type 21; applyFlingDirection passes it to
     * invokeStt.
     */
    private boolean flingForward;
    /**
     * Added to each touch before it reaches native code; when both offsets are zero the event is
     * passed on unchanged.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private boolean pageLoading;
    private boolean pendingDirty;
    /**
     * This single LayoutParams instance, WRAP_CONTENT both ways and centered, is shared by every
     * page.
     */
    private static final FrameLayout.LayoutParams centerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    private static int defaultWidth = 400;
    private static int defaultHeight = 300;
    private static int defaultMargin = 32;
    /**
     * Reset at the start of every gesture and set only when a long press opens the link menu;
     * native code reads it through isUIShownNativeCallback.
     */
    private boolean uiShown;
    private Point lastTouchPoint;
    private boolean unusedFlagN;
    private boolean unusedFlagP; // set but never-read
    private boolean overviewVisible;
    private boolean unusedFlagJ;
    private Rect tmpRect;
    /**
     * Zero means closed, as isClosed reports; within this class it is only ever assigned zero.
     */
    private int mNativeClass;

    /**
     * The page must be created on the main thread, since it makes a Handler and touches views; the
     * width and height are used only when a page is requested here.
     */
    public PuffinPage(Activity activity, BrowserClient browserClient, boolean visible, BrowserTab browserTab, int width, int height, String initialUrl, int pageId) {
        this.browserPageCreated = false;
        this.mHandler = new Handler();
        this.unusedFlagJ = false;
        this.softInputRequested = false;
        this.pendingInitialUrl = null;
        this.url = null;
        this.title = null;
        this.progress = 0;
        this.pageId = -1;
        this.unusedFlagN = false;
        this.unusedFlagP = false;
        this.lastTouchPoint = new Point();
        this.longPressTime = 0L;
        this.longPressStart = new PointF(0.0F, 0.0F);
        this.longPressEnd = new PointF(0.0F, 0.0F);
        this.validationMessageLayout = null;
        this.tmpRect = new Rect();
        this.visible = false;
        this.navigationHistory = null;
        this.pendingDirty = false;
        this.authDialog = null;
        this.uploadDialog = null;
        this.overviewVisible = true;
        // These values are only logged; dpi is density × 160, so a density of 2.0 logs 320.
        Float scrollFriction = ViewConfiguration.getScrollFriction();
        Float standardGravity = SensorManager.GRAVITY_EARTH;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float dpi = displayMetrics.density * 160.0F;
        DebugLog.error("lemon_java", "ViewConfiguration.getScrollFriction()= " + scrollFriction + " SensorManager.GRAVITY_EARTH=" + standardGravity + " pdi=" + dpi);
        this.visible = visible;
        this.activity = activity;
        this.browserTab = browserTab;
        this.browserClient = browserClient;
        this.url = initialUrl;
        // Registered before the connection check, so a client that connects later still reaches
        // onClientConnected.
        this.browserClient.addListener(this);

        if (this.browserClient.isConnected()) {
            this.browserPageCreated = true;
            
            // A visible page is requested at once at the caller's size; pageId is then replaced by
            // the id read back through invokeGpid, so the caller's id is not kept.
            if (visible) {
                this.browserClient.newPage(this, width, height, initialUrl, pageId, this.browserTab.getUserAgentMode());
                this.pageId = invokeGpid();
                setTargetUrl(initialUrl);
            }
        }
        else {
            // Disconnected: the URL and the caller's id wait for setActivated or onClientConnected
            // to create the page.
            this.pendingInitialUrl = initialUrl;
            this.pageId = pageId;
        }

        this.textInputController = new ImeAdapter(this);
        // Observing the content view makes surface size changes arrive in update().
        PuffinSurfaceView.getContentView(this.activity).addObserver(this);

        DebugLog.warn("lemon_java", "new PuffinView this=" + this + " mInitialUrl=" + initialUrl);
    }

	public static PuffinPage create(Activity activity, BrowserClient browserClient, boolean visible, BrowserTab browserTab, int width, int height, String url, int pageId) {
        return new PuffinPage(activity, browserClient, visible, browserTab, width, height, url, pageId);
    }

    public void attachToCombo() {
        this.browserTab.notifyPageReady(this);
    }
	
	public BrowserTab getComboPuffinView() {
        return browserTab;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Stores url at once, so getUrl and getDisplayUrl reflect it even before any load is sent.
     */
    public void loadUrl(String url) {
        DebugLog.info("lemon_java", "loadUrl" + " mBrowserClient.isConnected()=" + this.browserClient.isConnected() + " url=" + url);
        this.url = url;
        String webUrl = url;
        // targetUrl is set only when url matches Patterns.WEB_URL; any other text leaves it null.
        if (!Patterns.WEB_URL.matcher(url).matches())
            webUrl = null;

        setTargetUrl(webUrl);
        // While disconnected the url becomes the pending URL, which is only loaded if a later
        // deferred creation still finds no page made.
        if (!this.browserClient.isConnected())
            this.pendingInitialUrl = url;
        else
            loadUrlNative(url);
    }

    /**
     * Opens url in a new tab through the BrowserTab and hides that tab's page; when the tab has no
     * page nothing is hidden.
     */
    public void hidePageWithUrl(String url) {
        PuffinPage page = browserTab.openNewTab(url).getPuffinPage();
        if (page != null)
            page.setVisible(false);
    }

    public void invokeOibFromPage() {
        invokeOib();
    }
    public void forwardToClient(String text) {
        this.browserClient.copyToClipboard(text);
    }
    public void sendToCombo(String url, String user) {
        this.browserTab.notifyExternalLink(url, user);
    }
    public void forwardComboEvent(String text) {
        this.browserTab.openPopup(text);
    }

    /**
     * Connected: the history goes to native code now. Disconnected: it is kept and sent by
     * onBrowserPageDidCreateNativeCallback once the page exists.
     */
    public void restoreNavigationHistory(NavigationHistoryInfo history) {
        if (!this.browserClient.isConnected())
            this.navigationHistory = history;
        else
            invokeRnh
            (
                history.mCurrentIndex,
                history.mTitle,
                history.mUrl
            );
    }

    public String getUrl() {
        return this.url;
    }

    public void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    /**
     * Runs only while no refine view exists and the client enables the feature, so repeated calls
     * add at most one view until imgRefineView is cleared again.
     */
    public void showImgRefineView() {
        if ((this.imgRefineView == null) && (this.browserClient.getEnableImgCompressionNativeCallback())) {
        	this.imgRefineView = (LinearLayout) LayoutInflater.from(getContext()).inflate(LayoutRes.img_refine_view, null);
            
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            getContentLayout().addView(this.imgRefineView, layoutParams);
            
            // Schedules a PageRemoveViewRunnable for this page one second later, before
            // nativeRefineImage is called.
            this.mHandler.postDelayed(new PageRemoveViewRunnable(this), 1000L);
            
            nativeRefineImage();
        }
    }

    /**
     * Prefers a non-empty title; without one it falls back to the URL with a leading scheme cut
     * off, and returns null when both are missing.
     */
    public String getDisplayUrl()
    {
      String displayUrl = this.title;
      if ((displayUrl == null) || (displayUrl.isEmpty())) {
        displayUrl = this.url;
        if (displayUrl != null)
        {
          if (!displayUrl.startsWith("http://")) {
			  if (displayUrl.startsWith("https://"))
				  displayUrl = displayUrl.substring(8);
          } else
              displayUrl = displayUrl.substring(7);
        }
      }
      return displayUrl;
    }

    public void invokeAaFromPage() {
        invokeAa();
    }

    public void invokeAbFromPage() {
        invokeAb();
    }

    /**
     * The client syncs its local clipboard before invokeAc runs, so the two steps keep this order.
     */
    public void syncClipboard() {
        this.browserClient.syncLocalClipboardNativeCallback();
        invokeAc();
    }

    public void selectAll() {
        invokeAd();
    }

    public void invokeAd2FromPage() {
        invokeAd2();
    }

    public void invokeEFromPage() {
        invokeE();
    }

    /**
     * The cache screenshot request is made while the page is still active, then the page
     * deactivates.
     */
    public void onPause() {
        nativeTakeScreenShotForCache(false);
        setActivated(false);
    }

    public void onStop()
  {
    setActivated(false);
  }

  public void onResume()
  {
    setActivated(true);
  }

  @CalledByNative
  public Context getContext() {
    return this.activity;
  }

  public Activity getActivity()
  {
    return this.activity;
  }

  public FrameLayout getContentLayout()
  {
    return PuffinSurfaceView.getContentContainer(this.activity);
  }

  public PuffinSurfaceView getInstance()
  {
    return PuffinSurfaceView.getContentView(this.activity);
  }

  /**
   * Activating makes this the content view's activated page; deactivating closes the paste popup
   * and the selection menu first.
   */
  public void setActivated(boolean active)
  {
    if (active) {
      PuffinSurfaceView.getContentView(this.activity).setActivatedPage(this);
    } else {
      dismissPastePopup();
      dismissSelectionMenu();
    }

    DebugLog.error("lemon_java", "setActivation active=" + active + " ");

    // Deferred creation runs only when all four hold: activating, a pending URL, no page made yet,
    // and a connected client; in that case invokeS is not called on this activation.
    if ((active) && (this.pendingInitialUrl != null) && (!this.browserPageCreated) && (this.browserClient.isConnected()))
    {
      this.browserPageCreated = true;
      // Sizes are sent in dp, rounded up: a 1080 px wide layout at density 3.0 gives 360.
      this.browserClient.newPage(this, (int)Math.ceil(getContentLayout().getWidth() / LemonUtilities.getDisplayDensity()), (int)Math.ceil(getContentLayout().getHeight() / LemonUtilities.getDisplayDensity()), this.pendingInitialUrl, this.pageId, this.browserTab.getUserAgentMode());
      this.pageId = invokeGpid();
      setTargetUrl(this.pendingInitialUrl);
      this.pendingInitialUrl = null;
    } else {
      // Every other case, inactive included, just passes the state to native code through invokeS.
      invokeS(active);
    }
  }

  /**
   * Printing needs API 19 or higher; on older systems the call does nothing.
   */
  public void printPage()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The job is named after the display URL, or after the app's package name when that is null
      // or empty.
      String jobName = getDisplayUrl();
      if ((jobName == null) || (jobName.isEmpty())) {
        jobName = getContext().getPackageName();
      }
      PrintManager printManager = (PrintManager)getContext().getSystemService(Context.PRINT_SERVICE);

      // The adapter is kept in a field because onBrowserPageFinishRenderPageNativeCallback calls
      // back into it for each rendered page.
      this.printAdapter = new PrintPageAdapter(this, getContext(), jobName);
      printManager.print(jobName, this.printAdapter, null);
    }
  }

  public boolean hasSwappedBufferFlag()
  {
    return this.hasSwappedBuffer;
  }

  @Override
  public void onConnectionStateChanged(int state)
  {
  }

  @Override
  public void onConnectionError(int errorCode)
  {
  }

  @Override
  public void onConnectionProgress(float progress)
  {
  }

  @Override
  public void onHeartbeatLost() {
  }
  @Override
  public void onHeartbeatRecovered() {
  }
  /**
   * Creates the page here only if none was made and the owning tab is active; an inactive tab
   * waits for setActivated.
   */
  @Override
  public void onClientConnected()
  {
    DebugLog.warn("lemon_java", "onBrowserClientConnectedAsNew mDidCreateBrowserPage=" + this.browserPageCreated + " mInitialUrl=" + this.pendingInitialUrl);

    if ((!this.browserPageCreated) && (this.browserTab.isActive()))
    {
      DebugLog.debug("lemon_java", "onBrowserClientConnectedAsNew call newPage to server this=" + this);
      this.browserPageCreated = true;
      // The content layout's width and height are passed as they are, without the density step
      // used in setActivated.
      this.browserClient.newPage(this, (int)Math.ceil(getContentLayout().getWidth()), (int)Math.ceil(getContentLayout().getHeight()), this.pendingInitialUrl, this.pageId, this.browserTab.getUserAgentMode());
      this.pageId = invokeGpid();
      setTargetUrl(this.pendingInitialUrl);
      this.pendingInitialUrl = null;
    }

    // A connection resets any upload in progress: the overlay is removed and the pepper view
    // reference dropped.
    if (this.uploadDialog != null) {
      getContentLayout().removeView(this.uploadDialog);
      this.uploadDialog = null;
      this.pepperView = null;
    }
  }

  public float getDeviceDensityNativeCallback()
  {
    return LemonUtilities.getDisplayDensity();
  }

  /**
   * Replays any stored navigation history, applies the font scale in the isPuffinFB case for a
   * visible page, then tells the tab the page was created.
   */
  public void onBrowserPageDidCreateNativeCallback()
  {
    DebugLog.debug("lemon_java", "onBrowserPageDidCreate mNavigationHistory=" + this.navigationHistory);

    if (this.navigationHistory != null) {
      invokeRnh(this.navigationHistory.mCurrentIndex, this.navigationHistory.mTitle, this.navigationHistory.mUrl);
    }

    if ((LemonUtilities.isPuffinFB()) && (this.visible)) {
      invokeStzf(this.activity.getResources().getConfiguration().fontScale);
    }

    this.browserTab.notifyPageCreated(this);
  }

  /**
   * True once onBrowserPageWillCloseNativeCallback has zeroed mNativeClass.
   */
  public boolean isClosed()
  {
    return this.mNativeClass == 0;
  }

  /**
   * Zeroes mNativeClass first so isClosed is already true while the tab handles the closing
   * notice; then both listener registrations made in the constructor are removed.
   */
  public void onBrowserPageWillCloseNativeCallback()
  {
    DebugLog.error("lemon_java", "onBrowserPageWillClose this=" + this);
    this.mNativeClass = 0;

    this.browserTab.notifyPageClosing(this);

    this.browserClient.removeConnectionListener(this);
    PuffinSurfaceView.getContentView(this.activity).deleteObserver(this);
  }

  public void onBrowserPageDidActivateNativeCallback()
  {
    DebugLog.debug("lemon_java", "onBrowserPageDidActivate this=" + this);

    this.browserTab.notifyPageActivated(this);
  }

  /**
   * Hides the soft keyboard before telling the tab the page is deactivating.
   */
  public void onBrowserPageWillDeactivateNativeCallback()
  {
    DebugLog.debug("lemon_java", "onBrowserPageWillDeactivate");
    this.textInputController.hideSoftInput();

    this.browserTab.notifyPageDeactivating(this);
  }

  public void onBrowserPageWillRecreateNativeCallback()
  {
    DebugLog.debug("lemon_java", "onBrowserPageWillRecreate this=" + this);
  }

  /**
   * Repeats the font scale and history steps of the page-created callback, in the opposite order,
   * without notifying the tab.
   */
  public void onBrowserPageDidRecreateNativeCallback()
  {
    DebugLog.debug("lemon_java", "onBrowserPageDidRecreate this=" + this);
    if ((LemonUtilities.isPuffinFB()) && (this.visible)) {
      invokeStzf(this.activity.getResources().getConfiguration().fontScale);
    }
    if (this.navigationHistory != null)
      invokeRnh(this.navigationHistory.mCurrentIndex, this.navigationHistory.mTitle, this.navigationHistory.mUrl);
  }

  public void onBrowserPageDidSetTitleNativeCallback(String title) {
    this.title = title;

    this.browserTab.notifyTitleChanged(title);
  }

  /**
   * Records the URL, then clears targetUrl when reason is 1, 2, 3, 6 or 8; other reasons keep it.
   */
  public void onBrowserPageDidSetUrlNativeCallback(String url, int reason) {
    this.url = url;
    if ((reason == 1) || (reason == 2) || (reason == 6) || (reason == 3) || (reason == 8)) {
      setTargetUrl(null);
    }
    this.browserTab.notifyUrlChanged(url);

    // With no title yet, the tab is also given the display URL as a title, for example the URL
    // without its scheme.
    if (this.title == null)
      this.browserTab.notifyTitleChanged(getDisplayUrl());
  }

  public void onBrowserPageDidSetFaviconUrlNativeCallback(String faviconUrl)
  {
    this.browserTab.notifyFaviconUrlChanged(faviconUrl);
  }

  public void onBrowserPageDidChangeRectNativeCallback(int left, int top, int right, int bottom) {
    DebugLog.debug("lemon_java", "onBrowserPageDidChangeRect");
  }

  /**
   * Both branches pass the loading state to the tab; only when loading begins on an active tab is
   * needsRedraw also cleared.
   */
  public void onBrowserPageDidChangeLoadingStateNativeCallback(boolean loading) {
    if (loading) {
      this.pageLoading = false;

      this.browserTab.setLoadFlag(loading);
      if (this.browserTab.isActive())
        clearNeedsRedraw();        
    } else {
      this.browserTab.setLoadFlag(loading);
    }
  }

  public void onNewNavigationNativeCallback(String url) {
	dismissPastePopup();
	dismissSelectionMenu();
    this.pageLoading = false; 
    this.browserTab.notifyNewNavigation(url);
  }

  public void onBrowserPageNeedShowAlertDialogNativeCallback(String message, boolean triggeredByUser)
  {
    this.browserTab.onJsAlert(this, null, message, null, triggeredByUser);
  }

  public void onBrowserPageNeedShowConfirmDialogNativeCallback(String message, boolean triggeredByUser)
  {
    this.browserTab.onJsConfirm(this, null, message, null, triggeredByUser);
  }

  public void onBrowserPageNeedShowPromptDialogNativeCallback(String message, String defaultValue, boolean triggeredByUser)
  {
    this.browserTab.onJsPrompt(this, null, message, defaultValue, null, triggeredByUser);
  }

  public void onBrowserPageNeedShowBeforeUnloadDialogNativeCallback(String message)
  {
    this.browserTab.onJsPrompt(this, null, message, null, null, false);
  }

  public void onBrowserPageNeedShowRepostFormDialogNativeCallback()
  {
    String message = getContext().getString(StringResources.repost_form_dialog);

    this.browserTab.onJsPrompt(this, null, message, null, null, false);
  }

  public void onBrowserPageNeedShowFileChooserDialogNativeCallback(boolean multiple, String accept)
  {
    this.browserTab.onFileChooserRequested(this, multiple, accept, true);
  }

  /**
   * Replaces any earlier highlight with a fresh HitTestResult built from the arguments; the rect
   * is kept in page coordinates as given.
   */
  public void onBrowserPageDidSetHighlightInfoNativeCallback(int left, int top, int right, int bottom, String link, String alt, String image, long nodeId, boolean touchCalloutNone)
  {
    this.highlightInfo = new HitTestResult();
    this.highlightInfo.link = link;
    this.highlightInfo.alt = alt;
    this.highlightInfo.image = image;
    this.highlightInfo.nodeId = nodeId;
    this.highlightInfo.rect = new Rect(left, top, right, bottom);
    this.highlightInfo.touchCalloutNone = touchCalloutNone;

    DebugLog.debug("lemon_java", "onBrowserPageDidShowSoftInputNativeCallback " + this.highlightInfo);
    // After gesture type 5 asked for soft input, the highlighted element is scrolled into view.
    if (this.softInputRequested) {
      PuffinSurfaceView.getContentContainer(this.activity).showRect(this.highlightInfo.rect);
    }

    // A long press that came at most 200 ms before this callback is replayed as gesture 15, so it
    // is decided again with the new highlight info; a press at 150 ms replays, one at 250 ms does
    // not.
    if (System.currentTimeMillis() - this.longPressTime <= 200L) {
      DebugLog.debug("lemon_java", "onBrowserPageDidShowSoftInputNativeCallback replay the gesture long press");
      onGestureEventBeganNativeCallback(15, this.longPressStart.x, this.longPressStart.y, this.longPressEnd.x, this.longPressEnd.y);
    }
  }

  public HitTestResult getHighlightInfo() {
    return this.highlightInfo;
  }

  public void clearNeedsRedraw()
  {
    this.needsRedraw = false;
  }

  /**
   * Only the page the content view reports as activated hands the state to ImeAdapter; any other
   * page just logs it.
   */
  public void onBrowserPageDidUpdateTextInputStateNativeCallback(long controlId, int type, int mode, int flags, String text, 
		  int selectionStart, int selectionEnd, int compositionStart, int compositionEnd, boolean updatedByServer) {
    boolean active;
    if (PuffinSurfaceView.getContentView(this.activity).getActivatedPage() == this) {
      active = true;
    } else {
      active = false;
    }
    DebugLog.error("lemon_java", "onBrowserPageDidUpdateTextInputState contrlId=" + controlId + " type=" + type + " mode=" + mode + " flags=" + flags + " selection=" + '[' + selectionStart + "," + selectionEnd + "] composition=" + '[' + compositionStart + "," + compositionEnd + "] updatedByServer=" + updatedByServer + " active=" + active);
    if (active)
    {
      this.textInputController.updateComposition(controlId, type, mode, flags, text, selectionStart, selectionEnd, compositionStart, compositionEnd, updatedByServer);
    }
  }

  public void onBrowserPageInputEventAckNativeCallback(long eventId)
  {
    DebugLog.error("lemon_java", "onBrowserPageInputEventAckNativeCallback");
  }

  /**
   * After an input acknowledgement times out, a spinner is shown until the recover callback
   * removes it.
   */
  public void onBrowserPageInputEventAckTimeoutNativeCallback()
  {
    DebugLog.error("lemon_java", "onBrowserPageInputEventAckTimeoutNativeCallback");
    setInputProgressVisible(true);
  }

  public void onBrowserPageInputEventAckRecoverNativeCallback()
  {
    DebugLog.error("lemon_java", "onBrowserPageInputEventAckRecoverNativeCallback");
    setInputProgressVisible(false);
  }

  /**
   * Showing adds at most one spinner, since the bar is made only while the field is null; hiding
   * removes it and nulls the field so the next show makes a new one.
   */
  public void setInputProgressVisible(boolean show)
  {
    DebugLog.error("lemon_java", "inputEventAckTimeout timeout = " + show);
    if (show) {
      if (this.inputProgressBar == null) {
        DebugLog.error("lemon_java", "show progressbar");
        this.inputProgressBar = new ProgressBar(getContext());
        this.inputProgressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(DrawableRes.circular_progress));
        // Uses the shared centered WRAP_CONTENT params.
        getContentLayout().addView(this.inputProgressBar, centerLayoutParams);
      }
    } else if (this.inputProgressBar != null) {
      DebugLog.error("lemon_java", "Remove progressbar");
      getContentLayout().removeView(this.inputProgressBar);
      this.inputProgressBar = null;
    }
  }

  /**
   * Builds a list dialog for a page select element. The listeners get this page, and the
   * selectedItems array is kept so the Done and toggle handlers can read and change the checked
   * rows.
   */
  public void onBrowserPageDidShowPopupMenuNativeCallback(String[] items, boolean[] enabled, int[] selectedIndexArray, boolean[] selectedItems, int selectedIndex, boolean multiple)
  {
    ListView lvOptions = (ListView)LayoutInflater.from(getContext()).inflate(LayoutRes.select_dialog, null);

    PopupMenuAdapter popupMenuAdapter = new PopupMenuAdapter(getContext(), items, enabled, selectedIndexArray, multiple);

    AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setView(lvOptions).setCancelable(true).setInverseBackgroundForced(true);

    // The caller's array is kept, not copied, so changes to it are seen by computeSelectedIndices.
    this.popupSelectedItems = selectedItems;
    this.popupMenuDialog = builder.create();
    
    lvOptions.setAdapter(popupMenuAdapter);
    lvOptions.setFocusableInTouchMode(true);

    // In multiple mode, selectedItems must be non-null, and its length sets how many rows get
    // their checked state.
    if (multiple) {
      lvOptions.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      this.popupMenuDialog.setView(lvOptions);
      for (int i = 0; i < selectedItems.length; ++i)
      {
        lvOptions.setItemChecked(i, this.popupSelectedItems[i]);
      }
      this.popupMenuDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Done", new SelectionConfirmListener(this));

      lvOptions.setOnItemClickListener(new CheckedItemToggleListener(this));
    } else {
      lvOptions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      // In single mode, -1 means no preselected row, and nothing is checked.
      if (selectedIndex != -1) {
        lvOptions.setSelection(selectedIndex);
        lvOptions.setItemChecked(selectedIndex, true);
      }
      lvOptions.setOnItemClickListener(new ItemSelectListener(this));
    }
    
    this.popupMenuDialog.setOnCancelListener(new SelectionCancelListener(this));
    this.popupMenuDialog.show();
  }

  /**
   * Two passes over popupSelectedItems: count the checked rows, then fill an array of exactly that
   * size with their indices in order; [false, true, true, false] gives [1, 2], and no checked rows
   * give an empty array. The array must have been set by the popup menu callback first.
   */
  private int[] computeSelectedIndices()
  {
    int selectedCount = 0;
    boolean[] items = this.popupSelectedItems; int count = items.length;
    for (int i = 0; i < count; ++i) {
      if (items[i]) selectedCount += 1;
    }

    int[] indices = new int[selectedCount];
    int next = 0;

    for (int i = 0; i < this.popupSelectedItems.length; ++i) {
      if (this.popupSelectedItems[i] != false) {
        indices[(next++)] = i;
      }
    }

    return indices;
  }

  /**
   * Native code can close the menu; the reference is cleared so a later close does nothing.
   */
  public void onBrowserPageDidClosePopupMenuNativeCallback()
  {
    if (this.popupMenuDialog != null) {
      this.popupMenuDialog.dismiss();
      this.popupMenuDialog = null;
    }
  }

  /**
   * Each call makes a new dialog; the reference is kept so native code can update or close it.
   */
  public void onBrowserPageDidShowColorChooserNativeCallback(int color)
  {
    this.colorChooser = new ColorChooserDialog(getContext(), new PageColorChooserListener(this), color, null);

    this.colorChooser.show();
  }

  public void onBrowserPageDidCloseColorChooserNativeCallback()
  {
    if (this.colorChooser != null) {
      this.colorChooser.dismiss();
      this.colorChooser = null;
    }
  }

  /**
   * Ignored when no chooser is open.
   */
  public void onBrowserPageDidSetColorChooseNativeCallback(int color)
  {
    if (this.colorChooser != null)
      this.colorChooser.setSelectedColor(color);
  }

  /**
   * The chooser type, value, bounds and step are passed straight to DateTimeChooserDialog.
   */
  public void onBrowserPageDidShowDateTimeChooserNativeCallback(int type, double value, double min, double max, double step)
  {
    this.dateTimeChooser = new DateTimeChooserDialog(getContext(), new PageDateTimeListener(this));

    this.dateTimeChooser.showDialog(type, value, min, max, step, null);
  }

  public void onBrowserPageUpdateProgressNativeCallback(int progress)
  {
    this.progress = progress;

    this.browserTab.notifyProgressChanged(progress);
  }

  /**
   * The positive button only closes the dialog; the negative "open" button hands url to
   * ExternalIntentClickListener.
   */
  public void onBrowserPageDidBlockUrlNativeCallback(String url, String message)
  {
    new AlertDialog.Builder(getContext()).setTitle(getContext().getString(StringResources.block_url_title)).setMessage(getContext().getString(StringResources.block_url_message)).setPositiveButton(StringResources.alert_dialog_cancel, null).setNegativeButton(StringResources.cmenu_open, new ExternalIntentClickListener(this, url)).show();
  }

  public void onBrowserPageNotifyCertificateErrorNativeCallback(String url)
  {
    // The first "%s" in the message text, and any other, is replaced by the URL.
    String message = getContext().getString(StringResources.certificate_error_msg).replace("%s", url);

    new AlertDialog.Builder(getContext()).setTitle(getContext().getString(StringResources.certificate_error)).setMessage(message).setPositiveButton(StringResources.proceed, new CertificateProceedListener(this)).setNegativeButton(StringResources.leave, null).show();
  }

  /**
   * Each call inflates and adds a new message view; only the latest is kept in
   * validationMessageLayout for moving and hiding.
   */
  public void onBrowserPageShowValidationMessageNativeCallback(int left, int top, int right, int bottom, String mainText, String subText)
  {
    this.validationMessageLayout = ((LinearLayout)LayoutInflater.from(getContext()).inflate(LayoutRes.form_validation_message, null));

    this.validationMessageView = ((TextView)this.validationMessageLayout.findViewById(IdRes.validation_message));

    // A non-empty subText gives two lines, mainText then subText; an empty one gives mainText
    // alone. subText must not be null.
    String message = subText;
    if (subText.length() > 0) {
      message = mainText + "\n" + message;
    } else {
      message = mainText;
    }
    this.validationMessageView.setText(message);

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    float density = getContext().getResources().getDisplayMetrics().density;
    // The message sits below the field: left margin from the field's left edge and top margin from
    // its bottom, both dp times density; at density 2.0, left 10 and bottom 40 give margins 20 and
    // 80 px.
    layoutParams.leftMargin = (int)(density * left);
    layoutParams.topMargin = (int)(density * bottom);

    getContentLayout().addView(this.validationMessageLayout, layoutParams);
  }

  /**
   * Moves the current message with the same placement rule as when it was shown; the top and right
   * edges are not used.
   */
  public void onBrowserPageMoveValidationMessageNativeCallback(int left, int top, int right, int bottom)
  {
    if (this.validationMessageLayout != null) {
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

      float density = getContext().getResources().getDisplayMetrics().density;
      layoutParams.leftMargin = (int)(density * left);
      layoutParams.topMargin = (int)(density * bottom);

      this.validationMessageLayout.setLayoutParams(layoutParams);
    }
  }

  /**
   * The message is removed and forgotten only when it is attached to a parent; otherwise the field
   * keeps it.
   */
  public void onBrowserPageHideValidationMessageNativeCallback()
  {
    if (this.validationMessageLayout != null && this.validationMessageLayout.getParent() != null) {
      getContentLayout().removeView(this.validationMessageLayout);
      this.validationMessageLayout = null;
    }
  }

  public void onBrowserPageLoadUnknownSchemeNativeCallback(String url)
  {
    DebugLog.debug("lemon_java", "onBrowserPageLoadUnknownSchemeNativeCallback - " + url);

    this.browserTab.notifyUnknownScheme(url);
  }

  public void onBrowserPageEnterFullscreenNativeCallback()
  {
    this.browserTab.enterFullscreen();
  }

  public void onBrowserPageExitFullscreenNativeCallback()
  {
    this.browserTab.exitFullscreen();
  }

  /**
   * Error code 0 uses the limitation strings with detail put in for "%s"; any other code uses the
   * error strings with "code:detail".
   */
  public void showUploadFailedNativeCallback(int errorCode, String detail) {
    String message = null;
    String title = null;
    switch (errorCode) {
    case 0:
      message = getContext().getString(StringResources.upload_limitation_message).replace("%s", detail);
      title = getContext().getString(StringResources.upload_limitation_title);
      break;
    default:
      // For example, code 5 and detail "timeout" put "5:timeout" into the message.
      message = getContext().getString(StringResources.upload_error_message).replace("%s", errorCode + ":" + detail);
      title = getContext().getString(StringResources.upload_error_title);
    }

    new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message).setPositiveButton(StringResources.alert_dialog_ok, null).show();

    // The upload overlay, if any, is removed after the alert is shown.
    if (this.uploadDialog != null) {
      getContentLayout().removeView(this.uploadDialog);
      this.uploadDialog = null;
    }
  }

  public boolean hasUploadDialog()
  {
    return this.uploadDialog != null;
  }

  /**
   * Passing false does nothing, so it never removes an existing overlay. Each true call adds a new
   * full-size view.
   */
  public void setUploadDialogVisible(boolean show)
  {
    if (show) {
      this.uploadDialog = new UploadProgressView(getContext());
      this.uploadDialog.setOnCancelListener(new PageCancelCallback(this));
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      getContentLayout().addView(this.uploadDialog, layoutParams);
    }
  }

  /**
   * The overlay is added first; the file then goes to the pepper view when one is set, otherwise
   * to native code through invokeUf.
   */
  public void showUploadDialog(boolean showProgress, String path)
  {
    setUploadDialogVisible(showProgress);

    if (this.pepperView != null)
      this.pepperView.updateFile(showProgress, path);
    else
      invokeUf(showProgress, path);
  }

  /**
   * Same routing as showUploadDialog, but for a stream with a name and length.
   */
  public void showUploadStream(boolean showProgress, String name, InputStream stream, long length) {
    setUploadDialogVisible(showProgress);

    if (this.pepperView != null)
      this.pepperView.updateFileStream(showProgress, name, stream, length);
    else
      invokeUfs(showProgress, name, stream, length);
  }

  /**
   * The confirmation is acted on only while an overlay exists: a toast is shown and the overlay
   * removed.
   */
  public void onFileUploadConfirmedNativeCallback()
  {
    if (this.uploadDialog != null) {
      Toast.makeText(getContext(), StringResources.upload_complete, Toast.LENGTH_SHORT).show();

      getContentLayout().removeView(this.uploadDialog);
      this.uploadDialog = null;
    }
  }

  /**
   * A progress of -1 switches the overlay to unknown progress; any other value is shown as is.
   */
  public void onFileStreamAckSendDataNativeCallback(int progress) {
    if (this.uploadDialog != null) {
      if (progress != -1)
        this.uploadDialog.setProgress(progress);
      else
        this.uploadDialog.setUnknownProgress();
    }
  }

  public void onBrowserPageDidSetViewportInfoNativeCallback(float scale, float minScale, float maxScale, float contentWidth, float contentHeight, float viewportWidth, float viewportHeight)
  {
  }

  /**
   * True when the highlight has an image value that starts with "http".
   */
  private boolean hasHttpHighlightLink()
  {
    return (this.highlightInfo != null) && (this.highlightInfo.image != null) && (this.highlightInfo.image.startsWith("http"));
  }

  /**
   * True when the highlight has a non-empty link.
   */
  private boolean hasHighlightText()
  {
    return (this.highlightInfo != null) && (this.highlightInfo.link != null) && (this.highlightInfo.link.length() > 0);
  }

  public void selectAroundWord(Point point)
  {
    DebugLog.debug("lemon_java", "setSelectionAroundWord: point= " + point);
    nativeSetSelectionAroundWord(point.x, point.y);
  }

  public void clearSelection()
  {
    nativeSetSelection(-10000, -10000, -10001, -10001);
  }

  public void invokeAeFromPage() {
    invokeAe();
  }
  
  public void invokeAaFromPageB() {
    invokeAa();
  }

  /**
   * Passes the text and provider to the client's pending downloads.
   */
  public void forwardWithCallback(String text, CloudProvider provider)
  {
    this.browserClient.addPendingDownload(text, provider);
  }

  public void onBrowserPageSetTooltipTextNativeCallback(String text)
  {
  }

  public void onBrowserPageAskSaveLoginNativeCallback(boolean update)
  {
    this.browserTab.onAskSaveLogin(this, update);
  }

  public void onBrowserPageNeedShowActionMessageNativeCallback(String title, String message)
  {
  }

  public void onBrowserPageStartUploadNativeCallback()
  {
  }

  public void onBrowserPageUploadDoneNativeCallback()
  {
  }

  public void onBrowserPagePrintPageNativeCallback()
  {
    printPage();
  }

  /**
   * Kept so a later recreate can replay it, and passed on to the tab.
   */
  public void onBrowserUpdateNavigationHistoryNativeCallback(NavigationHistoryInfo history)
  {
    this.navigationHistory = history;
    this.browserTab.notifyHistoryChanged(history);
  }

  /**
   * The dialog is always built and kept in authDialog, but shown only when the tab is active.
   */
  protected void onNeedShowAuthPromptNativeCallback(String host, String realm) {
    // "%s1" is replaced by host and "%s2" by realm, in that order.
    String message = this.activity.getString(StringResources.auth_request).replace("%s1", host).replace("%s2", realm);

    LayoutInflater inflater = LayoutInflater.from(this.activity);

    View view = inflater.inflate(LayoutRes.auth_request_prompt, null);
    TextView tvMsg = (TextView) view.findViewById(IdRes.auth_message);
    EditText etUsername = (EditText) view.findViewById(IdRes.auth_username);
    EditText etPassword = (EditText) view.findViewById(IdRes.auth_password);

    tvMsg.setText(message);

    this.authDialog = new AlertDialog.Builder(this.activity).setView(view).setPositiveButton(StringResources.alert_dialog_ok, new AuthLoginListener(this,host, realm, etUsername, etPassword)).setNegativeButton(StringResources.alert_dialog_cancel, new AuthDismissListener(this, host, realm)).setOnCancelListener(new PageAuthCancelListener(this, host, realm)).create();

    if (this.browserTab.isActive())
      this.authDialog.show();
  }

  protected void onNeedUpdateNativeCallback()
  {
  }

  private void onRequestFocusNativeCallback()
  {
    PuffinSurfaceView.getContentView(this.activity).requestFocus();
  }

  /**
   * Overview mode is on when the "overview_mode" preference was never written.
   */
  private boolean isOverviewEnabledNativeCallback() {
    return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("overview_mode", true);
  }
  
  /**
   * Returns the display width in dp, but at least 1024: 1080 px at density 2.625 gives about 411,
   * so 1024 is returned; 2560 px at density 2.0 gives 1280.
   */
  private int getMaxOverviewWidthNativeCallback()
  {
	  int width = (int)(((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / LemonUtilities.getDisplayDensity());
	  if (width > 1024)
		  return width;
	  else
		  return 1024;
  }

  /**
   * Expects printPage to have set printAdapter before native code finishes a page.
   */
  private void onBrowserPageFinishRenderPageNativeCallback()
  {
    this.printAdapter.printNextPage();
  }

  private void showCacheScreenshotNativeCallback(boolean show) {
    if (show)
      PuffinSurfaceView.getContentContainer(this.activity).getScreenshotView().setVisibility(View.VISIBLE);
    else
      PuffinSurfaceView.getContentContainer(this.activity).getScreenshotView().setVisibility(View.GONE);
  }

  /**
   * Records that a frame was swapped; clearing the content view's background is posted to mHandler
   * rather than done here.
   */
  @CalledByNative
  private void didSwapBufferCompletedNativeCallback() {
    this.hasSwappedBuffer = true;

    if (PuffinSurfaceView.getInstance().getBackground() != null)
      this.mHandler.post(new ClearBackgroundTask(this));
  }

  /**
   * The follow-up work is posted to mHandler as a PageFlagTask for this page.
   */
  @CalledByNative
  private void onFinishTakeScreenshotNativeCallback() {
    this.mHandler.post(new PageFlagTask(this));
  }

  @CalledByNative
  private void onBrowserPageShowInsertionMenuNativeCallback(int x, int y)
  {
    showPastePopup(x, y);
  }

  @CalledByNative
  private void onBrowserPageHideInsertionMenuNativeCallback() {
    dismissPastePopup();
  }

  /**
   * showSelectionMenu closes any existing action mode before starting a new one.
   */
  @CalledByNative
  private void onBrowserPageShowSelectionMenuNativeCallback(boolean showCut, boolean showPaste) {
    showSelectionMenu(showCut, showPaste);
  }

  /**
   * The flag is cleared before the action mode is finished.
   */
  @CalledByNative
  private void onBrowserPageHideSelectionMenuNativeCallback() {
    this.selectionMenuShown = false;
    dismissSelectionMenu();
  }

  /**
   * Runs the listener set through setScrollListener, if any.
   */
  @CalledByNative
  private void onBrowserPageCanNotScrollUpNativeCallback()
  {
    if (this.scrollListener != null)
      this.scrollListener.perform();
  }

  /**
   * Reacts to the start of a native gesture and returns true only when a long-press link menu was
   * shown; uiShown is reset on every call and set in that same case.
   */
  @CalledByNative
  boolean onGestureEventBeganNativeCallback(int type, float x, float y, float dx, float dy)
  {
    this.uiShown = false;
    boolean menuShown = false;
    switch (type)
    {
    // A fling changes overlay visibility only if it is fast (|dy| above 1000) and getGsy() is more
    // than 100 from the end it moves away from: above 100 for dy > 0, below getGmsy() - 100
    // otherwise.
    case 21:
      double gsy = getGsy();
      
      boolean forward;
      if (dy > 0.0F)
    	  forward = true;
      else
    	  forward = false;
      
      double gmsy = getGmsy();
      
      // For example, dy 1500 with getGsy() 250 is forward and qualifies, showing the overlay; dy
      // -1200 with getGmsy() 5000 and getGsy() 4950 fails, since 4950 is not below 4900.
      if (((forward) && (gsy > 100.0) || (!forward) && (gsy < gmsy - 100.0))
    		  && (Math.abs(dy) > 1000.0F))
      {
        this.flingForward = forward;
        PuffinSurfaceView.getContentContainer(this.activity).setOverlayVisible(forward);
      }
      break;
    // Clears the old highlight and asks that the next highlight rect be scrolled into view.
    case 5:
      this.highlightInfo = null;
      this.softInputRequested = true;
      break;
    // Types 11, 12, 8 and 4 only close the paste popup.
    case 11:
    case 12:
    case 8:
    case 4:
      dismissPastePopup();
      break;
    // Resets the content view and stops scrolling highlights into view.
    case 1:
      PuffinSurfaceView.getContentContainer(activity).resetView();
      softInputRequested = false;
      dismissPastePopup();
      break;
    // Recorded first so a highlight callback within 200 ms can replay this press with newer
    // hit-test data.
    case 15: //GESTURE_LONGPRESS
      this.longPressTime = System.currentTimeMillis();
      this.longPressStart = new PointF(x, y);
      this.longPressEnd = new PointF(dx, dy);

      dismissPastePopup();
      // A highlight that forbids the callout ends the long press with no menu and no word
      // selection.
      if ((this.highlightInfo != null) && (this.highlightInfo.touchCalloutNone)) 
    	  break;
      Point p = new Point((int)x, (int)y);

      // A link or an http image opens the long-press menu and calls invokeAd2; anything else
      // selects the word at the press point.
      if ((hasHighlightText()) || (hasHttpHighlightLink())) { //link on screen
        PuffinSurfaceView.getContentContainer(this.activity).showLongPressMenu(p);
        invokeAd2();
        this.uiShown = true;
        menuShown = true;
      }
      else {
        selectAroundWord(p);
      }
    }

    return menuShown;
  }

  @CalledByNative
  boolean isUIShownNativeCallback() {
    return this.uiShown;
  }

  /**
   * The popup and its button are made once and reused; the dismiss listener is set again on every
   * show.
   */
  private void showPastePopup(int x, int y) {
    if (this.pastePopup == null) {
      Button button = new Button(getContext());
      button.setText(StringResources.paste);
      button.setOnClickListener(new DismissPopupClickListener(this));

      this.pastePopup = new PopupWindow(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // x and y are offsets from the top-left corner of the content view.
    this.pastePopup.showAtLocation(getInstance(), Gravity.TOP | Gravity.LEFT, x, y);

    this.pastePopup.setOnDismissListener(new PastePopupDismissListener(this));
  }

  /**
   * The popup instance is kept for reuse after dismissal.
   */
  private void dismissPastePopup() {
    if (this.pastePopup != null)
      this.pastePopup.dismiss();
  }

  /**
   * Finishing the current action mode first means at most one selection menu is open from here.
   */
  private void showSelectionMenu(boolean showCut, boolean showPaste)
  {
    dismissSelectionMenu();
    this.actionMode = this.activity.startActionMode(new SelectActionModeCallback(this, showCut, showPaste));
  }

  private void dismissSelectionMenu()
  {
    if (this.actionMode != null)
      this.actionMode.finish();
  }

  public void setScrollListener(PageAction pageAction)
  {
	  this.scrollListener = pageAction;
  }

  public void invokeCcsuFromPage() {
    invokeCcsu();
  }

  /**
   * Sends the direction of the last qualifying fling.
   */
  public void applyFlingDirection()
  {
    invokeStt(this.flingForward);
  }

  /**
   * Works on a copy from MotionEvent.obtain, so the caller's event is never shifted; the copy must
   * be recycled.
   */
  private MotionEvent offsetTouchEvent(MotionEvent event) {
    MotionEvent offsetEvent = MotionEvent.obtain(event);
    offsetEvent.offsetLocation(this.touchOffsetX, this.touchOffsetY);
    return offsetEvent;
  }

  public boolean onTouchEvent(MotionEvent event) {
    return dispatchTouchEvent(event, false);
  }
  
  /**
   * The flag is passed to native code unchanged; onTouchEvent always passes false.
   */
  private boolean dispatchTouchEvent(MotionEvent event, boolean flag) {
    TraceEvent.begin("onTouchEvent");

    boolean handled = false;
    try {
      int action = event.getActionMasked();

      MotionEvent offsetEvent = null;

      // A copy is made only when an offset is set.
      if ((this.touchOffsetX != 0.0F) || (this.touchOffsetY != 0.0F)) {
        offsetEvent = offsetTouchEvent(event);
        event = offsetEvent;
      }

      int pointerCount = event.getPointerCount();
      // Sends the first two pointers flattened; with one pointer, the second pointer's values are
      // 0 and its id and tool type -1 and 0.
      handled = nativeOnTouchEvent(event, event.getEventTime(), action, pointerCount, 
    		  event.getHistorySize(), event.getActionIndex(), 
    		  event.getX(), event.getY(), 
    		  (pointerCount > 1) ? event.getX(1) : 0.0F, (pointerCount > 1) ? event.getY(1) : 0.0F, 
    		  event.getPointerId(0), (pointerCount > 1) ? event.getPointerId(1) : -1, 
    		  event.getTouchMajor(), (pointerCount > 1) ? event.getTouchMajor(1) : 0.0F, 
    		  event.getTouchMinor(), (pointerCount > 1) ? event.getTouchMinor(1) : 0.0F, 
    		  event.getOrientation(), (pointerCount > 1) ? event.getOrientation(1) : 0.0F, 
    		  event.getRawX(), event.getRawY(), 
    		  event.getToolType(0), (pointerCount > 1) ? event.getToolType(1) : 0, 
    		  event.getButtonState(), event.getMetaState(), flag);

      // Recycles only the copy made here, never the caller's event.
      if (offsetEvent != null) {
        offsetEvent.recycle();
      }
    }
    finally {
      TraceEvent.end("onTouchEvent");
    }
    return handled;
  }

  /**
   * data must be a SurfaceSize, or the cast throws.
   */
  @Override
  public void update(Observable observable, Object data) {
    DebugLog.error("lemon_java", "PuffinPage surface update! this=" + this);

    SurfaceSize size = (SurfaceSize)data;

    // Resizes the page in dp only when both sides are non-zero: 1080 × 1920 px at density 3.0
    // gives 360 × 640.
    if ((size.width != 0) && (size.height != 0)) {
    	invokeR((int)(size.width / LemonUtilities.getDisplayDensity()), (int)(size.height / LemonUtilities.getDisplayDensity()));
    }

    // The pixel size and the update go to native code on every call, zero sizes included.
    nativeSetSurfaceSize(size.width, size.height);
    nativeSurfaceUpdate();
  }

  public void drawCacheScreenshot(Bitmap bitmap) {
    nativeDrawCacheScreenshot(bitmap);
  }

  /**
   * The methods down to invokeStt forward to the native method in their body with their arguments
   * unchanged and return its result where there is one.
   */
  public void stopLoading() {
    a();
  }

  public void loadUrlNative(String url) {
    b(url);
  }

  public void goBack() {
    c();
  }

  public void goForward() {
    d();
  }

  public void invokeE() {
    e();
  }

  public void invokeR(int width, int height) {
    r(width, height);
  }

  public void invokeS(boolean active) {
    s(active);
  }

  public boolean canGoBack()
  {
	return t();
  }
  
  public boolean canGoForward()
  {
	return u();
  }
  
  public void invokeV(boolean ok, String text) {
    v(ok, text);
  }

  /**
   * A single index is wrapped in a one-element array so both selection calls go to w.
   */
  public void selectSingleIndex(int index) {
    w(new int[] {index});
  }

  public void invokeCpm() {
    cpm();
  }

  public void selectIndices(int[] indices) {
    w(indices);
  }

  public void invokeCcc()
  {
    ccc();
  }

  public void invokeScc(int color)
  {
    scc(color);
  }

  public void invokeCdtc()
  {
    cdtc();
  }

  public void invokeSdtc(double value)
  {
    sdtc(value);
  }

  public void invokeX(boolean yes, boolean immediate)
  {
    x(yes, immediate);
  }

  public void invokeAa() {
    aa();
  }
  
  public void invokeAb() {
    ab();
  }
  
  public void invokeAc() {
    ac();
  }
  
  public void invokeAd() {
    ad();
  }
  
  public void invokeAd2()
  {
    ad2();
  }

  public void invokeAe()
  {
    ae();
  }

  public void invokeOib()
  {
    oib();
  }

  public void invokeSla(String key)
  {
    sla(key);
  }

  public boolean invokeAj(long id, String value)
  {
	  return aj(id, value);
  }

  public void invokeUf(boolean success, String path) {
    uf(success, path);
  }
  
  public void invokeUfs(boolean success, String name, InputStream stream, long length) {
	  ufs(success, name, stream, length);
  }

  public void invokeNslr(int value) {
	  nslr(value);
  }

  public void invokeAu() {
    au();
  }

  public int invokeGpid()
  {
	return gpid();  
  }
  
  public void invokeIce()
  {
    ice();
  }

  public void exitFullscreen()
  {
    exf();
  }

  public void invokeNui(String key, String value, int index)
  {
    nui(key, value, index);
  }

  public void invokeCufc()
  {
    cufc();
  }

  public int getContentWidth() {
    return gcw();
  }

  public int getContentHeight()
  {
    return gch();
  }

  public int invokePcrd() {
    return pcrd();
  }

  public void invokePrp(int id, int[] xs, int[] ys, float scale, int flags) {
    prp(id, xs, ys, scale, flags);
  }

  /**
   * A false result from pw is turned into an IOException.
   */
  public void printPageToStream(int pageNumber, OutputStream out) throws IOException
  {
    boolean ok = pw(pageNumber, out);

    if (!ok)
      throw new IOException("print failed");
  }

  public void invokePcld(int value)
  {
    pcld(value);
  }

  public void invokeRnh(int currentIndex, String[] titles, String[] urls)
  {
    rnh(currentIndex, titles, urls);
  }

  public void invokeSdjsd(boolean enabled)
  {
    sdjsd(enabled);
  }

  public void invokeStzf(float scale)
  {
    stzf(scale);
  }

  public void invokeCcsu() {
    ccsu();
  }
  
  public double getGsy() {
    return gsy();
  }
  
  public double getGmsy() {
    return gmsy();
  }

  public void invokeStt(boolean forward) {
    stt(forward);
  }

    /**
     * Reloads the current page.
     */
    public void reload() {
        invokeE();
    }

    /**
     * The orientation a page asks its screen for.
     */
    public enum Orientation { Any, Landscape, Portrait }

    /**
     * An orientation request: its id, the rect it was made for and the orientation asked for.
     */
    public static class OrientationInfo {
        public long id;
        public Rect rect;
        public Orientation orientation;
    }

    /**
     * Null until setOrientation first runs.
     */
    private OrientationInfo orientationInfo;

    /**
     * The orientation this page is shown in, or null before a screen set one.
     */
    public OrientationInfo getOrientationInfo() {
        return this.orientationInfo;
    }

    /**
     * Records the orientation the screen applied for the request with this id.
     */
    public void setOrientation(long id, Orientation orientation) {
        // Created once and then reused; each call overwrites id and orientation, and rect is left
        // as it was.
        if (this.orientationInfo == null) {
            this.orientationInfo = new OrientationInfo();
        }
        this.orientationInfo.id = id;
        this.orientationInfo.orientation = orientation;
    }

    /**
     * Static accessors let code outside the class read and replace this page's private dialog,
     * popup, selection and upload state.
     */
    public static boolean[] getPopupSelectedItems(PuffinPage page) {
        return page.popupSelectedItems;
    }

    public static int[] getSelectedIndices(PuffinPage page) {
        return page.computeSelectedIndices();
    }

    public static AlertDialog getPopupMenuDialog(PuffinPage page) {
        return page.popupMenuDialog;
    }

    public static void setPopupMenuDialog(PuffinPage page, AlertDialog dialog) {
        page.popupMenuDialog = dialog;
    }

    public static ColorChooserDialog getColorChooser(PuffinPage page) {
        return page.colorChooser;
    }

    public static void setColorChooser(PuffinPage page, ColorChooserDialog dialog) {
        page.colorChooser = dialog;
    }

    public static void setDateTimeChooser(PuffinPage page, DateTimeChooserDialog dialog) {
        page.dateTimeChooser = dialog;
    }

    public static boolean isSelectionMenuShown(PuffinPage page) {
        return page.selectionMenuShown;
    }

    public static void setSelectionMenuShown(PuffinPage page, boolean shown) {
        page.selectionMenuShown = shown;
    }

    public static void setActionMode(PuffinPage page, ActionMode mode) {
        page.actionMode = mode;
    }

    public static void setAuthDialog(PuffinPage page, AlertDialog dialog) {
        page.authDialog = dialog;
    }

    public static PopupWindow getPastePopup(PuffinPage page) {
        return page.pastePopup;
    }

    public static void setPastePopup(PuffinPage page, PopupWindow popup) {
        page.pastePopup = popup;
    }

    public static Activity getHostActivity(PuffinPage page) {
        return page.activity;
    }

    public static PepperObjectView getPepperView(PuffinPage page) {
        return page.pepperView;
    }

    public static void setPepperView(PuffinPage page, PepperObjectView view) {
        page.pepperView = view;
    }

    public static boolean isOverviewVisible(PuffinPage page) {
        return page.overviewVisible;
    }

    public static UploadProgressView getUploadDialog(PuffinPage page) {
        return page.uploadDialog;
    }

    public static void setUploadDialog(PuffinPage page, UploadProgressView view) {
        page.uploadDialog = view;
    }

    public static boolean isScrollFlag(PuffinPage page) {
        return page.scrollFlag;
    }

    /**
     * Lets outside code switch the cached screenshot view between VISIBLE and GONE.
     */
    public static void setCacheScreenshotVisible(PuffinPage page, boolean visible) {
        page.showCacheScreenshotNativeCallback(visible);
    }

  /**
   * Native entry points bound to this object; the public wrappers above call them.
   */
  public static native void nativeSetSurface(Surface surface, int pid, int width, int height);
  public native void a();
  public native void aa();
  public native void ab();
  public native void ac();
  public native void ad();
  public native void ad2();
  public native void ae();
  public native void ah(String text, boolean flag1, boolean flag2);
  public native void ai();
  public native boolean aj(long id, String value);
  public native boolean aj2(long id, String value);
  public native void ak(String text);
  public native void al(String text);
  public native void am(String key, String value);
  public native void au();
  public native void b(String url);
  public native void c();
  public native void ccc();
  public native void ccsu();
  public native void cdtc();
  public native void cpm();
  public native void cufc();
  public native void d();
  public native void dd(int x1, int y1, int x2, int y2);
  public native void dm(int x1, int y1, int x2, int y2);
  public native void du(int x1, int y1, int x2, int y2);
  public native void e();
  public native void etf();
  public native void exf();
  public native int gch();
  public native int gcw();
  public native double gmsy();
  public native int gpid();
  public native double gsy();
  public native void ice();
  public native boolean j(int x, int y);
  public native void mo(int x1, int y1, int x2, int y2);
  public native void nativeConfirmComposition(String text, boolean flag);
  public native void nativeDrawCacheScreenshot(Bitmap bitmap);
  public native void nativeExtendSelectionAndDelete(int before, int after);
  public native boolean nativeIsActivated();
  public native void nativeOnDown(int x, int y);
  public native void nativeOnFling(int x, int y, float velocityX, float velocityY);
  public native void nativeOnScroll(int x, int y, float distanceX, float distanceY);
  /**
   * Receives data for up to two pointers; dispatchTouchEvent fills in the defaults when there is
   * only one.
   */
  public native boolean nativeOnTouchEvent(MotionEvent event, long time, int action, int pointerCount, int historySize, int actionIndex, float x0, float y0, float x1, float y1, int pointerId0, int pointerId1, float touchMajor0, float touchMajor1, float touchMinor0, float touchMinor1, float orientation0, 
	        float orientation1, float rawX, float rawY, int toolType0, int toolType1, int buttonState, int metaState, boolean flag);
  public native void nativePinchDown(int x, int y);
  public native void nativePinchMove(float delta);
  public native void nativePinchUp();
  public native void nativeRefineImage();
  public native void nativeRespondAuthResult(String hostname, String realm, boolean decision, String username, String password);
  public native void nativeScrollViewportBy(float distanceX, float distanceY);
  public native void nativeSendKeyboardEvent(int type, int modifiers, int key, String text);
  public native void nativeSetCaret(int x, int y);
  public native void nativeSetComposition(String text, int relativeCursorPos);
  public native void nativeSetCompositionFromExistingText(int start, int end);
  public native void nativeSetEditableSelectionOffsets(int start, int end);
  public native void nativeSetSelection(int start, int end, int otherStart, int otherEnd);
  public native void nativeSetSelectionAroundWord(int x, int y);
  public native void nativeSetSurfaceSize(int width, int height);
  public native void nativeSurfaceUpdate();
  public native void nativeTakeScreenShotForCache(boolean flag);
  public native void nslr(int value);
  public native void nui(String key, String value, int index);
  public native void oib();
  public native void pcld(int value);
  public native int pcrd();
  public native void prp(int id, int[] xs, int[] ys, float scale, int flags);
  public native boolean pw(int pageNumber, OutputStream out);
  public native void q(String text);
  public native void r(int width, int height);
  public native void rc(int x1, int y1, int x2, int y2);
  public native void rnh(int currentIndex, String[] titles, String[] urls);
  public native void s(boolean active);
  public native void scc(int color);
  public native void sdjsd(boolean enabled);
  public native void sdtc(double value);
  public native void sla(String key);
  public native void stt(boolean forward);
  public native void stzf(float scale);
  public native boolean t();
  public native boolean u();
  public native void uf(boolean success, String path);
  public native void ufs(boolean success, String name, InputStream stream, long length);
  public native void v(boolean ok, String text);
  public native void w(int[] indices);
  public native void we(int x1, int y1, int x2, int y2, float scaleX, float scaleY);
  public native void x(boolean yes, boolean immediate);
  public native void y();
  public native void z();
}
