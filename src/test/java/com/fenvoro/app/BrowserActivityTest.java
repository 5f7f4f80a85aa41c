/*
 * Robolectric tests that drive BrowserActivity the way the running app would. Each test first
 * calls AppStart.launch and then builds the activity from an intent. Engine connection errors are
 * simulated by reflectively calling BrowserClient's native error callback. The page only exists
 * after resume and AppStart.settle. Assertions read view visibility, shown dialogs, default
 * preferences, files, the CrashReporter log tag, and commands recorded by the shadow page.
 */
package com.fenvoro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.puffinFB.R;

import engine.ShadowBrowserClient;
import engine.ShadowPuffinPage;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * BrowserActivity started by an intent while the app runs: its splash over the page, the
 * no-connection view and the hidden server-address prompt on it, the data-saving figures and the
 * crash report made at start, and the shake that reloads the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the app, then BrowserActivity through create and start (its page not yet created). */
    private ActivityController<BrowserActivity> startScreen() throws Exception {
        // Resume is left to each test, so the page is created only when a test also resumes and
        // calls AppStart.settle.
        AppStart.launch(null);
        return Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class)).create().start();
    }

    private static void engineReportsError(int code) {
        // This reaches the private callback the engine would invoke, passing the error code
        // unchanged; every test passes 3.
        ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), "onReportConnectionErrorNativeCallback",
                ClassParameter.from(int.class, code));
    }

    /** The view's bounds in its parent. */
    private static Rect bounds(BrowserActivity a, int id) {
        Rect rect = new Rect();
        // getHitRect gives the view's rectangle in its parent's coordinates, which the layout test
        // compares for overlap.
        a.findViewById(id).getHitRect(rect);
        return rect;
    }

    private static boolean shown(View v) {
        // A missing view counts as not shown, because once the page exists the splash and
        // no-connection views are gone from the hierarchy.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void splashStaysUntilThePageChangesAndShowsNoConnectionWithRetry() throws Exception {
        ActivityController<BrowserActivity> c = startScreen();
        BrowserActivity a = c.get();
        assertTrue(shown(a.findViewById(R.id.loading_progress)));
        assertFalse(shown(a.findViewById(R.id.no_connection_view_large)));

        // An error swaps the splash for the no-connection view; Retry swaps them back.
        engineReportsError(3);
        assertTrue(shown(a.findViewById(R.id.no_connection_view_large)));
        assertFalse(shown(a.findViewById(R.id.loading_progress)));
        a.findViewById(R.id.retry_btn).performClick();
        assertFalse(shown(a.findViewById(R.id.no_connection_view_large)));
        assertTrue(shown(a.findViewById(R.id.loading_progress)));

        // The engine creates the page: the splash goes, and later errors leave it gone.
        c.resume().visible();
        AppStart.settle();
        // assertNull rather than a visibility check: after settle the splash views are removed,
        // not hidden, and a later error brings none back.
        assertNull(a.findViewById(R.id.loading_progress));
        engineReportsError(3);
        assertNull(a.findViewById(R.id.no_connection_view_large));
    }

    @Test
    public void sevenTapsOnTheAlertImageAskForTheServerAddressAndSaveIt() throws Exception {
        BrowserActivity a = startScreen().get();
        engineReportsError(3);
        // Dialogs shown so far are counted, so only dialogs opened by the taps affect the
        // comparison.
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < 6; i++) {
            a.findViewById(R.id.no_connection_alert_img).performClick();
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The seventh tap is the first to open a dialog; six leave the count unchanged.
        a.findViewById(R.id.no_connection_alert_img).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please enter RBS ip", shadowOf(prompt).getMessage().toString());
        ((EditText) shadowOf(prompt).getView()).setText("127.0.0.1:8443");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the OK click posted before the stored preference
        // and finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The typed text is stored as-is under the key "server" in the default preferences.
        assertEquals("127.0.0.1:8443", PreferenceManager.getDefaultSharedPreferences(app).getString("server", null));
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void startShowsTheMonthsDataSavingAndReportsTheStoredCrashLogOnce() throws Exception {
        AppStart.launch(null);
        // This session the client received 256 KB for pages the server fetched as 1 MB.
        ShadowBrowserClient.current().countTraffic(256 * 1024, 1024 * 1024);
        File crashLog = new File(app.getFilesDir(), "java_crash.log");
        // An empty crash log is enough to trigger a report at create. The report deletes the file,
        // as asserted below.
        assertTrue(crashLog.createNewFile());
        // The stored email is expected to appear in the report text.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("crash_email", "me@example.com").commit();

        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class)).create().get();
        assertTrue(shown(a.findViewById(R.id.data_saving_layout)));
        assertEquals("75", ((TextView) a.findViewById(R.id.data_saving_percent)).getText().toString());
        assertEquals("768KB", ((TextView) a.findViewById(R.id.data_saving_saving_month)).getText().toString());
        assertEquals("/1.0MB", ((TextView) a.findViewById(R.id.data_saving_original_month)).getText().toString());
        // Offline on a 320x470 dp screen, the panel covers neither the notice nor Retry.
        engineReportsError(3);
        View splash = a.getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // create alone runs no layout pass, so the decor view is measured and laid out at the
        // 320x470 dp screen size before any bounds are read.
        splash.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        splash.layout(0, 0, width, height);
        assertFalse(Rect.intersects(bounds(a, R.id.data_saving_layout), bounds(a, R.id.no_connection_view_large)));
        assertFalse(crashLog.exists());
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("CrashReporter");
        assertEquals(1, reports.size());
        // The message is passed as the assertion text, so a failure shows the actual report.
        assertTrue(reports.get(0).msg, reports.get(0).msg.contains("afterCrash=true email=me@example.com"));

        // With the log already deleted, a second create makes no further report.
        Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class)).create();
        assertEquals(1, ShadowLog.getLogsForTag("CrashReporter").size());
    }

    @Test
    public void shakingTheDeviceReloadsThePage() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the activity starts, so the shake detector finds it
        // when it registers.
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<BrowserActivity> c = startScreen().resume().visible();
        AppStart.settle();
        // The shadow page records the commands sent to the active page, which lets the reload be
        // observed.
        ShadowPuffinPage page = ShadowPuffinPage.of(c.get().mTabManager.getActivePage());
        assertFalse(page.getCommands().contains("reload"));

        // Two jolts of 20 m/s² within two seconds are a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {20, 0, 0}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {-20, 0, 0}).build());
        assertTrue(page.getCommands().contains("reload"));

        c.pause();
        // Pausing unregisters shakeDetector, so shakes no longer reach the page.
        assertFalse(shadowOf(sensors).hasListener(c.get().shakeDetector));
    }
}
