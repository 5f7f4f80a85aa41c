// Stand-in for the crash-report service's listener (HockeyApp-shaped CrashManagerListener), which
// the service asks about the user and context of a report. Plain: it only keeps its context.
package unnamed;

import android.content.Context;

/**
 * Listener handed to {@link CrashReporter#register}.
 */
public class CrashReporterListener {

    private final Context context;

    /**
     * Creates a listener for reports raised in {@code context}.
     */
    public CrashReporterListener(Context context) {
        this.context = context;
    }
}
