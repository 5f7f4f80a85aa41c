// Stand-in for the analytics service. It logs and keeps the events it is given and sends nothing
// anywhere.
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics events: app start, tracked actions and logged events.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    /** Every event given so far, as "category/action/label" texts. */
    public static final List<String> events = new ArrayList<String>();

    /**
     * Records that the app was created.
     */
    public static void onAppCreated() {
        keep("AppCreated");
    }

    /**
     * Records {@code action} in {@code category}.
     */
    public static void track(String action, String category) {
        keep(category + "/" + action);
    }

    /**
     * Records {@code action} in {@code category} with {@code label}.
     */
    public static void logEvent(String action, String category, String label) {
        keep(category + "/" + action + "/" + label);
    }

    private static synchronized void keep(String event) {
        events.add(event);
        Log.d(TAG, event);
    }
}
