/*
 * Checks the shared sync rules of the event, location and song list models and of the feed model
 * in plain JUnit. The rules are whether a list must update given its current and next data
 * version, and that the last-updated timestamp moves when the next version equals the current one
 * and stays when it differs. A busy status older than five minutes (ten for the feed) reads as
 * idle and is reset.
 */
package com.dravodex.adianteapps.lib;

import com.dravodex.adianteapps.lib.events.model.EventListExtended;
import com.dravodex.adianteapps.lib.locations.model.LocationListExtended;
import com.dravodex.adianteapps.lib.rss.model.FeedExtended;
import com.dravodex.adianteapps.lib.songs.model.SongListExtended;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.*;

public class SyncStateModelsTest {

    /**
     * The extra second puts the age just past the whole-minute mark. For example, minutesAgo(5) is
     * now minus 301000 ms, so a five-minute limit is already exceeded regardless of test timing.
     */
    private static Date minutesAgo(int minutes) {
        return new Date(System.currentTimeMillis() - minutes * 60 * 1000L - 1000);
    }

    @Test
    public void eventListVersionAndStatusRules() {
        EventListExtended list = new EventListExtended(7, 0, "", "FULL", new Date(), 0, EventListExtended.STATUS_IDLE, new Date());
        // With both versions at 0, mustUpdate is still true, so equal versions alone do not end
        // the need to update.
        assertTrue(list.mustUpdate());
        list.setCurrentDataVersion(3);
        list.setNextDataVersion(3, "2026-01-02T00:00:00Z");
        assertEquals("2026-01-02T00:00:00Z", list.getLastUpdatedAtTimestamp());
        assertFalse(list.mustUpdate());
        // A next version lower than the current one also counts as a needed update, and the stored
        // timestamp stays unchanged.
        list.setNextDataVersion(2, "2026-01-03T00:00:00Z");
        assertEquals("2026-01-02T00:00:00Z", list.getLastUpdatedAtTimestamp());
        assertTrue(list.mustUpdate());

        list.setStatus(EventListExtended.STATUS_DOWNLOADING_DATA);
        // At four minutes and a second the download counts as running. At five minutes and a
        // second it does not, and reading isDataDownloading then also resets the status to idle.
        list.setStatusUpdatedAt(minutesAgo(4));
        assertTrue(list.isDataDownloading());
        assertFalse(list.isIdle());
        list.setStatusUpdatedAt(minutesAgo(5));
        assertFalse(list.isDataDownloading());
        assertEquals(EventListExtended.STATUS_IDLE, list.getStatus());
        // A stale updating-data-version status is treated the same way, and isIdle resets it.
        list.setStatus(EventListExtended.STATUS_UPDATING_DATA_VERSION);
        list.setStatusUpdatedAt(minutesAgo(5));
        assertTrue(list.isIdle());
        assertEquals(EventListExtended.STATUS_IDLE, list.getStatus());
    }

    @Test
    public void locationListVersionAndStatusRules() {
        LocationListExtended list = new LocationListExtended(7, 0, "", "FULL", new Date(), 0, LocationListExtended.STATUS_IDLE, new Date());
        assertTrue(list.mustUpdate());
        list.setCurrentDataVersion(3);
        list.setNextDataVersion(3, "2026-01-02T00:00:00Z");
        assertEquals("2026-01-02T00:00:00Z", list.getLastUpdatedAtTimestamp());
        assertFalse(list.mustUpdate());
        list.setNextDataVersion(4, "2026-01-03T00:00:00Z");
        assertEquals("2026-01-02T00:00:00Z", list.getLastUpdatedAtTimestamp());
        assertTrue(list.mustUpdate());

        list.setStatus(LocationListExtended.STATUS_DOWNLOADING_DATA);
        list.setStatusUpdatedAt(minutesAgo(4));
        assertTrue(list.isDataDownloading());
        assertFalse(list.isIdle());
        list.setStatusUpdatedAt(minutesAgo(5));
        assertFalse(list.isDataDownloading());
        assertEquals(LocationListExtended.STATUS_IDLE, list.getStatus());
        list.setStatus(LocationListExtended.STATUS_UPDATING_DATA_VERSION);
        list.setStatusUpdatedAt(minutesAgo(5));
        assertTrue(list.isIdle());
    }

    @Test
    public void songListVersionAndStatusRules() {
        SongListExtended list = new SongListExtended(7, 0, "", "FULL", new Date(), 0, SongListExtended.STATUS_IDLE, new Date());
        assertTrue(list.mustUpdate());
        list.setCurrentDataVersion(3);
        list.setNextDataVersion(3, "2026-01-02T00:00:00Z");
        assertEquals("2026-01-02T00:00:00Z", list.getLastUpdatedAtTimestamp());
        assertFalse(list.mustUpdate());
        list.setNextDataVersion(4, "2026-01-03T00:00:00Z");
        assertEquals("2026-01-02T00:00:00Z", list.getLastUpdatedAtTimestamp());
        assertTrue(list.mustUpdate());

        list.setStatus(SongListExtended.STATUS_DOWNLOADING_SONGS);
        list.setStatusUpdatedAt(minutesAgo(4));
        assertTrue(list.areSongsDownloading());
        assertFalse(list.isIdle());
        list.setStatusUpdatedAt(minutesAgo(5));
        assertFalse(list.areSongsDownloading());
        assertEquals(SongListExtended.STATUS_IDLE, list.getStatus());
        list.setStatus(SongListExtended.STATUS_UPDATING_DATA_VERSION);
        list.setStatusUpdatedAt(minutesAgo(5));
        assertTrue(list.isIdle());
    }

    @Test
    public void feedUpdateIntervalAndTenMinuteTimeout() {
        // Last updated 19 minutes ago and status set 9 minutes ago, so neither the 20-minute
        // update interval nor the 10-minute timeout has passed yet.
        FeedExtended feed = new FeedExtended("http://localhost/feed", minutesAgo(19), FeedExtended.STATUS_UPDATING, minutesAgo(9));
        assertFalse(feed.needsUpdate());
        assertTrue(feed.isUpdating());
        feed.setLastUpdatedAt(minutesAgo(20));
        assertTrue(feed.needsUpdate());
        feed.setStatusUpdatedAt(minutesAgo(10));
        assertFalse(feed.isUpdating());
        assertEquals(FeedExtended.STATUS_IDLE, feed.getStatus());
    }
}
