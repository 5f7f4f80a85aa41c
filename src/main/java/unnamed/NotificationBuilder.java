package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Builds the app's notifications (downloads and push messages). Every setter returns this builder
 * so calls can be chained. On Android 8 and later the notifications go to the app's channel, which
 * is created on first use without a sound, so repeated progress updates stay silent; a notification
 * given a sound goes to a second channel that plays it.
 */
public class NotificationBuilder {

    static final String CHANNEL_ID = "puffin_notifications";
    static final String SOUND_CHANNEL_ID = "puffin_notifications_sound";

    private final Context context;
    private final NotificationCompat.Builder builder;

    public NotificationBuilder(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                manager.createNotificationChannel(channel);
            }
        }
        this.builder = new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    public NotificationBuilder setSmallIcon(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    public NotificationBuilder setWhen(long when) {
        builder.setWhen(when);
        return this;
    }

    public NotificationBuilder setProgress(int max, int progress, boolean indeterminate) {
        builder.setProgress(max, progress, indeterminate);
        return this;
    }

    public NotificationBuilder setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    public NotificationBuilder setColor(int color) {
        builder.setColor(color);
        return this;
    }

    /**
     * On Android 8 and later the channel plays the sound, so the notification moves to the sounding
     * channel (created with this sound on first use).
     */
    public NotificationBuilder setSound(Uri sound) {
        builder.setSound(sound);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(SOUND_CHANNEL_ID) == null) {
                CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                NotificationChannel channel = new NotificationChannel(SOUND_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            builder.setChannelId(SOUND_CHANNEL_ID);
        }
        return this;
    }

    public Notification build() {
        return builder.build();
    }
}
