// Stand-in for Google Play services' InstanceIDListenerService, which is not served by any
// registry. It turns a delivered token-refresh intent into onTokenRefresh and reaches no server.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a service told when the instance ID token must be fetched again. A
 * "com.google.android.gms.iid.InstanceID" intent calls onTokenRefresh.
 */
public abstract class InstanceIDListenerService extends Service {

    /** Action of the intent that reports a token refresh. */
    public static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Called when the token has to be fetched again.
     */
    public void onTokenRefresh() {
    }
}
