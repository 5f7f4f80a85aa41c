/*
 * Mirrors this Activity's lifecycle into the shared LifecycleState and tells the BrowserClient
 * singleton when the app enters or leaves the background. The state moves from RESUMED to PAUSED
 * to STOPPED, and each step is guarded on the one before it. Leaving STOPPED first clears the
 * background flag in onStart; onResume then sets RESUMED.
 */
package com.fenvoro.lemonade;

import android.app.Activity;
import android.os.Bundle;

import unnamed.AppState;
import unnamed.DebugLog;
import unnamed.LifecycleState;

public class PuffinSubActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.error("lemon_java", "PuffinSubActivity onCreate PuffinState.sAppState="
                + LifecycleState.state + " this=" + this);
        // With no BrowserClient instance the activity finishes at once.
        if (BrowserClient.getInstance() == null) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.error("lemon_java", "PuffinSubActivity onStart PuffinState.sAppState="
                + LifecycleState.state + " this=" + this);

        // Only a return from STOPPED clears the background flag; the state itself stays STOPPED
        // until onResume.
        if (LifecycleState.state == AppState.STOPPED) {
            if (BrowserClient.getInstance() != null) {
                BrowserClient.getInstance().setInBackground(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.error("lemon_java", "PuffinSubActivity onResume PuffinState.sAppState="
                + LifecycleState.state + " this=" + this);
        LifecycleState.setState(AppState.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.error(
                "lemon_java",
                "PuffinSubActivity onPause PuffinState.sAppState=" + LifecycleState.state + " this=" + this);
        // Only a RESUMED state becomes PAUSED; any other value is left as it is.
        if (LifecycleState.state == AppState.RESUMED) {
            LifecycleState.setState(AppState.PAUSED);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.error("lemon_java", "PuffinSubActivity onStop PuffinState.sAppState="
                + LifecycleState.state + " this=" + this);
        // The background flag is set only on a PAUSED-to-STOPPED step, so a stop in any other
        // state changes nothing.
        if (LifecycleState.state == AppState.PAUSED) {
            if (BrowserClient.getInstance() != null) {
                BrowserClient.getInstance().setInBackground(true);
            }
            LifecycleState.setState(AppState.STOPPED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.error("lemon_java", "PuffinSubActivity onDestroy PuffinState.sAppState="
                + LifecycleState.state + " this=" + this);
    }

}
