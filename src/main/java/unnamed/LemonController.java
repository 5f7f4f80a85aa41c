/*
 * Connects a browser page engine to an Android activity: page and tab events become TabManager
 * updates, JavaScript alerts, confirms and prompts become dialogs whose listeners answer the page,
 * and unknown schemes become external intents. File uploads run as a multi-step flow over
 * pendingUpload, uploadPending, pendingFilePath and ignoreResume: onShowFileChooser records the
 * request, a source is picked, a permission step launches a picker or camera with request code 2,
 * 6 or 8, and onActivityResult or onResume settles it. setCallback must run before onCreate,
 * createTab or getWebView, which read the tab size through it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.lemonade.NavigationHistoryInfo;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinFB.R;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LemonController
        implements ShakeListener, PageEventListener {

    protected Activity activity;
    /**
     * Supplies the tab size and receives progress; null until setCallback is called.
     */
    protected TabStateListener callback;
    protected Handler mHandler = new Handler();
    private ShakeDetector shakeDetector;
    /**
     * Upload request from the page; kept after a file is chosen while disconnected so finishUpload
     * can deliver it later, and cleared once delivered or cancelled.
     */
    private FileUploadHelper pendingUpload;
    /**
     * True from onShowFileChooser until a result is handled; onResume uses it to report an empty
     * selection when the picker returned nothing.
     */
    private boolean uploadPending = false;
    private PowerManager.WakeLock wakeLock;
    /**
     * Absolute path of the camera output file from createMediaFile, used when the capture result
     * carries no URI; cleared after every capture result.
     */
    private String pendingFilePath;
    /**
     * Set while the page is fullscreen so onResume can take a new wake lock after onPause released
     * the old one.
     */
    private boolean fullscreen;
    private ActivityHostOwner linkPicker;
    /**
     * Reused holder that callback.getTabSize fills before each new tab is added.
     */
    private Point screenPoint;
    /**
     * When true, the next onResume with a pending upload only clears this flag instead of
     * reporting an empty selection.
     */
    boolean ignoreResume;

    // Entry point for callbacks outside this class that start a capture intent.
    static void launchCapture(LemonController controller, Intent intent) {
        controller.launchCaptureIntent(intent);
    }

    /**
     * Shake detection starts at construction; onPause and onResume pause and resume it with the
     * activity.
     */
    public LemonController(Activity activity) {
        linkPicker = new ActivityHostOwner("YOUR_APP_KEY");
        screenPoint = new Point();
        ignoreResume = false;
        this.activity = activity;
        shakeDetector = new ShakeDetector(this.activity, this);
        shakeDetector.setEnabled(true);
    }

    public String getServer() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("server", "");
    }

    /**
     * True only when the stored value is exactly "yes"; a missing preference reads as "" and gives
     * false.
     */
    public boolean isDebugConnection() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("debugConnection", "").equals("yes");
    }

    /**
     * Called once the browser client connects. With reconnected true a pending upload is dropped
     * with a failure toast; otherwise the chosen file loads unless its page has closed.
     * pendingUpload is cleared either way, so a second call does nothing.
     */
    public void finishUpload(boolean reconnected) {
        if (pendingUpload != null) {
            if (reconnected) {
                Toast.makeText(activity, R.string.upload_failed, Toast.LENGTH_SHORT).show();
            } else if (!pendingUpload.isPageClosed()) {
                pendingUpload.loadFile(activity);
            }
            pendingUpload = null;
        }
    }

    /**
     * Only the "RBS" string extra is used; when present it overwrites the saved server preference.
     */
    public void handleIntent(Intent intent) {
        if (intent.getExtras() != null) {
            String server = intent.getExtras().getString("RBS", null);
            if (server != null) {
                saveServer(server);
            }
        }
    }

    /**
     * Opens one tab at the callback's size with the home page, then applies the desktop-mode
     * preference to whatever tab TabManager reports as current.
     */
    protected void openInitialPage() {
        callback.getTabSize(screenPoint);
        TabManager.getInstance().addNewTab(activity, screenPoint.x, screenPoint.y, getStartUrl(), false, -1);
        applyDesktopMode(TabManager.getInstance().getCurrentView());
    }

    /**
     * On failure nothing is sent and the upload stays pending. On success a null URI falls back to
     * the camera file, as for image capture where onActivityResult passes null.
     */
    private void handleCaptureResult(boolean succeeded, Uri uri) {
        if (succeeded) {
            if (uri == null) {
                uri = Uri.fromFile(new File(pendingFilePath));
            }
            sendUploadFile(uri);
        }
        pendingFilePath = null;
    }

    /**
     * Ignored unless an upload is pending. If connected the file loads now and the request is
     * released; if not, pendingUpload stays for finishUpload. uploadPending is cleared in both
     * cases so onResume does not overwrite the URI with an empty one.
     */
    private void sendUploadFile(Uri uri) {
        if (uploadPending && pendingUpload != null) {
            pendingUpload.setUri(true, uri);
            if (BrowserClient.getInstance().isConnected()) {
                if (!pendingUpload.isPageClosed()) {
                    pendingUpload.loadFile(activity);
                }
                pendingUpload = null;
            }
            uploadPending = false;
        }
    }

    protected String getHomePage() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("set_home_page", activity.getString(R.string.default_homepage));
    }

    private String getStartUrl() {
        return getHomePage();
    }

    private boolean isRequestDesktopMode() {
        // Defaults to true when the preference was never set.
        boolean requestDesktop = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("request_desktop_mode", true);
        DebugLog.info("lemon_app", (new StringBuilder()).append("LemonActivity.requestDesktopMode: ").append(requestDesktop).toString());
        return requestDesktop;
    }

    private void applyDesktopMode(BrowserTab browsertab) {
        // The second argument is the inverse of the preference, so with the default of true it is
        // false.
        browsertab.applyUserAgentMode(false, !isRequestDesktopMode());
    }

    protected void saveServer(String server) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        editor.putString("server", server);
        editor.apply();
    }

    /**
     * Allows http, https, about, javascript and data URLs, minus those starting with the store
     * prefix. An intent: or market: URL returns false, and so does a store URL even over https.
     */
    protected boolean isNavigableUrl(String url) {
        return !url.startsWith("https://play.google.com/store") && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("about:") || url.startsWith("javascript:") || url.startsWith("data:"));
    }

    /**
     * Inflates the shared checkbox layout into the dialog; its listener passes each checked state
     * to the page.
     */
    private void addJsCheckbox(android.app.AlertDialog.Builder builder, PuffinPage puffinpage) {
        View view = LayoutInflater.from(activity).inflate(R.layout.js_dialog_checkbox, null);
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.js_checkbox);
        checkbox.setOnCheckedChangeListener(new CheckboxCheckedListener(this, puffinpage));
        checkbox.setText(R.string.js_dialog_checkbox_message);
        checkbox.setTextSize(18.571428F);
        builder.setView(view);
    }

    /**
     * Names the file VID_ plus a yyyyMMdd_HHmmss timestamp with .mp4 for video accept types, else
     * JPEG_ plus the timestamp with .jpg; createTempFile inserts a unique part between prefix and
     * suffix in the public Pictures directory. The path is also stored in pendingFilePath.
     */
    private File createMediaFile(String mime) throws IOException {
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String prefix = "";
        String suffix = "";
        if (mime.startsWith("video")) {
            prefix = "VID_" + fileName;
            suffix = ".mp4";
        } else {
            prefix = "JPEG_" + fileName;
            suffix = ".jpg";
        }

        File file = File.createTempFile(
                prefix,  /* prefix */
                suffix,         /* suffix */
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        pendingFilePath = file.getAbsolutePath();
        return file;
    }

    /**
     * Tells the page through invokeCufc, then clears upload state; pendingUpload must be non-null.
     */
    final void cancelUpload() {
        pendingUpload.getPage().invokeCufc();
        uploadPending = false;
        pendingUpload = null;
    }

    /**
     * When requestPermission returns true the camera opens now; otherwise the next step is left to
     * UploadCameraPermissionCallback.
     */
    final void requestCameraPermission() {
        if (PermissionHelper.requestPermission(activity, new String[]{"android.permission.CAMERA"}, new UploadCameraPermissionCallback(this))) {
            launchCamera();
        }
    }

    /**
     * Picks video capture when the accept type starts with "video", else image capture. With no
     * activity for that action the no-app dialog shows; otherwise storage access is requested,
     * with CaptureStorageCallback carrying the intent if the launch is deferred.
     */
    final void launchCamera() {
        Intent intent = new Intent(pendingUpload.getAcceptType().startsWith("video") ? "android.media.action.VIDEO_CAPTURE" : "android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            if (PermissionHelper.requestPermission(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new CaptureStorageCallback(this, intent))) {
                launchCaptureIntent(intent);
            }
        } else {
            showNoAppDialog();
        }
    }

    /**
     * An IOException leaves file null, which cancels the upload instead of starting the camera
     * with no output target. The "output" extra points the camera app at the file, and request
     * code 8 routes its reply in onActivityResult.
     */
    private void launchCaptureIntent(Intent intent) {
        File file = null;
        try {
            file = createMediaFile(pendingUpload.getAcceptType());
        } catch (IOException e) {
        }
        if (file != null) {
            intent.putExtra("output", Uri.fromFile(file));
            activity.startActivityForResult(intent, 8);
        } else {
            cancelUpload();
        }
    }

    final void startLinkPicker() {
        // Request code 6 ties the picker's result to the link branch of onActivityResult.
        linkPicker.withResultType(PickerType.DIRECT_LINK).launch(activity, 6);
    }

    final void requestStoragePermission() {
        if (PermissionHelper.requestPermission(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new UploadStoragePermissionCallback(this))) {
            pickFile();
        }
    }

    final void pickFile() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        if (pendingUpload.getAcceptType().length() > 0) {
            intent.setType(pendingUpload.getAcceptType());
        } else {
            intent.setType("*/*");
        }

        // Raises the client's background timeout to 120000 before the picker takes the foreground.
        BrowserClient.getInstance().setBackgroundTimeout(120 * 1000);

        try {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.choosertitle_sendto)), 2);
        } catch (android.content.ActivityNotFoundException e) {
            showNoAppDialog();
        }
    }

    private void showNoAppDialog() {
        new CancelableDialogBuilder(activity).setTitle(R.string.application_not_available).setMessage(R.string.application_not_available).setPositiveButton(R.string.alert_dialog_ok, null).show();
    }

    public void reloadPage() {
        DebugLog.info("lemon_app", "LemonActivity onReload");
        BrowserTab browsertab = TabManager.getInstance().getCurrentView();
        if (browsertab != null) {
            browsertab.reload();
        }
    }

    public void onNavigationBack() {
        DebugLog.debug("navigation", "LemonActivity onNavigationBack");
        // Goes back only when the tab has history and its page exists and shows no upload dialog.
        if (TabManager.getInstance().getCurrentTab().canGoBack()) {
            BrowserTab browsertab = TabManager.getInstance().getCurrentView();
            if (browsertab.getPuffinPage() != null && !browsertab.getPuffinPage().hasUploadDialog()) {
                browsertab.getPuffinPage().goBack();
            }
        }
    }

    public void onDialogDismissed() {
    }

    public void closeTab() {
        TabManager.getInstance().closeCurrentTab();
    }

    @Override
    public void onPageReady(PuffinPage puffinpage) {
        TabManager.getInstance().addTabFromPage(puffinpage);
    }

    @Override
    public void onPageCreated(PuffinPage puffinpage) {
        TabManager.getInstance().setTabPageId(puffinpage, puffinpage.invokeGpid());
    }

    @Override
    public void onPageClosing(PuffinPage p) {
        TabManager.getInstance().removeTab(p.getComboPuffinView());
    }

    @Override
    public void onPageActivated(PuffinPage puffinpage) {
    }

    @Override
    public void onPageDeactivating(PuffinPage puffinpage) {
    }

    /**
     * A non-navigable URL that differs from the tab's recorded one is offered to external apps; a
     * tab's first URL, with nothing recorded, never is. The URL is recorded regardless.
     */
    @Override
    public void onReceivedUrl(BrowserTab browsertab, String url) {
        if (!isNavigableUrl(url) && TabManager.getInstance().getTabUrl(browsertab) != null && !TabManager.getInstance().getTabUrl(browsertab).equals(url)) {
            shouldOverrideUrlLoading(url);
        }
        TabManager.getInstance().setTabUrl(browsertab, url);
    }

    @Override
    public void onReceivedTitle(BrowserTab browsertab, String title) {
        DebugLog.debug("lemon_app", (new StringBuilder()).append("onReceivedTitle title=").append(title).append(" ComboPuffinView=").append(browsertab).toString());
        String url = browsertab.getUrl();
        // An empty title becomes the URL's host, or "" when there is no URL or no host.
        if (title.length() == 0) {
            if (url != null) {
                android.net.Uri uri = Uri.parse(url);
                if (uri.getHost() != null) {
                    title = uri.getHost();
                } else {

                    title = "";
                }
            } else {

                title = "";
            }
        }
        TabManager.getInstance().setTabTitle(browsertab, title);
    }

    @Override
    public void onReceivedFaviconUrl(BrowserTab browsertab, String faviconUrl) {
    }

    @Override
    public void onFaviconReceived(BrowserTab browsertab, Bitmap bitmap) {
    }

    @Override
    public void onNewNavigation(BrowserTab browsertab, String url) {
        applyDesktopMode(browsertab);
    }

    @Override
    public void onLoadingChanged(BrowserTab browsertab, boolean loading) {
    }

    @Override
    public void onProgressChanged(BrowserTab browsertab, int progress) {
        // A null tab skips its progress bar, but the callback still gets the update.
        if (browsertab != null) {
            browsertab.setProgress(progress);
        }
        callback.onProgressChanged(browsertab, progress);
    }

    @Override
    @TargetApi(15)
    public void onLoadUnknownScheme(BrowserTab browsertab, String url) {
        DebugLog.debug("lemon_app", (new StringBuilder()).append("onLoadUnknownScheme url=").append(url).toString());
        if (url.equals("about:blank;")) {
            return;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            DebugLog.debug("lemon_app", (new StringBuilder()).append("Bad URI ").append(url).append(": ").append(e.getMessage()).toString());
            return;
        }
        // With BROWSABLE added and component and selector cleared, the intent can match only
        // activities that accept browsable links, not a component named in the URL.
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setComponent(null);
        if (LemonUtilities.isSdkAtLeast(15)) {
            intent.setSelector(null);
        }

        try {
            // Request code -1 means no result is expected.
            activity.startActivityIfNeeded(intent, -1);
        } catch (Exception e) {
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            if (fallbackUrl != null && !fallbackUrl.equals("")) {
                browsertab.loadUrl(fallbackUrl);
            } else {
                String packageName = intent.getPackage();
                if (packageName != null && !packageName.equals("")) {
                    try {
                        activity.startActivityIfNeeded(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append("market://details?id=").append(packageName).toString())), -1);
                    } catch (ActivityNotFoundException noMarket) {
                        (new CancelableDialogBuilder(activity)).setTitle(R.string.fail_to_open_url).setMessage(url).setPositiveButton(R.string.alert_dialog_ok, null).show();
                    }
                } else {
                    (new CancelableDialogBuilder(activity)).setTitle(R.string.fail_to_open_url).setMessage(url).setPositiveButton(R.string.alert_dialog_ok, null).show();
                    DebugLog.debug("lemon_app", (new StringBuilder()).append("startActivityIfNeeded Exception: ").append(e.getMessage()).toString());
                }
            }
        }
    }

    @TargetApi(15)
    public boolean shouldOverrideUrlLoading(String url) {
        boolean handled = false;
        DebugLog.debug("lemon_app", (new StringBuilder()).append("shouldOverrideUrlLoading url=").append(url).toString());
        if (LifecycleState.state == AppState.RESUMED && !url.startsWith("file://")) {
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                DebugLog.debug("lemon_app", (new StringBuilder()).append("Bad URI ").append(url).append(": ").append(e.getMessage()).toString());
                return handled;
            }
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            if (LemonUtilities.isSdkAtLeast(15)) {
                intent.setSelector(null);
            }
            try {
                if (activity.startActivityIfNeeded(intent, -1)) {
                    handled = true;
                }
            } catch (Exception e) {
                DebugLog.debug("lemon_app", (new StringBuilder()).append("startActivityIfNeeded Exception: ").append(e.getMessage()).toString());
            }
        }
        return handled;
    }


    /**
     * The title is js_popup_title with "%s" replaced by the URL's host, or "" when the URL is
     * null, unparsable or hostless. The dialog can't be cancelled, so only the OK listener answers
     * the page. Always returns true.
     */
    @Override
    public boolean onJsAlert(PuffinPage puffinpage, String url, String message, JsResult jsResult, boolean showCheckbox) {
        String title = "";
        if (url != null) {
            try {
                String host = (new URI(url)).getHost();
                if (host != null) {
                    title = host;
                }
            } catch (URISyntaxException e) {
            }
        }
        AlertDialog.Builder builder = new CancelableDialogBuilder(activity);
        builder.setTitle(activity.getText(R.string.js_popup_title).toString().replace("%s", title)).setMessage(message).setCancelable(false).setPositiveButton(R.string.alert_dialog_ok, new JsAlertOkListener(this, puffinpage));
        if (showCheckbox) {
            addJsCheckbox(builder, puffinpage);
        }
        builder.show();
        return true;
    }

    @Override
    public boolean onJsConfirm(PuffinPage puffinpage, String url, String message, JsResult jsResult, boolean showCheckbox) {
        DebugLog.debug("lemon_app", (new StringBuilder()).append("onJsConfirm url=").append(url).append(" message=").append(message).toString());
        String title = "";
        if (url != null) {
            try {
                String host = (new URI(url)).getHost();
                if (host != null) {
                    title = host;
                }
            } catch (URISyntaxException urisyntaxexception) {
            }
        }
        // Unlike the alert, this dialog can be cancelled; the cancel listener answers the page
        // when it closes without a button.
        android.app.AlertDialog.Builder builder = (new CancelableDialogBuilder(activity)).setTitle(activity.getText(R.string.js_popup_title).toString().replace("%s", title)).setMessage(message).setPositiveButton(R.string.alert_dialog_ok, new JsConfirmPositiveListener(this, puffinpage)).setNegativeButton(R.string.alert_dialog_cancel, new JsConfirmNegativeListener(this, puffinpage)).setOnCancelListener(new JsConfirmCancelListener(this, puffinpage));
        if (showCheckbox) {
            addJsCheckbox(builder, puffinpage);
        }
        builder.show();
        return true;
    }

    @Override
    public boolean onJsPrompt(PuffinPage puffinpage, String url, String message, String defaultValue, JsResult jsResult, boolean showCheckbox) {
        DebugLog.debug("lemon_app", (new StringBuilder()).append("onJsPrompt url=").append(url).append(" message=").append(message).append(" defaultValue=").append(defaultValue).toString());
        String title = "";
        if (url != null) {
            try {
                String host = (new URI(url)).getHost();
                if (host != null) {
                    title = host;
                }
            } catch (URISyntaxException urisyntaxexception) {
            }
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.js_prompt_dialog, null);
        TextView textview = (TextView) view.findViewById(R.id.js_prompt_message);
        EditText edittext = (EditText) view.findViewById(R.id.js_prompt_input);
        textview.setText(message);
        // A null default hides the input; the positive listener reads the field only when OK is
        // pressed.
        if (defaultValue == null) {
            edittext.setVisibility(View.GONE);
        } else {
            edittext.setText(defaultValue);
        }
        android.app.AlertDialog.Builder builder = (new CancelableDialogBuilder(activity)).setTitle(activity.getText(R.string.js_popup_title).toString().replace("%s", title)).setView(view).setPositiveButton(R.string.alert_dialog_ok, new PromptPositiveListener(this, puffinpage, edittext)).setNegativeButton(R.string.alert_dialog_cancel, new PromptNegativeListener(this, puffinpage)).setOnCancelListener(new JsPromptCancelListener(this, puffinpage));
        // The prompt layout has its own checkbox, so it is shown or hidden here instead of added
        // through addJsCheckbox.
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.js_checkbox);
        if (showCheckbox) {
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setOnCheckedChangeListener(new PromptCheckedListener(this, puffinpage));
            checkbox.setText(R.string.js_dialog_checkbox_message);
            checkbox.setTextSize(18.571428F);
        } else {
            checkbox.setVisibility(View.GONE);
        }
        builder.show();
        return true;
    }

    /**
     * Resets upload state and ignoreResume for the new request. The source dialog can't be
     * cancelled, so one of its four items must be picked; their order (link picker, local file,
     * camera, cancel) matches the indexes in UploadSourceClickListener. Without the chooser, or
     * when isPuffinAcademy is true, it goes straight to the local file path.
     */
    @Override
    public void onShowFileChooser(PuffinPage puffinpage, boolean multiple, String accept, boolean showChooser) {
        uploadPending = true;
        pendingUpload = new FileUploadHelper(puffinpage, multiple, accept);
        ignoreResume = false;
        if (showChooser && !LemonUtilities.isPuffinAcademy()) {
            ChooserItem items[] = {
                    new ChooserItem(activity.getString(R.string.upload_choose_from_dropbox), R.drawable.btn_dropbox),
                    new ChooserItem(activity.getString(R.string.upload_choose_from_local), R.drawable.btn_local),
                    new ChooserItem(activity.getString(R.string.upload_choose_from_camera), R.drawable.btn_camera),
                    new ChooserItem(activity.getString(R.string.alert_dialog_cancel), R.drawable.btn_cancel)
            };
            FileChooserAdapter adapter = new FileChooserAdapter(this, activity, R.layout.file_chooser, R.id.file_chooser_desc, items);
            (new CancelableDialogBuilder(activity)).setTitle(activity.getString(R.string.upload_pick_source)).setAdapter(adapter, new UploadSourceClickListener(this)).setCancelable(false).show();
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void onSaveLogin(PuffinPage puffinpage, boolean update) {
        DebugLog.debug("lemon_app", (new StringBuilder()).append("onSaveLogin update=").append(update).toString());
        String title = update ? activity.getString(R.string.ask_update_login_msg) : activity.getString(R.string.ask_save_login_msg);
        (new CancelableDialogBuilder(activity)).setTitle(title).setPositiveButton(R.string.yes, new SaveLoginPositiveListener(this, puffinpage)).setNegativeButton(R.string.never_for_site, new SaveLoginNegativeListener(this, puffinpage)).setNeutralButton(R.string.not_now, new SaveLoginNeutralListener(this, puffinpage)).show();
    }

    /**
     * Holds a bright-screen wake lock while fullscreen; onPause and onExitFullscreen release it.
     */
    @Override
    public void onEnterFullscreen() {
        DebugLog.debug("lemon_app", "LemonController.onEnterFullscreen()");
        wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "lemon");
        wakeLock.acquire();
        fullscreen = true;
    }

    @Override
    public void onExitFullscreen() {
        DebugLog.debug("lemon_app", "LemonController.onLeaveFullscreen()");
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        fullscreen = false;
    }

    /**
     * Adds a tab at the callback's size with the URL and returns what TabManager reports as
     * current afterward; getWebView does the same with no URL and the flag true, returning its
     * fallback view.
     */
    @Override
    public BrowserTab createTab(String url) {
        callback.getTabSize(screenPoint);
        TabManager.getInstance().addNewTab(activity, screenPoint.x, screenPoint.y, url, false, -1);
        return TabManager.getInstance().getCurrentView();
    }

    @Override
    public WebView getWebView() {
        callback.getTabSize(screenPoint);
        TabManager.getInstance().addNewTab(activity, screenPoint.x, screenPoint.y, null, true, -1);
        return TabManager.getInstance().getCurrentView().getFallbackView();
    }

    @Override
    public void onTabClosed(BrowserTab browsertab) {
        TabManager.getInstance().removeTab(browsertab);
    }

    @Override
    public void onHistoryUpdated(BrowserTab browsertab, NavigationHistoryInfo navigationhistoryinfo) {
        TabManager.getInstance().setTabHistory(TabManager.getInstance().findTab(browsertab), navigationhistoryinfo);
    }

    @Override
    public void onExternalLink(String url, String user) {
    }

    @Override
    public void openUrlInNewTab(String url) {
    }

    public void setCallback(TabStateListener tabstatelistener) {
        callback = tabstatelistener;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, long lastModified) {
    }

    /**
     * Stops loading only once the client reports the install referrer ready.
     */
    @Override
    public void onShake() {
        if (BrowserClient.getInstance().isInstallReferrerReady()) {
            BrowserTab browsertab = TabManager.getInstance().getCurrentView();
            if (browsertab != null) {
                browsertab.stopLoading();
            }
        }
    }

    public void onCreate() {
        openInitialPage();
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Android delivers onActivityResult before onResume, so a handled pick has already cleared
     * uploadPending. If it is still set the user came back with no result: unless ignoreResume is
     * set, setUri(false, null) records no file, delivered now if connected, else left for
     * finishUpload.
     */
    public void onResume() {
        if (fullscreen) {
            wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "lemon");
            wakeLock.acquire();
        }
        shakeDetector.onResume();
        if (uploadPending && pendingUpload != null) {
            if (ignoreResume) {
                ignoreResume = false;
            } else {
                pendingUpload.setUri(false, null);
                if (BrowserClient.getInstance().isConnected()) {
                    if (!pendingUpload.isPageClosed()) {
                        pendingUpload.loadFile(activity);
                    }
                    pendingUpload = null;
                }
            }
        }
    }

    public void onPause() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        shakeDetector.onPause();
    }

    /**
     * Drops the activity reference; methods that use it must not run after this.
     */
    public void onDestroy() {
        activity = null;
    }

    /**
     * Request codes pair with the launches: 2 from pickFile, 6 from startLinkPicker, 8 from
     * launchCaptureIntent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 2:
                // A null intent is ignored, leaving the upload pending for onResume to report as
                // empty.
                if (intent != null) {
                    handleCaptureResult(resultCode == Activity.RESULT_OK, intent.getData());
                }
                break;
            case 6:
                if (pendingUpload != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        SelectedFile selectedfile = new SelectedFile(intent);
                        DebugLog.debug("lemon_app", (new StringBuilder()).append("Link to selected file: ").append(selectedfile.getLink()).toString());
                        // The long size is cast to int, so values above Integer.MAX_VALUE wrap to
                        // negative numbers.
                        pendingUpload.getPage().invokeNui(selectedfile.getName(), selectedfile.getLink().toString(), (int) selectedfile.getSize());
                    } else {
                        pendingUpload.getPage().invokeCufc();
                    }
                    pendingUpload = null;
                    uploadPending = false;
                }
                break;
            case 8:
                // Video results use the intent's data URI, and a null intent leaves the upload
                // pending; image results pass null so handleCaptureResult falls back to
                // pendingFilePath.
                if (pendingUpload.getAcceptType().startsWith("video")) {
                    if (intent != null) {
                        handleCaptureResult(resultCode == Activity.RESULT_OK, intent.getData());
                    }
                    break;
                }
                handleCaptureResult(resultCode == Activity.RESULT_OK, null);
                break;
            default:
                break;
        }
    }
}
