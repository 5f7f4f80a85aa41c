/*
 * Inflates the main layout, looks up the splash, connection-status, data-saving, toolbar and
 * content-container views, and wires click listeners that call back into this object or into the
 * host presenter. As a TabStateListener, onTabShown wraps each tab's container view in a
 * PuffinRefreshView, caches it in the view's tag and adds it to the container, and onTabHidden
 * unlinks it again. onProgressChanged drives the toolbar progress bar. While the toolbar is hidden
 * it buffers the latest value so that showToolbar can replay it. After a connection it posts
 * splash hiding on the next full load. Toolbar text and nav buttons are read from TabManager's
 * current tab, and only while the toolbar is shown.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinFB.R;

/**
 * Main browser view that manages the splash screen, connection status,
 * toolbar (back/forward/menu), progress bar, and the ComboPuffinView content area.
 *
 * <p>Acts as a TabStateListener to respond to tab lifecycle events such as
 * attach/detach of ComboPuffinViews and loading progress.
 */
public class BrowserView implements TabStateListener {
    Activity activity;
    /**
     * The controller passed to the constructor is cast to HomePagePresenter, so any other type
     * fails there with ClassCastException. Listeners call goBack, stopPage and showRbsIpDialog on
     * it.
     */
    HomePagePresenter browserHost;
    private ImageView closeButton;
    private View contentView;
    private LinearLayout toolbar;
    private ProgressBar toolbarProgressBar;
    private ImageView menuButton;
    private ImageView navBackButton;
    private ImageView navForwardButton;
    private TextView titleText;
    private TextView urlText;
    private RelativeLayout splashView;
    private TextView noConnectionText;
    LinearLayout noConnectionLargeView;
    private TextView noConnectionLargeText;
    private TextView retryButton;
    ProgressBar connectionProgressBar;
    LinearLayout dataSavingLayout;
    private TextView dataSavingPercentText;
    private TextView dataSavingSavedText;
    private TextView dataSavingOriginalText;
    LinearLayout animationDialogView;
    private FrameLayout webViewContainer;
    private Animation slideAnimation;
    /**
     * Set when the client is already connected at construction, or by onConnected. The next
     * progress of 100 consumes it, posts one SplashHideRunnable and clears it.
     */
    private boolean splashPending;
    private Handler mHandler;
    /**
     * Incremented by HiddenMenuTapListener on each tap of the no-connection alert image. From the
     * seventh tap on, every tap opens the host's dialog.
     */
    int clickCount;
    PopupWindow menuPopup;
    /**
     * The last progress report that arrived while the toolbar was not VISIBLE. A null view with
     * pendingProgress -1 means nothing is buffered, and each new report overwrites the previous
     * one.
     */
    private BrowserTab pendingView;
    int pendingProgress;
    /**
     * Reused buffer that getTabSize fills with the display size on every call.
     */
    private Point displaySize;

