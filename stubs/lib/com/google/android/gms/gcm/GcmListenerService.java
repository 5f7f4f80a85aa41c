// Stand-in for Google Play services' GCM GcmListenerService, which is not served by any registry.
// It turns a delivered push intent into onMessageReceived and reaches no server.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Base of a service that receives push messages. A "com.google.android.c2dm.intent.RECEIVE" intent
 * is handed to onMessageReceived with its "from" extra as the sender and the other extras as data.
 */
public abstract class GcmListenerService extends Service {

    /** Action of the intent that delivers a push message. */
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Called for each push message.
     */
    public void onMessageReceived(String from, Bundle data) {
    }
}
