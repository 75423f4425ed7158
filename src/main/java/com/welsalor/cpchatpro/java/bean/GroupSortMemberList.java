/*
 * Holds one member row for a friend group being built on the client, as four strings with no
 * checks or logic.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Client-side row of a friend group being made: a member's id, avatar, name and online time.
 */
public class GroupSortMemberList {

    /**
     * A String, unlike the int userId of FriendGroupMember.DataBean, so an id such as 42 is held
     * as "42".
     */
    private String userId;
    private String userAvatar;
    private String userName;
    private String onlineTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }
}
