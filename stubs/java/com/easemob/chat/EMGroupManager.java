/* Stand-in for the Easemob chat SDK (not served on Maven Central): only the members the app calls. */
package com.easemob.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the chat server's groups in memory; the logged-in user's local groups are the ones that
 * hold that user. The app's server (the backend replacement) stores its chat groups here too, as
 * the real one tells the chat server of every group it makes and every member it adds.
 */
public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> groups = new ConcurrentHashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** The local group with this id: one that holds the logged-in user, or null. */
    public EMGroup getGroup(String groupId) {
        EMGroup group = getServerGroup(groupId);
        return group != null && group.getMembers().contains(EMChatManager.getInstance().getCurrentUser()) ? group : null;
    }

    EMGroup getServerGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /** Groups live in memory only, so the local list is already loaded. */
    public void loadAllGroups() {
    }

    /** The server's copy of a group; an id not seen before becomes a group owned by, and holding, the current user. */
    public EMGroup getGroupFromServer(String groupId) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            String user = EMChatManager.getInstance().getCurrentUser();
            group.setOwner(user);
            group.addMember(user);
            groups.put(groupId, group);
        }
        return group;
    }

    public void createOrUpdateLocalGroup(EMGroup group) {
        groups.put(group.getGroupId(), group);
    }
}
