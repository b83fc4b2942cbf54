/*
 * Parses one place from its JSON item. Unlike Event, the coordinates and category id are required,
 * so an item missing any of them makes the constructor throw JSONException. This is a different
 * class from android.location.Location, which the details view uses for distances.
 */
package com.dravodex.adianteapps.lib.locations.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One place of a locations module, as the content server sends it.
 */
public class Location {

    private int id;
    private String title;
    private double latitude;
    private double longitude;
    /**
     * Matches the id of a LocationCategory from the same module's download.
     */
    private int categoryId;

    public Location(JSONObject item) throws JSONException {
        id = item.getInt("id");
        title = item.getString("title");
        latitude = item.getDouble("latitude");
        longitude = item.getDouble("longitude");
        categoryId = item.getInt("category_id");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
