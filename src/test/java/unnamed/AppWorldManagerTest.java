/*
 * Runs a real HttpServer on loopback as the store, fills files with the JSON and PNG bodies the
 * manager asks for, and points AppWorldManager.baseUrl at it before AppStart.launch. The manager
 * fetches on its own worker thread, so results are polled with waitFor, which idles the main
 * looper between checks. They are read from the manager's SQLite table, the cache directory, the
 * push preferences and a SpeedDialListener that records add and move events. requests keeps every
 * path served, so the test can also check what was never fetched; stopStore shuts the server after
 * the test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.BrowserClient;
import com.sun.net.httpserver.HttpServer;

import engine.ShadowBrowserClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** App World: the engine's install, uninstall and is-installed calls, pivot push apps and the store server. */
@RunWith(RobolectricTestRunner.class)
public class AppWorldManagerTest {

    /**
     * Synchronized because the server's handler threads read files and append to requests while
     * the test thread writes and reads them; keys are the path plus query exactly as getRequestURI
     * gives them.
     */
    static final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
    static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set by startStore and stopped in stopStore after each test.
     */
    static HttpServer server;

    /**
     * Starts the store on 127.0.0.1 (each request path + query answered from files, 404 otherwise)
     * and points the app's store address at it; call before the app starts.
     */
    static String startStore() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().toString();
            requests.add(path);
            byte[] body = files.get(path);
            // A length of -1 tells HttpServer there is no body, used for 404; for 200 the exact
            // body length is sent before writing.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            // The exchange is closed on both paths, including 404, where the body stream was never
            // opened.
            ex.close();
        });
        server.start();
        AppWorldManager.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return AppWorldManager.baseUrl;
    }

    /**
     * A blank size-by-size PNG encoded with ImageIO, giving icon and cover requests a non-empty
     * image body.
     */
    static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds (the store's worker is a real thread). */
    static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 1000 rounds of 10 ms, about 10 s, before the final assert fails; the last idle
        // runs anything the worker posted just as the condition turned true.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** The stored row of an app as "name|url|icon_bgc|position", or null. */
    static String row(AppWorldManager manager, String id) {
        // Columns are read by position in appColumns: 2 is the name, 8 the URL, 6 the icon colour
        // and 9 the position.
        try (Cursor c = manager.database.getReadableDatabase().query("puffin_world_apps", AppWorldManager.appColumns,
                "product_id = ?", new String[] {id}, null, null, null)) {
            return c.moveToFirst() ? c.getString(2) + "|" + c.getString(8) + "|" + c.getInt(6) + "|" + c.getInt(9) : null;
        }
    }

    static File cached(Activity activity, String name) {
        // Cached files sit in the puffinWorld folder of the cache directory, named by field plus
        // product id, for example cover_image42, or cover_image-1 for the portal.
        return new File(new File(activity.getCacheDir(), "puffinWorld"), name);
    }

    static void addProduct(String base, String id, String name) throws Exception {
        // The key must match the manager's request exactly, query order included; the JSON's image
        // and app URLs point back at this store.
        files.put("/pconnect/product_info.php?pid=" + id + "&fmt=json", ("{\"cover_image\":\"" + base + "img/" + id + "-cover.png\","
                + "\"name\":\"" + name + "\",\"text_description\":\"d\",\"icon_200x200\":\"" + base + "img/" + id + "-200.png\","
                + "\"icon_420x200\":\"" + base + "img/" + id + "-420.png\",\"icon_bgc\":\"#112233\",\"format\":\"app\","
                + "\"url\":\"" + base + "apps/" + id + "\"}").getBytes(StandardCharsets.UTF_8));
        // Only the cover and the 200 icon get bodies; the 420 icon has none, and the test checks
        // it is never requested.
        files.put("/img/" + id + "-cover.png", png(8));
        files.put("/img/" + id + "-200.png", png(4));
    }

    @After
    public void stopStore() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void engineInstallsAppsFromTheStoreAndPivotPushesThem() throws Exception {
        String base = startStore();
        files.put("/APN/image/app_icon_cache/portal-100x100.png", png(4));
        addProduct(base, "42", "Chess");
        addProduct(base, "77", "Maps");
        // Product 13 answers with a body that is not JSON, to drive the failed-install path.
        files.put("/pconnect/product_info.php?pid=13&fmt=json", "not json".getBytes(StandardCharsets.UTF_8));
        Activity activity = AppStart.launch(null);
        BrowserClient client = BrowserClient.getInstance();
        AppWorldManager manager = AppWorldManager.getInstance(activity);

        // An empty store starts with the portal at slot 0, saved, its cover fetched and cached.
        waitFor(() -> cached(activity, "cover_image-1").exists());
        // The portal has id -1, its URL is APN/ under the store base, it has a fixed colour and
        // takes slot 0.
        assertEquals("App portal|" + base + "APN/|" + 0xff000044 + "|0", row(manager, "-1"));

        final List<String> told = Collections.synchronizedList(new ArrayList<String>());
        manager.listeners.add(new SpeedDialListener() {
            public void onProductAdded(String id) { told.add("added " + id); }
            public void onPositionChanged(int position) { told.add("moved " + position); }
        });

        // Install: product info, then the icon for this screen size and the cover, over HTTP.
        assertTrue(client.onInstallAppNativeCallback("42"));
        assertTrue(client.onIsAppInstalledNativeCallback("42"));
        // Installing an id that is already installed returns false.
        assertFalse(client.onInstallAppNativeCallback("42"));
        // The listener hears added 42 three times for one install; the test waits for the third
        // before reading the row and the cache.
        waitFor(() -> Collections.frequency(told, "added 42") == 3);
        // The JSON colour #112233 is stored with full alpha as 0xff112233, and the app takes slot
        // 1 after the portal.
        assertEquals("Chess|" + base + "apps/42|" + 0xff112233 + "|1", row(manager, "42"));
        assertTrue(cached(activity, "icon_200x20042").length() > 0);
        assertTrue(cached(activity, "cover_image42").length() > 0);
        assertTrue(requests.contains("/pconnect/product_info.php?pid=42&fmt=json"));
        assertFalse(requests.contains("/img/42-420.png"));

        // Product info that is not JSON takes the app out again.
        assertTrue(client.onInstallAppNativeCallback("13"));
        // The install call itself returns true; the removal comes later on the worker, so the
        // check is polled.
        waitFor(() -> !client.onIsAppInstalledNativeCallback("13"));
        assertEquals(null, row(manager, "13"));

        // Uninstall: the later slots move up, the row goes.
        assertTrue(client.onUninstallAppNativeCallback("42"));
        waitFor(() -> row(manager, "42") == null);
        assertFalse(client.onIsAppInstalledNativeCallback("42"));
        // Taking 42 out of slot 1 is reported to the listener as a position change for slot 1.
        assertTrue(told.contains("moved 1"));

        // Pivot data with a newer push version installs its apps once; a forced id comes back.
        ShadowBrowserClient engine = ShadowBrowserClient.current();
        // Version 3 is newer than the none stored, so its one app line, tab-separated key=value
        // pairs, installs 77 and records both the version and the id in the push history.
        engine.receivePivotData(false, new String[0], new String[0], "3", new String[] {"id=77\tforce=0"});
        waitFor(() -> Collections.frequency(told, "added 77") == 3);
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(activity).getString("push_apps_version", null));
        assertEquals("77\n", new String(Files.readAllBytes(new File(activity.getFilesDir(), "push_app_history").toPath()),
                StandardCharsets.UTF_8));
        assertTrue(client.onUninstallAppNativeCallback("77"));
        waitFor(() -> row(manager, "77") == null);
        // Version 4 lists 77 without force, and 77 stays uninstalled; version 5 with force=1
        // installs it again, bringing added 77 to six events in all.
        engine.receivePivotData(false, new String[0], new String[0], "4", new String[] {"id=77"});
        AppStart.settle();
        assertFalse(manager.hasApp("77"));
        engine.receivePivotData(false, new String[0], new String[0], "5", new String[] {"id=77\tforce=1"});
        AppStart.settle();
        assertTrue(manager.hasApp("77"));
        waitFor(() -> Collections.frequency(told, "added 77") == 6);
        assertTrue(row(manager, "77").startsWith("Maps|"));

        // Closing the manager ends its worker thread.
        AppWorldManager.onDestroy();
        // The worker thread is read by reflection and joined with a 5 s limit, so a thread that
        // does not end fails the check instead of hanging the test.
        HandlerThread worker = ReflectionHelpers.getField(manager, "workerThread");
        worker.join(5000);
        assertFalse(worker.isAlive());
    }
}
