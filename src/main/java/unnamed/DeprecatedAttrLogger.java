/*
 * Warns, only while debug logging is on, that an old attribute name should be replaced by a new
 * one.
 */
package unnamed;

public class DeprecatedAttrLogger {

    public static void logDeprecatedAttr(String oldAttr, String newAttr) {
        DebugLog.warn("PullToRefresh", "You're using the deprecated " + oldAttr + " attr, please switch over to " + newAttr);
    }
}
