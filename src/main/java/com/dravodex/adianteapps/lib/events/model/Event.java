package com.dravodex.adianteapps.lib.events.model;

import com.dravodex.adianteapps.lib.core.helper.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * One event of an events module, as the content server sends it. Serializable, as it travels in a
 * Bundle to EventDetailsActivity.
 */
public class Event implements Serializable {
	private int id;
	private String title;
	private Date eventDatetime;
	private String description;
	private double latitude;
	private double longitude;
	private String address;

	public Event(JSONObject item) throws JSONException, ParseException {
		id = item.getInt("id");
		title = item.getString("title");
		eventDatetime = DateUtil.fromIso8601(item.getString("event_datetime"));
		description = item.optString("description");
		latitude = item.optDouble("latitude", 0);
		longitude = item.optDouble("longitude", 0);
		address = item.optString("address");
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Date getEventDatetime() {
		return eventDatetime;
	}

	public String getDescription() {
		return description;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * An event without a place has no coordinates, so both read 0.
	 */
	public boolean hasLocation() {
		return latitude != 0 || longitude != 0;
	}
}
