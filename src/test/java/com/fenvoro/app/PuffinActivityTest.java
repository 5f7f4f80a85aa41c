/*
 * Checks the dialogs of a BrowserActivity built on top of an already launched app, by calling its
 * callbacks and public methods and pressing dialog buttons. Each test gets its screen from
 * startScreen, reads the newest dialog through ShadowDialog and presses buttons with press, which
 * idles the main looper so the posted work runs. Results are read from the started-activity queue,
 * the page shadow's URL and commands, and the call log and credentials of the client shadow.
 * Counting stopSession calls before and after a step isolates what that step alone caused.
 */
package com.fenvoro.app;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvoro.app.welcomePage.WelcomePageActivity;
import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.PuffinPage;
import com.fenvoro.puffinFB.R;

import engine.ShadowBrowserClient;
import engine.ShadowPuffinPage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.IdRes;
import unnamed.WebPopupView;

/**
 * The dialogs of the single-tab screens' base activity, run on BrowserActivity started by an
 * intent while the app runs: leaving for another app, the update check and the forced update, the
 * not-responding prompt and the proxy login.
 */
@RunWith(RobolectricTestRunner.class)
public class PuffinActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private BrowserActivity startScreen() throws Exception {
        // The app is launched first, as the screen is meant to start while the app runs; the
        // screen is then built over it and settled.
        AppStart.launch(null);
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class)).setup().get();
        AppStart.settle();
        return a;
    }

    private static AlertDialog latest() {
        // The cast fails the test if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the button's handler posted before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets an app of the given package take browsable VIEW links of the URI. */
    private void installHandler(String uri, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Without this entry the package manager resolves no activity for the URI; the tests use
        // that to choose between asking, falling back and sending to the store.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void aLinkForAnotherAppAsksBeforeLeavingElseFallsBackOrGoesToTheStore() throws Exception {
        BrowserActivity a = startScreen();
        PuffinPage page = a.mTabManager.getActivePage();
        installHandler("mailto:a@b.example", "com.mail");
        // Plays the engine reporting a link it cannot load; with a handler installed the screen
        // asks before leaving the app.
        page.onBrowserPageLoadUnknownSchemeNativeCallback("mailto:a@b.example");
        AlertDialog ask = latest();
        assertEquals(app.getString(R.string.confirm_exit_puffin), shadowOf(ask).getTitle().toString());
        press(ask, BUTTON_POSITIVE);
        assertEquals("mailto:a@b.example", shadowOf(a).getNextStartedActivity().getDataString());

        // No app takes it: the page loads the link's fallback, without asking.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // An intent URI with scheme foo and an encoded browser_fallback_url; nothing resolves it,
        // so the page loads the decoded fallback and no dialog is added.
        page.onBrowserPageLoadUnknownSchemeNativeCallback("intent://x#Intent;scheme=foo;S.browser_fallback_url=https%3A%2F%2Ffallback.example%2F;end");
        AppStart.settle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("https://fallback.example/", ShadowPuffinPage.of(page).getCurrentUrl());

        // A link naming an activity of this app that takes no browser links: nothing asks.
        page.onBrowserPageLoadUnknownSchemeNativeCallback("intent://x#Intent;scheme=foo;component=" + app.getPackageName() + "/"
                + WelcomePageActivity.class.getName() + ";end");
        AppStart.settle();
        // The count is unchanged: a component of this app that takes no browser links raises no
        // prompt.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // No app and no fallback: the store page of the link's package is offered.
        installHandler("market://details?id=com.other", "com.store");
        // A package but no fallback and no app: confirming opens the market details URI of that
        // package, which installHandler made resolvable.
        page.onBrowserPageLoadUnknownSchemeNativeCallback("intent://x#Intent;scheme=foo;package=com.other;end");
        press(latest(), BUTTON_POSITIVE);
        assertEquals("market://details?id=com.other", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void theUpdateCheckShowsItsPageAndTheForcedUpdateSendsToTheStore() throws Exception {
        BrowserActivity a = startScreen();
        // Robolectric's WebView fetches nothing; the test plays the page's answer.
        a.startUpdateCheck("2.0", "https://update.example/check");
        // updateTask holds the popup view whose first child is the WebView that loads the check
        // page.
        WebPopupView check = a.updateTask;
        WebView web = (WebView) check.getChildAt(0);
        Uri asked = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // A plain check asks with force=0 and passes the client's puffinId.
        assertEquals("0", asked.getQueryParameter("force"));
        assertEquals(a.browserClient.getPuffinId(), asked.getQueryParameter("puffinId"));
        a.startForcedUpdate("2.0", "https://update.example/check");
        // A forced update while a check is running keeps the same task instead of starting a
        // second one.
        assertSame(check, a.updateTask);

        // Plays the page finishing; the popup dialog must then show.
        shadowOf(web).getWebViewClient().onPageFinished(web, asked.toString());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // A back key released on the popup view closes the dialog and clears updateTask.
        check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(popup.isShowing());
        assertNull(a.updateTask);

        a.startForcedUpdate("2.0", "https://update.example/check");
        web = (WebView) a.updateTask.getChildAt(0);
        asked = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // A forced check asks with force=1.
        assertEquals("1", asked.getQueryParameter("force"));
        // On a load error (-2 is the host lookup code) the task is dropped and a native
        // required-upgrade dialog shows instead.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", asked.toString());
        assertNull(a.updateTask);
        AlertDialog required = latest();
        assertEquals(app.getString(R.string.requireUpgrade_dialog_title), shadowOf(required).getTitle().toString());
        assertTrue(shadowOf(required).getMessage().toString().endsWith("2.0"));
        // The dialog names the new version at the end of its message and cannot be cancelled, so
        // only its button leaves it.
        assertFalse(shadowOf(required).isCancelable());
        press(required, BUTTON_POSITIVE);
        // Confirming sends to the store page of this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void theNotRespondingPromptWaitsReconnectsOrReloads() throws Exception {
        BrowserActivity a = startScreen();
        ShadowBrowserClient client = ShadowBrowserClient.current();
        int stops = Collections.frequency(client.getCalls(), "stopSession");
        a.showNotRespondingDialog(false, null);
        AlertDialog web = latest();
        assertEquals(app.getString(R.string.webpage_not_responding), shadowOf(web).getTitle().toString());
        // A second call while the prompt is up shows no new dialog; the same one stays latest.
        a.showNotRespondingDialog(false, null);
        assertSame(web, latest());
        press(web, BUTTON_NEGATIVE);
        // The negative button waits: no stopSession is sent.
        assertEquals(stops, Collections.frequency(client.getCalls(), "stopSession"));

        a.showNotRespondingDialog(false, null);
        press(latest(), BUTTON_POSITIVE);
        // The positive button reconnects, adding exactly one stopSession.
        assertEquals(stops + 1, Collections.frequency(client.getCalls(), "stopSession"));

        boolean[] dismissed = {false};
        a.showNotRespondingDialog(true, d -> dismissed[0] = true);
        AlertDialog flash = latest();
        assertEquals(app.getString(R.string.flash_not_responding), shadowOf(flash).getTitle().toString());
        press(flash, BUTTON_POSITIVE);
        assertTrue(dismissed[0]);
        // The flash prompt's positive button reloads the active page, calls the given dismiss
        // listener and clears notRespondingDialog.
        assertTrue(ShadowPuffinPage.of(a.mTabManager.getActivePage()).getCommands().contains("reload"));
        assertNull(a.notRespondingDialog);
    }

    @Test
    public void theProxyLoginSavesTheCredentialsAndCancelStopsTheSession() throws Exception {
        BrowserActivity a = startScreen();
        ShadowBrowserClient client = ShadowBrowserClient.current();
        int stops = Collections.frequency(client.getCalls(), "stopSession");
        a.showAuthDialog(7, "proxy.example", 8080, "Corp", null);
        AlertDialog login = latest();
        // The message is built from host, port and realm.
        assertEquals("The server proxy.example:8080 asks for a user name and password. The server says: Corp",
                ((TextView) login.findViewById(IdRes.auth_message)).getText().toString());
        ((EditText) login.findViewById(IdRes.auth_username)).setText("bob");
        ((EditText) login.findViewById(IdRes.auth_password)).setText("secret");
        press(login, BUTTON_POSITIVE);
        // Credentials are stored under host:port with U for the user name and P for the password.
        assertEquals("bob", client.getCredentials().get("proxy.example:8080:U"));
        assertEquals("secret", client.getCredentials().get("proxy.example:8080:P"));
        // Saving also stops the session once, and the dialog field is cleared.
        assertEquals(stops + 1, Collections.frequency(client.getCalls(), "stopSession"));
        assertNull(a.authDialog);

        a.showAuthDialog(8, "proxy.example", 8080, "Corp", null);
        press(latest(), BUTTON_NEGATIVE);
        // Cancelling stops the session as well, one more time, and clears authDialog.
        assertEquals(stops + 2, Collections.frequency(client.getCalls(), "stopSession"));
        assertNull(a.authDialog);
    }
}
