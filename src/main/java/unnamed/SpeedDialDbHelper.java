/*
 * Mirrors AppWorldManager's in-memory apps into a SQLite table. saveApp reads one app's item and
 * slot from the manager's appInfoMap and positionByIdMap and writes them as a single row.
 * deleteApp drops a row by product id. The manager is held only so saveApp can reach those two
 * maps; the database is opened lazily by getWritableDatabase on the first save or delete.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the App World apps in the table puffin_world_apps, one row per product id, with the
 * columns of AppWorldManager.appColumns.
 */
public class SpeedDialDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "puffin_world.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "puffin_world_apps";

    final AppWorldManager manager;

    public SpeedDialDbHelper(AppWorldManager manager, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.manager = manager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // position and isNew are INTEGER columns: isNew holds 0 or 1, and position holds the slot
        // taken from positionByIdMap.
        db.execSQL("CREATE TABLE " + TABLE + " (product_id TEXT PRIMARY KEY, cover_image TEXT, name TEXT, "
                + "text_description TEXT, icon_200x200 TEXT, icon_420x200 TEXT, icon_bgc INTEGER, "
                + "format TEXT, url TEXT, position INTEGER, isNew INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Writes the app's current info and slot, replacing any row stored for the same id. An id the
     * manager no longer holds is not written.
     */
    public void saveApp(String id) {
        // An app is saved only when both maps hold its id; either lookup returning null ends the
        // call without touching the database.
        SpeedDialItem item = (SpeedDialItem) manager.appInfoMap.get(id);
        Integer position = (Integer) manager.positionByIdMap.get(id);
        if (item == null || position == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("product_id", id);
        values.put("cover_image", item.coverImage);
        values.put("name", item.mName);
        values.put("text_description", item.description);
        values.put("icon_200x200", item.icon200);
        values.put("icon_420x200", item.icon420);
        values.put("icon_bgc", item.iconBgColor);
        values.put("format", item.format);
        values.put("url", item.url);
        values.put("position", position);
        // SQLite has no boolean column type, so true is stored as 1 and false as 0.
        values.put("isNew", item.isNew ? 1 : 0);
        // Because product_id is the primary key, CONFLICT_REPLACE turns a second save of the same
        // id into an overwrite. Saving "a" at slot 2 and then at slot 5 leaves one row with
        // position 5.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteApp(String id) {
        // The id is passed as a bound argument. An id with no stored row deletes nothing.
        getWritableDatabase().delete(TABLE, "product_id = ?", new String[]{id});
    }
}
