package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

/**
 * Comment on a moment (tweet).
 */
public class TweetCommentInfo {
    public String content;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("audio_url")
    public String audioUrl;
    /** Seconds. */
    @SerializedName("audio_length")
    public int audioLength;
    @SerializedName("created_at")
    public DateInfo createdAt;
    public User user;

    public class User {
        public UserInfo data;

        public UserInfo getData() {
            return data;
        }
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public DateInfo getCreatedAt() {
        return createdAt;
    }

    public User getUser() {
        return user;
    }
}
