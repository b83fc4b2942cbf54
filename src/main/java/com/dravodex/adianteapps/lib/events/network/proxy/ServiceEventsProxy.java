/*
 * Fetches one page through ServiceCommonProxy.downloadPage and keeps the page's common fields in
 * the result. It then turns each element of the page's "items" array into an Event, kept in the
 * order received.
 */
package com.dravodex.adianteapps.lib.events.network.proxy;

import com.dravodex.adianteapps.lib.core.network.proxy.ServiceCommonProxy;
import com.dravodex.adianteapps.lib.events.model.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one page of an events module from the content server.
 */
public class ServiceEventsProxy {
	public static class DownloadResult extends ServiceCommonProxy.DownloadPageResult {
		public List<Event> eventList = new ArrayList<>();

		DownloadResult(JSONObject page) throws JSONException {
			super(page);
		}
	}

	public static DownloadResult download(String url, String downloadType, int currentDataVersion,
										  String lastUpdatedAtTimestamp, int offset)
		throws IOException, JSONException, ParseException {
		JSONObject page = ServiceCommonProxy.downloadPage(url, downloadType, currentDataVersion,
			lastUpdatedAtTimestamp, offset);
		DownloadResult result = new DownloadResult(page);
		JSONArray items = page.getJSONArray("items");
		// A missing "items" array, or any item that fails to parse, throws. The caller therefore
		// gets either the whole page or an exception, never a partial list.
		for (int i = 0; i < items.length(); i++)
			result.eventList.add(new Event(items.getJSONObject(i)));
		return result;
	}
}
