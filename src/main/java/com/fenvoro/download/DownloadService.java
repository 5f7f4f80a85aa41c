/*
 * Runs downloads as a started, unbound service. Each start either queues a new request built from
 * the intent extras or, when nothing is in progress, reloads unfinished records from the download
 * database and queues them again. Requests are kept in the shared downloads list and run as
 * DownloadTask jobs on a pool of four threads. The proxies map and notification manager are
 * exposed through static getters, and onDestroy shuts down every proxy and interrupts the pool.
 */
package com.fenvoro.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;

import com.fenvoro.lemonade.DownloadProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DebugLog;
import unnamed.DownloadDatabase;
import unnamed.DownloadRequest;
import unnamed.DownloadTask;

public class DownloadService extends Service {

    static {
        // Loads the native library once, when the class is first initialized, before any service
        // instance exists.
        System.loadLibrary("puffin");
    }

    /**
     * At most four tasks run at once; further ones wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * onStartCommand synchronizes on this list itself while adding to it and checking whether it
     * is empty.
     */
    public List downloads = new ArrayList();

    private NotificationManager notificationManager;

    private HashMap proxies = new HashMap<>();

    /**
     * These static accessors give other classes access to the private fields.
     */
    public static HashMap getProxies(DownloadService downloadService) {
        return downloadService.proxies;
    }

    public static NotificationManager getNotificationManager(DownloadService downloadService) {
        return downloadService.notificationManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service works only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.error("lemon_app", "DownloadService onStartCommand");
        // Holding the list's lock makes the add and the emptiness check one step with respect to
        // other code that locks the same list.
        synchronized(this.downloads) {
            // The intent is null when the system restarts the sticky service, which then goes
            // straight to the resume path below.
            if(intent != null) {
                Bundle extras = intent.getExtras();
                if(extras.getBoolean("addNew")) {
                    DownloadRequest downloadInfo = new DownloadRequest();
                    downloadInfo.id = extras.getLong("id");
                    // A new request always begins at byte zero, whereas resumed records take their
                    // offset from the database.
                    downloadInfo.startOffset = 0L;
                    downloadInfo.url = extras.getString("url");
                    downloadInfo.mimeType = extras.getString("mimetype");
                    downloadInfo.referer = extras.getString("referrer");
                    downloadInfo.cookie = extras.getString("cookie");
                    downloadInfo.filename = extras.getString("filename");
                    downloadInfo.userAgent = extras.getString("uaString");
                    downloadInfo.host = extras.getString("server");
                    downloadInfo.filePath = extras.getString("filepath");
                    downloadInfo.port = extras.getInt("port");
                    downloadInfo.skipRecord = extras.getBoolean("incognitoMode");
                    // New requests start with progress -2.0; resumed ones keep the field's default
                    // value.
                    downloadInfo.progressPercent = -2.0D;
                    this.downloads.add(downloadInfo);
                    this.executor.execute(new DownloadTask(this, downloadInfo));
                    DebugLog.debug("lemon_app", "onStartCommand filename=" + downloadInfo.filename + " id=" + downloadInfo.id + " url=" + downloadInfo.url);
                    // Returning here skips the resume check, so a new request never triggers
                    // reloading of stored records.
                    return START_STICKY;
                }
            }

            // Stored records are reloaded only when the list is empty, so a start without addNew
            // while downloads are active does nothing.
            if(this.downloads.isEmpty()) {
                DownloadDatabase downloadDatabase = DownloadDatabase.getInstance(this.getApplicationContext());
                Cursor cursor = downloadDatabase.queryIncomplete();
                // Columns are read by position, so these indexes must match the column order of
                // the result that queryIncomplete returns.
                if(cursor.getCount() != 0) {
                    for(int i = 0; i < cursor.getCount(); ++i) {
                        cursor.moveToPosition(i);
                        DownloadRequest download = new DownloadRequest();
                        download.id = cursor.getLong(0);
                        download.startOffset = cursor.getLong(6);
                        download.url = cursor.getString(3);
                        download.mimeType = cursor.getString(12);
                        download.referer = cursor.getString(13);
                        download.cookie = cursor.getString(11);
                        download.filename = cursor.getString(1);
                        download.userAgent = cursor.getString(14);
                        download.filePath = cursor.getString(2);
                        download.host = cursor.getString(15);
                        download.port = cursor.getInt(16);
                        this.downloads.add(download);
                        this.executor.execute(new DownloadTask(this, download));
                        DebugLog.debug("lemon_app", "start pending downloads filename=" + download.filename + " start=" + download.startOffset + " id=" + download.id);
                    }

                    cursor.close();
                } else {
                    DebugLog.debug("lemon_app", "no pending download");
                    cursor.close();
                    // With nothing to resume the service stops itself; the cursor is closed on
                    // both branches.
                    this.stopSelf();
                }
            }

            return START_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        for (DownloadProxy proxy : (Collection<DownloadProxy>) proxies.values()){
            proxy.shutdown();
        }
        proxies.clear();
        // The proxies are shut down first, then shutdownNow interrupts running tasks and drops any
        // that are still queued.
        executor.shutdownNow();
    }
}
