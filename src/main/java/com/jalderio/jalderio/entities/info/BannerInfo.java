package com.jalderio.jalderio.entities.info;

/**
 * Carousel entry of a feed; type tells what payload names (web url, show, channel or chat room id).
 */
public class BannerInfo {
    public String cover;
    public String title;
    public String type;
    public String payload;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPayload() {
        return payload;
    }
}
