/*
 * Holds one app module's song-sync state: the downloaded data version, the version announced as
 * next, the server timestamp passed on later fetches, the download type, and a status with the
 * time it was set. The services read it from storage, change its status and versions, and write it
 * back, while the methods here only change the object in memory. Status checks treat any non-idle
 * status older than five minutes as stale and reset it to IDLE. mustUpdate compares the two
 * versions.
 */
package com.dravodex.adianteapps.lib.songs.model;

import java.util.Date;

public class SongListExtended {

    public static final String DOWNLOAD_TYPE_FULL = "FULL";
    public static final String DOWNLOAD_TYPE_INCREMENTAL = "INCREMENTAL";

    public static final String STATUS_UPDATING_DATA_VERSION = "UPDATING_DATA_VERSION";
    public static final String STATUS_DOWNLOADING_SONGS = "DOWNLOADING_SONGS";
    public static final String STATUS_IDLE = "IDLE";

    private int appModuleId;
    /**
     * Zero means nothing has been downloaded yet, and mustUpdate then reports true whatever
     * nextDataVersion holds.
     */
    private int currentDataVersion = 0;
    private String lastUpdatedAtTimestamp;
    private String downloadType;
    private Date lastUpdatedAt;
    private int nextDataVersion;
    private String status;
    private Date statusUpdatedAt;

    public SongListExtended(int appModuleId,
                            int currentDataVersion,
                            String lastUpdatedAtTimestamp,
                            String downloadType,
                            Date lastUpdatedAt,
                            int nextDataVersion,
                            String status,
                            Date statusUpdatedAt) {
        this.appModuleId = appModuleId;
        this.currentDataVersion = currentDataVersion;
        this.lastUpdatedAtTimestamp = lastUpdatedAtTimestamp;
        this.downloadType = downloadType;
        this.lastUpdatedAt = lastUpdatedAt;
        this.nextDataVersion = nextDataVersion;
        this.status = status;
        this.statusUpdatedAt = statusUpdatedAt;
    }

    public int getAppModuleId() {
        return appModuleId;
    }

    public void setAppModuleId(int appModuleId) {
        this.appModuleId = appModuleId;
    }

    public Date getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public void setLastUpdatedAt(Date lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public int getNextDataVersion() {
        return nextDataVersion;
    }

    public void setNextDataVersion(int nextDataVersion) {
        this.nextDataVersion = nextDataVersion;
    }

    /**
     * Stores the timestamp only when the incoming version equals currentDataVersion, so a newer
     * pending version leaves the timestamp of the data already held. Example: with current 5, (5,
     * t) stores t, while (7, t) only sets next to 7.
     */
    public void setNextDataVersion(int nextDataVersion, String lastUpdatedAtTimestamp) {
        if (currentDataVersion == nextDataVersion) {
            this.nextDataVersion = nextDataVersion;
            this.lastUpdatedAtTimestamp = lastUpdatedAtTimestamp;
        }
        else {
            this.nextDataVersion = nextDataVersion;
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getStatusUpdatedAt() {
        return statusUpdatedAt;
    }

    public void setStatusUpdatedAt(Date statusUpdatedAt) {
        this.statusUpdatedAt = statusUpdatedAt;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public String getLastUpdatedAtTimestamp() {
        return lastUpdatedAtTimestamp;
    }

    public void setLastUpdatedAtTimestamp(String lastUpdatedAtTimestamp) {
        this.lastUpdatedAtTimestamp = lastUpdatedAtTimestamp;
    }

    public int getCurrentDataVersion() {
        return currentDataVersion;
    }

    public void setCurrentDataVersion(int currentDataVersion) {
        this.currentDataVersion = currentDataVersion;
    }

    /**
     * Returns true only for DOWNLOADING_SONGS set within the last five minutes. An older one is
     * reset to IDLE with a fresh time, and false is returned. Needs a non-null statusUpdatedAt in
     * that status.
     */
    public boolean areSongsDownloading() {
        if (!STATUS_DOWNLOADING_SONGS.equals(status)) {
            return false;
        }

        // 5 * 60 * 1000 is 300000 ms, so a status set at 10:00 expires after 10:05.
        Date statusExpiresAt = new Date(statusUpdatedAt.getTime() + (5 * 60 * 1000)); // expires in 5 minutes
        if (statusExpiresAt.compareTo(new Date()) < 0) { // if today is after expiration date
            setStatus(STATUS_IDLE);
            setStatusUpdatedAt(new Date());

            return false;
        }

        return true;
    }

    /**
     * IDLE, or any other status set more than five minutes ago, counts as idle, and the stale one
     * is reset here. A non-IDLE status, null included, needs a non-null statusUpdatedAt.
     */
    public boolean isIdle() {
        if (STATUS_IDLE.equals(getStatus())) {
            return true;
        }

        Date statusExpiresAt = new Date(statusUpdatedAt.getTime() + (5 * 60 * 1000)); // expires in 5 minutes
        if (statusExpiresAt.compareTo(new Date()) < 0) { // if today is after expiration date
            setStatus(STATUS_IDLE);
            setStatusUpdatedAt(new Date());

            return true;
        }

        return false;
    }

    /**
     * Example: current 0 gives true even with next 0. Current 3 with next 3 gives false, and
     * current 3 with next 4 gives true.
     */
    public boolean mustUpdate() {
        if (currentDataVersion == 0) {
            return true;
        }

        if (nextDataVersion == currentDataVersion) {
            return false;
        }

        return true;
    }
}
