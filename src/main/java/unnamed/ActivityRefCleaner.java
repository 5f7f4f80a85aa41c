package unnamed;

import android.app.Activity;

/**
 * Drops the process-wide references that still point at a finished activity.
 */
public class ActivityRefCleaner {

    /**
     * The shared page content view is built with the context of the first activity that asks for
     * it; when that is this activity, it is dropped so the next activity builds its own.
     */
    public static void clear(Activity activity) {
        PuffinSurfaceView contentView = PuffinSurfaceView.getInstance();
        if (contentView != null && contentView.getContext() == activity) {
            PuffinSurfaceView.destroy();
        }
    }
}
