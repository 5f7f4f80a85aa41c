/*
 * Runnable that performs one HTTP download for a DownloadService, writing to a file and mirroring
 * progress to the download database and a notification. It reuses or creates a DownloadProxy keyed
 * by host:port in the service's shared map, then connects either directly or through the proxy
 * URL, and resumes with Range and If-Range when a start offset is set. A new download (id -1) gets
 * its mime type, file name, path and database row here, while a resumed one must match the stored
 * mime type and reuses the stored size. Bytes are copied in 10 KB chunks, with cancellation polled
 * after each chunk, and any exception marks the download failed. Except on cancel, the request is
 * finally removed from the service's list, and the service stops once that list is empty.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.download.DownloadService;
import com.fenvoro.lemonade.DownloadProxy;
import com.fenvoro.lemonade.LemonUtilities;
import com.fenvoro.puffinFB.R;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class DownloadTask implements Runnable {

    /**
     * Owning service; it supplies the context, the proxy map, the notification manager and the
     * shared downloads list.
     */
    final DownloadService service;
    private DownloadRequest info;
    /**
     * One builder is reused for every update, so fields set earlier, such as the title, carry over
     * to later notifications.
     */
    private NotificationBuilder  notificationBuilder;

    public DownloadTask(DownloadService service, DownloadRequest info) {
        this.service = service;
        this.info = info;
        notificationBuilder  = new NotificationBuilder(service.getApplicationContext());
    }
    @Override
    public void run() {
        // Start time, used as the notification timestamp and stored with a new database row.
        long start = System.currentTimeMillis();
        DownloadProxy proxy;
        HttpURLConnection connection;
        try {
            String proxyHostPort = info.host + ":" + info.port;
            // All tasks of the service share this map, so the lookup and insert run under its lock
            // and at most one proxy is created per host:port.
            synchronized (DownloadService.getProxies(service)) {
                proxy = (DownloadProxy) DownloadService.getProxies(service).get(proxyHostPort);
                if (proxy == null) {
                    DebugLog.debug("lemon_app",  "new DownloadProxy " + proxyHostPort);
                    proxy = new DownloadProxy(info.host, info.port);
                    DownloadService.getProxies(service).put(proxyHostPort, proxy);
                }
            }
            // An empty proxy URL sends the request straight to info.url. Otherwise the rewritten
            // URL is opened with Proxy.NO_PROXY, so no system proxy is added on top.
            String proxyUrl = proxy.buildProxyRequest(info.url);
            if (proxyUrl.length() == 0) {
                connection = (HttpURLConnection) new URL(info.url).openConnection();
            } else {
                connection = (HttpURLConnection) new URL(proxyUrl).openConnection(Proxy.NO_PROXY);
            }

            // A non-zero offset means a resume: the request asks for bytes from the offset onward,
            // so offset 5000 sends Range: bytes=5000-.
            if (info.startOffset != 0) {

                String etag = DownloadDatabase.getInstance(service.getApplicationContext()).getEtag(info.id);
                // With If-Range, the server sends the whole file (200) instead of the remaining
                // part if the stored ETag no longer matches; the 200 branch below then restarts at
                // offset 0.
                if (etag != null) {
                    connection.setRequestProperty("If-Range", etag);
                }

                connection.setRequestProperty("Range", "bytes=" + info.startOffset + "-");
            }
            connection.setRequestProperty("Cookie", info.cookie);
            connection.setRequestProperty("Referer", info.referer);
            connection.setRequestProperty("User-Agent", info.userAgent);

            // Sends the request; the status code later decides between a restart (200), a resume
            // (206) and a failure.
            int statusCode = connection.getResponseCode();

            long size;
            // An id of -1 marks a download that has no database row yet.
            if (info.id == -1) {
                if (info.mimeType.length() == 0) {
                    String headerContentType = connection.getContentType();
                    if (headerContentType != null) {
                        // Parameters after ';' are dropped, so text/html; charset=UTF-8 gives
                        // text/html.
                        int semicolonIndex = headerContentType.indexOf(';');
                        if (semicolonIndex == -1) {
                            info.mimeType = headerContentType;
                        } else {
                            info.mimeType = headerContentType.substring(0, semicolonIndex);
                        }
                    }
                }

                // Falls back to the extension after the last dot; a name with no dot passes the
                // whole name, because lastIndexOf returns -1 and the substring then starts at 0.
                if (info.mimeType.length() == 0) {
                    String extension = info.filename.substring(info.filename.lastIndexOf(".") + 1);
                    info.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }

                // Keeps only the last path segment, so a/b.zip becomes b.zip; an empty name, . or
                // .. is then replaced with a name guessed from the URL and the mime type.
                info.filename = new File(info.filename).getName();
                if (info.filename.length() == 0 || info.filename.equals(".") || info.filename.equals("..")) {
                    info.filename = URLUtil.guessFileName(info.url, null, info.mimeType);
                }

                info.filename = LemonUtilities . getUniqueDownloadName (service.getApplicationContext(), info.filename);

                // Prefers the public Downloads directory and falls back to the storage root when
                // that directory is not writable.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                if (!dir.canWrite()) {
                    dir = Environment.getExternalStorageDirectory();
                }
                info.filePath = dir.getAbsolutePath() + "/" + info.filename;

                // Content length from the response; it is -1 when unknown, which makes the
                // progress below stay at 0 percent.
                size = connection.getContentLength();
                String etag = connection.getHeaderField("ETag");
                // An unrecorded download uses the current time as its id instead of a row id, and
                // that id still keys the notification and the database calls below.
                if (!info.skipRecord ){
                    info.id = DownloadDatabase.getInstance(service.getApplicationContext()).insertDownload(info,  0, size, start, etag);
                } else{
                    info.id = System.currentTimeMillis();
                }
            }
            else {
                // On resume the content type without its parameters, as it was stored, must equal
                // the stored mime type, ignoring case; any other difference ends as a failure.
                if (connection.getContentType() != null && connection.getContentType().length() != 0 &&
                        !connection.getContentType().split(";")[0].equalsIgnoreCase(info.mimeType)) {
                    throw new RuntimeException("getContentType=" + connection.getContentType() + " mimetype=" + info.mimeType + " mismatch!");
                }
                // A resume reuses the total size stored when the row was created, because the
                // length of a 206 response counts only the remaining bytes.
                size = DownloadDatabase.getInstance(service.getApplicationContext()).getSize(info.id);
            }

            File downloadFile = new File(info.filePath);

            // The "rw" mode keeps an existing file's bytes without truncating it, which a resume
            // needs.
            RandomAccessFile file = new RandomAccessFile(downloadFile, "rw");

            // A 200 response carries the whole body, so writing restarts at 0 even when a resume
            // was requested.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                info.startOffset = 0;
            } else if (statusCode == HttpURLConnection.HTTP_PARTIAL) {
                // On 206, writing continues at the stored offset.
                file.seek(info.startOffset);
            } else {
                // Any other status closes the file and fails through the catch block.
                file.close();
                throw new RuntimeException("responseCode=" + statusCode);
            }

            long done = info.startOffset;
            int percent;
            // Percent comes from the bytes already done; for example, 5000 of 20000 gives 25.
            if (size > 0) percent = (int) (((double) done / size) * 100);
            else percent = 0;
            // Shows the starting percent; the call does nothing when that percent equals the last
            // one shown.
            showProgressNotification(start, percent);

            InputStream is = connection.getInputStream();

            // A 10 KB read buffer; each chunk read causes one cancel check and one database size
            // update.
            byte[] buf = new byte[1024 * 10];

            int read;
            long bytesSinceLog = 0;
            while ((read = is.read(buf)) != -1) {
                // If the file is deleted while downloading, the loop ends with an exception and
                // the download is marked failed.
                if (downloadFile.exists()) {
                    file.write(buf, 0, read);

                    done += read;

                    bytesSinceLog += read;

                    // Cancellation is checked after each chunk is written. A cancel removes the
                    // row, the file and the notification, then returns without reaching the
                    // cleanup at the end of run.
                    if (DownloadDatabase.getInstance(service.getApplicationContext()).isCanceled(info.id)) {
                        is.close();
                        file.close();
                        removeDownload();
                        return;
                    }
                    DownloadDatabase.getInstance(service.getApplicationContext()).updateCurrentSize(service.getApplicationContext(), info.id, done);


                    // The notification is rebuilt only when the integer percent changes, not on
                    // every chunk.
                    if (size > 0) percent = (int) (((double) done / size) * 100);
                    else percent = 0;
                    showProgressNotification(start, percent);
                    if (LemonUtilities.isDebug()) {
                        // Debug builds log once per 2 MB; subtracting keeps the overshoot, so 2.1
                        // MB leaves 0.1 MB toward the next log.
                        if (bytesSinceLog > 1024 * 1024 * 2) {
                            bytesSinceLog -= 1024 * 1024 * 2;
                            DebugLog.debug("lemon_app", " current status=" + done / 1024 / 1024 + "MB total=" + size / 1024 / 1024 + "MB id=" + info.id);
                        }
                    }
                } else {
                    throw new RuntimeException("download file does not exits!");
                }
            }
            DebugLog.debug("lemon_app", "download finished done=" + done + " size=" + size + " file length=" + downloadFile.length());
            // When the byte count differs from the expected size, for example an unknown length of
            // -1, the stored size is set to the bytes actually received.
            if (done != size) {
                DownloadDatabase.getInstance(service.getApplicationContext()).updateSize(info.id, done);
            }
            // Requests the 100 percent notification with a fresh timestamp; if 100 was already
            // shown in the loop, nothing new is posted.
            showProgressNotification(System.currentTimeMillis(), 100);
            is.close();
            file.close();
        } catch (Exception e) {
            Context applicationContext = service.getApplicationContext();
            // Any failure, such as a bad status, a mime mismatch, a missing file or an I/O error,
            // marks the row failed and shows the failure notification through percent -1.
            DownloadDatabase.getInstance(applicationContext).updateState(applicationContext, info.id, DownloadState.FAILED);
            showProgressNotification(System.currentTimeMillis(), -1);
            e.printStackTrace();
        }

        // Reached after both success and failure; the cancel path does the same work inside
        // removeDownload.
        synchronized (service.downloads) {
            service.downloads.remove(info);
            if (service.downloads.isEmpty()) service.stopSelf();
        }
    }

    /**
     * Posts the notification under the download's id according to the percent: 0 to 99 shows an
     * ongoing progress bar, 100 shows a finished entry that opens the file, and a negative value
     * shows a failed entry. A repeat of the last percent is skipped.
     */
    private void showProgressNotification(long start, int progressPercent) {
        if(info.progressPercent != progressPercent) {
            info.progressPercent = progressPercent;
        }else{
            return;
        }
        String host = Uri.parse(info.url).getHost();
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_download);
        notificationBuilder.setWhen(start);

        // The default tap target launches LemonActivity with the package-prefixed downloadActivity
        // extra set to true.
        Intent intent = new Intent(service.getApplicationContext(), LemonActivity.class);
        intent.putExtra(service.getPackageName() + ".downloadActivity", true);
        if (progressPercent == 100 || progressPercent < 0) {
            // When finished or failed, the progress bar is removed and the entry becomes
            // dismissable and clears itself on tap.
            notificationBuilder.setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true);
        }
        else {
            notificationBuilder.setOngoing(true)
                    .setContentTitle(info.filename)
                    .setContentText(host)
                    .setProgress(100, progressPercent, false);
        }

        if (progressPercent == 100) {
            notificationBuilder.setContentTitle(info.filename)
                    .setContentText(service.getString(R.string.download_complete));
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + info.filePath), info.mimeType);
        }else if(progressPercent < 0){
            notificationBuilder.setContentTitle(info.filename)
                    .setContentText(service.getString(R.string.download_unsuccessful));
        }

        // FLAG_CANCEL_CURRENT cancels any matching earlier pending intent before the new one is
        // created.
        PendingIntent pending = PendingIntent.getActivity(service.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pending);

        // removeDownload cancels the notification by this same int-cast id.
        DownloadService.getNotificationManager(service).notify((int)info.id, notificationBuilder.build());
    }


    /**
     * Undoes a canceled download: it deletes the row and the file, cancels the notification under
     * the same int id, and removes the request from the service's list, stopping the service when
     * that list is empty.
     */
    private void removeDownload() {
        DownloadDatabase.getInstance(service.getApplicationContext()).deleteDownload((int) info.id);
        new File(info.filePath).delete();
        ((NotificationManager) (service.getSystemService(Context.NOTIFICATION_SERVICE))).cancel((int) info.id);
        synchronized (service.downloads) {
            service.downloads.remove(info);
            if (service.downloads.isEmpty()) service.stopSelf();
        }
    }
}
