package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores one row per download: local downloads run by DownloadService and cloud downloads whose
 * states come from the engine. Rows are found by their numeric id, or for cloud downloads by the
 * engine's download id string.
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "downloads.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "downloads";

    /**
     * Column order of every row cursor; DownloadService reads queryIncomplete by these indexes.
     */
    private static final String[] COLUMNS = {
            "_id", "filename", "filepath", "url", "size", "state", "current_size", "start_time",
            "etag", "canceled", "download_id", "cookie", "mimetype", "referer", "user_agent", "host",
            "port", "provider"};

    private static DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "filename TEXT, filepath TEXT, url TEXT, size INTEGER, state INTEGER, "
                + "current_size INTEGER, start_time INTEGER, etag TEXT, canceled INTEGER DEFAULT 0, "
                + "download_id TEXT, cookie TEXT, mimetype TEXT, referer TEXT, user_agent TEXT, "
                + "host TEXT, port INTEGER, provider INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a local download in progress and returns its id.
     */
    public long insertDownload(DownloadRequest info, long currentSize, long size, long startTime, String etag) {
        ContentValues values = rowValues(info, size, startTime, CloudProvider.UNKNOWN.ordinal());
        values.put("current_size", currentSize);
        values.put("etag", etag);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Adds a cloud download in progress under the engine's download id (info.downloadId) and
     * returns its id.
     */
    public long insertCloudDownload(DownloadRequest info, long size, long startTime, int provider) {
        ContentValues values = rowValues(info, size, startTime, provider);
        values.put("current_size", 0L);
        values.put("download_id", info.downloadId);
        return getWritableDatabase().insert(TABLE, null, values);
    }

    private static ContentValues rowValues(DownloadRequest info, long size, long startTime, int provider) {
        ContentValues values = new ContentValues();
        values.put("filename", info.filename);
        values.put("filepath", info.filePath);
        values.put("url", info.url);
        values.put("size", size);
        values.put("state", DownloadState.IN_PROGRESS.ordinal());
        values.put("start_time", startTime);
        values.put("canceled", 0);
        values.put("cookie", info.cookie);
        values.put("mimetype", info.mimeType);
        values.put("referer", info.referer);
        values.put("user_agent", info.userAgent);
        values.put("host", info.host);
        values.put("port", info.port);
        values.put("provider", provider);
        return values;
    }

    public void deleteDownload(long id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The stored ETag, or null when there is none.
     */
    public String getEtag(long id) {
        Cursor c = queryRow(id);
        try {
            return c.moveToFirst() ? c.getString(8) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The stored total size, or -1 when the row does not exist.
     */
    public long getSize(long id) {
        Cursor c = queryRow(id);
        try {
            return c.moveToFirst() ? c.getLong(4) : -1;
        } finally {
            c.close();
        }
    }

    public boolean isCanceled(long id) {
        Cursor c = queryRow(id);
        try {
            return c.moveToFirst() && c.getInt(9) != 0;
        } finally {
            c.close();
        }
    }

    public void updateCurrentSize(Context context, long id, long currentSize) {
        ContentValues values = new ContentValues();
        values.put("current_size", currentSize);
        updateById(id, values);
    }

    public void updateSize(long id, long size) {
        ContentValues values = new ContentValues();
        values.put("size", size);
        updateById(id, values);
    }

    public void updateState(Context context, long id, DownloadState state) {
        ContentValues values = new ContentValues();
        values.put("state", state.ordinal());
        updateById(id, values);
    }

    public void updateStateByDownloadId(String downloadId, DownloadState state) {
        ContentValues values = new ContentValues();
        values.put("state", state.ordinal());
        getWritableDatabase().update(TABLE, values, "download_id = ?", new String[]{downloadId});
    }

    public void updateCurrentSizeByDownloadId(Context context, String downloadId, long currentSize) {
        ContentValues values = new ContentValues();
        values.put("current_size", currentSize);
        getWritableDatabase().update(TABLE, values, "download_id = ?", new String[]{downloadId});
    }

    /**
     * The id of the newest row with the engine's download id, or -1 when there is none.
     */
    public long getIdByDownloadId(String downloadId) {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id"}, "download_id = ?",
                new String[]{downloadId}, null, null, "_id DESC", "1");
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * The row as a DownloadInfo, or null when it does not exist.
     */
    public DownloadInfo getDownloadInfo(long id) {
        Cursor c = queryRow(id);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            DownloadInfo info = new DownloadInfo();
            info.filename = c.getString(1);
            info.url = c.getString(3);
            info.size = c.getLong(4);
            info.currentSize = c.getLong(6);
            info.canceled = c.getInt(9) != 0;
            info.isCloud = c.getInt(17) != CloudProvider.UNKNOWN.ordinal();
            info.cloudInProgress = c.getInt(5) == DownloadState.IN_PROGRESS_TO_CLOUD_STORAGE.ordinal();
            return info;
        } finally {
            c.close();
        }
    }

    /**
     * Local downloads still in progress whose received size differs from their total size, in the
     * column order of COLUMNS. The caller closes the cursor.
     */
    public Cursor queryIncomplete() {
        return getReadableDatabase().query(TABLE, COLUMNS,
                "state = ? AND provider = ? AND canceled = 0 AND current_size != size",
                new String[]{String.valueOf(DownloadState.IN_PROGRESS.ordinal()),
                        String.valueOf(CloudProvider.UNKNOWN.ordinal())},
                null, null, "_id");
    }

    private Cursor queryRow(long id) {
        return getReadableDatabase().query(TABLE, COLUMNS, "_id = ?", new String[]{String.valueOf(id)},
                null, null, null);
    }

    private void updateById(long id, ContentValues values) {
        getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }
}
