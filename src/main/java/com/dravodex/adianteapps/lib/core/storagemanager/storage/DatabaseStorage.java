/*
 * Opens the database lazily through one shared helper and offers static reads and writes over it.
 * The three *_list_extended tables share LIST_EXTENDED_COLUMNS, with one row per module. The four
 * item tables key each row by module id and item id, so two modules can hold the same item id.
 * Dates are stored as epoch milliseconds. onCreate runs only when the database file is first made,
 * so a table added there reaches existing installs only through onUpgrade and a higher VERSION.
 */
package com.dravodex.adianteapps.lib.core.storagemanager.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravodex.adianteapps.lib.core.helper.Configuration;

import java.util.Date;
import java.util.List;

/**
 * The app's one database: the sync state of each module's list (one table per kind, with the same
 * columns) and the items that the modules download, keyed by module and item id.
 */
public class DatabaseStorage extends SQLiteOpenHelper {

    private static final String NAME = "adianteapps.db";
    private static final int VERSION = 1;
    /**
     * Begins with a space and the opening parenthesis, so it is appended straight after a table
     * name.
     */
    private static final String LIST_EXTENDED_COLUMNS = " (app_module_id INTEGER PRIMARY KEY, current_data_version INTEGER, "
            + "last_updated_at_timestamp TEXT, download_type TEXT, last_updated_at INTEGER, next_data_version INTEGER, "
            + "status TEXT, status_updated_at INTEGER)";
    /**
     * Ends with the closing parenthesis of CREATE TABLE, so it must come last in an item table's
     * columns.
     */
    private static final String ITEM_KEY = "PRIMARY KEY (app_module_id, id))";

    private static DatabaseStorage instance;

    private DatabaseStorage(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Synchronized so that two threads never build two helpers; getWritableDatabase creates the
     * file and runs onCreate on first use.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (instance == null) {
            instance = new DatabaseStorage(Configuration.getContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{"event_list_extended", "location_list_extended", "song_list_extended"}) {
            db.execSQL("CREATE TABLE " + table + LIST_EXTENDED_COLUMNS);
        }
        db.execSQL("CREATE TABLE events (app_module_id INTEGER, id INTEGER, title TEXT, event_datetime INTEGER, "
                + "description TEXT, latitude REAL, longitude REAL, address TEXT, " + ITEM_KEY);
        db.execSQL("CREATE TABLE locations (app_module_id INTEGER, id INTEGER, title TEXT, latitude REAL, longitude REAL, "
                + "category_id INTEGER, " + ITEM_KEY);
        db.execSQL("CREATE TABLE location_categories (app_module_id INTEGER, id INTEGER, title TEXT, " + ITEM_KEY);
        db.execSQL("CREATE TABLE songs (app_module_id INTEGER, id INTEGER, title TEXT, " + ITEM_KEY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The module's row, its columns in the order of the list models' constructors; the caller
     * closes it.
     */
    public static Cursor getListExtended(String table, int appModuleId) {
        // A null column list selects every column; app_module_id is the primary key, so the cursor
        // has at most one row.
        return getDatabase().query(table, null, "app_module_id = ?", new String[]{String.valueOf(appModuleId)}, null, null, null);
    }

    public static void putListExtended(String table, int appModuleId, int currentDataVersion, String lastUpdatedAtTimestamp,
                                       String downloadType, Date lastUpdatedAt, int nextDataVersion, String status, Date statusUpdatedAt) {
        ContentValues row = new ContentValues();
        row.put("app_module_id", appModuleId);
        row.put("current_data_version", currentDataVersion);
        row.put("last_updated_at_timestamp", lastUpdatedAtTimestamp);
        row.put("download_type", downloadType);
        // Both dates must be non-null, since each is stored through getTime as milliseconds.
        row.put("last_updated_at", lastUpdatedAt.getTime());
        row.put("next_data_version", nextDataVersion);
        row.put("status", status);
        row.put("status_updated_at", statusUpdatedAt.getTime());
        // CONFLICT_REPLACE makes this an upsert: the module's old row is deleted and the new one
        // inserted.
        getDatabase().insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void removeAll(String table, int appModuleId) {
        // Works on a list table or an item table alike, since both have app_module_id.
        getDatabase().delete(table, "app_module_id = ?", new String[]{String.valueOf(appModuleId)});
    }

    /**
     * Inserts the module's items, or replaces those with the same id, in one transaction.
     */
    public static void putAll(String table, int appModuleId, List<ContentValues> items) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (ContentValues item : items) {
                // Writes into the caller's own ContentValues; with the item's id it forms the key
                // that REPLACE matches.
                item.put("app_module_id", appModuleId);
                db.insertWithOnConflict(table, null, item, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // An exception in the loop skips this line, and endTransaction then rolls back every
            // insert, so either all the items are written or none are.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
