package com.jalderio.jalderio.entities.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kale.adapter.AdapterModel;

/**
 * Chat group or chat room; id is the chat service's group id. Row type 1 for chat rooms, 0 for
 * groups.
 */
public class ChatGroupInfo implements Serializable, AdapterModel {
    public String id;
    public String name;
    public String cover;
    @SerializedName("chat_room_cover")
    public String chatRoomCover;
    public String description;
    @SerializedName("member_count")
    public int memberCount;
    /** 1 for a chat room, 0 for a group. */
    @SerializedName("is_chat_room")
    public int isChatRoom;
    /** Whether the current user is a member; only sent when requested. */
    @SerializedName("is_join")
    public boolean isJoin;
    /** The room master. */
    public User user;

    public class User implements Serializable {
        public UserInfo data;

        public UserInfo getData() {
            return data;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getChatRoomCover() {
        return chatRoomCover;
    }

    public String getDescription() {
        return description;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getIsChatRoom() {
        return isChatRoom;
    }

    public User getUser() {
        return user;
    }

    @Override
    public int getDataTypeCount() {
        return 2;
    }

    @Override
    public int getDataType() {
        return isChatRoom == 1 ? 1 : 0;
    }
}
