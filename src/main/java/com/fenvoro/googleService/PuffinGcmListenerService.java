/*
 * Turns each incoming GCM message into a system notification. The title, msg and sound values in
 * the data bundle are read, logged and passed to showNotification, which builds a notification
 * that opens LemonActivity when it is tapped.
 */
package com.fenvoro.googleService;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.puffinFB.R;
import com.google.android.gms.gcm.GcmListenerService;

import unnamed.DebugLog;
import unnamed.NotificationBuilder;

public class PuffinGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String title = data.getString("title");
        String message = data.getString("msg");
        String sound = data.getString("sound");
        DebugLog.verbose("gms", "Bundle: " + data.toString());
        DebugLog.verbose("gms", "From: " + from);
        DebugLog.verbose("gms", "Message: " + message);

        showNotification(title, message, sound);
    }

    /**
     * Put the message into a notification and post it.
     *
     * @param title notification title, or null for the app label
     * @param message GCM message received.
     * @param sound  "1" to play the default notification sound
     */
    private void showNotification(String title, String message, String sound) {
        Intent intent = new Intent(this, LemonActivity.class);
        // CLEAR_TOP closes any activities above an existing LemonActivity in its task, so the tap
        // returns to it instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // A missing title falls back to the app label string.
        if (title == null) {
            title = getString(R.string.puffin_label);
        }

        NotificationBuilder notificationBuilder = new NotificationBuilder(this)
                .setColor(getResources().getColor(R.color.fb_blue))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // Only the exact string "1" turns on the default sound; null or any other value posts the
        // notification without it.
        if (sound != null && sound.equals("1")) {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(defaultSoundUri);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 0 means each new message replaces the notification shown for the previous
        // one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
