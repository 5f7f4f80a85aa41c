// Stand-in for the crash-report service's Breakpad setup, which prepares the folder the native
// engine writes crash dumps into. Plain: it makes the folder in the app's own storage.
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Prepares the native crash-dump folder.
 */
public class BreakpadSetup {

    /** Absolute path of the crash-dump folder, set by {@link #init}. */
    public static String dumpPath;

    /**
     * Creates the crash-dump folder under the app's files folder and keeps its path.
     */
    public static void init(Context context) {
        File dir = new File(context.getFilesDir(), "breakpad");
        dir.mkdirs();
        dumpPath = dir.getAbsolutePath();
    }
}
