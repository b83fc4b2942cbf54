package com.dravodex.adianteapps.lib.locations.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category that groups the places of a locations module.
 */
public class LocationCategory {

    private int id;
    private String title;

    public LocationCategory(JSONObject item) throws JSONException {
        id = item.getInt("id");
        title = item.getString("title");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
