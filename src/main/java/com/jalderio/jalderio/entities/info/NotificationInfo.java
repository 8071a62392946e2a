/*
 * Gson model of one inbox notification. SerializedName maps the snake_case keys, and the acting
 * user arrives wrapped under user.data.
 */
package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

/**
 * Inbox notification: who did what ("comment", "at", "vote") to which object ("Tweet", "Topic",
 * "Show"), with content of type "text", "image" or "audio".
 */
public class NotificationInfo {
    public int id;
    @SerializedName("object_type")
    public String objectType;
    /**
     * Id within the kind named by objectType; for example, with objectType "Topic" it is a topic
     * id.
     */
    @SerializedName("object_id")
    public int objectId;
    public String title;
    @SerializedName("content_type")
    public String contentType;
    /**
     * Read according to contentType; the string itself is not checked here.
     */
    public String content;
    /**
     * Kept as raw text, so a value outside the listed actions passes through unchanged.
     */
    @SerializedName("action_type")
    public String actionType;
    /**
     * Nested date object, read through DateInfo.getDate().
     */
    @SerializedName("created_at")
    public DateInfo createdAt;
    public User user;

    /**
     * Wrapper, because the user comes as an object holding data.
     */
    public class User {
        public UserInfo data;

        public UserInfo getData() {
            return data;
        }
    }

    public int getId() {
        return id;
    }

    public String getObjectType() {
        return objectType;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getActionType() {
        return actionType;
    }

    public DateInfo getCreatedAt() {
        return createdAt;
    }

    public User getUser() {
        return user;
    }
}
