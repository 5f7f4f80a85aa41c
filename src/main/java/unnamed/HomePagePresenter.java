/*
 * The constructor writes fixed default preferences, caps the upload image size and may open the
 * welcome screen. onCreate then opens the first page, subscribes to BrowserClient, starts
 * registration once a device key exists and forwards any stored install referrer. Navigation
 * callbacks refresh the BrowserView, send one home path to the configured home page, watch for a
 * logout query so the connection can be rebuilt, and log first-visit events. Connection errors and
 * state 2 open and close the panel through the panelOpen flag, and the small listener classes call
 * back into startRegistrationService, saveServer and the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.EditText;

import com.fenvoro.app.PuffinFBReferrerReceiver;
import com.fenvoro.app.welcomePage.WelcomePageActivity;
import com.fenvoro.googleService.RegistrationIntentService;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinFB.R;

/**
 * Presenter for the browser activity: forwards navigation to TabManager, reacts to BrowserClient
 * page callbacks, and uses the connection callbacks to open and close the no-connection panel.
 */
public class HomePagePresenter extends LemonController implements ConnectionListener {
    /**
     * Handed to FileUploadHelper.setMaxImageSize in the constructor.
     */
    private static int maxUploadImageSize = 1024;
    private static int defaultTimeout = 8000;
    /**
     * Static, as is loginPageEntered, so each first-visit event is logged at most once per process
     * rather than once per presenter.
     */
    private static boolean homePageEntered = false;
    private static boolean loginPageEntered = false;
    /**
     * True from a connection error until the next state 2 callback, so the panel is closed only
     * when it was opened.
     */
    private boolean panelOpen;
    /**
     * Set to false by a detected logout and back to true on the next navigation, so the navigation
     * right after a logout is not checked.
     */
    private boolean watchLogout = true;

    public HomePagePresenter(Activity activity) {
        super(activity);
        // Runs on every construction, so these preferences are reset to the fixed values each time
        // the presenter is created.
        settingDefault();
        FileUploadHelper.setMaxImageSize(maxUploadImageSize);
        showTutorialOnce();
    }

    /**
     * With no device key yet, registration waits until RegistrationCallback reports a refresh;
     * otherwise it starts at once.
     */
    private void ensureRegistered() {
        if (BrowserClient.getInstance().getDeviceKey().length() == 0) {
            BrowserClient.getInstance().addListener(new RegistrationCallback(this));
            return;
        } else {
            startRegistrationService();
            return;
        }
    }

    /**
     * Package-private so RegistrationCallback can call it; does nothing when PlayServicesChecker
     * reports the services unavailable.
     */
    final void startRegistrationService() {
        if (PlayServicesChecker.isPlayServicesAvailable(this.activity)) {
            Intent intent = new Intent(this.activity, RegistrationIntentService.class);
            this.activity.startService(intent);
            return;
        }
    }

