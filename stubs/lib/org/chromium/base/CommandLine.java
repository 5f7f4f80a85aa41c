// Stand-in for Chromium base's org.chromium.base.CommandLine: the process-wide list of switches
// handed to the native engine. This one keeps the list it is given.
package org.chromium.base;

/**
 * Process-wide command line, initialized once.
 */
public class CommandLine {

    private static String[] sArgs;

    /**
     * Returns whether {@link #init} has run.
     */
    public static boolean isInitialized() {
        return sArgs != null;
    }

    /**
     * Keeps {@code args} as the process command line.
     */
    public static void init(String[] args) {
        sArgs = args == null ? new String[0] : args.clone();
    }
}
