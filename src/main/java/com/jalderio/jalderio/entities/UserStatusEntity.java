package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.UserInfo;

/**
 * What is new for the current user: per kind (shows, topics, tweets) how many new items there are
 * and the user of the latest one.
 */
public class UserStatusEntity {
    public Show show;
    public Topic topic;
    public Tweet tweet;

    public static class Show {
        public int count;
        public UserInfo user;

        public int getCount() {
            return count;
        }

        public UserInfo getUser() {
            return user;
        }
    }

    public static class Topic {
        public int count;
        public UserInfo user;

        public int getCount() {
            return count;
        }

        public UserInfo getUser() {
            return user;
        }
    }

    public static class Tweet {
        public int count;
        public UserInfo user;

        public int getCount() {
            return count;
        }

        public UserInfo getUser() {
            return user;
        }
    }

    public Show getShow() {
        return show;
    }

    public Topic getTopic() {
        return topic;
    }

    public Tweet getTweet() {
        return tweet;
    }
}
