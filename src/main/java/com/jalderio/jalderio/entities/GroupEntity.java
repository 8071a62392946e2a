package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.GroupInfo;

import java.util.List;

/**
 * Holds the group list carried in the data field; null until set.
 */
public class GroupEntity {
    public List<GroupInfo> data;

    public List<GroupInfo> getData() {
        return data;
    }
}
