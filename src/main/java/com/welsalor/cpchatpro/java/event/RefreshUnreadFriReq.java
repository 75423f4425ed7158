/*
 * Carries two unread counts, unreadNum and sayHiUnreadNum, both 0 by default, so a receiver gets
 * both values together in one object.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 在列表展示内容之后刷新申请界面的红点数量提醒
 */
public class RefreshUnreadFriReq {
    private int unreadNum = 0;
    private int sayHiUnreadNum = 0;

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getSayHiUnreadNum() {
        return sayHiUnreadNum;
    }

    public void setSayHiUnreadNum(int sayHiUnreadNum) {
        this.sayHiUnreadNum = sayHiUnreadNum;
    }
}
