package com.jalderio.jalderio.entities.info;

import java.io.Serializable;

/**
 * Content shared into a chat: type is one of ShareType, payload names what is shared (user id,
 * URL, ...). unsupportTips is the text shown by clients that cannot render the share.
 */
public class ShareInApp implements Serializable {
    public String type;
    public String payload;
    public String cover;
    public String content;
    public String unsupportTips;

    public ShareInApp(String type, String payload, String cover, String content) {
        this.type = type;
        this.payload = payload;
        this.cover = cover;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public String getPayload() {
        return payload;
    }

    public String getCover() {
        return cover;
    }

    public String getContent() {
        return content;
    }

    public String getUnsupportTips() {
        return unsupportTips;
    }

    public void setUnsupportTips(String unsupportTips) {
        this.unsupportTips = unsupportTips;
    }
}
