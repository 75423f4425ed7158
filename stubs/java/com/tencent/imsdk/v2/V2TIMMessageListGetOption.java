// Stand-in for the IM SDK's V2TIMMessageListGetOption class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/**
 * Which history to read: a user's or a group's messages, older (newest first) or newer (oldest
 * first) than getTimeBegin (seconds, inclusive; 0 = no bound) and than lastMsg, at most count.
 */
public class V2TIMMessageListGetOption {

    /**
     * Only the local read types exist here. The SDK's cloud types 1 and 2 have no constant, and
     * the store reads every type but 4 as older.
     */
    public static final int V2TIM_GET_LOCAL_OLDER_MSG = 3;
    // ChatPicHistoryCallback passes the literal 4 for "the messages after this time".
    static final int GET_LOCAL_NEWER_MSG = 4;

    private int count;
    private String userID;
    private String groupID;
    private long getTimeBegin;
    private int getType = V2TIM_GET_LOCAL_OLDER_MSG;
    private V2TIMMessage lastMsg;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public long getGetTimeBegin() {
        return getTimeBegin;
    }

    public void setGetTimeBegin(long getTimeBegin) {
        this.getTimeBegin = getTimeBegin;
    }

    public int getGetType() {
        return getType;
    }

    public void setGetType(int getType) {
        this.getType = getType;
    }

    public V2TIMMessage getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(V2TIMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }
}
