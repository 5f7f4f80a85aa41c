package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvoro.host.AppStart;

import engine.ShadowBrowserClient;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Search engines from the engine's pivot data, chosen for a device set to French (Canada). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rCA")
public class SearchEngineManagerTest {

    static final String GLOBAL = "id=g\tname=Global\turl=https://g.example/?q={keywords}";
    static final String FRANCE = "id=fr\tname=France\tlocale=fr-FR\turl=https://{language}.fr.example/{country}/?q={keywords}";
    static final String GERMANY = "id=de\tname=Deutschland\tlocale=de-DE\turl=https://de.example/?q={keywords}";

    @After
    public void stopStore() {
        AppWorldManagerTest.server.stop(0);
    }

    /** Hands the engine search-engine records and one page record, as the server sends them. */
    static String pivot(ShadowBrowserClient engine, boolean enabled, String... engines) {
        engine.receivePivotData(enabled, engines, new String[] {"id=p1\tname=A&amp;B\tsearch_url=https://b.example/?q="},
                "", new String[0]);
        AppStart.settle();
        return (String) engine.getSettings().get("getSearchEngineNativeCallback");
    }

    @Test
    public void pivotDataSetsTheEngineForTheDeviceLocale() throws Exception {
        AppWorldManagerTest.startStore();
        Activity activity = AppStart.launch(null);
        ShadowBrowserClient engine = ShadowBrowserClient.current();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int syncs = engine.getSettingsSyncCount();

        // No record for fr-ca: the one of the same language wins over the global one, its
        // template filled with the device's language and country; the engine reads it back.
        assertEquals("https://fr.fr.example/ca/?q={keywords}", pivot(engine, true, GLOBAL, GERMANY, FRANCE));
        assertEquals("https://fr.fr.example/ca/?q={keywords}", prefs.getString("default_search_engine_url", null));
        assertTrue(engine.getSettingsSyncCount() > syncs);
        List<?> pages = ReflectionHelpers.getField(SearchEngines.getInstance(), "engines");
        assertEquals("A&B", ((SearchEngine) pages.get(0)).name);

        // Records for the exact locale come first; the user's chosen id picks among them.
        prefs.edit().putString("default_search_engine", "ca2").apply();
        assertEquals("https://ca2.example/?q={keywords}", pivot(engine, true, FRANCE,
                "id=ca1\tlocale=fr-CA\turl=https://ca1.example/?q={keywords}",
                "id=ca2\tlocale=fr-CA\turl=https://ca2.example/?q={keywords}\tno_search_tag"));
        assertFalse((Boolean) ReflectionHelpers.getField(SearchEngines.getInstance(), "enabled"));

        // No language match either: the global records are used.
        prefs.edit().remove("default_search_engine").apply();
        assertEquals("https://g.example/?q={keywords}", pivot(engine, true, GERMANY, GLOBAL));

        // Search engines switched off: the URL is cleared.
        assertEquals("", pivot(engine, false, FRANCE));
    }
}
