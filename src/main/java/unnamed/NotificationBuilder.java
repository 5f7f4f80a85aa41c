/*
 * Wraps one support-library NotificationCompat.Builder: each setter forwards a single value to it
 * and returns this wrapper, and build() turns everything set so far into a Notification. Values
 * stay on the wrapped builder, so calling build() again after more setters gives a notification
 * with both the earlier and the new settings.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

/**
 * Builds the app's notifications (downloads and push messages). Every setter returns this builder
 * so calls can be chained.
 */
public class NotificationBuilder {

    private final NotificationCompat.Builder builder;

    public NotificationBuilder(Context context) {
        this.builder = new NotificationCompat.Builder(context);
    }

    public NotificationBuilder setSmallIcon(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /**
     * The time is in milliseconds since the epoch, as Notification uses it.
     */
    public NotificationBuilder setWhen(long when) {
        builder.setWhen(when);
        return this;
    }

    /**
     * With max 100 and progress 40 the bar shows 40 percent; with indeterminate true the bar shows
     * no set amount.
     */
    public NotificationBuilder setProgress(int max, int progress, boolean indeterminate) {
        builder.setProgress(max, progress, indeterminate);
        return this;
    }

    /**
     * An ongoing notification cannot be swiped away by the user, which suits a running download.
     */
    public NotificationBuilder setOngoing(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    /**
     * With true, tapping the notification also removes it.
     */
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

    public NotificationBuilder setSound(Uri sound) {
        builder.setSound(sound);
        return this;
    }

    public Notification build() {
        return builder.build();
    }
}
