/*
 * Gson model of a reply to a topic. It is read from responses and, through its setters, filled as
 * a request body. The author and the topic arrive wrapped under user.data and topic.data. The
 * class and its wrappers are Serializable, so a reply can be passed whole.
 */
package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply to a topic; also the request body when a reply is created (null fields are left out).
 */
public class ReplyInfo implements Serializable {
    /**
     * Primitive int; 0 for a reply built locally before it is sent.
     */
    public int id;
    public String body;
    public String image;
    public String audio;
    /**
     * A primitive int is always written, as 0 when no audio is set, unlike a null body, image or
     * audio.
     */
    @SerializedName("audio_length")
    public int audioLength;
    /**
     * Nested date object, read through DateInfo.getDate().
     */
    @SerializedName("created_at")
    public DateInfo createdAt;
    public User user;
    public Topic topic;

    /**
     * The wrappers implement Serializable as well, since they are fields of a Serializable reply.
     */
    public class User implements Serializable {
        public UserInfo data;

        public UserInfo getData() {
            return data;
        }
    }

    /**
     * Same wrapper shape as User, around the topic the reply belongs to.
     */
    public class Topic implements Serializable {
        public TopicInfo data;

        public TopicInfo getData() {
            return data;
        }
    }

    public int getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public DateInfo getCreatedAt() {
        return createdAt;
    }

    public User getUser() {
        return user;
    }

    public Topic getTopic() {
        return topic;
    }
}
