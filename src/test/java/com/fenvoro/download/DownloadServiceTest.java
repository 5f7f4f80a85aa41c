/*
 * Fakes a download that was left half done. A local HTTP server serves a 50000-byte body from
 * whatever offset the Range header asks for, and the first 20000 bytes are already on disk. A
 * matching row is inserted into DownloadDatabase. A DownloadService started with a null intent
 * must pick up that row, send one ranged request carrying the stored validator, complete the file
 * and stop itself. A second service started afterwards finds no row and stops at once.
 */
package com.fenvoro.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.DownloadDatabase;
import unnamed.DownloadRequest;

/**
 * DownloadService restarted by the system with no request: it resumes the unfinished rows and
 * stops itself when none is left.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void restartResumesUnfinishedRowsThenStops() throws Exception {
        final byte[] body = new byte[50000];
        // Fills the body with a repeating 0 to 255 pattern, so byte 300 holds 44, and the final
        // comparison checks the content as well as the length.
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // A concurrent list, because the server's handler runs on another thread while the test
        // thread reads it.
        final List<String> ranges = new CopyOnWriteArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data.bin", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(range + " If-Range=" + ex.getRequestHeaders().getFirst("If-Range"));
            // Takes the number between "bytes=" and the trailing dash, so "bytes=20000-" gives
            // 20000 and the reply is a 206 with the remaining 30000 bytes.
            int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            ex.getResponseHeaders().add("Content-Type", "text/csv; charset=utf-8");
            ex.sendResponseHeaders(206, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, from, body.length - from);
            }
        });
        server.start();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            File file = new File(dir, "data.bin");
            Files.write(file.toPath(), Arrays.copyOf(body, 20000));

            // The row a download left when its process ended: 20000 of 50000 bytes.
            Application app = RuntimeEnvironment.getApplication();
            DownloadRequest info = new DownloadRequest();
            info.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/data.bin";
            info.filename = "data.bin";
            info.filePath = file.getAbsolutePath();
            // Stored without the header's parameters, as a new download stores it.
            info.mimeType = "text/csv";
            info.cookie = "";
            info.referer = "";
            info.userAgent = "ua";
            info.host = "fallback.host";
            info.port = 1;
            // Marks 20000 of 50000 bytes as done, which matches the file written above, with "v1"
            // as the validator the resume must send back in If-Range.
            DownloadDatabase.getInstance(app).insertDownload(info, 20000, 50000, 1L, "\"v1\"");

            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            // A null intent is the restart case, and one entry must exist before any transfer
            // ends.
            service.onStartCommand(null, 0, 1);
            assertEquals(1, service.downloads.size());
            // Polls, with up to 1000 sleeps of 10 ms, for the service to stop itself once the
            // transfer is over.
            for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
                Thread.sleep(10);
            }
            assertTrue(service.downloads.isEmpty());
            assertEquals("[bytes=20000- If-Range=\"v1\"]", ranges.toString());
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));

            // Nothing is left to resume: the next restart stops at once.
            DownloadService again = Robolectric.buildService(DownloadService.class).create().get();
            again.onStartCommand(null, 0, 2);
            assertTrue(again.downloads.isEmpty());
            assertTrue(shadowOf(again).isStoppedBySelf());
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
