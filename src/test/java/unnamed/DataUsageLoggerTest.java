/*
 * Feeds traffic counts into the engine's shadow, then checks the data usage logger's month totals,
 * the pull-down panel that shows them, and the web-message replies built from the day totals. The
 * first test records two rounds of traffic in one session. The second seeds the logger's
 * preferences with int month totals and checks that new traffic is added to them. Name ordering
 * runs the first test before the second, and each test's store server is stopped after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.puffinFB.R;

import engine.ShadowBrowserClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * Data usage: the engine's session usage kept as day and month totals, shown and answered to web
 * messages. The engine's session counters go on across the methods, so the first one runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DataUsageLoggerTest {

    /**
     * Long, so products such as 30 * MB and 200 * MB are computed without int overflow; 200 * MB
     * is 209715200, which still fits the int cast used for the seeded preferences.
     */
    static final long MB = 1024 * 1024;

    @After
    public void stopStore() {
        AppWorldManagerTest.server.stop(0);
    }

    /**
     * Returns the reply string the client builds for the message; queries are a name followed by
     * semicolon-separated key=value fields.
     */
    static String webMessage(String message) {
        return ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), "onReceiveWebMessageNativeCallback",
                ClassParameter.from(String.class, message));
    }

    /**
     * Depth-first search in child order; returns the first match, or null when the tree holds
     * none.
     */
    static PuffinRefreshView findPull(View view) {
        if (view instanceof PuffinRefreshView) {
            return (PuffinRefreshView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PuffinRefreshView found = findPull(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String label(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Down time and event time are the same instant, and x is the view's horizontal centre. The
     * looper is idled after each event so posted updates run before the next one.
     */
    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void engineUsageGivesDayAndMonthTotals() throws Exception {
        AppWorldManagerTest.startStore();
        Activity activity = AppStart.launch(null);
        ShadowBrowserClient engine = ShadowBrowserClient.current();

        // The engine has sent 30 MB for pages the server fetched as 120 MB; the user pulls the page down.
        engine.countTraffic(30 * MB, 120 * MB);
        View root = activity.getWindow().getDecorView();
        PuffinRefreshView pull = findPull(root);
        touch(pull, MotionEvent.ACTION_DOWN, 20);
        // Seven moves, at y 40, 100, 160, 220, 280, 340 and 400, drag the page 380 px below the
        // touch-down point.
        for (int y = 40; y <= 400; y += 60) {
            touch(pull, MotionEvent.ACTION_MOVE, y);
        }
        // The saving is 120 - 30 = 90 MB, and 90 of 120 is 75 percent; the session shows the 30 MB
        // the engine sent.
        assertEquals("75", label(pull, R.id.pull_to_refresh_percent));
        assertEquals("90.0MB", label(pull, R.id.pull_to_refresh_saving_month));
        assertEquals("/120.0MB", label(pull, R.id.pull_to_refresh_original_month));
        assertEquals("30.0MB", label(pull, R.id.pull_to_refresh_usage_session));
        touch(pull, MotionEvent.ACTION_UP, 400);

        // More traffic, then the app goes to the background: only the new bytes are added.
        engine.countTraffic(10 * MB, 40 * MB);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // The client total is 30 + 10 = 40 MB and the server total 120 + 40 = 160 MB, so the
        // saving is 160 - 40 = 120 MB.
        assertEquals(120 * MB, DataUsageLogger.getInstance().getMonthUsageDelta());
        assertEquals(160 * MB, DataUsageLogger.getInstance().getMonthServerTotal());

        // The engine's web messages are answered from the day totals.
        Calendar day = Calendar.getInstance();
        // A fixed English locale keeps the formatted dates independent of the default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String today = format.format(day.getTime());
        // Calendar rolls back across month and year ends, so yesterday is right on the first of a
        // month.
        day.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = format.format(day.getTime());
        assertEquals("{\"OriginalBytes\":" + 160 * MB + ",\"DownloadBytes\":" + 40 * MB + "}",
                webMessage("QueryDataSavingsSummary;start_date=" + today + ";end_date=" + today));
        assertEquals("[{\"Date\":\"" + today + "\",\"OriginalBytes\":" + 160 * MB + ",\"DownloadBytes\":" + 40 * MB + "}]",
                webMessage("QueryDataSavingsDetails;start_date=" + today));
        // All traffic was logged today, so a range that ends yesterday sums to zero.
        assertEquals("{\"OriginalBytes\":0,\"DownloadBytes\":0}",
                webMessage("QueryDataSavingsSummary;start_date=2000-01-01;end_date=" + yesterday));
        String firstLaunch = webMessage("QueryFirstLaunchTime");
        // Expected as a date and a time with seconds, and the same string as the one kept in the
        // first_launch_time preference.
        assertTrue(firstLaunch.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(PreferenceManager.getDefaultSharedPreferences(activity).getString("first_launch_time", null), firstLaunch);
    }

    @Test
    public void legacyMonthTotalsCountAfterAnUpgrade() throws Exception {
        // The version before kept this month's totals as ints in the logger's preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("DataUsageLogger", Context.MODE_PRIVATE).edit()
                .putInt("log_month", Calendar.getInstance().get(Calendar.MONTH))
                .putInt("log_data_client_used_this_month", (int) (50 * MB))
                .putInt("log_data_server_used_this_month", (int) (200 * MB)).commit();
        // The int totals are committed before launch, so they are already stored when the app
        // starts.
        AppWorldManagerTest.startStore();
        Activity activity = AppStart.launch(null);

        ShadowBrowserClient.current().countTraffic(6 * MB, 25 * MB);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // With 6 MB sent and 25 MB fetched on top of 50 and 200, the saving is (200 + 25) - (50 +
        // 6) = 169 MB and the server total is 225 MB.
        assertEquals(169 * MB, DataUsageLogger.getInstance().getMonthUsageDelta());
        assertEquals(225 * MB, DataUsageLogger.getInstance().getMonthServerTotal());
    }
}
