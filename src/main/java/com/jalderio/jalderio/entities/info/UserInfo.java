/*
 * Maps a user record with Gson: profile fields, counters and flags, and related lists (hobbies,
 * images, topics, replies, channels, moment images) each inside a data wrapper. Snake_case keys
 * are mapped through SerializedName. TopicInfo holds UserInfo and UserInfo holds TopicInfo, so the
 * nested types must all be Serializable for either to be serialized. Only followStatus has a
 * setter. MeFragment writes username, signature, birthday, region and from straight to the public
 * fields.
 */
package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * User record; Serializable because it sits inside ChannelInfo. Included relations arrive wrapped
 * in a data field and stay null when not requested.
 */
public class UserInfo implements Serializable {
    public int id;
    /**
     * One of the five fields MeFragment reads and writes by index through getField and setField;
     * changing or removing them means changing both switches there.
     */
    public String username;
    public String avatar;
    /** "yyyy-MM-dd" */
    public String birthday;
    /** "male" or "female" */
    public String gender;
    public String region;
    /** Hometown. */
    public String from;
    public String signature;
    /** Kilometres from the asking user; 0 when unknown. */
    public double distance;
    /** "followed" or "unfollow" */
    @SerializedName("follow_status")
    public String followStatus;
    @SerializedName("following_count")
    public int followingCount;
    @SerializedName("follower_count")
    public int followerCount;
    @SerializedName("vote_count")
    public int voteCount;
    /**
     * The getter is isMaster(); MeFragment uses it to show or hide the publish-show entry.
     */
    @SerializedName("is_master")
    public boolean isMaster;
    @SerializedName("master_description")
    public String masterDescription;
    /**
     * False when the key is missing, as a boolean default.
     */
    @SerializedName("in_block_lists")
    public boolean inBlockLists;
    @SerializedName("created_at")
    public DateInfo createdAt;
    @SerializedName("last_logined_at")
    public DateInfo lastLoginedAt;
    /** Voice introduction URL and its length in seconds (as text). */
    @SerializedName("voice_intro")
    public String voiceIntro;
    /**
     * Held as a String, unlike audioLength in TweetInfo, which is an int.
     */
    @SerializedName("voice_intro_length")
    public String voiceIntroLenght;

    /**
     * Each relation stays null unless the response includes it, so callers must check before
     * calling getData.
     */
    public Hobby hobbies;
    public Image images;
    public Topic topics;
    public Reply replies;
    public Channel channels;
    /**
     * Reuses the Image wrapper under a separate key, so gallery images and moment images never
     * mix.
     */
    @SerializedName("tweets_images")
    public Image tweetsImages;

    /**
     * Each wrapper is a non-static inner class, so serializing one also writes its enclosing
     * UserInfo.
     */
    public class Hobby implements Serializable {
        public List<HobbyInfo> data;

        public List<HobbyInfo> getData() {
            return data;
        }
    }

    public class Image implements Serializable {
        public List<ImageInfo> data;

        public List<ImageInfo> getData() {
            return data;
        }
    }

    /**
     * Topic holds TopicInfo, whose User wrapper holds a UserInfo again, so the graph can go in a
     * cycle; Java serialization writes each shared object once.
     */
    public class Topic implements Serializable {
        public List<TopicInfo> data;

        public List<TopicInfo> getData() {
            return data;
        }
    }

    public class Reply implements Serializable {
        public List<ReplyInfo> data;

        public List<ReplyInfo> getData() {
            return data;
        }
    }

    public class Channel implements Serializable {
        public List<ChannelInfo> data;

        public List<ChannelInfo> getData() {
            return data;
        }
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public String getRegion() {
        return region;
    }

    public String getSignature() {
        return signature;
    }

    public double getDistance() {
        return distance;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    /**
     * The only setter, so a follow or unfollow can update the record kept in memory without
     * fetching it again.
     */
    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public String getMasterDescription() {
        return masterDescription;
    }

    public boolean isInBlockLists() {
        return inBlockLists;
    }

    public DateInfo getCreatedAt() {
        return createdAt;
    }

    public DateInfo getLastLoginedAt() {
        return lastLoginedAt;
    }

    public String getVoiceIntro() {
        return voiceIntro;
    }

    public String getVoiceIntroLenght() {
        return voiceIntroLenght;
    }

    public Hobby getHobbies() {
        return hobbies;
    }

    public Image getImages() {
        return images;
    }

    public Topic getTopics() {
        return topics;
    }

    public Reply getReplies() {
        return replies;
    }

    public Channel getChannels() {
        return channels;
    }

    public Image getTweetsImages() {
        return tweetsImages;
    }
}
