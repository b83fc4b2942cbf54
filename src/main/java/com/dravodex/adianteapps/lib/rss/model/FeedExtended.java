package com.dravodex.adianteapps.lib.rss.model;

import java.util.Date;

public class FeedExtended {

    private String url;
    private Date lastUpdatedAt;

    private String status; // IDLE or UPDATING
    private Date statusUpdatedAt;

    public static final String STATUS_IDLE = "IDLE";
    public static final String STATUS_UPDATING = "UPDATING";
    public static final int MIN_UPDATE_INTERVAL_MINUTES = 20; // A feed is updated at most once every 20 minutes

    public FeedExtended(String url, Date lastUpdatedAt, String status, Date statusUpdatedAt) {
        this.url = url;
        this.lastUpdatedAt = lastUpdatedAt;
        this.status = status;
        this.statusUpdatedAt = statusUpdatedAt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public void setLastUpdatedAt(Date lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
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

    public boolean needsUpdate() {
        // Last updated more than MIN_UPDATE_INTERVAL_MINUTES before now
        return (new Date().getTime() - this.lastUpdatedAt.getTime()) > (MIN_UPDATE_INTERVAL_MINUTES * 60 *1000);
    }

    private static final int MAX_UPDATE_TIME_MINUTES = 10; // At most, a feed shall take 10 minutes to update
    public boolean isUpdating() {
        if (STATUS_IDLE.equals(this.status)) {
            return false;
        }

        Date statusExpiresAt = new Date(statusUpdatedAt.getTime() + (MAX_UPDATE_TIME_MINUTES * 60 * 1000));

        // If the feed has been in "UPDATING" status for more than MAX_UPDATE_TIME_MINUTES, it's probably stuck so we should update it
        if (statusExpiresAt.compareTo(new Date()) < 0) {
            // Reset it to IDLE
            setStatus(STATUS_IDLE);
            setStatusUpdatedAt(new Date());

            return false;
        }

        return true;
    }
}
