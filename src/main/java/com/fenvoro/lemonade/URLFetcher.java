package com.fenvoro.lemonade;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

/**
 * Fetches one URL. FetchRunnable starts the fetch, or reports a cancel, and then wakes the thread
 * waiting on the lock; FetchTimeoutTask, run by the timer, cancels a fetch that took too long. The
 * outcome is left in responseCode (-1 when canceled or failed) and responseBody.
 */
public class URLFetcher {

    private final String url;
    private final Object lock = new Object();
    private Timer timer;
    private volatile boolean canceled;
    private HttpURLConnection connection;

    public int responseCode;
    public byte[] responseBody;

    public URLFetcher(String url) {
        this.url = url;
    }

    public static boolean isCanceled(URLFetcher fetcher) {
        return fetcher.canceled;
    }

    public static void notifyCanceled(URLFetcher fetcher) {
        fetcher.responseCode = -1;
        fetcher.responseBody = null;
    }

    /**
     * Runs the GET request and reads the whole body.
     */
    public static void startFetch(URLFetcher fetcher) {
        try {
            fetcher.connection = (HttpURLConnection) new URL(fetcher.url).openConnection();
            fetcher.responseCode = fetcher.connection.getResponseCode();
            InputStream in = fetcher.responseCode < 400 ? fetcher.connection.getInputStream() : fetcher.connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                int read;
                while ((read = in.read(buf)) != -1) {
                    out.write(buf, 0, read);
                }
                in.close();
            }
            fetcher.responseBody = out.toByteArray();
        } catch (Exception e) {
            notifyCanceled(fetcher);
        }
    }

    public static Object getLock(URLFetcher fetcher) {
        return fetcher.lock;
    }

    public static Timer getTimer(URLFetcher fetcher) {
        return fetcher.timer;
    }

    public static void setTimer(URLFetcher fetcher, Timer timer) {
        fetcher.timer = timer;
    }

    /**
     * Cancels the fetch and closes a connection that is still open.
     */
    public static void onTimeout(URLFetcher fetcher) {
        fetcher.canceled = true;
        if (fetcher.connection != null) {
            fetcher.connection.disconnect();
        }
    }
}
