/* Stand-in for the Easemob chat SDK (not served on Maven Central): only the members the app calls. */
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The messages exchanged with one user or in one group, oldest first. */
public class EMConversation {

    private String userName;
    private boolean isGroup;
    private List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();
    private int unreadMsgCount;

    public EMConversation(String userName, boolean isGroup) {
        this.userName = userName;
        this.isGroup = isGroup;
    }

    /** The other user's name, or the group id. */
    public String getUserName() {
        return userName;
    }

    public boolean getIsGroup() {
        return isGroup;
    }

    /** Adds a message once; adding the same message again does nothing. */
    public void addMessage(EMMessage message) {
        addMessage(message, false);
    }

    synchronized void addMessage(EMMessage message, boolean unread) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(message.getMsgId())) return;
        }
        messages.add(message);
        if (unread) unreadMsgCount++;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void resetUnreadMsgCount() {
        unreadMsgCount = 0;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public int getMsgCount() {
        return messages.size();
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