    /**
     * The preference defaults to true and is cleared before the activity starts, so the welcome
     * screen and its event appear only once per install.
     */
    private void showTutorialOnce() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
        if (sharedPref.getBoolean("showTutorial", true)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("showTutorial", false);
            editor.apply();
            Intent intent = new Intent(this.activity.getApplicationContext(), WelcomePageActivity.class);
            this.activity.startActivity(intent);
            EventTracker.logEvent("ShowDataSavingIntroView", "MainView", this.activity.getString(R.string.fb_homepage));
            return;
        }
    }

    /**
     * Sends the stored referrer on every onCreate while the preference holds a non-empty value;
     * null or empty means nothing is sent.
     */
    private void handleReferrer() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
        String referrer = sharedPref.getString(PuffinFBReferrerReceiver.REFERRER_PREF_KEY, null);
        if (referrer == null || referrer.isEmpty()) {
            return;
        } else {
            BrowserClient.getInstance().sendPuffinFbInstallReferrer(referrer);
            return;
        }
    }

    private void settingDefault() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("override_zoom_scale", false);
        editor.putBoolean("request_desktop_mode", false);
        editor.putBoolean("enable_http_tunnel_fallback", false);
        editor.putBoolean("enable_image_compression", true);
        editor.putString("settings_data_savings_mode", DataSavingsMode.OPTIMIZE.name());
        editor.apply();
    }

    private void updateNavigationState() {
        ((BrowserView) this.callback).animateToolbarVisibility(true);
        return;
    }

    @Override
    protected String getHomePage() {
        return this.activity.getString(R.string.fb_homepage);
    }

    void stopPage() {
        TabManager.getInstance().closeOtherTabs();
    }

    /**
     * With no back history, the back action closes the current tab instead.
     */
    void goBack() {
        BrowserTab currentTab = TabManager.getInstance().getCurrentView();
        if (currentTab.canGoBack()) {
            currentTab.goBack();
        } else {
            TabManager.getInstance().closeCurrentTab();
        }
    }

    void goForward() {
        BrowserTab currentTab = TabManager.getInstance().getCurrentView();
        if (currentTab.canGoForward()) {
            currentTab.goForward();
        }
    }

    /**
     * OK hands the typed text to RbsIpClickListener, which saves it as the server and finishes the
     * activity; the dialog has no other button.
     */
    void showRbsIpDialog() {
        EditText editText = new EditText(this.activity);
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        new CancelableDialogBuilder(this.activity)
            .setMessage("Please enter RBS ip")
            .setView(editText)
            .setPositiveButton(R.string.alert_dialog_ok, new RbsIpClickListener(this, editText))
            .show();
        return;
    }

    @Override
    public void onCreate() {
        openInitialPage();
        // Subscribes this presenter to BrowserClient callbacks.
        BrowserClient.getInstance().addListener(this);
        ensureRegistered();
        handleReferrer();
        return;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only intents that carry a data URI load anything; that URL opens in the current tab with
        // the toolbar hidden.
        Uri intentUri = intent.getData();
        if (intentUri != null) {
            ((BrowserView) this.callback).hideToolbar();
            TabManager.getInstance().getCurrentView().loadUrl(intentUri.toString());
        }
        return;
    }

    @Override
    public void onPause() {
        super.onPause();
        DataUsageLogger.getInstance().update();
    }

    @Override
    public void onReceivedUrl(BrowserTab tab, String url) {
        DebugLog.debug("lemon_app", "onReceivedUrl url=" + url);
        super.onReceivedUrl(tab, url);
        ((BrowserView) this.callback).updateUrl();
        return;
    }

    @Override
    public void onReceivedTitle(BrowserTab tab, String title) {
        DebugLog.debug("lemon_app", "onReceivedTitle title=" + title);
        super.onReceivedTitle(tab, title);
        ((BrowserView) this.callback).updateTitle();
        return;
    }

    @Override
    public void onNewNavigation(BrowserTab tab, String url) {
        super.onNewNavigation(tab, url);
        DebugLog.debug("lemon_app", "onNewNavigation url=" + url);
        ((BrowserView) this.callback).updateNavButtons();
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null && host.equalsIgnoreCase("www.facebook.com") && uri.getPath().equals("/home.php")) {
            tab.loadUrl(getHomePage());
        }
        if (this.watchLogout) {
            // A logout is seen as stype=lo in the query on any host containing facebook.com.
            // Example: m.facebook.com/?stype=lo matches, so the connection is refreshed, the page
            // reloaded and the check paused for one navigation.
            if (host != null && "lo".equalsIgnoreCase(uri.getQueryParameter("stype")) && host.contains("facebook.com")) {
                DebugLog.debug("lemon_app", "logged out!!!!!!!!!!!!");
                BrowserClient.getInstance().refreshConnection();
                this.reloadPage();
                this.watchLogout = false;
            }
        } else {
            this.watchLogout = true;
        }
        // The else-if logs at most one of the two events per navigation.
        if (!loginPageEntered && url.startsWith(this.activity.getString(R.string.fb_login_page))) {
            EventTracker.logEvent("EnterFacebookLoginPage", "MainView", url);
            loginPageEntered = true;
        } else if (!homePageEntered && url.startsWith(this.activity.getString(R.string.fb_logged_in_homepage))) {
            EventTracker.logEvent("EnterFacebookHomePage", "MainView", url);
            homePageEntered = true;
        }
        return;
    }

    @Override
    public void onSaveLogin(PuffinPage page, boolean update) {
        // Answers every save-login prompt by calling invokeNslr(1) on the page, whatever the
        // update flag says.
        page.invokeNslr(1);
        return;
    }

    @Override
    public void onPageReady(PuffinPage page) {
        // A page without a tab is adopted: the current tab is deactivated, the page is added as a
        // tab and activated, and the toolbar is shown.
        if (TabManager.getInstance().findTab(page.getComboPuffinView()) == null) {
            TabManager.getInstance().getCurrentView().setActive(false);
            TabManager.getInstance().addTabFromPage(page);
            page.setActivated(true);
            updateNavigationState();
        }
        return;
    }

    @Override
    public void onEnterFullscreen() {
        super.onEnterFullscreen();
        ((BrowserView) this.callback).setToolbarVisibility(false);
        return;
    }

    @Override
    public void onExitFullscreen() {
        super.onExitFullscreen();
        ((BrowserView) this.callback).setToolbarVisibility(true);
        return;
    }

    /**
     * Progress, client-connected and heartbeat events leave the panel alone; only errors and state
     * 2 change it.
     */
    @Override
    public void onConnectionProgress(float progress) {

    }

    @Override
    public void onConnectionStateChanged(int state) {
        // Only state 2 acts, closing the panel once; repeated calls while closed do nothing.
        switch (state) {
            case 2:
                if (this.panelOpen) {
                    this.panelOpen = false;
                    ((BrowserView) this.callback).onConnectionChanged(true, -1);
                } else {
                    return;
                }
                break;
        }
    }

    @Override
    public void onConnectionError(int errorCode) {
        // Always marks the panel open and forwards the error, even when it is already open.
        this.panelOpen = true;
        ((BrowserView) this.callback).onConnectionChanged(false, errorCode);
    }

    @Override
    public void onClientConnected() {

    }

    @Override
    public void onHeartbeatRecovered() {

    }

    @Override
    public void onHeartbeatLost() {

    }
}
