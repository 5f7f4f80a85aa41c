// Stand-in for the crash-report service's native crash manager, which uploads the dumps the native
// engine left behind. Plain: it only logs the dumps it finds and sends nothing anywhere.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Looks for native crash dumps left by earlier runs.
 */
public class NativeCrashManager {

    private static final String TAG = "NativeCrashManager";

    /**
     * Logs each dump file in {@link BreakpadSetup#dumpPath}; the files stay in place.
     */
    public static void sendPendingCrashReports(Context context) {
        if (BreakpadSetup.dumpPath == null) {
            return;
        }
        File[] dumps = new File(BreakpadSetup.dumpPath).listFiles();
        if (dumps == null) {
            return;
        }
        for (File dump : dumps) {
            Log.i(TAG, "pending crash dump: " + dump.getName());
        }
    }
}
