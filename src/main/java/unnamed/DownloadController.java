/*
 * Routes the browser client's download choices. A local download reports "TO_LOCAL", checks
 * storage permission and starts DownloadService with intent extras. A cloud download reports
 * "TO_CLOUD" and records a DownloadRequest in pendingDownloads, keyed by the client's id string.
 * The client callbacks setDownloadState and setDownloadProgress act only on ids in that map. They
 * write state and size to DownloadDatabase and post notifications whose id is the numeric row id
 * cast to int. Progress and completion notifications share one cached NotificationBuilder, which
 * is dropped after any final notification. Most tab-related TabController methods return fixed
 * false, null, "" or -1 values.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.fenvoro.app.LemonActivity;
import com.fenvoro.download.DownloadService;
import com.fenvoro.lemonade.BrowserClient;
import com.fenvoro.puffinFB.R;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Controller for download functionality. Handles download start (local or to
 * cloud storage), progress notifications, and status updates.
 */
public class DownloadController implements TabController {

    protected Activity activity;
    NotificationManager notificationManager;
    /**
     * Keyed by the engine's download id string. Only startCloudDownload adds entries, so
     * setDownloadState and setDownloadProgress ignore ids that went to local download.
     */
    private Map pendingDownloads;
    /**
     * Numeric ids whose known-size progress notification has been started. The first such update
     * cancels the id's earlier notification, and a completion update removes the id.
     */
    private Set activeNotificationIds;
    /**
     * Created lazily and shared by both notification paths. It is reset to null after any
     * non-in-progress update, so the next notification does not inherit ongoing or progress
     * settings.
     */
    private NotificationBuilder notificationBuilder;

