/*
 * Reads and writes an events module's sync record in the event_list_extended table and its events
 * in the events table, both keyed by module id through DatabaseStorage. Dates go in as epoch
 * milliseconds.
 */
package com.dravodex.adianteapps.lib.events.storagemanager.storage;

import android.content.ContentValues;
import android.database.Cursor;

import com.dravodex.adianteapps.lib.core.storagemanager.storage.DatabaseStorage;
import com.dravodex.adianteapps.lib.events.model.Event;
import com.dravodex.adianteapps.lib.events.model.EventListExtended;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An events module's sync state and events in the app's database.
 */
public class EventListExtendedStorage {
	private static final String TABLE = "event_list_extended";

	public static EventListExtended getListExtended(int appModuleId) {
		Cursor row = DatabaseStorage.getListExtended(TABLE, appModuleId);
		try {
			// With no stored row this returns null, so callers can tell that no record exists.
			if (!row.moveToFirst())
				return null;
			// Columns are read by position, so their order must match both the query behind
			// DatabaseStorage.getListExtended and the EventListExtended constructor. The two Date
			// columns hold epoch milliseconds.
			return new EventListExtended(row.getInt(0), row.getInt(1), row.getString(2),
				row.getString(3), new Date(row.getLong(4)), row.getInt(5), row.getString(6),
				new Date(row.getLong(7)));
		} finally {
			// Closed on every path, including the early null return.
			row.close();
		}
	}

	public static void putListExtended(EventListExtended list) {
		DatabaseStorage.putListExtended(TABLE, list.getAppModuleId(), list.getCurrentDataVersion(),
			list.getLastUpdatedAtTimestamp(), list.getDownloadType(), list.getLastUpdatedAt(),
			list.getNextDataVersion(), list.getStatus(), list.getStatusUpdatedAt());
	}

	public static void removeAllEvents(int appModuleId) {
		DatabaseStorage.removeAll("events", appModuleId);
	}

	public static void putEvents(int appModuleId, List<Event> events) {
		List<ContentValues> rows = new ArrayList<>();
		for (Event event : events) {
			ContentValues row = new ContentValues();
			row.put("id", event.getId());
			row.put("title", event.getTitle());
			// Stored as epoch milliseconds from Date.getTime.
			row.put("event_datetime", event.getEventDatetime().getTime());
			row.put("description", event.getDescription());
			// An event without a place keeps 0 and 0 here, which Event.hasLocation reads as having
			// no place.
			row.put("latitude", event.getLatitude());
			row.put("longitude", event.getLongitude());
			row.put("address", event.getAddress());
			rows.add(row);
		}
		DatabaseStorage.putAll("events", appModuleId, rows);
	}
}
