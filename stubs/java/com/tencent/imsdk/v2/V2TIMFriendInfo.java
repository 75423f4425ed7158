// Stand-in for the IM SDK's V2TIMFriendInfo class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** A friend's user ID and the remark the logged-in user gives them. */
public class V2TIMFriendInfo {

    private String userID;
    private String friendRemark;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }
}
