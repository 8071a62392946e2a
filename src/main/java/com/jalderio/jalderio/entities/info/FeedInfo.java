/*
 * Gson model of one feed entry. It is also an AdapterModel whose row type comes from the type
 * string, so one list can hold mixed entries. Only the nested part that matches the type is meant
 * to be read. The author and the voice intro arrive as wrapped objects.
 */
package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kale.adapter.AdapterModel;

/**
 * Feed entry. type picks which of the direct objects is filled and the row type: "Tweet" 0,
 * "Topic" 1, "Avatar" 2, "VoiceIntro" 3, "Carousel" 4, "Channel" 5.
 */
public class FeedInfo implements AdapterModel {
    public String id;
    public String type;
    public User user;
    @SerializedName("created_at")
    public DateInfo createdAt;
    /**
     * Read only when type is "Tweet" or an unknown type, both of which map to row 0.
     */
    public TweetInfo tweet;
    public TopicInfo topic;
    public ChannelInfo channel;
    /**
     * Read for "Carousel" entries (row 4).
     */
    public List<BannerInfo> banners;
    /** Image URL of an "Avatar" entry. */
    public String avatar;
    @SerializedName("voice_intro")
    public VoiceIntro voiceIntro;

    /**
     * Wrapper, because the author comes as an object holding data.
     */
    public class User {
        public UserInfo data;

        public UserInfo getData() {
            return data;
        }
    }

    public class VoiceIntro {
        @SerializedName("voice_url")
        public String voiceUrl;
        /**
         * Kept as text, not a number; the field and its getter keep the spelling voiceIntroLenght.
         */
        @SerializedName("voice_intro_length")
        public String voiceIntroLenght;

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public String getVoiceIntroLenght() {
            return voiceIntroLenght;
        }
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public DateInfo getCreatedAt() {
        return createdAt;
    }

    public TweetInfo getTweet() {
        return tweet;
    }

    public TopicInfo getTopic() {
        return topic;
    }

    public ChannelInfo getChannel() {
        return channel;
    }

    public List<BannerInfo> getBanners() {
        return banners;
    }

    public String getAvatar() {
        return avatar;
    }

    public VoiceIntro getVoiceIntro() {
        return voiceIntro;
    }

    /**
     * Must cover every value getDataType returns, which is 0 to 5; a new row type needs this count
     * raised.
     */
    @Override
    public int getDataTypeCount() {
        return 6;
    }

    @Override
    public int getDataType() {
        // type must be non-null, because switching on a null String throws NullPointerException.
        // For example "Channel" gives 5, while "Tweet" or any unlisted value falls to the default
        // 0.
        switch (type) {
            case "Topic":
                return 1;
            case "Avatar":
                return 2;
            case "VoiceIntro":
                return 3;
            case "Carousel":
                return 4;
            case "Channel":
                return 5;
            default:
                return 0;
        }
    }
}
