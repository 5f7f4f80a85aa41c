// Stand-in for Chromium base's org.chromium.base.ThreadUtils: runs work on the main (UI) thread.
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Helpers for the UI thread.
 */
public class ThreadUtils {

    private static Handler sUiHandler;

    /**
     * Runs {@code r} at once when called on the UI thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            synchronized (ThreadUtils.class) {
                if (sUiHandler == null) {
                    sUiHandler = new Handler(Looper.getMainLooper());
                }
            }
            sUiHandler.post(r);
        }
    }
}
