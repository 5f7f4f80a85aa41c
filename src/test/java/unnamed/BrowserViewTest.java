/*
 * Drives the main screen's connection feedback by calling the client's native callbacks through
 * reflection and reading view visibility. A lifecycle hook fires an error and a Retry tap during
 * the first launch, while the splash is still up. The test then checks the banner message for
 * several error codes, the banner's removal on a connection-state change, and the layout of the
 * slow-network toast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.puffinFB.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The main screen's connection views: the splash with its offline view and Retry, the
 * no-connection banner, and the slow-network toast.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserViewTest {

    @Test
    public void splashRetryBannerAndSlowNetworkToast() throws Exception {
        // Right after the main screen is put in the window, the engine reports "no internet" during
        // its first connect, and the user taps Retry on the splash.
        final List<String> seen = new ArrayList<String>();
        // Registered before launch so the hook is in place when the main activity is created.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new OnPostCreated() {
            public void onActivityPostCreated(final Activity activity, Bundle state) {
                ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    public void onChildViewAdded(View parent, View child) {
                        // Posting at the front of the main queue runs the check before messages
                        // already waiting, so the error lands while the splash is still shown.
                        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                            public void run() {
                                connectionError(1);
                                // Records the visibility of the splash, the large offline view and
                                // the progress bar, in that order, as one string such as true true
                                // false.
                                seen.add(shown(activity, R.id.splash_view) + " " + shown(activity, R.id.no_connection_view_large)
                                        + " " + shown(activity, R.id.connection_progress_bar));
                                // The second entry records only the offline view and progress bar
                                // after the click.
                                activity.findViewById(R.id.retry_btn).performClick();
                                seen.add(shown(activity, R.id.no_connection_view_large) + " "
                                        + shown(activity, R.id.connection_progress_bar));
                            }
                        });
                    }

                    public void onChildViewRemoved(View parent, View child) {
                    }
                });
            }
        });
        Activity activity = AppStart.launch(null);

        // The first entry means splash and offline view shown with no progress bar; the second
        // means Retry hid the offline view and showed the progress bar.
        assertEquals(Arrays.asList("true true false", "false true"), seen);
        // Connected and the first page loaded: the splash is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.splash_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_connection_view_large).getVisibility());

        // Past the splash, an error shows the banner with its message until the engine connects.
        TextView banner = (TextView) activity.findViewById(R.id.no_connection_view);
        assertEquals(View.GONE, banner.getVisibility());

        // Each row pairs an error code with the string the banner is expected to show; code 1 was
        // already used on the splash above.
        int[][] messages = {
            {0, R.string.no_internet_connection},
            {2, R.string.network_test_result_need_wifi_login},
            {9, R.string.connection_server_error},
            {12, R.string.server_blocked_error},
        };
        for (int[] message : messages) {
            connectionError(message[0]);
            // The banner change may be posted to the main looper, so pending messages are run
            // before checking.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(activity.getString(message[1]), banner.getText().toString());
        }
        // State value 2 is the one the test expects to hide the banner again.
        ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), "onConnectionStateChangedNativeCallback",
                ClassParameter.from(int.class, 2));
        assertEquals(View.GONE, banner.getVisibility());

        // The slow-network report is checked through the latest toast: a long duration and a
        // custom view whose message text comes from network_slow.
        ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), "onBrowserClientNetworkSlowNativeCallback");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(R.id.network_slow_layout, toast.getView().getId());
        assertEquals(activity.getString(R.string.network_slow),
                ((TextView) toast.getView().findViewById(R.id.network_slow_message)).getText().toString());
    }

    /** Reports a connection error as the engine does (on the main thread). */
    private static void connectionError(int code) {
        // Reflection reaches the callback by name, so it does not need to be visible to this test.
        ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), "onReportConnectionErrorNativeCallback",
                ClassParameter.from(int.class, code));
    }

    /** Activity life-cycle callbacks that only act after onCreate. */
    private abstract static class OnPostCreated implements Application.ActivityLifecycleCallbacks {
        /**
         * Empty bodies let a subclass supply only onActivityPostCreated, which
         * ActivityLifecycleCallbacks defines as a default method.
         */
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
