/*
 * Value object for one feed entry. It is filled only through its constructor, and its fields are
 * exposed through getters with no setters.
 */
package com.dravodex.adianteapps.lib.rss.model;

import java.util.Date;

/**
 * One entry of a feed: its title, link, date, HTML content and header image.
 */
public class FeedEntry {

    private String title;
    private String link;
    private Date date;
    private String content;
    private String imageUrl;

    public FeedEntry(String title, String link, Date date, String content, String imageUrl) {
        this.title = title;
        this.link = link;
        // The Date is stored by reference, not copied, so a caller that later changes that Date
        // object also changes this entry's date.
        this.date = date;
        this.content = content;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public Date getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
