package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.UserInfo;

import java.util.List;

/**
 * UserList carries many users under data, UserObj a single one; both are non-static
 * inner classes.
 */
public class UserEntity {
    public class UserList {
        public List<UserInfo> data;

        public List<UserInfo> getData() {
            return data;
        }
    }

    public class UserObj {
        public UserInfo data;

        public UserInfo getData() {
            return data;
        }
    }
}
