package com.jalderio.jalderio.entities.info;

import java.util.List;

/**
 * Interest group. notificationNum and userId are never sent by the server: the list puts a
 * notification header row built from them (with the user's avatar as logo) at index 0.
 */
public class GroupInfo {
    public int id;
    public String title;
    public String description;
    public String logo;
    public Users users;

    public int notificationNum;
    public int userId;

    public class Users {
        public List<UserInfo> data;

        public List<UserInfo> getData() {
            return data;
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Users getUsers() {
        return users;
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
}
