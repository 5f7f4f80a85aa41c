/*
 * Writes browser preferences, launches the app and checks each value the engine's settings getters
 * report. It then changes some preferences, delivers pivot data and checks that the same getters
 * report the reloaded values. The store server started at the top of the test is stopped after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvoro.host.AppStart;

import engine.ShadowBrowserClient;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings the client loads from the preferences and the engine reads back through its getters. */
@RunWith(RobolectricTestRunner.class)
public class BrowserSettingsTest {

    @After
    public void stopStore() {
        // Runs after the test even when an assertion fails, so the static server started by
        // startStore does not stay up into the next test.
        AppWorldManagerTest.server.stop(0);
    }

    @Test
    public void engineReadsThePreferencesBack() throws Exception {
        AppWorldManagerTest.startStore();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // These are applied before launch because the assertions below expect them at the client's
        // first load.
        prefs.edit().putString("flash_mode", "OFF").putString("flash_quality", "LOW").putBoolean("block_popup_windows", false)
                .putBoolean("enable_text_reflow", true).putBoolean("enable_save_password", false)
                .putBoolean("enable_do_not_track", true).putBoolean("enable_http_tunnel", true)
                .putBoolean("enable_proxy_error_fallback", false).putBoolean("enable_fixed_position", false)
                .putInt("image_compression_level", 55).putInt("image_compression_occasion", 1).apply();
        AppStart.launch(null);
        ShadowBrowserClient engine = ShadowBrowserClient.current();
        // The same map is checked again after the reload, so the test relies on it showing later
        // values rather than holding a copy taken now.
        Map<String, Object> read = engine.getSettings();
        // String preferences come back as numbers: flash_mode OFF as 2 and flash_quality LOW as 3.
        // Mobile browser, tunnel fallback, image compression and overflow scroll were never
        // written, so those four values are what the client reports when the preference is absent.
        assertEquals(false, read.get("getPopupBlockSettingNativeCallback"));
        assertEquals(true, read.get("getMobileBrowserSettingNativeCallback"));
        assertEquals(2, read.get("getFlashModeSettingNativeCallback"));
        assertEquals(3, read.get("getFlashQualitySettingNativeCallback"));
        assertEquals(true, read.get("getTextReflowSettingNativeCallback"));
        assertEquals(false, read.get("getSavePasswordSettingNativeCallback"));
        assertEquals(true, read.get("getHttpTunnelSettingNativeCallback"));
        assertEquals(false, read.get("getHttpTunnelFallbackSettingNativeCallback"));
        assertEquals(false, read.get("getProxyErrorFallbackSettingNativeCallback"));
        assertEquals(true, read.get("getEnableImgCompressionNativeCallback"));
        assertEquals(1, read.get("getImgCompressionOccasionNativeCallback"));
        assertEquals(55, read.get("getImgCompressionLevelNativeCallback"));
        assertEquals(true, read.get("getDNTSettingNativeCallback"));
        assertEquals(true, read.get("getOverflowScrollSettingNativeCallback"));
        assertEquals(false, read.get("getEnableFixedPositionSettingNativeCallback"));

        // Customized data savings and an unknown quality, picked up at the next load (pivot data).
        prefs.edit().putString("settings_data_savings_mode", "CUSTOMIZE").putString("flash_quality", "ULTRA")
                .putBoolean("enable_image_compression", false).remove("image_compression_occasion").apply();
        // The arguments are empty. What is checked is that this delivery makes the client load the
        // preferences again, and settle lets that work finish before the map is read.
        engine.receivePivotData(false, new String[0], new String[0], "", new String[0]);
        AppStart.settle();
        assertEquals(false, read.get("getEnableImgCompressionNativeCallback"));
        // With the occasion key removed, 0 is expected, and the unrecognised quality ULTRA maps to
        // 1 rather than keeping the earlier 3.
        assertEquals(0, read.get("getImgCompressionOccasionNativeCallback"));
        assertEquals(1, read.get("getFlashQualitySettingNativeCallback"));
    }
}
