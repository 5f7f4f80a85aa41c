/*
 * Launches the app, finds the bar by id, and feeds it connection progress through BrowserClient's
 * callback called by reflection, then page progress through the current tab's page callback.
 * connectionProgress idles the main looper after each report, so the bar's posted updates have run
 * before the checks. The page's progress is reported first and read only after a connection report
 * of 1.0, which switches the bar to the loading drawable and the page's value.
 */
package com.fenvoro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.puffinFB.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.TabManager;

/**
 * The progress bar on the main screen: connection progress, then the current tab's page load.
 */
@RunWith(RobolectricTestRunner.class)
public class PuffinProgressBarTest {

    @Test
    public void showsConnectionProgressThenTheCurrentTabsLoad() throws Exception {
        Activity activity = AppStart.launch(null);
        PuffinProgressBar bar = (PuffinProgressBar) activity.findViewById(R.id.connection_progress_bar);

        connectionProgress(0.42F);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The fraction is shown as a percentage: 0.42F gives progress 42, drawn with the
        // connection drawable.
        assertEquals(42, bar.getProgress());
        assertEquals(R.drawable.progress_bar_connection, shadowOf(bar.getProgressDrawable()).getCreatedFromResId());

        // Connected: the bar follows the current tab, shown while it loads and hidden once loaded.
        TabManager.getInstance().getCurrentView().getPuffinPage().onBrowserPageUpdateProgressNativeCallback(60);
        connectionProgress(1.0F);
        assertEquals(R.drawable.progress_bar_loading, shadowOf(bar.getProgressDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(60, bar.getProgress());
        TabManager.getInstance().getCurrentView().getPuffinPage().onBrowserPageUpdateProgressNativeCallback(100);
        connectionProgress(1.0F);
        // Once the page reports 100, the bar keeps progress 100 but turns INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(100, bar.getProgress());
    }

    /** Reports connection progress as the engine does. */
    private static void connectionProgress(float fraction) {
        // ClassParameter names the primitive float type so reflection finds the callback's float
        // signature.
        ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), "onReportConnectionProgressNativeCallback",
                ClassParameter.from(float.class, fraction));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
