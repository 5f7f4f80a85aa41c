package com.fenvoro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.puffinFB.R;

import engine.ShadowBrowserClient;

import java.time.Duration;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The connection overlay on the main screen, driven by the engine's connection callbacks. The
 * first method needs the process's first launch (the engine's first connect); the second one
 * works on a relaunch as well.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConnectionViewTest {

    /** Error code reported by the engine, and the message the overlay shows for it. */
    private static final int[][] ERROR_MESSAGES = {
        {0, R.string.connection_not_ready},
        {1, R.string.connection_unreachable},
        {2, R.string.connection_need_wifi_signin},
        {3, R.string.connect_portal_timeout},
        {4, R.string.connect_portal_failed},
        {5, R.string.connection_not_supported_version},
        {7, R.string.connect_server_timeout},
        {8, R.string.connect_server_connect_error},
        {9, R.string.connect_server_cert_error},
        {10, R.string.connect_server_internal_error},
        {11, R.string.connect_server_proxy_error},
    };

    @Test
    public void overlayShowsConnectionStatesAndEachErrorMessage() throws Exception {
        Activity activity = AppStart.launch(null);
        ConnectionView overlay = find(activity.getWindow().getDecorView(), ConnectionView.class);
        // The launch's first connect applied "connecting" (its small title has no text of its own),
        // then "connected" hid the overlay.
        assertEquals(activity.getString(R.string.connection_connecting),
                ((TextView) ReflectionHelpers.getField(overlay, "smallTitle")).getText().toString());
        assertEquals(View.GONE, overlay.getVisibility());

        // A later connecting report reads "reconnecting" and shows the overlay after 3 s.
        engine("onConnectionStateChangedNativeCallback", 1);
        assertEquals(View.GONE, overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(activity.getString(R.string.connection_reconnecting), text(overlay, R.id.title));
        engine("onConnectionStateChangedNativeCallback", 2);
        assertEquals(View.GONE, overlay.getVisibility());

        for (int[] error : ERROR_MESSAGES) {
            int code = error[0];
            engine("onReportConnectionErrorNativeCallback", code);
            assertEquals("code " + code, View.VISIBLE, overlay.getVisibility());
            assertEquals("code " + code, activity.getString(error[1]), text(overlay, R.id.msg));
            // Diagnostics are offered except where the error has its own remedy.
            assertEquals("code " + code, code != 0 && code != 2 && code != 5,
                    shown(overlay, R.id.diagnostics));
            assertEquals("code " + code, code == 2, shown(overlay, R.id.need_wifi_login));
            assertEquals("code " + code, code == 5, shown(overlay, R.id.connection_need_upgrade));
            assertEquals("code " + code, code != 2, shown(overlay, R.id.title));
        }
        // Code 6 has no message: the last one stays.
        engine("onReportConnectionErrorNativeCallback", 6);
        assertEquals(activity.getString(R.string.connect_server_proxy_error), text(overlay, R.id.msg));
    }

    @Test
    public void slowNoticeSmallViewAndRemedyButtons() throws Exception {
        Activity activity = AppStart.launch(null);
        ConnectionView overlay = find(activity.getWindow().getDecorView(), ConnectionView.class);

        // Lost heartbeat: the slow-network notice with a reconnect button, which stops the session.
        engine("onLostHeartbeatNativeCallback");
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(activity.getString(R.string.wait_network_recovery), text(overlay, R.id.msg));
        overlay.findViewById(R.id.reconnect).performClick();
        assertTrue(ShadowBrowserClient.current().getCalls().contains("stopSession"));
        engine("onRecoverHeartbeatNativeCallback");
        assertEquals(View.GONE, overlay.getVisibility());

        // Close folds the panel into the small view at the bottom left; a tap on it unfolds it.
        engine("onReportConnectionErrorNativeCallback", 8);
        View full = overlay.getChildAt(0);
        overlay.findViewById(R.id.close).performClick();
        View small = overlay.getChildAt(0);
        assertTrue(small != full && small.findViewById(R.id.icon) != null);
        assertEquals(activity.getString(R.string.network_not_reliable), text(small, R.id.title));
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) overlay.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        small.performClick();
        assertSame(full, overlay.getChildAt(0));
        assertEquals(0, ((RelativeLayout.LayoutParams) overlay.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        // Wi-Fi sign-in opens the sign-in page through a chooser of the installed browsers.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        engine("onReportConnectionErrorNativeCallback", 2);
        overlay.findViewById(R.id.need_wifi_login).performClick();
        ShadowActivity shadowActivity = shadowOf(activity);
        Intent chooser = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent signIn = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.vendor.example/wifisignin.htm", signIn.getDataString());
        assertEquals(browser, signIn.getComponent());

        // Upgrade opens the app's market page.
        engine("onReportConnectionErrorNativeCallback", 5);
        overlay.findViewById(R.id.connection_need_upgrade).performClick();
        Intent market = shadowActivity.getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
    }

    /** Calls a BrowserClient callback as the engine does, then runs what it posted. */
    private static void engine(String callback, int... value) {
        if (value.length == 0) {
            ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), callback);
        } else {
            ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), callback,
                    ClassParameter.from(int.class, value[0]));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The first view of the given class under root. */
    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
