/*
 * Wraps android.util.Log so messages are written only while LemonUtilities.isDebug() is true. Each
 * method returns Log's own result when it logs and 0 when logging is suppressed, so the return
 * value has the same meaning either way.
 */
package unnamed;

import android.util.Log;

import com.fenvoro.lemonade.LemonUtilities;

public class DebugLog {

    public static int verbose(String tag, String msg) { return LemonUtilities.isDebug() ? Log.v(tag, msg) : 0; }
    public static int debug(String tag, String msg) { return LemonUtilities.isDebug() ? Log.d(tag, msg) : 0; }
    public static int info(String tag, String msg) { return LemonUtilities.isDebug() ? Log.i(tag, msg) : 0; }
    public static int warn(String tag, String msg) { return LemonUtilities.isDebug() ? Log.w(tag, msg) : 0; }
    public static int error(String tag, String msg) { return LemonUtilities.isDebug() ? Log.e(tag, msg) : 0; }
    public static int error(String tag, String msg, Throwable t) { return LemonUtilities.isDebug() ? Log.e(tag, msg, t) : 0; }
}
