/*
 * Carries the unread count as an int, 0 until set. No range check is made, so any value passes.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 主页消息未读数变化，通知聊天页显示
 */
public class RefreshUnreadInChat {
    private int newMsgNum;

    public int getNewMsgNum() {
        return newMsgNum;
    }

    public void setNewMsgNum(int newMsgNum) {
        this.newMsgNum = newMsgNum;
    }
}
