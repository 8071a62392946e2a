package com.jalderio.jalderio.entities;

import com.jalderio.jalderio.entities.info.ChatGroupInfo;

import java.util.List;

/**
 * ChatGroupList carries many chat groups under data, ChatGroupObj a single one; both are non-static
 * inner classes.
 */
public class ChatGroupEntity {
    public class ChatGroupList {
        public List<ChatGroupInfo> data;

        public List<ChatGroupInfo> getData() {
            return data;
        }
    }

    public class ChatGroupObj {
        public ChatGroupInfo data;

        public ChatGroupInfo getData() {
            return data;
        }
    }
}
