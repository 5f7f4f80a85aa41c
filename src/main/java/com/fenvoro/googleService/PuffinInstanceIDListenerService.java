package com.fenvoro.googleService;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import unnamed.DebugLog;

/**
 * Reacts to instance ID token refreshes by running registration again.
 */
public class PuffinInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        DebugLog.error("gms", "PuffinInstanceIDListenerService onTokenRefresh");
        // Fetch updated Instance ID token and notify our app's server of any changes.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
