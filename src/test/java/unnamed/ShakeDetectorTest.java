package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.fenvoro.app.PuffinFBReferrerReceiver;
import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.PuffinPage;

import engine.ShadowPuffinPage;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Shaking the phone asks the engine to refine the images of the current page. */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    @After
    public void stopStore() {
        AppWorldManagerTest.server.stop(0);
    }

    /** One accelerometer reading along x. */
    private void reading(float x) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {x, 0f, 0f}).setTimestamp(System.nanoTime()).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int refines(PuffinPage page) {
        return Collections.frequency(ShadowPuffinPage.of(page).getCommands(), "refineImage");
    }

    @Test
    public void aShakeRefinesTheCurrentPagesImages() throws Exception {
        AppWorldManagerTest.startStore();
        Application app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // The store reports the install referrer before the first start.
        new PuffinFBReferrerReceiver().onReceive(app,
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=t11"));
        AppStart.launch(null);
        PuffinPage page = TabManager.getInstance().getCurrentView().getPuffinPage();

        // One jolt is not a shake; the second within two seconds is, and only once.
        reading(20f);
        assertEquals(0, refines(page));
        reading(-20f);
        assertEquals(1, refines(page));
        assertNotNull(page.imgRefineView.getParent());
        reading(20f);
        assertEquals(1, refines(page));

        // The notice goes after a second; a calm reading after two seconds closes the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(page.imgRefineView);
        reading(0f);
        reading(20f);
        reading(-20f);
        assertEquals(2, refines(page));
    }
}
