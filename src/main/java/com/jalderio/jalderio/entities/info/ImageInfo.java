package com.jalderio.jalderio.entities.info;

import java.io.Serializable;

/**
 * An image by its link; Serializable because image lists travel in Intents.
 */
public class ImageInfo implements Serializable {
    public String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
