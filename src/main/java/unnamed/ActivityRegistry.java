package unnamed;

import android.app.Activity;

/**
 * Holds the activity that currently hosts the browser.
 */
public class ActivityRegistry {
    private static Activity activity = null;

    /**
     * Records the activity as the live browser activity, replacing any earlier one.
     */
    public static void register(Activity newActivity) {
        activity = newActivity;
    }
}
