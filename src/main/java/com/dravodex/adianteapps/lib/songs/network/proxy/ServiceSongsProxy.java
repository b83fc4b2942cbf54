/*
 * Fetches one page of a songs module through the shared page download, wraps the page's common
 * fields in a DownloadResult and turns each entry of the page's items array into a Song, keeping
 * the array order.
 */
package com.dravodex.adianteapps.lib.songs.network.proxy;

import com.dravodex.adianteapps.lib.core.network.proxy.ServiceCommonProxy;
import com.dravodex.adianteapps.lib.songs.model.Song;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one page of a songs module from the content server.
 */
public class ServiceSongsProxy {

    public static class DownloadResult extends ServiceCommonProxy.DownloadPageResult {
        public List<Song> songList = new ArrayList<>();

        DownloadResult(JSONObject page) throws JSONException {
            super(page);
        }
    }

    /**
     * A missing items array or a malformed entry throws JSONException, so the caller gets no
     * result at all rather than a partly filled song list.
     */
    public static DownloadResult download(String url, String downloadType, int currentDataVersion, String lastUpdatedAtTimestamp, int offset) throws IOException, JSONException {
        JSONObject page = ServiceCommonProxy.downloadPage(url, downloadType, currentDataVersion, lastUpdatedAtTimestamp, offset);
        DownloadResult result = new DownloadResult(page);
        JSONArray items = page.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            result.songList.add(new Song(items.getJSONObject(i)));
        }
        return result;
    }
}
