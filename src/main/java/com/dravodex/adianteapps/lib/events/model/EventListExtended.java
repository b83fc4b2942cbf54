/*
 * Keeps one app module's events sync bookkeeping: the stored data version, the version the server
 * announced, the server timestamp string sent back with requests, the download type, and a status
 * with the time it was set. The network services set the status to updating or downloading before
 * their work and back to IDLE afterwards, saving through EventListExtendedStorage.
 * isDataDownloading and isIdle treat a non-idle status older than five minutes as stale and reset
 * it to IDLE on this object only. mustUpdate compares the two versions to decide whether data must
 * be downloaded.
 */
package com.dravodex.adianteapps.lib.events.model;

import java.util.Date;

public class EventListExtended {
	public static final String STATUS_IDLE = "IDLE";
	public static final String STATUS_UPDATING_DATA_VERSION = "UPDATING_DATA_VERSION";
	public static final String STATUS_DOWNLOADING_DATA = "DOWNLOADING_DATA";

	public static final String DOWNLOAD_TYPE_FULL = "FULL";
	public static final String DOWNLOAD_TYPE_INCREMENTAL = "INCREMENTAL";

	private int appModuleId;
	/**
	 * A value of 0 means no data has been downloaded yet, and mustUpdate then always answers true.
	 */
	private int currentDataVersion = 0;
	private String lastUpdatedAtTimestamp;
	private String downloadType;
	private Date lastUpdatedAt;
	private int nextDataVersion;
	private String status;
	private Date statusUpdatedAt;

	public EventListExtended(int appModuleId, int currentDataVersion,
							 String lastUpdatedAtTimestamp, String downloadType,
							 Date lastUpdatedAt, int nextDataVersion, String status,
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
	 * The timestamp is replaced only when the announced version equals the stored one. For
	 * example, with current 4 and next 4, the timestamp becomes startTimestamp. With next 5, only
	 * nextDataVersion changes and the old timestamp stays for the download request.
	 */
	public void setNextDataVersion(int nextDataVersion, String startTimestamp) {
		if (this.currentDataVersion == nextDataVersion) {
			this.nextDataVersion = nextDataVersion;
			this.lastUpdatedAtTimestamp = startTimestamp;
		} else {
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

	public boolean isDataDownloading() {
		if (!STATUS_DOWNLOADING_DATA.equals(status))
			return false;

		// 5 * 60 * 1000 is 300000 ms, five minutes after statusUpdatedAt. A status set at 10:00:00
		// and checked at 10:05:01 has expired, so it is reset. statusUpdatedAt must be non-null
		// whenever the status is DOWNLOADING_DATA.
		Date expirationDate = new Date(statusUpdatedAt.getTime() + 5 * 60 * 1000);
		if (expirationDate.compareTo(new Date()) < 0) {
			// The reset only changes this object, so a caller must store it through
			// EventListExtendedStorage for it to persist.
			setStatus(STATUS_IDLE);
			setStatusUpdatedAt(new Date());
			return false;
		}

		return true;
	}

	public boolean isIdle() {
		if (STATUS_IDLE.equals(getStatus()))
			return true;

		// Any status other than IDLE reaches this point, including UPDATING_DATA_VERSION and null.
		// It counts as idle once it is five minutes old, which requires statusUpdatedAt to be
		// non-null here.
		Date expirationDate = new Date(statusUpdatedAt.getTime() + 5 * 60 * 1000);
		if (expirationDate.compareTo(new Date()) < 0) {
			setStatus(STATUS_IDLE);
			setStatusUpdatedAt(new Date());
			return true;
		}

		return false;
	}

	public boolean mustUpdate() {
		// For example, current 0 gives true whatever the next version is. Current 3 with next 3
		// gives false. Current 3 with next 5, or with next 2, gives true.
		if (currentDataVersion == 0)
			return true;
		else if (nextDataVersion == currentDataVersion)
			return false;
		else
			return true;
	}
}
