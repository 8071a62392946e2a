/*
 * Gson-mapped record of one launch-screen advert, with a getter and a setter for every field.
 * SerializedName maps each snake_case key onto its field. Because the class is Serializable, an
 * advert can be stored or passed whole, for example as an Intent extra.
 */
package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Launch-screen advert. type is one of AdvertType (payload is a URL for "web", an id otherwise);
 * startAt and expiresAt are "yyyy-MM-dd HH:mm:ss"; displayTime is in seconds.
 */
public class AdvertInfo implements Serializable {
    /**
     * Primitive int, so it is 0 when the key is missing.
     */
    public int id;
    public String description;
    /**
     * The two image keys are separate, so each size can be absent on its own.
     */
    @SerializedName("image_small")
    public String imageSmall;
    @SerializedName("image_large")
    public String imageLarge;
    public String type;
    /**
     * Always text, even when it holds an id, so a caller parses it for types other than "web".
     */
    public String payload;
    /**
     * Primitive int, so it is 0 when the key is absent; callers get seconds, not milliseconds.
     */
    @SerializedName("display_time")
    public int displayTime;
    /**
     * Kept as text; comparing it with the current time means parsing it with the documented
     * pattern first.
     */
    @SerializedName("start_at")
    public String startAt;
    /**
     * Also text in the same pattern, so start and end can be parsed with one formatter.
     */
    @SerializedName("expires_at")
    public String expiresAt;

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
