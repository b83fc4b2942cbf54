/*
 * Reads and writes a locations module's sync record in the location_list_extended table. Its
 * places go in the locations table and its categories in location_categories, all keyed by module
 * id through DatabaseStorage. A place's category_id refers to the id of a row written by
 * putAllCategories.
 */
package com.dravodex.adianteapps.lib.locations.storagemanager.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.dravodex.adianteapps.lib.core.storagemanager.storage.DatabaseStorage;
import com.dravodex.adianteapps.lib.locations.model.Location;
import com.dravodex.adianteapps.lib.locations.model.LocationCategory;
import com.dravodex.adianteapps.lib.locations.model.LocationListExtended;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A locations module's sync state, places and categories in the app's database.
 */
public class LocationListExtendedStorage {

    private static final String TABLE = "location_list_extended";

    public static LocationListExtended getListExtended(int appModuleId) {
        Cursor row = DatabaseStorage.getListExtended(TABLE, appModuleId);
        try {
            // With no stored row this returns null, so callers can tell that no record exists.
            if (!row.moveToFirst()) {
                return null;
            }
            // Columns are read by position, so their order must match both the query behind
            // DatabaseStorage.getListExtended and the LocationListExtended constructor. The two
            // Date columns hold epoch milliseconds.
            return new LocationListExtended(row.getInt(0), row.getInt(1), row.getString(2), row.getString(3),
                    new Date(row.getLong(4)), row.getInt(5), row.getString(6), new Date(row.getLong(7)));
        } finally {
            // Closed on every path, including the early null return.
            row.close();
        }
    }

    public static void putListExtended(LocationListExtended list) {
        DatabaseStorage.putListExtended(TABLE, list.getAppModuleId(), list.getCurrentDataVersion(), list.getLastUpdatedAtTimestamp(),
                list.getDownloadType(), list.getLastUpdatedAt(), list.getNextDataVersion(), list.getStatus(), list.getStatusUpdatedAt());
    }

    public static void removeAllLocations(int appModuleId) {
        DatabaseStorage.removeAll("locations", appModuleId);
    }

    public static void putLocations(int appModuleId, List<Location> locations) {
        List<ContentValues> rows = new ArrayList<>();
        for (Location location : locations) {
            ContentValues row = new ContentValues();
            row.put("id", location.getId());
            row.put("title", location.getTitle());
            row.put("latitude", location.getLatitude());
            row.put("longitude", location.getLongitude());
            // Links the place to a category row of the same module.
            row.put("category_id", location.getCategoryId());
            rows.add(row);
        }
        DatabaseStorage.putAll("locations", appModuleId, rows);
    }

    public static void putAllCategories(int appModuleId, List<LocationCategory> categories) {
        List<ContentValues> rows = new ArrayList<>();
        for (LocationCategory category : categories) {
            ContentValues row = new ContentValues();
            row.put("id", category.getId());
            row.put("title", category.getTitle());
            rows.add(row);
        }
        // Categories go to their own table, keyed by the same module id as the places.
        DatabaseStorage.putAll("location_categories", appModuleId, rows);
    }
}
