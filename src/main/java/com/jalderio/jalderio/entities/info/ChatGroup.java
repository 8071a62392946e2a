package com.jalderio.jalderio.entities.info;

/**
 * A chat group as a share target; id is the chat service's group id.
 */
public class ChatGroup implements ChatData {
    public String id;
    public String title;
    public String cover;

    public ChatGroup(String id, String title, String cover) {
        this.id = id;
        this.title = title;
        this.cover = cover;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
