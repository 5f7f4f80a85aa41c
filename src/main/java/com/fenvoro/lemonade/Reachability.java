/*
 * Static Java entry point that calls the native method rc.
 */
package com.fenvoro.lemonade;

public class Reachability {
    public static void triggerReachabilityCheck() {
        rc();
    }

    public static native void rc();
}
