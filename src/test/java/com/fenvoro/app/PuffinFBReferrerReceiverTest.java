package com.fenvoro.app;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.fenvoro.host.AppStart;

import engine.ShadowBrowserClient;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store's install-referrer broadcast is kept and handed to the engine on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class PuffinFBReferrerReceiverTest {

    @Test
    public void referrerReachesEngineOnNextStart() throws Exception {
        // The system delivers the broadcast to the receiver the manifest names for it.
        Application app = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=friend&utm_campaign=invite");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(app, broadcast);

        AppStart.launch(null);
        assertEquals("utm_source=friend&utm_campaign=invite", ShadowBrowserClient.current().getInstallReferrer());
    }
}
