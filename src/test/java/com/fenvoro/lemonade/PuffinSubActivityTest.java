package com.fenvoro.lemonade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenvoro.host.AppStart;

import engine.ShadowBrowserClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppState;
import unnamed.LifecycleState;

/**
 * PuffinSubActivity started by an intent: it ends at once with no client, and otherwise mirrors
 * its lifecycle into the app's state, sending the client to the background when it stops and back
 * when it starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class PuffinSubActivityTest {

    private static ActivityController<PuffinSubActivity> build() {
        return Robolectric.buildActivity(PuffinSubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PuffinSubActivity.class));
    }

    @Test
    public void itMirrorsItsLifecycleAndSendsTheClientToTheBackgroundWhenStopped() throws Exception {
        assertTrue(build().create().get().isFinishing());

        AppStart.launch(null);
        ShadowBrowserClient client = ShadowBrowserClient.current();
        ActivityController<PuffinSubActivity> c = build().setup();
        assertFalse(c.get().isFinishing());
        assertEquals(AppState.RESUMED, LifecycleState.state);
        c.pause();
        assertEquals(AppState.PAUSED, LifecycleState.state);
        assertFalse(client.isInBackground());
        c.stop();
        assertEquals(AppState.STOPPED, LifecycleState.state);
        assertTrue(client.isInBackground());
        c.start();
        assertFalse(client.isInBackground());
        c.resume();
        assertEquals(AppState.RESUMED, LifecycleState.state);
    }
}
