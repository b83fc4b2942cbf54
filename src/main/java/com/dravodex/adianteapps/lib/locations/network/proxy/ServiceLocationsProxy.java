/*
 * Fetches one page through ServiceCommonProxy.downloadPage and keeps the page's common fields in
 * the result. It then fills two lists: places from the page's "items" array and categories from
 * its "categories" array, each kept in the order received.
 */
package com.dravodex.adianteapps.lib.locations.network.proxy;

import com.dravodex.adianteapps.lib.core.network.proxy.ServiceCommonProxy;
import com.dravodex.adianteapps.lib.locations.model.Location;
import com.dravodex.adianteapps.lib.locations.model.LocationCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one page of a locations module, with all its categories, from the content server.
 */
public class ServiceLocationsProxy {

    public static class DownloadResult extends ServiceCommonProxy.DownloadPageResult {
        public List<Location> locationList = new ArrayList<>();
        public List<LocationCategory> categoryList = new ArrayList<>();

        DownloadResult(JSONObject page) throws JSONException {
            super(page);
        }
    }

    public static DownloadResult download(String url, String downloadType, int currentDataVersion, String lastUpdatedAtTimestamp, int offset) throws IOException, JSONException {
        JSONObject page = ServiceCommonProxy.downloadPage(url, downloadType, currentDataVersion, lastUpdatedAtTimestamp, offset);
        DownloadResult result = new DownloadResult(page);
        // Both arrays must be present, and a missing one or any malformed entry throws
        // JSONException with no result returned. Example: a page with 3 items and 2 categories
        // gives lists of sizes 3 and 2.
        JSONArray items = page.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            result.locationList.add(new Location(items.getJSONObject(i)));
        }
        JSONArray categories = page.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            result.categoryList.add(new LocationCategory(categories.getJSONObject(i)));
        }
        return result;
    }
}
