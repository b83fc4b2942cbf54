package com.dravodex.adianteapps.lib.songs.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One song of a songs module, as the content server sends it.
 */
public class Song {

    private int id;
    private String title;

    public Song(JSONObject item) throws JSONException {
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
