/*
 * Runs the events, locations and songs sync services end to end under Robolectric against a local
 * Python content server. The server is started once per class on a free port and serves a
 * temporary copy of its data files, so tests may rewrite them. Each test starts a data version
 * service and then a download service through their start methods and runs the queued
 * IntentService by hand. It then checks the stored list state and the row counts with raw SQL. The
 * ResultReceiver keeps the last result code and bundle for those checks.
 */
package com.dravodex.adianteapps.lib.core.network;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.dravodex.adianteapps.lib.Fixtures;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.DatabaseStorage;
import com.dravodex.adianteapps.lib.events.model.EventListExtended;
import com.dravodex.adianteapps.lib.events.network.EventsDataVersionService;
import com.dravodex.adianteapps.lib.events.network.EventsDownloadService;
import com.dravodex.adianteapps.lib.events.storagemanager.storage.EventListExtendedStorage;
import com.dravodex.adianteapps.lib.locations.model.LocationListExtended;
import com.dravodex.adianteapps.lib.locations.network.LocationsDataVersionService;
import com.dravodex.adianteapps.lib.locations.network.LocationsDownloadService;
import com.dravodex.adianteapps.lib.locations.storagemanager.storage.LocationListExtendedStorage;
import com.dravodex.adianteapps.lib.songs.model.SongListExtended;
import com.dravodex.adianteapps.lib.songs.network.SongsDataVersionService;
import com.dravodex.adianteapps.lib.songs.network.SongsDownloadService;
import com.dravodex.adianteapps.lib.songs.storagemanager.storage.SongListExtendedStorage;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the sync services as the app starts them against the content server stand-in, on a copy
 * of its data that the tests may change.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServicesTest {

    private static Process server;
    private static File data;
    private static String base;

    private int resultCode = -1;
    private Bundle resultData;
    /**
     * With a null Handler, results are delivered on the sending thread, so resultCode is already
     * set when handleIntent returns.
     */
    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int code, Bundle bundle) {
            resultCode = code;
            resultData = bundle;
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("content").toFile();
        // Copying keeps the source data files unchanged when a test rewrites events.json.
        for (File file : new File("stubs/content-server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        // Port 0 lets the server choose a free port, and merging stderr lets the first output line
        // be read from one stream.
        server = new ProcessBuilder("python3", "stubs/content-server/server.py", "--port", "0", "--data", data.getPath())
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        base = line.substring(line.indexOf("http://"));
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() throws Exception {
        Fixtures.resetStatics();
    }

    /** Runs the service that the last start call asked for, as the system would. */
    private void runStartedService() throws Exception {
        runStartedService(BaseService.RESULT_OK);
    }

    private void runStartedService(int expectedResultCode) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        @SuppressWarnings("unchecked")
        Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        // On a mismatch the failure message is the error text the service put in its result
        // bundle, or null if there was none.
        assertEquals(resultData == null ? null : resultData.getString(BaseService.ERROR_MESSAGE), expectedResultCode, resultCode);
    }

    private static JSONObject serverData(String module) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(data, module + ".json").toPath()), StandardCharsets.UTF_8));
    }

    private static int count(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        // Each argument is turned into a string because rawQuery binds strings only; the count is
        // the first column of the first row.
        try (Cursor cursor = DatabaseStorage.getDatabase().rawQuery(sql, values)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** A row that a download which failed midway left behind; the version check then asks for FULL. */
    private static void leftByAFailedDownload(String table, int appModuleId) {
        // The table name is joined into the SQL because identifiers cannot be bound, while
        // app_module_id is bound as a parameter.
        DatabaseStorage.getDatabase().execSQL("INSERT INTO " + table + " (app_module_id, id) VALUES (?, 99)", new Object[]{appModuleId});
    }

    @Test
    public void eventsSyncFullThenIncremental() throws Exception {
        // The count of 7 checked below leaves no room for this leftover row, so the FULL download
        // must clear the module's old rows.
        leftByAFailedDownload("events", 11);
        EventsDataVersionService.start(11, base + "events/version", receiver);
        runStartedService();
        EventsDownloadService.start(11, base + "events/data", receiver);
        runStartedService();

        EventListExtended list = EventListExtendedStorage.getListExtended(11);
        assertEquals(3, list.getCurrentDataVersion());
        assertFalse(list.mustUpdate());
        // The stored timestamp must be within a minute of now.
        assertTrue(Duration.between(Instant.parse(list.getLastUpdatedAtTimestamp()), Instant.now()).getSeconds() < 60);
        assertEquals(EventListExtended.STATUS_IDLE, list.getStatus());
        assertEquals(7, count("SELECT COUNT(*) FROM events WHERE app_module_id = ?", 11));

        JSONObject events = serverData("events");
        events.put("data_version", 4);
        // Raising data_version to 4 and giving the sixth item a new title, with updated_at one
        // second in the future, makes the next version check ask for an INCREMENTAL download of
        // that change.
        events.getJSONArray("items").getJSONObject(5).put("title", "Plenario final").put("updated_at", Instant.now().plusSeconds(1).toString());
        Files.write(new File(data, "events.json").toPath(), events.toString().getBytes(StandardCharsets.UTF_8));

        EventsDataVersionService.start(11, base + "events/version", receiver);
        runStartedService();
        list = EventListExtendedStorage.getListExtended(11);
        assertEquals(EventListExtended.DOWNLOAD_TYPE_INCREMENTAL, list.getDownloadType());
        assertTrue(list.mustUpdate());
        EventsDownloadService.start(11, base + "events/data", receiver);
        runStartedService();

        list = EventListExtendedStorage.getListExtended(11);
        assertEquals(4, list.getCurrentDataVersion());
        assertFalse(list.mustUpdate());
        // Still 7 rows, so the incremental download changed event 6 in place instead of adding a
        // row.
        assertEquals(7, count("SELECT COUNT(*) FROM events WHERE app_module_id = ?", 11));
        assertEquals(1, count("SELECT COUNT(*) FROM events WHERE app_module_id = ? AND id = 6 AND title = ?", 11, "Plenario final"));
    }

    @Test
    public void locationsSyncWithCategories() throws Exception {
        leftByAFailedDownload("locations", 12);
        LocationsDataVersionService.start(12, base + "locations/version", receiver);
        runStartedService();
        LocationsDownloadService.start(12, base + "locations/data", receiver);
        runStartedService();

        LocationListExtended list = LocationListExtendedStorage.getListExtended(12);
        assertEquals(2, list.getCurrentDataVersion());
        assertFalse(list.mustUpdate());
        assertTrue(list.isIdle());
        assertEquals(6, count("SELECT COUNT(*) FROM locations WHERE app_module_id = ?", 12));
        // Locations bring their categories along: 6 locations and 2 categories for module 12.
        assertEquals(2, count("SELECT COUNT(*) FROM location_categories WHERE app_module_id = ?", 12));
    }

    @Test
    public void songsSync() throws Exception {
        leftByAFailedDownload("songs", 13);
        SongsDataVersionService.start(13, base + "songs/version", receiver);
        runStartedService();
        SongsDownloadService.start(13, base + "songs/data", receiver);
        runStartedService();

        SongListExtended list = SongListExtendedStorage.getListExtended(13);
        assertEquals(1, list.getCurrentDataVersion());
        assertFalse(list.mustUpdate());
        assertTrue(list.isIdle());
        assertEquals(6, count("SELECT COUNT(*) FROM songs WHERE app_module_id = ?", 13));
    }

    @Test
    public void unreachableServerLeavesTheListIdleAndReportsTheError() throws Exception {
        // Port 1 on localhost refuses connections, so the service reports RESULT_ERROR with a
        // connection-refused message.
        SongsDataVersionService.start(14, "http://localhost:1/songs/version", receiver);
        runStartedService(BaseService.RESULT_ERROR);
        assertTrue(resultData.getString(BaseService.ERROR_MESSAGE).contains("refused"));
        // Even after the failure a list state row exists for module 14, and its status is back to
        // idle.
        assertEquals(SongListExtended.STATUS_IDLE, SongListExtendedStorage.getListExtended(14).getStatus());
    }
}
