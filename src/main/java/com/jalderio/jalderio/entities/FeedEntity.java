/*
 * Holds a list of FeedInfo items in a single data field, read and written through the accessors.
 */
package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.FeedInfo;

import java.util.List;

public class FeedEntity {
    public List<FeedInfo> data;

    public List<FeedInfo> getData() {
        return data;
    }

    public void setData(List<FeedInfo> data) {
        this.data = data;
    }
}
