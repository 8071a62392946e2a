/*
 * Holds a group topic as Gson maps it: plain fields by name or by their SerializedName keys, and
 * each related record through an inner wrapper whose data field holds that record or list. Only
 * title, description and logo have setters, so a topic built on the client carries only those. The
 * wrappers are Serializable too, because a serialized TopicInfo carries them.
 */
package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Group topic; also the request body when a topic is created (null fields are left out).
 */
public class TopicInfo implements Serializable {
    /**
     * Stays 0 for a topic built on the client, since Gson only sets fields that the JSON has.
     */
    public int id;
    public String title;
    public String description;
    public String logo;
    @SerializedName("created_at")
    public DateInfo createdAt;
    @SerializedName("replies_count")
    public int repliesCount;
    @SerializedName("vote_count")
    public int voteCount;
    public User user;
    /**
     * One Reply wrapper whose data list holds all the replies, not a list of wrappers.
     */
    public Reply replies;
    /**
     * Users who voted; the count the server gives is kept on its own in voteCount.
     */
    @SerializedName("voted_users")
    public Users votedUsers;
    public Image images;

    /**
     * Non-static inner class, so each wrapper also holds its enclosing TopicInfo, and serializing
     * one writes that topic as well.
     */
    public class User implements Serializable {
        public UserInfo data;

        public UserInfo getData() {
            return data;
        }
    }

    public class Users implements Serializable {
        public List<UserInfo> data;

        public List<UserInfo> getData() {
            return data;
        }
    }

    public class Reply implements Serializable {
        public List<ReplyInfo> data;

        public List<ReplyInfo> getData() {
            return data;
        }
    }

    /**
     * Same pattern as Users and Reply: the server nests the list under data, and getData returns
     * it as it is, possibly null.
     */
    public class Image implements Serializable {
        public List<ImageInfo> data;

        public List<ImageInfo> getData() {
            return data;
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public DateInfo getCreatedAt() {
        return createdAt;
    }

    public int getRepliesCount() {
        return repliesCount;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public User getUser() {
        return user;
    }

    public Reply getReplies() {
        return replies;
    }

    public Users getVotedUsers() {
        return votedUsers;
    }

    public Image getImages() {
        return images;
    }
}
