/*
 * Stands in for the native engine (libpuffin) behind com.fenvoro.lemonade.DiagnosticsView under
 * Robolectric. The engine runs the network tests; the stand-in only keeps whether they were started
 * or stopped. Test results come from the view's own callbacks, which tests call as the engine would.
 */
package engine;

import com.fenvoro.lemonade.DiagnosticsView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Counts the starts and stops of the network tests.
 */
@Implements(DiagnosticsView.class)
public class ShadowDiagnosticsView extends ShadowViewGroup {

    private int testStarts;
    private int testStops;
    private boolean testRunning;

    /** Returns the shadow of a diagnostics view. */
    public static ShadowDiagnosticsView of(DiagnosticsView view) {
        return (ShadowDiagnosticsView) Shadow.extract(view);
    }

    @Implementation
    protected void cd() {
        this.testStarts++;
        this.testRunning = true;
    }

    @Implementation
    protected void dd() {
        this.testStops++;
        this.testRunning = false;
    }

    public int getTestStarts() {
        return testStarts;
    }

    public int getTestStops() {
        return testStops;
    }

    /** Whether the tests were started and not stopped since. */
    public boolean isTestRunning() {
        return testRunning;
    }
}
