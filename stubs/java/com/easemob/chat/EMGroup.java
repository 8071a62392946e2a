/* Stand-in for the Easemob chat SDK (not served on Maven Central): only the members the app calls. */
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroup {

    private String groupId;
    private String groupName;
    private String owner;
    private List<String> members = new CopyOnWriteArrayList<String>();

    public EMGroup(String groupId) {
        this.groupId = groupId;
        this.groupName = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public List<String> getMembers() {
        return members;
    }

    public void addMember(String userName) {
        if (userName != null && !members.contains(userName)) members.add(userName);
    }
}
