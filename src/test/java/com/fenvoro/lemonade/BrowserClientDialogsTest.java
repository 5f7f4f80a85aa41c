/*
 * Drives each engine dialog of BrowserClient in a launched app. engineCalls invokes a private
 * callback by reflection, shown fetches the newest dialog and press clicks one of its buttons.
 * Each step settles the app so posted work runs first. The outcome is read from
 * ShadowBrowserClient's records of calls, credentials, answers and locations, or from the intent
 * the activity started. start must run first in every test because it fills the three fields the
 * helpers share.
 */
package com.fenvoro.lemonade;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvoro.host.AppStart;
import com.fenvoro.puffinFB.R;

import engine.ShadowBrowserClient;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.WebPopupView;

/**
 * The dialogs the client opens for the engine: proxy login, insecure connection, geolocation
 * permission, licence and signature failures and the upgrade popups. Each is opened by the
 * engine's callback, answered as a user would, and the answer is read back from the engine
 * stand-in or from the intent the app started.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserClientDialogsTest {

    /**
     * Set by start and read by every helper; null until then.
     */
    private Activity activity;
    private BrowserClient client;
    private ShadowBrowserClient engine;

    /**
     * Installs the Play services package, launches, then drops the activities the launch started,
     * so the store checks see only what a test triggers.
     */
    private void start() throws Exception {
        // A device with Play services, so no dialog about it comes over the client's dialogs.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        activity = AppStart.launch(null);
        client = BrowserClient.getInstance();
        engine = ShadowBrowserClient.of(client);
        shadowOf(activity).clearNextStartedActivities();
    }

    /** Calls one of the client's callbacks as the engine does, then lets the looper run. */
    private void engineCalls(String callback, ClassParameter<?>... args) {
        ReflectionHelpers.callInstanceMethod(client, callback, args);
        AppStart.settle();
    }

    /**
     * Settles before looking, so a dialog posted by the callback is already the latest one.
     */
    private static AlertDialog shown() {
        AppStart.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppStart.settle();
    }

    /**
     * Asks for a proxy login for host:8080 with the realm "Proxy realm"; the prompt text and the
     * credential keys below are built from the host and that port.
     */
    private void proxyAuthRequest(String host) {
        engineCalls("onNeedProxyAuthenticationNativeCallback", ClassParameter.from(int.class, 1),
                ClassParameter.from(String.class, host), ClassParameter.from(int.class, 8080),
                ClassParameter.from(String.class, "Proxy realm"));
    }

    /**
     * Counts stopSession entries in the engine's call log; the test expects one per answer: 1
     * after the first login, 3 after the refusal and 4 after back.
     */
    private int stopSessions() {
        return Collections.frequency(engine.getCalls(), "stopSession");
    }

    @Test
    public void proxyLoginPromptStoresTheCredentialsAndRestartsTheSession() throws Exception {
        start();
        int dialogs = ShadowDialog.getShownDialogs().size();
        proxyAuthRequest("proxy.test");
        // A second request while the first prompt is open must not open another dialog, and the
        // one shown still names proxy.test.
        proxyAuthRequest("other.test");
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog login = shown();
        assertEquals("The server proxy.test:8080 asks for a user name and password. The server says: Proxy realm",
                ((TextView) login.findViewById(R.id.auth_message)).getText().toString());
        ((EditText) login.findViewById(R.id.auth_username)).setText("ann");
        ((EditText) login.findViewById(R.id.auth_password)).setText("secret");
        press(login, BUTTON_POSITIVE);
        // Credentials are kept per host:port with a U or P suffix, so "proxy.test:8080:U" holds
        // the user name.
        assertEquals("ann", engine.getCredentials().get("proxy.test:8080:U"));
        assertEquals("secret", engine.getCredentials().get("proxy.test:8080:P"));
        assertEquals(1, stopSessions());

        // The same proxy asks again: the new name replaces the old one.
        proxyAuthRequest("proxy.test");
        AlertDialog again = shown();
        ((EditText) again.findViewById(R.id.auth_username)).setText("bob");
        press(again, BUTTON_POSITIVE);
        // The proxy list still has one entry, so the second login replaced the first rather than
        // adding a proxy.
        assertEquals(1, LemonUtilities.getProxySettings().size());
        assertEquals("bob", engine.getCredentials().get("proxy.test:8080:U"));

        proxyAuthRequest("proxy.test");
        AlertDialog refused = shown();
        ((EditText) refused.findViewById(R.id.auth_username)).setText("eve");
        // Cancel still restarts the session but stores nothing, so the name from the second login
        // remains.
        press(refused, BUTTON_NEGATIVE);
        assertEquals(3, stopSessions());
        assertEquals("bob", engine.getCredentials().get("proxy.test:8080:U"));
        proxyAuthRequest("proxy.test");
        // Back also counts as an answer, and the prompt must open again on the next request.
        shown().onBackPressed();
        AppStart.settle();
        assertEquals(4, stopSessions());
        proxyAuthRequest("proxy.test");
        assertTrue(shown().isShowing());
    }

    @Test
    public void insecureConnectionPromptProceedsOrLeaves() throws Exception {
        start();
        // Three prompts are answered with Proceed, Leave and back, and the engine must receive
        // true, false, false, so back counts as Leave.
        engineCalls("onPromptInsecureConnectionNativeCallback");
        AlertDialog prompt = shown();
        assertEquals("Certificate error", shadowOf(prompt).getTitle().toString());
        assertEquals("Proceed", prompt.getButton(BUTTON_POSITIVE).getText().toString());
        press(prompt, BUTTON_POSITIVE);
        engineCalls("onPromptInsecureConnectionNativeCallback");
        AlertDialog leave = shown();
        assertEquals("Leave", leave.getButton(BUTTON_NEGATIVE).getText().toString());
        press(leave, BUTTON_NEGATIVE);
        engineCalls("onPromptInsecureConnectionNativeCallback");
        shown().onBackPressed();
        AppStart.settle();
        assertEquals(Arrays.asList(true, false, false), engine.getInsecureConnectionAnswers());
    }

    /** The device reports a fix, some seconds after the last one. */
    private void deviceFix(double lat, double lon) {
        // Advances the main looper's clock by 11 seconds before each fix, so consecutive fixes are
        // that far apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(20F);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's permission screen answers the last request with the given result for each permission. */
    private String[] answerPermissionRequest(int result) {
        // The runtime permission request shows up as an activity started for result, and its names
        // extra lists the permissions asked for.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Also grants in the shadow app, so later self-checks see the permission without a new
            // request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // Returns the result through the activity as the permission screen would, with one result
        // per name.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        AppStart.settle();
        return names;
    }

    @Test
    public void geolocationAsksPermissionForwardsLocationsAndStops() throws Exception {
        start();
        client.enableGPSNativeCallback(true);
        // A denial still leaves one GPS sync call on the engine, and the fix that follows is not
        // forwarded.
        String[] asked = answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"),
                Arrays.asList(asked));
        assertEquals(1, engine.getGpsSyncCount());
        deviceFix(1, 2);
        assertTrue(engine.getLocations().isEmpty());

        // Granted: the fresh last fix goes to the engine at once, later fixes as they come.
        client.enableGPSNativeCallback(true);
        // After the grant, the last known fix, latitude 1 from the denied run, is sent at once as
        // entry 0.
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        assertEquals(1.0, engine.getLocations().get(0)[0], 1e-9);
        deviceFix(25.03, 121.56);
        assertEquals(2, engine.getLocations().size());
        // Each entry is an array with latitude at index 0, longitude at 1 and accuracy at 3, so
        // the second fix reads 25.03, 121.56 and 20.
        assertEquals(25.03, engine.getLocations().get(1)[0], 1e-9);
        assertEquals(121.56, engine.getLocations().get(1)[1], 1e-9);
        assertEquals(20.0, engine.getLocations().get(1)[3], 1e-9);

        // Disabling stops forwarding, but the 48.85 fix still becomes the device's last one.
        client.enableGPSNativeCallback(false);
        deviceFix(48.85, 2.35);
        assertEquals(2, engine.getLocations().size());

        // Once granted, the next request starts updates without asking again.
        client.enableGPSNativeCallback(true);
        // This time no permission screen opens, and the fix taken while updates were off is sent
        // straight away.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(3, engine.getLocations().size());
        assertEquals(48.85, engine.getLocations().get(2)[0], 1e-9);
    }

    @Test
    public void licenceAndSignatureFailuresShowTheirDialogs() throws Exception {
        start();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The flags (false, false) show no dialog; (true, true) adds the video plugin sentence,
        // and (true, false) omits it.
        client.licenseCheckFailedNativeCallback(false, false);
        AppStart.settle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        client.licenseCheckFailedNativeCallback(true, true);
        AlertDialog unlicensed = shown();
        assertEquals("License check failed", shadowOf(unlicensed).getTitle().toString());
        assertEquals("This copy of the app could not be verified. Video plugins are turned off.",
                shadowOf(unlicensed).getMessage().toString());
        press(unlicensed, BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The licence dialog links to a store page for a different package id than the one
        // assertStoreOpened expects.
        assertEquals("market://details?id=com.fenvoro.puffinFree", store.getDataString());
        client.licenseCheckFailedNativeCallback(true, false);
        AlertDialog report = shown();
        assertEquals("This copy of the app could not be verified.", shadowOf(report).getMessage().toString());
        press(report, BUTTON_NEUTRAL);
        assertEquals("License Check Error", ShadowToast.getTextOfLatestToast());

        client.signatureCheckFailedNativeCallback();
        AlertDialog signature = shown();
        assertEquals("Signature error", shadowOf(signature).getTitle().toString());
        // Neither the signature dialog nor the carrier dialog below can be cancelled; the carrier
        // dialog's positive button kills the process.
        assertFalse(shadowOf(signature).isCancelable());

        client.kddiLicenseCheckFailedNativeCallback();
        AlertDialog carrier = shown();
        assertFalse(shadowOf(carrier).isCancelable());
        press(carrier, BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The WebView of the upgrade popup the client holds. */
    private WebView upgradeWebView() {
        // The popup's first child is its WebView; a required upgrade replaces it on retry, so it
        // is fetched fresh on each call.
        return (WebView) client.upgradePrompt.getChildAt(0);
    }

    /**
     * The engine's URL with clientType, the engine's puffinId and force appended, where force is
     * "0" for a suggested upgrade and "1" for a required one.
     */
    private String expectedUpgradeUrl(String force) {
        return "http://127.0.0.1:9/upgrade?lang=en&clientType=54&puffinId=" + engine.getPuffinId() + "&force=" + force;
    }

    /** The WebView reports the page failed to load. */
    private void upgradePageFails() {
        WebView webView = upgradeWebView();
        // Reports a connection failure for the last loaded URL through the WebViewClient the popup
        // installed.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_CONNECTION_REFUSED",
                shadowOf(webView).getLastLoadedUrl());
        AppStart.settle();
    }

    /** The page of the upgrade popup loads, the popup shows, and the user presses back at once. */
    private WebPopupView showUpgradePageAndPressBack() {
        WebView webView = upgradeWebView();
        // Finishing the load is what shows the popup; the back key then goes to the dialog window
        // holding it as a down and up pair.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        AppStart.settle();
        WebPopupView popup = client.upgradePrompt;
        assertTrue(popup.isAttachedToWindow());
        Dialog window = ShadowDialog.getLatestDialog();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppStart.settle();
        return popup;
    }

    private void assertStoreOpened() {
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fenvoro.puffinFB", store.getDataString());
    }

    @Test
    public void suggestedUpgradeShowsThePageOrOffersTheStore() throws Exception {
        start();
        ClassParameter<?>[] args = {ClassParameter.from(String.class, "5.0"),
            ClassParameter.from(String.class, "http://127.0.0.1:9/upgrade?lang=en")};
        // A suggested upgrade loads the page with force=0, and back on the shown page closes the
        // popup and clears upgradePrompt.
        engineCalls("onSuggestUpgradeNativeCallback", args);
        assertEquals(expectedUpgradeUrl("0"), shadowOf(upgradeWebView()).getLastLoadedUrl());
        WebPopupView popup = showUpgradePageAndPressBack();
        assertNull(client.upgradePrompt);
        assertFalse(popup.isAttachedToWindow());

        engineCalls("onSuggestUpgradeNativeCallback", args);
        // When the page fails instead, the popup is dropped and a store offer naming the version
        // appears.
        upgradePageFails();
        assertNull(client.upgradePrompt);
        AlertDialog offer = shown();
        assertEquals("Update available", shadowOf(offer).getTitle().toString());
        assertEquals("A new version of the app is available. Update now? 5.0", shadowOf(offer).getMessage().toString());
        press(offer, BUTTON_POSITIVE);
        assertStoreOpened();
        engineCalls("onSuggestUpgradeNativeCallback", args);
        upgradePageFails();
        // Declining the offer adds one stop call on the engine.
        int stops = Collections.frequency(engine.getCalls(), "stop");
        press(shown(), BUTTON_NEGATIVE);
        assertEquals(stops + 1, Collections.frequency(engine.getCalls(), "stop"));
    }

    @Test
    public void requiredUpgradeOffersOnlyTheStoreAndOpensThePageAgain() throws Exception {
        start();
        engineCalls("onRequireUpgradeNativeCallback", ClassParameter.from(String.class, "5.0"),
                ClassParameter.from(String.class, "http://127.0.0.1:9/upgrade?lang=en"));
        WebView first = upgradeWebView();
        assertEquals(expectedUpgradeUrl("1"), shadowOf(first).getLastLoadedUrl());
        // Back keeps the popup of a required upgrade.
        WebPopupView popup = showUpgradePageAndPressBack();
        assertTrue(popup.isAttachedToWindow());
        assertEquals(popup, client.upgradePrompt);
        // A failed page on a required upgrade gives a dialog that cannot be cancelled and hides
        // its negative button.
        upgradePageFails();
        AlertDialog required = shown();
        assertEquals("Update required", shadowOf(required).getTitle().toString());
        assertFalse(shadowOf(required).isCancelable());
        assertEquals(View.GONE, required.getButton(BUTTON_NEGATIVE).getVisibility());
        press(required, BUTTON_POSITIVE);
        assertStoreOpened();
        // Accepting opens the store and builds a new WebView that loads the same force=1 page
        // again.
        assertNotSame(first, upgradeWebView());
        assertEquals(expectedUpgradeUrl("1"), shadowOf(upgradeWebView()).getLastLoadedUrl());
    }
}
