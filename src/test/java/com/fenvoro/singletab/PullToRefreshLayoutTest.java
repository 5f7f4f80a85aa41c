package com.fenvoro.singletab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenvoro.app.BrowserActivity;
import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.PuffinPage;

import engine.ShadowPuffinPage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The pull to refresh of the single-tab screen: off until the page says it cannot scroll up, a
 * pull down reloads the page, and a gesture the layout does not take turns it off again. The
 * window draws for real, so the spinner's animation ends and tells the layout to refresh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PullToRefreshLayoutTest {

    private static void touch(PullToRefreshLayout layout, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, layout.getWidth() / 2f, y, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aPullAtTheTopReloadsThePageAndTheLayoutTurnsOffAfterAGestureItDidNotTake() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        AppStart.launch(null);
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)).setup().get();
        AppStart.settle();
        PullToRefreshLayout layout = a.mMainView.mPullToRefreshLayout;
        PuffinPage page = a.mTabManager.getActivePage();
        assertFalse(layout.isEnabled());

        // The engine tells the page it is at its top: a pull may start.
        ReflectionHelpers.callInstanceMethod(page, "onBrowserPageCanNotScrollUpNativeCallback");
        assertTrue(layout.isEnabled());
        touch(layout, MotionEvent.ACTION_DOWN, 20);
        for (int y = 40; y <= 400; y += 40) {
            touch(layout, MotionEvent.ACTION_MOVE, y);
        }
        touch(layout, MotionEvent.ACTION_UP, 400);
        assertTrue(layout.isRefreshing());
        AppStart.settle();
        assertEquals(1, Collections.frequency(ShadowPuffinPage.of(page).getCommands(), "reload"));
        assertFalse(layout.isRefreshing());

        // A tap goes to the page: the layout turns off until the engine says it again.
        ReflectionHelpers.callInstanceMethod(page, "onBrowserPageCanNotScrollUpNativeCallback");
        touch(layout, MotionEvent.ACTION_DOWN, 20);
        touch(layout, MotionEvent.ACTION_UP, 20);
        assertFalse(layout.isEnabled());
    }
}
