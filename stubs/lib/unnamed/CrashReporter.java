// Stand-in for the crash-report service (HockeyApp-shaped crash manager). It keeps the app id and
// listener it is registered with and the two crash logs on the device; it sends nothing anywhere.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Crash reporter: registration and the Java and native crash logs.
 */
public class CrashReporter {

    private static final String TAG = "CrashReporter";

    /** App id given to {@link #register}. */
    static String appId;

    /** Listener given to {@link #register}. */
    static CrashReporterListener listener;

    /** Log left by a Java crash. */
    public final CrashLog javaCrashLog = new CrashLog("java_crash.log");

    /** Log left by a native crash. */
    public final CrashLog nativeCrashLog = new CrashLog("native_crash.log");

    /**
     * Holds the process-wide reporter.
     */
    public static class Holder {
        public static final CrashReporter INSTANCE = new CrashReporter();
    }

    /**
     * One crash log file in the app's files folder.
     */
    public static class CrashLog {

        private final String fileName;

        CrashLog(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Returns whether the log file exists.
         */
        public boolean exists(Context context) {
            return new File(context.getFilesDir(), fileName).exists();
        }

        /**
         * Deletes the log file.
         */
        public void clear(Context context) {
            new File(context.getFilesDir(), fileName).delete();
        }
    }

    /**
     * Registers the app with the service under {@code id}; keeps the id and the listener.
     */
    public static void register(Context context, String id, CrashReporterListener crashListener) {
        appId = id;
        listener = crashListener;
    }

    /**
     * Reports a crash with the user's {@code email} and {@code description}; this stand-in only
     * logs it.
     */
    public void sendReport(Context context, boolean afterCrash, String email, String description) {
        Log.i(TAG, "crash report (not sent): afterCrash=" + afterCrash + " email=" + email
                + " description=" + description);
    }
}
