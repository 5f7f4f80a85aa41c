/*
 * Runs a local download from start to end against a real HTTP server bound to 127.0.0.1. A saved
 * preference skips the choice dialog. After the storage permission is granted, DownloadService is
 * started with the intent the app queued, and its DownloadTask fetches the file. The server holds
 * back the second half of the body on a latch, so the test can see the halfway state (the row's
 * size and a 50 percent notification) before it releases the rest. It then checks the saved file,
 * the headers sent, the proxy lookup, the final row, the notification that opens the file, and a
 * failing download. The static helpers are also used by DownloadControllerTest.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.fenvoro.download.DownloadService;
import com.fenvoro.host.AppStart;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.lemonade.DownloadProxy;
import com.sun.net.httpserver.HttpServer;

import engine.ShadowBrowserClient;
import engine.ShadowDownloadProxy;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A local download picked in the download prompt: the storage permission, DownloadService running
 * DownloadTask against a server on 127.0.0.1, the file in Downloads, its database row and its
 * notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    /**
     * 50000 bytes, matching the size the prompt announces; 25000 of them is the halfway point that
     * shows as 50 percent.
     */
    private final byte[] body = new byte[50000];
    /**
     * The server's handler adds to this list on the server's own thread while the test thread
     * reads it, so the list must be thread-safe.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Holds back the second half of the body until the test counts it down.
     */
    private final CountDownLatch rest = new CountDownLatch(1);
    private HttpServer server;

    /** Serves /report.pdf in two halves (the second once the test lets it go) and 404 elsewhere. */
    private String serve() throws Exception {
        Arrays.fill(body, (byte) 7);
        // Port 0 lets the system pick a free port; the returned base URL carries the port that was
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Each request is logged as its path plus the Cookie and Referer headers, so one
            // string comparison checks what the downloader sent.
            requests.add(ex.getRequestURI().getPath() + " Cookie=" + ex.getRequestHeaders().getFirst("Cookie")
                    + " Referer=" + ex.getRequestHeaders().getFirst("Referer"));
            if (!ex.getRequestURI().getPath().equals("/report.pdf")) {
                // A length of -1 sends a 404 with no body, which is how /gone.pdf fails.
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().add("Content-Type", "application/pdf");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body, 0, body.length / 2);
            // The flush pushes the first 25000 bytes to the client before the handler blocks, so
            // the halfway progress can be seen.
            out.flush();
            try {
                // If the latch is never released, the wait ends after 10 seconds and the rest is
                // written anyway.
                rest.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // On interrupt the handler returns without sending the second half or closing the
                // stream.
                return;
            }
            out.write(body, body.length / 2, body.length / 2);
            out.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Releases a handler still blocked on the latch before the server is stopped, in case the
        // test failed early.
        rest.countDown();
        if (server != null) {
            server.stop(0);
        }
    }

    /** The engine's download prompt for a file, with the arguments in the engine's order. */
    static void prompt(String url, String downloadId, String fileName, String mimeType) {
        // The last five arguments are a proxy host, a referer, the size in bytes, a cookie and a
        // proxy port. The test expects the cookie and referer in the request headers and the host
        // and port joined as "fallback.host:8443" as the proxy key.
        ReflectionHelpers.callInstanceMethod(BrowserClient.getInstance(), "onNeedShowDownloadPromptNativeCallback",
                ClassParameter.from(String.class, url),
                ClassParameter.from(String.class, downloadId),
                ClassParameter.from(String.class, fileName),
                ClassParameter.from(String.class, mimeType),
                ClassParameter.from(String.class, "fallback.host"),
                ClassParameter.from(String.class, "http://ref.example/page"),
                ClassParameter.from(long.class, 50000L),
                ClassParameter.from(String.class, "session=42"),
                ClassParameter.from(int.class, 8443));
    }

    /** Starts DownloadService with the intent the app sent it. */
    private static DownloadService startService(Intent intent) {
        // The intent is the one the app passed to startService, so the service handles exactly the
        // command the app built.
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 1000 tries, so about 10 seconds in total.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        // Checked once more so that running out of time fails the test instead of passing
        // silently.
        assertTrue(condition.getAsBoolean());
    }

    static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification the app posted through the shadow NotificationManager; it is null
        // if nothing was posted under that id.
        return shadowOf(manager).getNotification(id);
    }

    static String text(Notification n, String key) {
        // String.valueOf turns a missing extra into "null" rather than throwing, so the assertion
        // shows what was there.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void localDownloadWritesFileRowAndNotifications() throws Exception {
        String base = serve();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // With this saved answer the prompt picks this device without showing a dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("download_to_where", "THIS_DEVICE").commit();
        Activity activity = AppStart.launch(null);

        // The saved answer picks this device at once: the engine hears it, then storage is asked for.
        prompt(base + "/report.pdf", "dl-1", "report.pdf", "application/pdf");
        // The engine is told about the choice (id, TO_LOCAL, 0) before anything is downloaded.
        assertArrayEquals(new String[] {"dl-1", "TO_LOCAL", "0"}, ShadowBrowserClient.current().getDownloadChoices().get(0));
        // No service runs until write permission is granted.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A result of 0 is PERMISSION_GRANTED; the app starts the download only after this
        // callback.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());

        DownloadService service = startService(shadowOf(app).getNextStartedService());
        DownloadDatabase database = DownloadDatabase.getInstance(app);
        // Half the body is in: the row and the progress notification show it.
        waitFor(() -> notification(1) != null && notification(1).extras.getInt(Notification.EXTRA_PROGRESS) == 50);
        Notification progress = notification(1);
        assertEquals("report.pdf", text(progress, Notification.EXTRA_TITLE));
        assertEquals("127.0.0.1", text(progress, Notification.EXTRA_TEXT));
        assertEquals(25000, database.getDownloadInfo(1).currentSize);
        // Lets the server send the second half so the download can finish.
        rest.countDown();
        // The service stops itself once its last task is done, and its downloads map is then
        // empty.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(service.downloads.isEmpty());

        File file = new File(downloads, "report.pdf");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals("[/report.pdf Cookie=session=42 Referer=http://ref.example/page]", requests.toString());
        // The engine's proxy was asked first and answered "" (connect directly).
        ShadowDownloadProxy proxy = ShadowDownloadProxy.of((DownloadProxy) DownloadService.getProxies(service).get("fallback.host:8443"));
        assertEquals(List.of(base + "/report.pdf"), proxy.getRequestedUrls());
        DownloadInfo info = database.getDownloadInfo(1);
        assertEquals(50000, info.size);
        assertEquals(50000, info.currentSize);
        assertEquals(base + "/report.pdf", info.url);

        // The complete notification opens the file.
        Notification done = notification(1);
        assertEquals("Download complete", text(done, Notification.EXTRA_TEXT));
        // Sending the complete notification's intent must start an ACTION_VIEW of the saved file
        // with its MIME type.
        done.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("file://" + file.getAbsolutePath(), open.getDataString());
        assertEquals("application/pdf", open.getType());

        // A file the server does not have ends as a failed row with the failure notification.
        prompt(base + "/gone.pdf", "dl-2", "gone.pdf", "application/pdf");
        // No new permission prompt is needed because write permission was granted above.
        DownloadService failing = startService(shadowOf(app).getNextStartedService());
        waitFor(() -> shadowOf(failing).isStoppedBySelf());
        assertEquals("Download unsuccessful", text(notification(2), Notification.EXTRA_TEXT));
        // The failed download is the second row, so its _id and its notification id are both 2.
        Cursor failed = database.getReadableDatabase().rawQuery("SELECT state FROM downloads WHERE _id = 2", null);
        assertTrue(failed.moveToFirst());
        assertEquals(DownloadState.FAILED.ordinal(), failed.getInt(0));
        failed.close();
    }
}
