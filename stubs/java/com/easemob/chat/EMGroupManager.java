/* Stand-in for the Easemob chat SDK (not served on Maven Central): only the members the app calls. */
package com.easemob.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the groups in memory: the ones fetched "from the server" and the ones stored locally. */
public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, EMGroup> serverGroups = new ConcurrentHashMap<String, EMGroup>();
    private final Map<String, EMGroup> localGroups = new ConcurrentHashMap<String, EMGroup>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** The locally stored group with this id, or null. */
    public EMGroup getGroup(String groupId) {
        return groupId == null ? null : localGroups.get(groupId);
    }

    /** Groups live in memory only, so the local list is already loaded. */
    public void loadAllGroups() {
    }

    /**
     * The in-process "server" copy of a group. A group id not seen before (one just created on the
     * app's backend) becomes a group owned by, and holding, the current user.
     */
    public EMGroup getGroupFromServer(String groupId) {
        EMGroup group = serverGroups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            String user = EMChatManager.getInstance().getCurrentUser();
            group.setOwner(user);
            group.addMember(user);
            serverGroups.put(groupId, group);
        }
        return group;
    }

    public void createOrUpdateLocalGroup(EMGroup group) {
        serverGroups.put(group.getGroupId(), group);
        localGroups.put(group.getGroupId(), group);
    }
}
