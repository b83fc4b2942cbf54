/*
 * Moves a songs module's sync state between the SongListExtended model and the song_list_extended
 * table through the shared DatabaseStorage helpers. It also clears or fills the module's rows in
 * the songs table. Reads go by column position, and those positions follow the order in which
 * putListExtended hands the fields over.
 */
package com.dravodex.adianteapps.lib.songs.storagemanager.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.dravodex.adianteapps.lib.core.storagemanager.storage.DatabaseStorage;
import com.dravodex.adianteapps.lib.songs.model.Song;
import com.dravodex.adianteapps.lib.songs.model.SongListExtended;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A songs module's sync state and songs in the app's database.
 */
public class SongListExtendedStorage {

    private static final String TABLE = "song_list_extended";

    public static SongListExtended getListExtended(int appModuleId) {
        Cursor row = DatabaseStorage.getListExtended(TABLE, appModuleId);
        try {
            // When no row is stored for the module the result is null, not a default state, so
            // callers must check for it.
            if (!row.moveToFirst()) {
                return null;
            }
            // Both dates are kept as epoch milliseconds and rebuilt here. Positions 0 to 7 match
            // the argument order of putListExtended and of the model's constructor.
            return new SongListExtended(row.getInt(0), row.getInt(1), row.getString(2), row.getString(3),
                    new Date(row.getLong(4)), row.getInt(5), row.getString(6), new Date(row.getLong(7)));
        } finally {
            // Closing in finally releases the cursor on both paths, including the early null
            // return.
            row.close();
        }
    }

    public static void putListExtended(SongListExtended list) {
        DatabaseStorage.putListExtended(TABLE, list.getAppModuleId(), list.getCurrentDataVersion(), list.getLastUpdatedAtTimestamp(),
                list.getDownloadType(), list.getLastUpdatedAt(), list.getNextDataVersion(), list.getStatus(), list.getStatusUpdatedAt());
    }

    public static void removeAllSongs(int appModuleId) {
        DatabaseStorage.removeAll("songs", appModuleId);
    }

    /**
     * Each row holds only id and title, and the module id goes to DatabaseStorage separately. An
     * empty list still calls putAll, with no rows.
     */
    public static void putSongs(int appModuleId, List<Song> songs) {
        List<ContentValues> rows = new ArrayList<>();
        for (Song song : songs) {
            ContentValues row = new ContentValues();
            row.put("id", song.getId());
            row.put("title", song.getTitle());
            rows.add(row);
        }
        DatabaseStorage.putAll("songs", appModuleId, rows);
    }
}
