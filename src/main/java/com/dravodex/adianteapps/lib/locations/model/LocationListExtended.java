package com.dravodex.adianteapps.lib.locations.model;

import java.util.Date;

/**
 * Holds extended data about a LocationList, holding its data version, next data version,
 * status - a combination that helps us know exactly what's the live status of current LocationList we have
 */
public class LocationListExtended {

    // We use 5 min (300 sec, 300k ms) as threshold for updating UPDATING_DATA_VERSION|DOWNLOADING_DATA statuses to IDLE
    public static final String STATUS_UPDATING_DATA_VERSION = "UPDATING_DATA_VERSION";
    /**
     * The 5-minute threshold above is the 300000L ms used by isDataDownloading and isIdle.
     */
    public static final String STATUS_DOWNLOADING_DATA = "DOWNLOADING_DATA";
    public static final String STATUS_IDLE = "IDLE";

    /**
     * FULL makes LocationsDownloadService clear the stored locations before saving. INCREMENTAL
     * adds onto them.
     */
    public static final String DOWNLOAD_TYPE_FULL = "FULL";
    public static final String DOWNLOAD_TYPE_INCREMENTAL = "INCREMENTAL";

    private int appModuleId;

    // data
    /**
     * A currentDataVersion of 0 means the list was never downloaded, and mustUpdate always returns
     * true for it.
     */
    private int currentDataVersion = 0;
    private int nextDataVersion;
    private String lastUpdatedAtTimestamp;
    private Date lastUpdatedAt;
    private String downloadType;

    // status
    // IMPORTANT: In case any of the workflows are not updated within the 5 mins timeout from ui/logic code then the status should be forced to be 'IDLE'!
    private String status;
    private Date statusUpdatedAt;

    public LocationListExtended(int appModuleId, int currentDataVersion, String lastUpdatedAtTimestamp, String downloadType,
                                Date lastUpdatedAt, int nextDataVersion, String status, Date statusUpdatedAt) {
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

    /**
     * Also sets lastUpdatedAtTimestamp when nextDataVersion equals currentDataVersion
     */
    public void setNextDataVersion(int nextDataVersion, String lastUpdatedAtTimestamp) {

        // nextDataVersion is the same as currentDataVersion
        if (currentDataVersion == nextDataVersion) {
            this.nextDataVersion = nextDataVersion;
            this.lastUpdatedAtTimestamp = lastUpdatedAtTimestamp;
        }
        // nextDataVersion is set to a different version then currentDataVersion
        else {
            this.nextDataVersion = nextDataVersion;
        }
    }

    /**
     * Unlike the two-argument overload, this never touches lastUpdatedAtTimestamp.
     */
    public void setNextDataVersion(int nextDataVersion) {
        this.nextDataVersion = nextDataVersion;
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

    // Helpers

    /**
     * @return indicates if data is downloading (status is already set to DOWNLOADING_DATA & the 5 min
     * timeout has not been exceeded since statusUpdatedAt)
     */
    public boolean isDataDownloading() {
        // This can change state as well as answer. After the timeout it resets status to IDLE, but
        // only on this object; nothing is stored here.
        if (!STATUS_DOWNLOADING_DATA.equals(status)) {
            return false;
        }
        else {
            // check if status has reached timeout
            long timeBeforeStatusReachesTimeoutInMs = statusUpdatedAt.getTime() + 300000L;
            // This requires statusUpdatedAt to be non-null. With a status set at time t, it still
            // counts as downloading at exactly t + 300000 ms and expires only after that.
            if (new Date(timeBeforeStatusReachesTimeoutInMs).compareTo(new Date()) < 0) {
                // setting the status to IDLE and return false
                setStatus(STATUS_IDLE);
                setStatusUpdatedAt(new Date());
                return false;
            }
            else {
                // return true - because we did not yet reached timeout
                return true;
            }
        }
    }

    /**
     * @return indicates if data is DOWNLOADING_DATA, or UPDATING_DATA_VERSION or IDLE; if is in first two then it checks
     * the timeout for those two states and if so the status is forced to IDLE
     */
    public boolean isIdle() {
        // status is idle so return true
        if (STATUS_IDLE.equals(getStatus())) {
            return true;
        }
        else {
            // check if status has reached timeout
            long timeBeforeStatusReachesTimeoutInMs = statusUpdatedAt.getTime() + 300000L;
            // Any non-IDLE status times out the same way, including UPDATING_DATA_VERSION and
            // unknown strings.
            if (new Date(timeBeforeStatusReachesTimeoutInMs).compareTo(new Date()) < 0) {
                // status has reached timeout setting the status to IDLE and return true
                setStatus(STATUS_IDLE);
                setStatusUpdatedAt(new Date());
                return true;
            }
            else {
                // return false - because we did not yet reached timeout
                return false;
            }
        }
    }

    /**
     * This is true when the list was never downloaded, or when the reported next version differs
     * from the current one, whether higher or lower.
     */
    public boolean mustUpdate() {
        // never downloaded it
        if (this.currentDataVersion == 0) {
            return true;
        }
        // check if there is an update
        else {
            return (this.nextDataVersion != this.currentDataVersion);
        }
    }
}
