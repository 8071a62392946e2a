/*
 * Describes one channel with its counts, event details and nested lists of shows, masters and
 * tags, and tells a kale adapter which of two row types to use for it. Gson's @SerializedName ties
 * the camelCase fields to snake_case keys, and unannotated fields match keys of the same name.
 * getDataType picks the row type from isEvent, so that flag must be set before the item reaches
 * the adapter.
 */
package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import kale.adapter.AdapterModel;

/**
 * Java serialization writes every non-transient field, so ShowInfo, UserInfo, TagInfo and DateInfo
 * must stay Serializable for a ChannelInfo to serialize.
 */
public class ChannelInfo implements Serializable, AdapterModel {
    public int id;
    public String name;
    public String description;
    public String cover;
    @SerializedName("show_count")
    public int showCount;
    @SerializedName("play_count")
    public int playCount;
    @SerializedName("vote_count")
    public int voteCount;
    @SerializedName("subscriber_count")
    public int subscriberCount;
    @SerializedName("is_event")
    public boolean isEvent;
    @SerializedName("event_intro")
    public String eventIntro;
    @SerializedName("event_start_at")
    public String eventStartAt;
    @SerializedName("event_end_at")
    public String eventEndAt;
    /**
     * Unlike the other time fields, which stay plain Strings, this one is parsed into a DateInfo
     * object.
     */
    @SerializedName("created_at")
    public DateInfo created_at;
    /**
     * The key is matched exactly as spelled in the annotation; any other spelling in the data
     * leaves this field null.
     */
    @SerializedName("last_show_pulished_at")
    public String lastShowPublishedAt;

    /**
     * Unannotated, so Gson matches it to a key named subscribed.
     */
    public boolean subscribed;

    @SerializedName("event_close")
    public boolean eventClose;

    /**
     * Each of these wraps its list in a data field instead of holding the list directly, so
     * callers reach shows through getShows().getData(); getShows() itself is null when the key is
     * absent.
     */
    public Show shows;
    public User masters;
    public Tag tags;


    /**
     * As inner classes, Show, User and Tag each hold a hidden reference to their ChannelInfo, so
     * serializing one also writes out the enclosing channel.
     */
    public class Show implements Serializable {
        public List<ShowInfo> data;

        public List<ShowInfo> getData() {
            return data;
        }

        public void setData(List<ShowInfo> data) {
            this.data = data;
        }
    }

    public class User implements Serializable {
        public List<UserInfo> data;

        public List<UserInfo> getData() {
            return data;
        }

        public void setData(List<UserInfo> data) {
            this.data = data;
        }
    }

    public class Tag implements Serializable {
        public List<TagInfo> data;

        public List<TagInfo> getData() {
            return data;
        }

        public void setData(List<TagInfo> data) {
            this.data = data;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;

    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public void setSubscriberCount(int subscriberCount) {
        this.subscriberCount = subscriberCount;
    }

    public boolean isEvent() {
        return isEvent;
    }

    public void setIsEvent(boolean isEvent) {
        this.isEvent = isEvent;
    }

    public String getEventIntro() {
        return eventIntro;
    }

    public void setEventIntro(String eventIntro) {
        this.eventIntro = eventIntro;
    }

    public String getEventStartAt() {
        return eventStartAt;
    }

    public void setEventStartAt(String eventStartAt) {
        this.eventStartAt = eventStartAt;
    }

    public String getEventEndAt() {
        return eventEndAt;
    }

    public void setEventEndAt(String eventEndAt) {
        this.eventEndAt = eventEndAt;
    }

    public DateInfo getCreated_at() {
        return created_at;
    }

    public void setCreated_at(DateInfo created_at) {
        this.created_at = created_at;
    }

    public String getLastShowPublishedAt() {
        return lastShowPublishedAt;
    }

    public void setLastShowPublishedAt(String lastShowPublishedAt) {
        this.lastShowPublishedAt = lastShowPublishedAt;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isEventClose() {
        return eventClose;
    }

    public void setEventClose(boolean eventClose) {
        this.eventClose = eventClose;
    }

    public Show getShows() {
        return shows;
    }

    public void setShows(Show shows) {
        this.shows = shows;
    }

    public User getMasters() {
        return masters;
    }

    public void setMasters(User masters) {
        this.masters = masters;
    }

    public Tag getTags() {
        return tags;
    }

    public void setTags(Tag tags) {
        this.tags = tags;
    }

    /**
     * These are the only two values getDataType returns, matching the count of 2 below.
     */
    public static final int SHOW_CHANNEL = 0;
    public static final int EVENT_CHANNEL = 1;
    @Override
    public int getDataTypeCount() {
        // One row type per constant above; adding a third constant means raising this count.
        return 2;
    }

    @Override
    public int getDataType() {
        // Example: a channel parsed with is_event true yields EVENT_CHANNEL (1); one with is_event
        // false or missing yields SHOW_CHANNEL (0), since a missing boolean stays false.
        return isEvent() ? EVENT_CHANNEL : SHOW_CHANNEL;
    }
}
