// Stand-in for the crash-report service's Breakpad guard, which decides whether native crash
// reporting is switched on for a launch. Plain: it always switches it on; dumps stay on the device.
package unnamed;

import android.content.Intent;

/**
 * Decides whether native crash reporting runs for a launch.
 */
public class BreakpadGuard {

    /**
     * Returns whether native crash reporting should be set up for the launch {@code intent}.
     */
    public static boolean shouldReportCrash(Intent intent) {
        return true;
    }
}
