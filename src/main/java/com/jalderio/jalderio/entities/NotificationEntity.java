package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.NotificationInfo;

import java.util.List;

/**
 * Holds the notification list carried in the data field; null until set.
 */
public class NotificationEntity {
    public List<NotificationInfo> data;

    public List<NotificationInfo> getData() {
        return data;
    }
}
