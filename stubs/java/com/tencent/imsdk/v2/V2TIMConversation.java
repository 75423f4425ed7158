// Stand-in for the IM SDK's V2TIMConversation class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** One user's conversation with another user ("c2c_" + userID) or a group ("group_" + groupID). */
public class V2TIMConversation {

    // SearchUserActivity sets a group ChatInfo type to the literal 2, so V2TIM_GROUP is 2.
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final String owner;
    final String conversationID;
    final int type;
    final String target; // userID or groupID
    final String threadKey;
    final long createdOrder;
    String showName;
    String faceUrl;
    V2TIMMessage lastMessage;
    int unreadCount;
    boolean pinned;

    V2TIMConversation(String owner, int type, String target, String threadKey, long createdOrder) {
        this.owner = owner;
        this.type = type;
        this.target = target;
        this.conversationID = idOf(type, target);
        this.threadKey = threadKey;
        this.createdOrder = createdOrder;
    }

    static String idOf(int type, String target) {
        return (type == V2TIM_GROUP ? "group_" : "c2c_") + target;
    }

    /** Order in the list: the last message's arrival, or the creation if there is none. */
    long sortKey() {
        return lastMessage != null ? lastMessage.order : createdOrder;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return type == V2TIM_C2C ? target : null;
    }

    public String getGroupID() {
        return type == V2TIM_GROUP ? target : null;
    }

    /** Friend remark, else nickname, else the user ID; group name, else the group ID. */
    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isPinned() {
        return pinned;
    }
}
