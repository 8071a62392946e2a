/*
 * A LitePal model of a stored launch-screen advert: plain fields with getters and setters, saved
 * and read through DataSupport, which maps each field to a column. It keeps two image strings, a
 * type with its payload, a display time, and the start and expiry times as text. Nothing here
 * parses or validates any of them.
 */
package com.jalderio.jalderio.dao;

import org.litepal.crud.DataSupport;

/**
 * Stored launch-screen advert (columns startat and expiresat hold "yyyy-MM-dd HH:mm:ss"). LitePal
 * keeps its own row id, so a value given to setId is not stored and getId returns the row id.
 */
public class AdvertDao extends DataSupport {
    private int id;
    private String description;
    private String imageSmall;
    private String imageLarge;
    private String type;
    private String payload;
    /**
     * Kept as given; no unit is applied here.
     */
    private int displayTime;
    /**
     * Zero-padded fixed-width text in the stated pattern sorts as text in time order, so stored
     * times can be compared as strings.
     */
    private String startAt;
    /**
     * Uses the same text format as startAt, so the two can be compared directly as strings.
     */
    private String expiresAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public void setImageSmall(String imageSmall) {
        this.imageSmall = imageSmall;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
    }
}
