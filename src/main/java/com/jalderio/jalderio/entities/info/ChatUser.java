package com.jalderio.jalderio.entities.info;

/**
 * A chat partner as a share target; id is the chat service's user name (the user id as text).
 */
public class ChatUser implements ChatData {
    public String id;
    public String avatar;
    public String nickName;

    public ChatUser(String id, String avatar, String nickName) {
        this.id = id;
        this.avatar = avatar;
        this.nickName = nickName;
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }
}
