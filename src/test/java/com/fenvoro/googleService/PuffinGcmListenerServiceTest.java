/*
 * Delivers push messages by starting PuffinGcmListenerService with a receive intent, then reads
 * what NotificationManager holds. The first message checks the title, text, colour, small icon and
 * default sound, and that a tap opens LemonActivity with CLEAR_TOP. The second message has no
 * title and sends sound "0". It must still leave exactly one notification, because push asserts a
 * count of one each time.
 */
package com.fenvoro.googleService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.puffinFB.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message becomes a notification; tapping it opens LemonActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PuffinGcmListenerServiceTest {

    /**
     * Extras come as name, value pairs, so push("msg", "Hello") sets msg to Hello and an odd count
     * fails on the missing value.
     */
    private static Notification push(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildService(PuffinGcmListenerService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void messageShowsNotificationThatOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Notification n = push("title", "Friend request", "msg", "Ann wants to be your friend", "sound", "1");
        assertEquals("Friend request", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Ann wants to be your friend", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(app.getResources().getColor(R.color.fb_blue), n.color);
        assertEquals(R.drawable.ic_notification, n.getSmallIcon().getResId());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), n.sound);

        // Fires the tap's pending intent as the system would, then reads the activity it started.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LemonActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Without a title the app's label stands in, without "1" it stays silent; it replaces the first.
        Notification plain = push("msg", "Hello", "sound", "0");
        // With no title extra, the app's label becomes the title, and sound "0" leaves the
        // notification without a sound.
        assertEquals(app.getString(R.string.puffin_label), String.valueOf(plain.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertNull(plain.sound);
    }
}
