/*
 * Carries a single unread count, 0 until setUnreadNum is called; no bounds check.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 在查看未读未回复朋友圈之后刷新未读数量
 */
public class RefreshUnreadFriZone {

    public int getUnreadNum() {
        return unreadNum;
    }

    private int unreadNum = 0;

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
