// Stand-in for Chromium base's org.chromium.base.TraceEvent: the real class feeds the Chromium
// tracing system; this one only hands the section name to android.os.Trace.
package org.chromium.base;

import android.os.Trace;

/**
 * Marks the begin and end of a traced section.
 */
public class TraceEvent {

    /**
     * Begins the traced section {@code name}.
     */
    public static void begin(String name) {
        Trace.beginSection(name);
    }

    /**
     * Ends the traced section begun last; {@code name} names it.
     */
    public static void end(String name) {
        Trace.endSection();
    }
}
