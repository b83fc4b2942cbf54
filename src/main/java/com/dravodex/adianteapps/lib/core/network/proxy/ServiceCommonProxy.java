package com.dravodex.adianteapps.lib.core.network.proxy;

import com.dravodex.adianteapps.lib.core.helper.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The content server's calls that every module shares: its data version, and one page of its
 * data, which the module proxies turn into their items.
 */
public class ServiceCommonProxy {

    public static class ModuleDataVersionResult {
        public int dataVersion;
        public String currentTimestamp;
        public String downloadType;
    }

    /**
     * What every page of a module's data answers beside its items.
     */
    public static class DownloadPageResult {
        public int totalItems;
        public int dataVersion;
        public String currentTimestamp;

        protected DownloadPageResult(JSONObject page) throws JSONException {
            totalItems = page.getInt("total_items");
            dataVersion = page.getInt("data_version");
            currentTimestamp = page.getString("current_timestamp");
        }
    }

    public static ModuleDataVersionResult moduleDataVersion(String url, int currentDataVersion, String lastUpdatedAtTimestamp) throws IOException, JSONException {
        JSONObject answer = get(url, "data_version", currentDataVersion, "last_updated_at", lastUpdatedAtTimestamp);
        ModuleDataVersionResult result = new ModuleDataVersionResult();
        result.dataVersion = answer.getInt("data_version");
        result.currentTimestamp = answer.getString("current_timestamp");
        result.downloadType = answer.getString("download_type");
        return result;
    }

    public static JSONObject downloadPage(String url, String downloadType, int currentDataVersion, String lastUpdatedAtTimestamp, int offset) throws IOException, JSONException {
        return get(url, "download_type", downloadType, "data_version", currentDataVersion, "last_updated_at", lastUpdatedAtTimestamp, "offset", offset);
    }

    /**
     * GETs url with the given query names and values and parses the JSON object it answers. Any
     * status but 200 is an IOException.
     */
    private static JSONObject get(String url, Object... query) throws IOException, JSONException {
        StringBuilder fullUrl = new StringBuilder(url);
        for (int i = 0; i < query.length; i += 2) {
            fullUrl.append(i == 0 && url.indexOf('?') < 0 ? '?' : '&').append(query[i]).append('=')
                    .append(URLEncoder.encode(query[i + 1] == null ? "" : query[i + 1].toString(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            return new JSONObject(StringHelper.read(connection.getInputStream()));
        } finally {
            connection.disconnect();
        }
    }
}
