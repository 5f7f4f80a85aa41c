/*
 * Runs push registration end to end against a local HTTP server that logs each request URI and
 * answers with the status held in status[0]. A first launch without the Play services package
 * shows a dialog and starts no service. Once the package is installed, an engine callback starts
 * RegistrationIntentService. Its run must send the token and set sentTokenToServer to true. A
 * token refresh starts the service again, and a run against a 500 reply sends one more request and
 * sets the flag back to false.
 */
package com.fenvoro.googleService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.BrowserClient;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.InstanceIdProvider;

/**
 * Push registration from the app's start: Play services decide whether it runs, the token goes to
 * the subscribe server, sentTokenToServer records it, and a token refresh runs it again.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    @Test
    public void tokenReachesServerWhenPlayServicesArePresent() throws Exception {
        final List<String> requests = new CopyOnWriteArrayList<String>();
        // A one-element array, so the handler lambda reads a status the test changes later: 200
        // first, then 500 for the failure case.
        final int[] status = {200};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().toString());
            // A length of -1 sends the reply with no body.
            ex.sendResponseHeaders(status[0], -1);
            ex.close();
        });
        server.start();
        try {
            // Points the service at the local server before anything can start it.
            RegistrationIntentService.subscribeUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/subscribe.php";
            Application app = RuntimeEnvironment.getApplication();

            // Without Play services the start asks the user to get them and registers nothing.
            AppStart.launch(null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("Google Play services"));
            assertNull(shadowOf(app).getNextStartedService());

            // With them, the next device key the engine reports starts the registration.
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(app.getPackageManager()).installPackage(gms);
            // Invokes the engine's callback by reflection; the service intent it starts is reused
            // below for both direct runs.
            ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), "onPivotPuffinIdChangedNativeCallback");
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(RegistrationIntentService.class.getName(), start.getComponent().getClassName());

            Robolectric.buildService(RegistrationIntentService.class, start).create().startCommand(0, 1);
            // Waits, with up to 1000 sleeps of 10 ms, for the background send to set the flag.
            for (int i = 0; i < 1000 && !PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false); i++) {
                Thread.sleep(10);
            }
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
            // The same provider call yields the token that was sent, so the expected regid matches
            // it.
            String token = InstanceIdProvider.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
            assertEquals("[/subscribe.php?pushservicetype=gcm&service=" + BrowserClient.getClientType() + "&regid=" + token
                    + "&subscriber=" + BrowserClient.getInstance().getPuffinId() + "]", requests.toString());
            assertFalse(BrowserClient.getInstance().getPuffinId().isEmpty());

            // A token refresh starts the registration again.
            Robolectric.buildService(PuffinInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                    .create().startCommand(0, 1);
            assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

            // A push server that answers with an error leaves the token recorded as not sent.
            status[0] = 500;
            Robolectric.buildService(RegistrationIntentService.class, start).create().startCommand(0, 2);
            // Polls the other way: the flag is still true from the first run, so this waits until
            // the failed run clears it.
            for (int i = 0; i < 1000 && PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false); i++) {
                Thread.sleep(10);
            }
            assertEquals(2, requests.size());
            // The default is true here, so the check passes only if false was actually stored.
            assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", true));
        } finally {
            server.stop(0);
        }
    }
}
