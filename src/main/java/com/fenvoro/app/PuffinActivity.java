/*
 * Provides the shared base for the browser's activities: onCreate binds the BrowserClient
 * singleton and builds a LemonController, and most later methods rely on both being set, while
 * subclasses supply the tab provider and page lookup. The auth dialog, the not-responding dialog
 * and the update popup are each kept in a field that is non-null while it exists, so the show and
 * start methods do nothing while one is present, and the dismiss methods cancel and clear them.
 * Static setters let helper listener classes write those fields. handleExternalUrl turns a link
 * into an Android intent and asks before leaving for another app, falling back to a page URL or a
 * store listing when no app can take it.
 */
package com.fenvoro.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinFB.R;

import unnamed.NotRespondingCancelListener;
import unnamed.NotRespondingWaitListener;
import unnamed.NotRespondingReloadListener;
import unnamed.AuthCancelButtonListener;
import unnamed.ActivityRefCleaner;
import unnamed.ProxyAuthLoginListener;
import unnamed.ExternalIntentClickListener;
import unnamed.TabProvider;
import unnamed.PermissionHelper;
import unnamed.IdRes;
import unnamed.CancelableDialogBuilder;
import unnamed.LayoutRes;
import unnamed.CancelExternalAppListener;
import unnamed.WebPopupView;
import unnamed.WindowHelper;
import unnamed.UpdateCheckListener;
import unnamed.ForcedUpdateListener;
import unnamed.LemonController;
import unnamed.DebugLog;

public abstract class PuffinActivity extends FragmentActivity implements WindowHelper.Listener {
    /**
     * Tag for this class's log output.
     */
    public static final String LOGTAG = PuffinActivity.class.getCanonicalName();
    public BrowserClient browserClient;
    public LemonController activityHelper;
    /**
     * True between onStart and onStop; isStarted reports it.
     */
    public boolean started = false;

    /**
     * Non-null while a dialog is showing; the show methods create a new one only when it is null,
     * and the dismiss methods clear it.
     */
    public AlertDialog notRespondingDialog;
    public AlertDialog authDialog;


    public WindowHelper windowHelper;
    /**
     * Any non-null value stops both update methods from starting another popup.
     */
    public WebPopupView updateTask;

    /**
     * These static setters let listener classes outside this class replace or clear a field,
     * returning the value just stored.
     */
    public static WebPopupView setUpdateTask(PuffinActivity activity, WebPopupView updateTask) {
        activity.updateTask = updateTask;
        return updateTask;
    }

    public static AlertDialog setAuthDialog(PuffinActivity activity, AlertDialog authDialog) {
        activity.authDialog = authDialog;
        return authDialog;
    }

    public static AlertDialog setNotRespondingDialog(PuffinActivity activity, AlertDialog notRespondingDialog) {
        activity.notRespondingDialog = notRespondingDialog;
        return notRespondingDialog;
    }

    /**
     * Static forwarder to the instance loadFallbackUrl.
     */
    public static boolean loadFallbackUrlFor(PuffinActivity activity, PuffinPage page, Intent intent) {
        return activity.loadFallbackUrl(page, intent);
    }

    public abstract TabProvider getTabs();

    public abstract PuffinPage getPage(int id);