    public BrowserView(Activity act, LemonController controller) {
        this.displaySize = new Point();
        this.splashPending = false;
        this.mHandler = new Handler();
        this.pendingProgress = -1;
        this.activity = act;
        this.browserHost = (HomePagePresenter) controller;
        // Inflated with no parent. getContentView hands this root to the caller, which attaches
        // it.
        this.contentView = LayoutInflater.from(this.activity).inflate(R.layout.fb_activity, null);
        this.webViewContainer = (FrameLayout) this.contentView.findViewById(R.id.webview);
        this.splashView = (RelativeLayout) this.contentView.findViewById(R.id.splash_view);
        this.connectionProgressBar = (ProgressBar) this.contentView.findViewById(R.id.connection_progress_bar);
        this.noConnectionText = (TextView) this.contentView.findViewById(R.id.no_connection_view);
        this.noConnectionLargeView = (LinearLayout) this.contentView.findViewById(R.id.no_connection_view_large);
        this.noConnectionLargeText = (TextView) this.contentView.findViewById(R.id.no_connection_textview_large);
        this.retryButton = (TextView) this.contentView.findViewById(R.id.retry_btn);
        this.dataSavingLayout = (LinearLayout) this.contentView.findViewById(R.id.data_saving_layout);
        this.dataSavingPercentText = (TextView) this.contentView.findViewById(R.id.data_saving_percent);
        this.dataSavingSavedText = (TextView) this.contentView.findViewById(R.id.data_saving_saving_month);
        this.dataSavingOriginalText = (TextView) this.contentView.findViewById(R.id.data_saving_original_month);
        this.toolbar = (LinearLayout) this.contentView.findViewById(R.id.tool_bar);
        this.toolbarProgressBar = (ProgressBar) this.contentView.findViewById(R.id.progress_bar_view);
        this.closeButton = (ImageView) this.contentView.findViewById(R.id.close_button);
        this.navBackButton = (ImageView) this.contentView.findViewById(R.id.nav_back);
        this.navForwardButton = (ImageView) this.contentView.findViewById(R.id.nav_forward);
        this.titleText = (TextView) this.contentView.findViewById(R.id.browser_view_title);
        this.urlText = (TextView) this.contentView.findViewById(R.id.browser_view_url);
        this.menuButton = (ImageView) this.contentView.findViewById(R.id.menu);
        this.animationDialogView = (LinearLayout) this.contentView.findViewById(R.id.animation_dialog_view);
        ((ImageView) this.contentView.findViewById(R.id.no_connection_alert_img))
                .setOnClickListener(new HiddenMenuTapListener(this));
        // A clickable splash consumes touches, so taps do not reach the views underneath it.
        this.splashView.setClickable(true);
        this.retryButton.setOnClickListener(new RetryClickListener(this));
        setupToolbarListeners();
        // The logger is refreshed before the month figures are read, so the panel shows the
        // current numbers.
        DataUsageLogger.getInstance().update();
        long monthUsageDelta = DataUsageLogger.getInstance().getMonthUsageDelta();
        // The data-saving panel appears only when this month's delta is positive. Otherwise all
        // three texts keep their layout defaults.
        if (monthUsageDelta > 0) {
            this.dataSavingLayout.setVisibility(LinearLayout.VISIBLE);
            this.dataSavingLayout.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.show));
            long monthServerTotal = DataUsageLogger.getInstance().getMonthServerTotal();
            this.dataSavingSavedText.setText(FormatUtils.formatBytes(monthUsageDelta));
            this.dataSavingOriginalText.setText("/" + FormatUtils.formatBytes(monthServerTotal));
            // Float division truncated to int. For example, a delta of 300 against a server total
            // of 1200 gives 0.25 × 100 = 25, and 1 against 3 gives 33.33, shown as "33".
            this.dataSavingPercentText.setText("" + (int) ((float) monthUsageDelta / monthServerTotal * 100.0F));
        }
        // If the client is already connected, the splash is hidden after the first page that
        // reaches 100 percent.
        if (BrowserClient.getInstance().isConnected()) {
            this.splashPending = true;
        }
    }

    private void setupToolbarListeners() {
        // The toolbar and its progress bar start GONE and appear only through showToolbar or the
        // visibility methods.
        this.toolbar.setVisibility(LinearLayout.GONE);
        // The old drawable's bounds are copied onto the replacement so that it draws in the same
        // area as the drawable it replaces.
        Rect bounds = this.toolbarProgressBar.getProgressDrawable().getBounds();
        this.toolbarProgressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.progress_bar_loading));
        this.toolbarProgressBar.getProgressDrawable().setBounds(bounds);
        this.toolbarProgressBar.setVisibility(LinearLayout.GONE);
        this.closeButton.setOnClickListener(new ToolbarCloseClickListener(this));
        this.navBackButton.setOnClickListener(new BackClickListener(this));
        this.navForwardButton.setOnClickListener(new PopupItemClickListener(this));
        this.menuButton.setOnClickListener(new PopupActionClickListener(this));
    }

    public void updateNavButtons() {
        if (this.toolbar.getVisibility() == LinearLayout.VISIBLE) {
            // Back is enabled when the current tab has history or when more than two tabs exist.
            // For example, three tabs with no history still enable it. The buttons are touched
            // only while the toolbar is VISIBLE.
            boolean canGoBack = TabManager.getInstance().getCurrentView().canGoBack()
                    || TabManager.getInstance().getTabCount() > 2;
            boolean canGoForward = TabManager.getInstance().getCurrentView().canGoForward();
            this.navBackButton.setEnabled(canGoBack);
            this.navForwardButton.setEnabled(canGoForward);
        }
    }

    final void showToolbar() {
        this.toolbar.setVisibility(LinearLayout.VISIBLE);
        this.toolbarProgressBar.setVisibility(LinearLayout.VISIBLE);
        // The replay must come after the toolbar is set VISIBLE, because onProgressChanged applies
        // a value only in that state and would otherwise just buffer it again. A buffered 100 also
        // runs the load-finished path again.
        if (this.pendingView != null) {
            onProgressChanged(this.pendingView, this.pendingProgress);
        }
        updateNavButtons();
        updateTitle();
        updateUrl();
    }

    /**
     * Returns whether anything was hidden. When the toolbar is visible it hides it without
     * animation through animateToolbarVisibility(false) and asks the host to stop the page.
     */
    public boolean hideToolbar() {
        if (this.toolbar.getVisibility() != LinearLayout.VISIBLE) {
            return false;
        }
        animateToolbarVisibility(false);
        this.browserHost.stopPage();
        return true;
    }

    final void showMenu() {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        // Adding 0.5 before the int cast rounds the pixel width to the nearest pixel. For example,
        // 47.6 becomes 48.1, which truncates to 48.
        int menuWidth = (int) (this.activity.getResources().getDimension(R.dimen.browser_menu_width) + 0.5);
        String[] menuItems = this.activity.getResources().getStringArray(R.array.browser_view_menu_list);
        FrameLayout menuLayout = (FrameLayout) inflater.inflate(R.layout.browser_view_menu, null);
        ListView menuList = (ListView) menuLayout.findViewById(R.id.menu_list);
        menuList.setAdapter(new ArrayAdapter(this.activity, R.layout.browser_view_menu_item, menuItems));
        menuList.setOnItemClickListener(new PopupMenuItemClickListener(this));
        // WRAP_CONTENT, so the height follows the item count.
        this.menuPopup = new PopupWindow(menuLayout, menuWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Because the popup is focusable and outside-touchable, a tap outside dismisses it. The
        // empty BitmapDrawable supplies the background that this dismissal relies on.
        this.menuPopup.setFocusable(true);
        this.menuPopup.setOutsideTouchable(true);
        this.menuPopup.setBackgroundDrawable(new BitmapDrawable());
        this.menuPopup.setOnDismissListener(new PopupDismissListener(this));
        // Every call builds a new popup and overwrites menuPopup, which other package classes can
        // read to reach the one on screen.
        this.menuPopup.showAsDropDown(this.menuButton);
    }

    public void updateTitle() {
        // The test is != GONE rather than == VISIBLE as in updateNavButtons, so an INVISIBLE
        // toolbar still gets its title and URL updated.
        if (this.toolbar.getVisibility() != LinearLayout.GONE) {
            this.titleText.setText(TabManager.getInstance().getCurrentTitle());
        }
    }

    public void updateUrl() {
        if (this.toolbar.getVisibility() != LinearLayout.GONE) {
            this.urlText.setText(TabManager.getInstance().getCurrentUrl());
        }
    }

    void onConnectionChanged(boolean connected, int errorCode) {
        DebugLog.error("lemon_app", "onConnectionChanged hasConnection=" + connected);
        // With the splash up, the large no-connection view is used. Otherwise the small text view
        // is used.
        if (this.splashView.getVisibility() == LinearLayout.VISIBLE) {
            this.noConnectionLargeView.setVisibility(connected ? LinearLayout.GONE : LinearLayout.VISIBLE);
            // When connected, exactly one of the progress bar and the data-saving panel shows: the
            // bar when the month delta is 0, the panel when it is positive. When disconnected,
            // both are GONE.
            this.connectionProgressBar.setVisibility(connected && DataUsageLogger.getInstance().getMonthUsageDelta() == 0 ? LinearLayout.VISIBLE : LinearLayout.GONE);
            this.dataSavingLayout.setVisibility(connected && DataUsageLogger.getInstance().getMonthUsageDelta() > 0 ? LinearLayout.VISIBLE : LinearLayout.GONE);
        } else {
            this.noConnectionText.setVisibility(connected ? LinearLayout.GONE : LinearLayout.VISIBLE);
            this.connectionProgressBar.setVisibility(connected ? LinearLayout.GONE : LinearLayout.VISIBLE);
        }
        if (!connected) {
            // The error code only picks the small view's text. Codes 0 and 1 pick
            // no_internet_connection, 2 picks the Wi-Fi login string, 3 to 11 pick
            // connection_server_error and 12 picks server_blocked_error. Any other code leaves the
            // previous text.
            switch (errorCode) {
                case 0:
                case 1:
                    this.noConnectionText.setText(R.string.no_internet_connection);
                    return;
                case 2:
                    this.noConnectionText.setText(R.string.network_test_result_need_wifi_login);
                    return;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    this.noConnectionText.setText(R.string.connection_server_error);
                    return;
                case 12:
                    this.noConnectionText.setText(R.string.server_blocked_error);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Does nothing when the toolbar is already in the requested state.
     */
    void setToolbarVisibility(boolean visible) {
        // Only VISIBLE with visible=false, or non-VISIBLE with visible=true, gets past both
        // checks. For example, an INVISIBLE toolbar with visible=false fails the inner check and
        // stays INVISIBLE.
        if (this.toolbar.getVisibility() != LinearLayout.VISIBLE || !visible) {
            if (this.toolbar.getVisibility() == LinearLayout.VISIBLE || visible) {
                if (visible) {
                    this.toolbar.setVisibility(LinearLayout.VISIBLE);
                } else {
                    this.toolbar.setVisibility(LinearLayout.GONE);
                }
            }
        }
    }

    void animateToolbarVisibility(boolean visible) {
        if (this.toolbar.getVisibility() != LinearLayout.VISIBLE || !visible) {
            if (this.toolbar.getVisibility() == LinearLayout.VISIBLE || visible) {
                if (visible) {
                    // The show branch does not change the toolbar itself. It slides
                    // animationDialogView in from x equal to the content width down to 0 over 200
                    // ms, then makes it visible.
                    this.slideAnimation = new TranslateAnimation((float) this.contentView.getWidth(), 0.0f, 0.0f, 0.0f);
                    this.slideAnimation.setDuration(200);
                    this.slideAnimation.setAnimationListener(new HideAnimationListener(this));
                    this.animationDialogView.startAnimation(this.slideAnimation);
                    this.animationDialogView.setVisibility(LinearLayout.VISIBLE);
                } else {
                    this.toolbar.setVisibility(LinearLayout.GONE);
                    this.toolbarProgressBar.setVisibility(LinearLayout.GONE);
                    // The hide branch runs without animation. It also sets the shared
                    // PuffinSurfaceView's background to white.
                    PuffinSurfaceView.getInstance().setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    final void hideSplash() {
        this.splashView.setVisibility(LinearLayout.GONE);
        this.connectionProgressBar.setVisibility(LinearLayout.GONE);
    }

    public View getContentView() {
        return this.contentView;
    }

    @Override
    public void onProgressChanged(BrowserTab tab, int progress) {
        // Progress is applied only while the toolbar is VISIBLE, and then any buffer is cleared.
        // Otherwise the value and tab are stored for showToolbar.
        if (this.toolbar.getVisibility() == LinearLayout.VISIBLE) {
            // At 100 the bar becomes INVISIBLE rather than GONE, so it keeps its layout space.
            this.toolbarProgressBar.setVisibility(progress == 100 ? LinearLayout.INVISIBLE : LinearLayout.VISIBLE);
            this.toolbarProgressBar.setProgress(progress);
            this.pendingView = null;
            this.pendingProgress = -1;
        } else {
            this.pendingView = tab;
            this.pendingProgress = progress;
        }
        if (progress == 100) {
            TabManager.getInstance().findTab(tab);
            ((PuffinRefreshView) tab.getContainerView().getTag()).onLoadFinished();
            // The hide is posted rather than run directly. The flag is cleared at once, so later
            // full loads do not hide the splash again.
            if (this.splashPending) {
                this.mHandler.post(new SplashHideRunnable(this));
                this.splashPending = false;
            }
        }
    }

    public void onConnected() {
        this.splashPending = true;
    }

    @Override
    public void getTabSize(Point point) {
        DebugLog.error("lemon_app", "getWebViewWidth=" + this.webViewContainer.getWidth());
        this.activity.getWindowManager().getDefaultDisplay().getSize(this.displaySize);
        // Before the container is laid out its size is 0, so the display size is used as a
        // fallback for each dimension separately.
        point.x = this.webViewContainer.getWidth() == 0 ? this.displaySize.x : this.webViewContainer.getWidth();
        point.y = this.webViewContainer.getHeight() == 0 ? this.displaySize.y : this.webViewContainer.getHeight();
        // Pixels are turned into density-independent units, rounding up. For example, 1080 px at
        // density 2.75 gives 392.7, reported as 393.
        point.x = (int) Math.ceil(point.x / LemonUtilities.getDisplayDensity());
        point.y = (int) Math.ceil(point.y / LemonUtilities.getDisplayDensity());
        DebugLog.error("lemon_app", "getWebViewSize w=" + point.x + " h=" + point.y);
    }

    @Override
    public void onTabHidden(BrowserTab comboView) {
        DebugLog.info("lemon_app", "===========detachWebView comboView=" + comboView);
        if (comboView != null) {
            PuffinRefreshView refreshView = (PuffinRefreshView) comboView.getContainerView().getTag();
            // The link is cleared only if the wrapper still points at this tab, so a wrapper that
            // was already relinked to another tab is left alone. The wrapper stays in the
            // container.
            if (refreshView.getComboPuffinView() == comboView) {
                refreshView.setComboPuffinView(null);
            }
        }
    }

    @Override
    public void onTabShown(BrowserTab comboView) {
        DebugLog.info("lemon_app", "===========attachWebView view=" + comboView + " this=" + this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.gravity = Gravity.TOP;
        View contentView = comboView.getContainerView();
        PuffinRefreshView refreshView;
        // One wrapper is created per container view and then reused through the tag, being
        // relinked to the tab that is shown.
        if (contentView.getTag() == null) {
            refreshView = new PuffinRefreshView(this.activity, comboView);
            contentView.setTag(refreshView);
        } else {
            refreshView = (PuffinRefreshView) contentView.getTag();
            refreshView.setComboPuffinView(comboView);
        }
        // It is added only when it has no parent. A view that already has a parent would make
        // addView throw, and this check also prevents adding it twice.
        if (refreshView.getParent() == null) {
            this.webViewContainer.addView(refreshView, layoutParams);
            this.webViewContainer.requestLayout();
        }
        updateNavButtons();
        updateTitle();
        updateUrl();
    }

    /**
     * Clears only the activity reference. The views and the handler are kept.
     */
    public void destroy() {
        this.activity = null;
    }
}