    public DownloadController(Activity act) {
        this.notificationBuilder = null;
        this.pendingDownloads = new ConcurrentHashMap();
        this.activeNotificationIds = new HashSet();
        this.activity = act;
        this.notificationManager = (NotificationManager) this.activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void destroy() {
        this.activity = null;
        this.notificationManager = null;
    }

    final void startLocalDownload(DownloadPromptInfo info) {
        // The client is told "TO_LOCAL" before the permission outcome is known.
        BrowserClient.getInstance().requestDownload(info.downloadId, "TO_LOCAL");

        PermissionCallback callback = new StoragePermissionCallback(this, info);

        // A true result starts the service at once. Otherwise StoragePermissionCallback starts it
        // later, and only if the first grant result is granted.
        if (PermissionHelper.requestPermission(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback)) {
            startDownloadService(info);
        }
    }

    /**
     * DownloadPromptInfo fields map onto the extras the service reads: url, referrer, filename,
     * mimetype, cookie, server and port.
     */
    final void startDownloadService(DownloadPromptInfo info) {
        DebugLog.debug("PuffinClient", "onDownloadFileStart url=" + info.url + " referrer=" + info.referrer + " filename=" + info.filename);
        DebugLog.debug("PuffinClient", "                    mimetype=" + info.mimeType + " cookie=" + info.cookie);

        Toast.makeText(this.activity, this.activity.getString(R.string.start_downloading), Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(this.activity, DownloadService.class);
        intent.putExtra("addNew", true);
        intent.putExtra("url", info.url);
        intent.putExtra("referrer", info.referrer);
        intent.putExtra("filename", info.filename);
        intent.putExtra("mimetype", info.mimeType);
        intent.putExtra("cookie", info.cookie);
        // uaString comes from the client's native version string, not from info.
        intent.putExtra("uaString", BrowserClient.getInstance().getNativeVersion());
        intent.putExtra("server", info.server);
        intent.putExtra("port", info.port);
        intent.putExtra("id", -1L);
        this.activity.startService(intent);
    }

    @Override
    public boolean addExtension(String url) {
        return false;
    }

    @Override
    public String exportExtensions() {
        return null;
    }

    /**
     * SendAppIdTask's background step always returns null, so this always passes null to
     * sendAppId.
     */
    @Override
    public void exportBookmarks() {
        new SendAppIdTask(this).execute(new Void[0]);
    }

    @Override
    public boolean removeExtension(String url) {
        return false;
    }

    @Override
    public boolean importBookmark(String url) {
        return false;
    }

    @Override
    public void handleDownloadChoice(final DownloadPromptInfo info, String choice, final CloudProvider provider) {
        // Only the exact strings "TO_LOCAL" and "TO_CLOUD" start a download. Any other choice
        // cancels the download with the client.
        if (choice.equals("TO_LOCAL")) {
            startLocalDownload(info);
        } else if (choice.equals("TO_CLOUD")) {
            startCloudDownload(info, provider);
        } else {
            BrowserClient.getInstance().requestDownload(info.downloadId, "CANCEL");
        }
    }

    /**
     * Registers a cloud download under its download id. A second call for the same id replaces the
     * earlier entry.
     */
    void startCloudDownload(DownloadPromptInfo info, CloudProvider provider) {
        DownloadPromptInfo cloudInfo = new DownloadPromptInfo(info);
        cloudInfo.provider = provider;
        BrowserClient.getInstance().requestDownloadTo(cloudInfo.downloadId, "TO_CLOUD", cloudInfo.provider);

        DownloadRequest request = new DownloadRequest();
        // -1 means no database row yet. ACCEPT_RESPONSE deletes a row only when the id is not -1,
        // and setDownloadState posts no notification while it stays -1.
        request.id = -1;
        request.startOffset = 0;
        // downloadId carries the engine's id string, which later calls use as the download id for
        // state updates.
        request.downloadId = cloudInfo.downloadId;
        request.url = cloudInfo.url;
        request.mimeType = cloudInfo.mimeType;
        request.referer = cloudInfo.referrer;
        request.cookie = cloudInfo.cookie;
        request.filename = cloudInfo.filename;
        request.userAgent = "";
        request.filePath = "";
        request.host = cloudInfo.server;
        request.port = cloudInfo.port;
        request.progressPercent = -2.0d;
        request.source = provider;
        // contentLength is passed to insertCloudDownload as the size on ACCEPT_RESPONSE.
        request.contentLength = cloudInfo.contentLength;
        this.pendingDownloads.put(cloudInfo.downloadId, request);
    }

    @Override
    public void showDownloadPrompt(final DownloadPromptInfo info) {
        // The dialog's callbacks lead back to startLocalDownload, startCloudDownload or a "CANCEL"
        // request through DownloadActionCallback.
        CloudSaveDialog prompt = new CloudSaveDialog(this.activity, info.filename,
                new DownloadActionCallback(this, info));
        prompt.showPrompt();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getTabCount() {
        return TabManager.getInstance().getTabCount();
    }

    @Override
    public String getCurrentTitle() {
        return "";
    }

    @Override
    public String getTabTitle(int index) {
        return null;
    }

    @Override
    public String getTabUrl(int index) {
        return null;
    }

    @Override
    public int getTabId(int index) {
        return -1;
    }

    @Override
    public void setDownloadState(String id, String state, String filePath, String errorCode) {
        if (!this.pendingDownloads.containsKey(id)) {
            DebugLog.debug("PuffinClient", "onBrowserClientSetDownloadStateNativeCallback: ignore TO_LOCAL. downloadId=" + id
                    + " state=" + state + " reason=" + errorCode);
            return;
        }

        // Each known state maps to a DownloadState, a database update and the filename shown in
        // the notification. An unrecognised state keeps UNKNOWN with an empty filename, so it
        // posts the "unknown" text.
        Context context = this.activity.getApplicationContext();
        DownloadState newState = DownloadState.UNKNOWN;
        long currentTime = System.currentTimeMillis();
        DownloadDatabase database = DownloadDatabase.getInstance(context);
        DownloadRequest pendingInfo = (DownloadRequest) this.pendingDownloads.get(id);

        String notificationFilename = "";
        // An UNKNOWN provider gives an empty cloud name. That name fills the " (in …)" title
        // suffix and the %2s placeholders.
        String cloudName = pendingInfo.source != CloudProvider.UNKNOWN ? pendingInfo.source.name : "";

        if (state.equals("ACCEPT_RESPONSE")) {
            // A repeated ACCEPT_RESPONSE for a download that already has a row deletes that row
            // before inserting the new one, so each download keeps one row.
            if (pendingInfo.id != -1) {
                database.deleteDownload(pendingInfo.id);
            }

            // With skipRecord, the id comes from the clock instead of a new row. Notifications
            // still get an id, and the later states skip every database write.
            if (pendingInfo.skipRecord) {
                pendingInfo.id = System.currentTimeMillis();
            } else {
                pendingInfo.id = database.insertCloudDownload(pendingInfo, pendingInfo.contentLength, currentTime,
                        pendingInfo.source.ordinal());
            }

            newState = DownloadState.IN_PROGRESS;
            notificationFilename = pendingInfo.filename;
        } else if (state.equals("IN_PEACH")) {
            newState = DownloadState.IN_PROGRESS_TO_CLOUD_STORAGE;
            notificationFilename = pendingInfo.filename;

            if (!pendingInfo.skipRecord) {
                // State updates are keyed by downloadId, the engine's id string, not by the numeric
                // id.
                database.updateStateByDownloadId(pendingInfo.downloadId, newState);
            }
        } else if (state.equals("IN_CLOUD_STORAGE")) {
            newState = DownloadState.COMPLETE;
            notificationFilename = pendingInfo.filename;

            if (!pendingInfo.skipRecord) {
                database.updateStateByDownloadId(pendingInfo.downloadId, newState);
            }
        } else if (state.equals("FAILED")) {
            newState = DownloadState.FAILED;

            if (!pendingInfo.skipRecord) {
                database.updateStateByDownloadId(pendingInfo.downloadId, newState);
            }

            if (errorCode.equals("E_NOT_START")) {
                // For E_NOT_START the notification names the filePath argument instead of the
                // stored filename.
                notificationFilename = filePath;
            } else if (errorCode.equals("E_FILE_TOO_LARGE")
                    || errorCode.equals("E_PEACH_ERROR_BUFFER_FULL")
                    || errorCode.equals("E_PEACH_ERROR_CLOUD_STORAGE_FULL")
                    || errorCode.equals("E_PEACH_ERROR_CLOUD_STORAGE_AUTH_FAILED")) {
                notificationFilename = pendingInfo.filename;
                int messageResId = errorCode.equals("E_FILE_TOO_LARGE") ? R.string.download_file_too_large
                        : errorCode.equals("E_PEACH_ERROR_BUFFER_FULL") ? R.string.download_error_peach_buffer_full
                        : errorCode.equals("E_PEACH_ERROR_CLOUD_STORAGE_FULL") ? R.string.download_error_cloud_storage_full
                        : R.string.download_error_cloud_storage_auth_failed;
                // The placeholders are replaced by plain String.replace, not format, so the string
                // resources must contain the literal tokens %1s and %2s. The error dialog is shown
                // only for these four codes.
                String errorMessage = this.activity.getResources().getString(messageResId)
                        .replace("%1s", notificationFilename)
                        .replace("%2s", cloudName);
                CancelableDialogBuilder errorDialog = new CancelableDialogBuilder(this.activity);
                errorDialog.setTitle(R.string.download_unsuccessful)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.alert_dialog_ok, null)
                        .show();
            } else {
                notificationFilename = pendingInfo.filename;
            }
        } else if (state.equals("DONE")) {
            // DONE follows the final state, whose notification stays as it was posted.
            return;
        }

        // States that arrive before ACCEPT_RESPONSE has assigned an id post no notification.
        if (pendingInfo.id != -1) {
            updateCompletionNotification(pendingInfo.id, newState, currentTime, notificationFilename, cloudName);
        }
    }

    private void updateCompletionNotification(long downloadId, DownloadState state, long timestamp,
                                               String notificationFilename, String cloudName) {
        String cloudUrl = "";
        // For example, filename "a.pdf" and cloud name "C" give the title "a.pdf (in C)". An empty
        // cloud name leaves "a.pdf (in )".
        String notificationTitle = notificationFilename + " (in " + cloudName + ")";

        if (this.notificationBuilder == null) {
            this.notificationBuilder = new NotificationBuilder(this.activity);
        }

        NotificationBuilder builder = this.notificationBuilder;
        builder.setSmallIcon(R.drawable.ic_notification_download);
        builder.setWhen(timestamp);
        // Clears any progress bar that updateProgressNotification left on the shared builder.
        builder.setProgress(0, 0, false);
        if (state == DownloadState.IN_PROGRESS) {
            builder.setOngoing(true);
            builder.setContentTitle(notificationTitle).setContentText("...");
        } else {
            // The existing notification for this id is cancelled before the final one is posted
            // under the same id as auto-cancel.
            this.notificationManager.cancel((int) downloadId);
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            if (state == DownloadState.COMPLETE) {
                builder.setContentTitle(notificationTitle).setContentText(this.activity.getString(R.string.download_complete));
            } else if (state == DownloadState.UNKNOWN) {
                builder.setContentTitle(notificationTitle).setContentText(this.activity.getString(R.string.download_unknown));
            } else if (state == DownloadState.IN_PROGRESS_TO_CLOUD_STORAGE) {
                cloudUrl = this.activity.getString(R.string.download_in_progress_to_cloud_storage).replace("%2s", cloudName);
                builder.setContentTitle(notificationTitle).setContentText(cloudUrl);
            } else {
                builder.setContentTitle(notificationTitle).setContentText(this.activity.getString(R.string.download_unsuccessful));
            }
            this.activeNotificationIds.remove(downloadId);
            // Dropping the builder makes the next download start from a fresh builder instead of
            // one marked ongoing.
            this.notificationBuilder = null;
        }

        Intent intent = new Intent(this.activity.getApplicationContext(), LemonActivity.class);
        intent.putExtra(this.activity.getPackageName() + ".downloadActivity", true);
        // Request code 0 with FLAG_CANCEL_CURRENT means every download notification shares one
        // PendingIntent, and each post replaces the previous one. It opens LemonActivity with the
        // "<package>.downloadActivity" extra set to true.
        PendingIntent contentIntent = PendingIntent.getActivity(this.activity.getApplicationContext(), 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);
        // The long id is cast to int, which keeps only its low 32 bits.
        this.notificationManager.notify((int) downloadId, builder.build());
    }

    @Override
    public void setDownloadProgress(String id, long fileSize) {
        // Only cloud downloads registered by startCloudDownload get progress handling.
        if (this.pendingDownloads.containsKey(id)) {
            Context appCtx = this.activity.getApplicationContext();
            DownloadDatabase database = DownloadDatabase.getInstance(appCtx);
            database.updateCurrentSizeByDownloadId(appCtx, id, fileSize);
            // The numeric row id is looked up from the string id, and -1 means no row, so nothing
            // is shown.
            long downloadId = database.getIdByDownloadId(id);
            if (downloadId != -1) {
                DownloadInfo info = database.getDownloadInfo(downloadId);
                // A missing or canceled row removes the map entry, and after that this id's state
                // and progress callbacks are ignored.
                if (info == null || info.canceled) {
                    this.pendingDownloads.remove(id);
                } else {
                    long timestamp = System.currentTimeMillis();
                    updateProgressNotification(downloadId, info, timestamp);
                }
            }
        }
    }

    private void updateProgressNotification(long downloadId, DownloadInfo info, long timestamp) {
        String displayText;

        if (this.notificationBuilder == null) {
            this.notificationBuilder = new NotificationBuilder(this.activity);
        }

        NotificationBuilder builder = this.notificationBuilder;
        builder.setSmallIcon(R.drawable.ic_notification_download);
        builder.setWhen(timestamp);
        builder.setOngoing(true);

        Intent intent = new Intent(this.activity.getApplicationContext(), LemonActivity.class);
        intent.putExtra(this.activity.getPackageName() + ".downloadActivity", true);
        PendingIntent contentIntent = PendingIntent.getActivity(this.activity.getApplicationContext(), 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // When the size is unknown, the text shows kilobytes truncated. For example, 1536000 bytes
        // gives 1500 KB.
        if (info.size <= 0) {
            builder.setContentTitle(info.filename);

            displayText = ((int) (((double) info.currentSize) / 1024.0d)) + " KB";
            builder.setContentText(displayText);

            builder.setContentIntent(contentIntent);
            this.notificationManager.notify((int) downloadId, builder.build());
        } else {
            // The percentage is truncated. For example, 512 of 2048 bytes gives 25.
            int progress = (int) ((((double) info.currentSize) / ((double) info.size)) * 100.0d);

            // On the first known-size update for an id, the earlier notification is cancelled and
            // the id is recorded, so the progress style replaces it once.
            if (!this.activeNotificationIds.contains(downloadId)) {
                this.notificationManager.cancel((int) downloadId);
                this.activeNotificationIds.add(downloadId);
            }

            String host = Uri.parse(info.url).getHost();
            builder.setContentTitle(host);

            String filename = info.filename;
            // The prefix is chosen in order: cloudInProgress first, then isCloud, otherwise the
            // plain downloading label. The prefixed filename becomes the final title.
            if (info.cloudInProgress) {
                filename = "(" + this.activity.getString(R.string.to_cloud_storage) + ") " + filename;
            } else if (info.isCloud) {
                filename = "(" + this.activity.getString(R.string.preparing) + ") " + filename;
            } else {
                filename = "(" + this.activity.getString(R.string.downloading) + ") " + filename;
            }
            builder.setContentTitle(filename);

            builder.setProgress(100, progress, false);
            builder.setContentIntent(contentIntent);
            this.notificationManager.notify((int) downloadId, builder.build());
        }
    }

    @Override
    public void onConnected(boolean connected) {
        // The connected argument is not consulted. Any call reactivates the current tab view, if
        // there is one.
        if (TabManager.getInstance().getCurrentView() != null) {
            TabManager.getInstance().getCurrentView().setActive(true);
        }
    }

    @Override
    public void onInstallReferrerSet() {
    }

    @Override
    public void onFirstConnect() {
    }
}
