package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvoro.host.AppStart;
import com.fenvoro.puffinFB.R;

import engine.ShadowPuffinPage;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Pull to refresh on the main screen: dragging the page down pulls the data-usage header in;
 * releasing it past its trigger reloads the page in the engine, and the header goes back once the
 * page has loaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuffinRefreshViewTest {

    private static PuffinRefreshView find(View view) {
        if (view instanceof PuffinRefreshView) {
            return (PuffinRefreshView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PuffinRefreshView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(Activity activity, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A drag down the page by the given distance, without lifting the finger. */
    private static void pull(Activity activity, PuffinRefreshView view, int distance) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + 20;
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        for (int dy = 20; dy <= distance; dy += 20) {
            touch(activity, MotionEvent.ACTION_MOVE, x, y + dy);
        }
    }

    private static String text(View header, int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    @Test
    public void pullingThePageDownReloadsItAndTheHeaderGoesBackAfterTheLoad() throws Exception {
        Activity activity = AppStart.launch(null);
        // This month's figures as earlier sessions logged them: 1 GB fetched by the server for
        // 256 MB sent to the phone.
        activity.getSharedPreferences("DataUsageLogger", Context.MODE_PRIVATE).edit()
                .putInt("log_month", Calendar.getInstance().get(Calendar.MONTH))
                .putLong("log_data_client_used_this_month_long", 256L << 20)
                .putLong("log_data_server_used_this_month_long", 1L << 30).commit();
        PuffinRefreshView view = find(activity.getWindow().getDecorView());
        assertNotNull(view);
        ShadowPuffinPage page = ShadowPuffinPage.of(view.getComboPuffinView().getPuffinPage());
        int headerSize = view.getHeaderSize();
        assertTrue(headerSize > 0);
        assertEquals(headerSize, view.getScrollY());

        // A short pull shows part of the header and goes back without a reload.
        pull(activity, view, headerSize / 2);
        assertTrue(view.getScrollY() < headerSize);
        touch(activity, MotionEvent.ACTION_UP, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(State.RESET, view.getState());
        assertEquals(headerSize, view.getScrollY());
        assertEquals(0, Collections.frequency(page.getCommands(), "reload"));

        // A full pull shows the whole header with the month's data usage.
        pull(activity, view, headerSize * 2 + 100);
        assertEquals(0, view.getScrollY());
        assertEquals(State.RELEASE_TO_REFRESH, view.getState());
        View header = view.getChildAt(0);
        assertEquals("75", text(header, R.id.pull_to_refresh_percent));
        assertEquals("768.0MB", text(header, R.id.pull_to_refresh_saving_month));
        assertEquals("/1.0GB", text(header, R.id.pull_to_refresh_original_month));
        assertEquals("256.0MB", text(header, R.id.pull_to_refresh_usage_month));

        // Letting go reloads the page; the header stays open until the page has loaded.
        touch(activity, MotionEvent.ACTION_UP, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, Collections.frequency(page.getCommands(), "reload"));
        assertEquals(State.REFRESHING, view.getState());
        assertEquals(0, view.getScrollY());
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(State.RESET, view.getState());
        assertEquals(headerSize, view.getScrollY());
    }
}
