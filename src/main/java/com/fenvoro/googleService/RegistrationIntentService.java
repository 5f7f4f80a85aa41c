package com.fenvoro.googleService;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.LemonUtilities;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.DebugLog;
import unnamed.InstanceIdProvider;

public class RegistrationIntentService extends IntentService {

    private static final String[] SCOPES = { "global" };

    /** Address of the push server's subscribe page. */
    static String subscribeUrl = "https://push.example/subscribe.php";

    public RegistrationIntentService() {
        // "gms" names the worker thread; IntentService handles queued intents one at a time on it.
        super("gms");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            String token = InstanceIdProvider.getInstance(this).getToken("YOUR_GCM_SENDER_ID", "GCM", null);

            DebugLog.verbose("gms", "GCM Registration Token received");
            sendRegistrationToServer(token);

            // Remember whether the token has been sent to the push server.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            // A failure to get the token or to send it to the push server reaches this handler.
            DebugLog.error("gms", "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }

    /**
     * Sends the GCM registration token to the push server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) throws IOException {
        URL url = null;
        try {
            if (LemonUtilities.isDebug()) {
            }

            Uri.Builder uriBuilder;
            // Query parameters are added through Uri.Builder, which encodes them.
            uriBuilder = Uri.parse(subscribeUrl).buildUpon();
            uriBuilder.appendQueryParameter("pushservicetype", "gcm");
            BrowserClient.getInstance();
            uriBuilder.appendQueryParameter("service", BrowserClient.getClientType());
            uriBuilder.appendQueryParameter("regid", token);
            uriBuilder.appendQueryParameter("subscriber", BrowserClient.getInstance().getPuffinId());
            url = new URL(uriBuilder.toString());
            HttpURLConnection conn=(HttpURLConnection)url.openConnection();
            conn.connect();
            // getResponseCode sends the request and waits for the reply; an error code is a failure.
            int responseCode = conn.getResponseCode();

            // The query carries the token, so only the address without it is logged.
            DebugLog.info("gms", "sendRegistrationToServer url=" + url.getProtocol() + "://" + url.getHost() + url.getPath());
            DebugLog.info("gms", "sendRegistrationToServer responseCode=" + responseCode);
            if (responseCode >= 400) {
                throw new IOException("push server answered " + responseCode);
            }

        } catch (Exception e) {
            // Exceptions are printed and handed on, so the caller records the send as failed.
            e.printStackTrace();
            throw e;
        }
    }
}
