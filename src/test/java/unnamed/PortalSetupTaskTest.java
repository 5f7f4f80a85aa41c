package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.AppWorldManagerTest.row;
import static unnamed.AppWorldManagerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.HandlerThread;

import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.BrowserClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The App World portal item: hidden by the academy ini file, put back at slot 0 when the store loads again. */
@RunWith(RobolectricTestRunner.class)
public class PortalSetupTaskTest {

    @After
    public void stopStore() {
        AppWorldManagerTest.server.stop(0);
    }

    @Test
    public void iniHidesThePortalAndALaterLoadPutsItFirst() throws Exception {
        String base = AppWorldManagerTest.startStore();
        AppWorldManagerTest.addProduct(base, "42", "Chess");
        File ini = new File(Environment.getExternalStorageDirectory(), "puffin/puff_academy.ini");
        ini.getParentFile().mkdirs();
        Files.write(ini.toPath(), "user.hide_port_icon=1\n".getBytes(StandardCharsets.UTF_8));
        Activity activity = AppStart.launch(null);
        AppWorldManager manager = AppWorldManager.getInstance(activity);
        waitFor(() -> (Boolean) ReflectionHelpers.getField(manager, "loaded") && !manager.hasApp("-1"));
        assertTrue(manager.settings.hidePortIcon);
        assertEquals(null, row(manager, "-1"));

        BrowserClient.getInstance().onInstallAppNativeCallback("42");
        waitFor(() -> row(manager, "42") != null && row(manager, "42").startsWith("Chess|"));
        assertTrue(row(manager, "42").endsWith("|0"));

        // Without the ini file, the store loaded again (as at the next start) moves the app down
        // and puts the portal first.
        assertTrue(ini.delete());
        // The store's worker finishes writing the app's images first, as it would before a restart.
        shadowOf(((HandlerThread) ReflectionHelpers.getField(manager, "workerThread")).getLooper()).idle();
        AppWorldManager.onDestroy();
        AppWorldManager reloaded = AppWorldManager.getInstance(activity);
        waitFor(() -> reloaded.hasApp("-1") && row(reloaded, "-1") != null);
        assertTrue(row(reloaded, "42").endsWith("|1"));
        assertEquals("App portal|" + base + "APN/|" + 0xff000044 + "|0", row(reloaded, "-1"));
        assertFalse(reloaded.settings.hidePortIcon);
    }
}
