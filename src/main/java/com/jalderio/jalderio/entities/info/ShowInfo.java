/*
 * Gson model of a show, also used as a list row through AdapterModel with a single row type. Its
 * author, channel and voting users arrive wrapped under data. The class and all its wrappers are
 * Serializable, so a show can be passed whole. The header-only fields are filled through setters,
 * not from JSON.
 */
package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import kale.adapter.AdapterModel;

/**
 * A show (radio programme) with its audio. notificationNum, userId and avatar are never sent by
 * the server: the list puts a notification header row built from them at index 0.
 */
public class ShowInfo implements Serializable, AdapterModel {
    public int id;
    public String title;
    /**
     * Image URL of the show's cover.
     */
    public String cover;
    @SerializedName("mp3_url")
    public String mp3Url;
    /** Seconds. */
    @SerializedName("audio_length")
    public int audioLength;
    public String description;
    @SerializedName("issue_number")
    public int issueNumber;
    /** "yyyy-MM-dd HH:mm:ss" */
    @SerializedName("publish_at")
    public String publishAt;
    /**
     * Both counts are primitives, so 0 when the key is missing.
     */
    @SerializedName("replies_count")
    public int repliesCount;
    @SerializedName("vote_count")
    public int voteCount;
    /**
     * Exposed through isRecommended(), the boolean getter form.
     */
    @SerializedName("is_recommended")
    public boolean isRecommended;
    public User user;
    public Channel channel;
    /**
     * A wrapper holding a list, so an absent key leaves the whole wrapper null rather than an
     * empty list.
     */
    @SerializedName("voted_users")
    public Users votedUsers;

    /**
     * These fields have no SerializedName, so Gson maps them by field name if such keys ever
     * appear; they are also written whenever the show is serialized.
     */
    public int notificationNum;
    public int userId;
    public String avatar;

    /**
     * The author, wrapped under data.
     */
    public class User implements Serializable {
        public UserInfo data;

        public UserInfo getData() {
            return data;
        }
    }

    /**
     * Wraps a list, unlike User and Channel, which wrap a single object.
     */
    public class Users implements Serializable {
        public List<UserInfo> data;

        public List<UserInfo> getData() {
            return data;
        }
    }

    /**
     * The channel the show belongs to, wrapped under data.
     */
    public class Channel implements Serializable {
        public ChannelInfo data;

        public ChannelInfo getData() {
            return data;
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public String getDescription() {
        return description;
    }

    public int getIssueNumber() {
        return issueNumber;
    }

    public String getPublishAt() {
        return publishAt;
    }

    public int getRepliesCount() {
        return repliesCount;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    public User getUser() {
        return user;
    }

    public Channel getChannel() {
        return channel;
    }

    public Users getVotedUsers() {
        return votedUsers;
    }

    public int getNotificationNum() {
        return notificationNum;
    }

    public void setNotificationNum(int notificationNum) {
        this.notificationNum = notificationNum;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * A single row type; the header row built from notificationNum shares this type.
     */
    @Override
    public int getDataTypeCount() {
        return 1;
    }

    /**
     * Always 0; it must stay below getDataTypeCount.
     */
    @Override
    public int getDataType() {
        return 0;
    }
}