    public void handleExternalUrl(final PuffinPage page, String url) {
        if (url.equals("about:blank;") || url.startsWith("fenvoro://")) {
        } else {
            try {
                // Intent.URI_INTENT_SCHEME parses "intent:" URIs including their extras.
                final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Adding BROWSABLE and clearing the component and selector restrict matches to
                // activities that accept links opened from a browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                if (intent.resolveActivity(getPackageManager()) == null) {
                    if (!loadFallbackUrl(page, intent)) {
                        String packageName = intent.getPackage();
                        if (!(packageName == null || packageName.equals(""))) {
                            handleExternalUrl(page, "market://details?id=" + packageName);
                            return;
                        }
                        return;
                    }
                    return;
                }
                // The Yes listener receives the page and the original url string, while the No
                // listener receives the parsed intent.
                new CancelableDialogBuilder(this).setTitle(R.string.confirm_exit_puffin).setMessage(R.string.confirm_open_external).setNegativeButton(R.string.alert_dialog_no, new CancelExternalAppListener(this, page, intent)).setPositiveButton(R.string.alert_dialog_yes, new ExternalIntentClickListener(page, url)).show();
            } catch (Exception e) {
                // Parsing or resolving failures are only logged, as "Bad URI <url>: <message>",
                // and the user sees nothing.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Bad URI ");
                stringBuilder.append(url);
                stringBuilder.append(": ");
                stringBuilder.append(e.getMessage());
                DebugLog.warn(LOGTAG, stringBuilder.toString());
            }
        }
    }

    public void startForcedUpdate(String currentVersion, String url) {
        // browserClient must already be set by onCreate, since its puffin id goes into the URL.
        if (this.updateTask == null) {
            // The forced update sends force=1 and passes false to WebPopupView. startUpdateCheck
            // differs only in force=0 and true.
            url = Uri.parse(url).buildUpon().appendQueryParameter("clientType", BrowserClient.gct()).appendQueryParameter("puffinId", this.browserClient.getPuffinId()).appendQueryParameter("force", "1").toString();
            this.updateTask = new WebPopupView(this, url, false);
            this.updateTask.setOnChangedListener(new ForcedUpdateListener(this, currentVersion));
        }
    }

    public void startUpdateCheck(String currentVersion, String url) {
        if (this.updateTask == null) {
            // Appends clientType, puffinId and force=0 in that order after any query the URL
            // already has.
            url = Uri.parse(url).buildUpon().appendQueryParameter("clientType", BrowserClient.gct()).appendQueryParameter("puffinId", this.browserClient.getPuffinId()).appendQueryParameter("force", "0").toString();
            this.updateTask = new WebPopupView(this, url, true);
            this.updateTask.setOnChangedListener(new UpdateCheckListener(this, currentVersion));
        }
    }

    public boolean isBlockingDialogShown() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 2, 6 and 8 go to the LemonController; every other code goes to the
        // FragmentActivity handler.
        if (requestCode == 2 || requestCode == 6 || requestCode == 8) {
            this.activityHelper.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape gives true; portrait and undefined orientations both give false.
        this.browserClient.setLandscapeMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Update, fullscreen and activity-result handling all use these two fields, so none of
        // them may run before onCreate.
        this.browserClient = BrowserClient.getInstance();
        this.activityHelper = new LemonController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, handing this activity to ActivityRefCleaner.clear.
        ActivityRefCleaner.clear(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to PermissionHelper and super is not called.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.started = false;
    }

    public boolean isStarted() {
        return this.started;
    }

    public WindowHelper getWindowHelper() {
        // Created on first use and reused afterwards, with this activity as its listener.
        if (this.windowHelper == null) {
            this.windowHelper = new WindowHelper(getWindow(), this);
        }
        return this.windowHelper;
    }

    /**
     * true calls onEnterFullscreen and false calls onExitFullscreen; no state is kept here.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            this.activityHelper.onEnterFullscreen();
        } else {
            this.activityHelper.onExitFullscreen();
        }
    }

    @Override
    public void onWindowChanged() {
        // Reads the orientation from the current resources rather than from a passed
        // configuration, giving the same landscape flag as onConfigurationChanged.
        this.browserClient.setLandscapeMode(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public LemonController getActivityHelper() {
        return this.activityHelper;
    }

    public void dismissAuthDialog() {
        if (this.authDialog != null) {
            // cancel() rather than dismiss(), so the dialog's cancel listener also runs before the
            // field is cleared.
            this.authDialog.cancel();
            this.authDialog = null;
        }
    }

    public void dismissNotRespondingDialog() {
        if (this.notRespondingDialog != null) {
            // As with the auth dialog, cancel() also fires NotRespondingCancelListener.
            this.notRespondingDialog.cancel();
            this.notRespondingDialog = null;
        }
    }

    public final boolean loadFallbackUrl(PuffinPage page, Intent intent) {
        // A null or empty extra returns false and leaves the page untouched; otherwise the page
        // loads it and true is returned.
        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
        if (fallbackUrl == null || fallbackUrl.equals("")) {
            return false;
        }
        page.loadUrl(fallbackUrl);
        return true;
    }

    public void showNotRespondingDialog(final boolean isFlash, DialogInterface.OnDismissListener listener) {
        if (this.notRespondingDialog == null) {
            CancelableDialogBuilder builder = new CancelableDialogBuilder(this);
            // isFlash picks the title and the positive label (reload the page versus reconnect)
            // and is passed to all three listeners.
            builder.setTitle((isFlash ? R.string.flash_not_responding : R.string.webpage_not_responding)).setPositiveButton((isFlash ? R.string.reload_the_page : R.string.reconnect), new NotRespondingReloadListener(this, isFlash)).setNegativeButton(R.string.dialog_wait, new NotRespondingWaitListener(this, isFlash)).setOnCancelListener(new NotRespondingCancelListener(this, isFlash));
            this.notRespondingDialog = builder.show();
            // The dismiss listener is attached after show(), and only when one is given.
            if (listener != null) {
                this.notRespondingDialog.setOnDismissListener(listener);
            }
        }
    }

    public void showAuthDialog(int requestId, String hostname, int port, String realm, DialogInterface.OnDismissListener listener) {
        if (this.authDialog == null) {
            View dialogView;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(hostname);
            stringBuilder.append(":");
            stringBuilder.append(port);
            // The auth_request string's %s1 and %s2 take "host:port" and the realm. Example:
            // "example.org" and 8080 give "example.org:8080".
            String promptText = getString(R.string.auth_request).replace("%s1", stringBuilder.toString()).replace("%s2", realm);
            dialogView = getLayoutInflater().inflate(LayoutRes.auth_request_prompt, null);
            TextView message = (TextView) dialogView.findViewById(IdRes.auth_message);
            EditText username = (EditText) dialogView.findViewById(IdRes.auth_username);
            EditText password = (EditText) dialogView.findViewById(IdRes.auth_password);
            message.setText(promptText);
            // AuthCancelButtonListener handles both the Cancel button and cancelling the dialog;
            // the login listener gets the EditText views themselves, with host, port and request
            // id.
            this.authDialog = new CancelableDialogBuilder(this).setView(dialogView).setPositiveButton(R.string.alert_dialog_ok, new ProxyAuthLoginListener(this, hostname, port, username, password, requestId)).setNegativeButton(R.string.alert_dialog_cancel, new AuthCancelButtonListener(this)).setOnCancelListener(new AuthCancelButtonListener(this)).show();
            if (listener != null) {
                this.authDialog.setOnDismissListener(listener);
            }
        }
    }
}
