/*
 * Maps a moment with Gson: text, images, an optional audio clip, reply count, author, voters and
 * creation date. Related records sit in data-wrapped inner classes, as in TopicInfo. The last
 * three fields are only filled through the setters on the client.
 */
package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A moment (tweet). notificationNum, userId and avatar are never sent by the server: the list puts
 * a notification header row built from them at index 0.
 */
public class TweetInfo {
    public int id;
    public String description;
    /**
     * Wrapper whose data list holds the moment's images; null when the JSON has no images key.
     */
    public Image images;
    @SerializedName("audio_url")
    public String audioUrl;
    /** Seconds. */
    @SerializedName("audio_length")
    public int audioLength;
    @SerializedName("reply_count")
    public int replyCount;
    public User user;
    /**
     * Users who voted, as a data-wrapped list; no vote count is kept beside it.
     */
    public Users voters;
    @SerializedName("created_at")
    public DateInfo createdAt;

    /**
     * These fields have no SerializedName and no JSON key fills them, so they hold 0 or null until
     * the setters run.
     */
    public int notificationNum;
    public int userId;
    public String avatar;

    /**
     * Unlike TopicInfo's wrappers these are not Serializable, matching TweetInfo itself.
     */
    public class Image {
        public List<ImageInfo> data;

        public List<ImageInfo> getData() {
            return data;
        }
    }

    public class User {
        public UserInfo data;

        public UserInfo getData() {
            return data;
        }
    }

    /**
     * Same wrapper shape as User, but data is a list.
     */
    public class Users {
        public List<UserInfo> data;

        public List<UserInfo> getData() {
            return data;
        }
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public Image getImages() {
        return images;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public User getUser() {
        return user;
    }

    public DateInfo getCreatedAt() {
        return createdAt;
    }

    public Users getVoters() {
        return voters;
    }

    public int getNotificationNum() {
        return notificationNum;
    }

    public void setNotificationNum(int notificationNum) {
        this.notificationNum = notificationNum;
    }

    /**
     * userId has a setter but no getter here; code in this package can still read the public
     * field.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
