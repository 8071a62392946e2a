/* Stand-in for the Easemob chat SDK (not served on Maven Central): only the members the app calls. */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Works in-process: remembers the logged-in user and keeps every user's conversations in memory. A
 * sent message is added to the sender's conversation and to each receiver's, where it counts as
 * unread; the listeners hear of the messages that reach the logged-in user.
 */
public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    // owner user name -> (other user name or group id -> conversation)
    private final Map<String, Map<String, EMConversation>> store = new ConcurrentHashMap<String, Map<String, EMConversation>>();
    private String currentUser;
    private String currentUserNick;
    private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Any non-empty user name and password log in; callbacks arrive on the main looper. */
    public void login(final String userName, String password, final EMCallBack callBack) {
        final boolean ok = userName != null && userName.length() > 0 && password != null && password.length() > 0;
        if (ok) {
            currentUser = userName;
            conversationsOf(userName);
        }
        if (callBack == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) callBack.onSuccess();
                else callBack.onError(-1, "invalid user name or password: " + userName);
            }
        });
    }

    public void logout() {
        currentUser = null;
        currentUserNick = null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Conversations live in memory only, so they are already loaded. */
    public void loadAllConversations() {
        conversationsOf(currentUser);
    }

    public boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) return false;
        currentUserNick = nick;
        return true;
    }

    public String getCurrentUserNick() {
        return currentUserNick;
    }

    /** No notifications are posted by this replacement, so there is nothing to reset on resume. */
    public void activityResumed() {
    }

    /** The current user's conversation with a user or group, created when missing. */
    public EMConversation getConversation(String userName) {
        return conversationOf(currentUser, userName, EMGroupManager.getInstance().getGroup(userName) != null);
    }

    public List<EMConversation> getAllConversations() {
        return new ArrayList<EMConversation>(conversationsOf(currentUser).values());
    }

    public void registerEventListener(EMEventListener listener) {
        listeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    public void sendMessage(final EMMessage message, final EMCallBack callBack) {
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        String from = message.getFrom();
        conversationOf(from, message.getTo(), group).addMessage(message);
        if (group) {
            EMGroup emGroup = EMGroupManager.getInstance().getServerGroup(message.getTo());
            if (emGroup != null) {
                for (String member : emGroup.getMembers()) {
                    if (!member.equals(from)) deliver(member, message.getTo(), true, message);
                }
            }
        } else if (message.getTo() != null && !message.getTo().equals(from)) {
            deliver(message.getTo(), from, false, message);
        }
        if (callBack == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    private void deliver(String owner, String userName, boolean group, final EMMessage message) {
        conversationOf(owner, userName, group).addMessage(message, true);
        if (!owner.equals(currentUser)) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EMEventListener listener : listeners) listener.onEvent(new EMNotifierEvent(message));
            }
        });
    }

    private synchronized Map<String, EMConversation> conversationsOf(String owner) {
        String key = owner == null ? "" : owner;
        Map<String, EMConversation> map = store.get(key);
        if (map == null) {
            map = new ConcurrentHashMap<String, EMConversation>();
            store.put(key, map);
        }
        return map;
    }

    private synchronized EMConversation conversationOf(String owner, String userName, boolean group) {
        Map<String, EMConversation> map = conversationsOf(owner);
        String key = userName == null ? "" : userName;
        EMConversation conversation = map.get(key);
        if (conversation == null) {
            conversation = new EMConversation(key, group);
            map.put(key, conversation);
        }
        return conversation;
    }
}
