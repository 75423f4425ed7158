/*
 * Pairs the prefixed group id with the new state. The two-argument constructor sets both, while
 * the empty one leaves groupId null and state 0, so both setters are then needed.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 群免打扰状态变化；groupId 带 "ocg_" 前缀，state 1 为开启，0 为关闭
 */
public class RefreshGroupFreeState {
    private String groupId;
    private int state;

    public RefreshGroupFreeState() {
    }

    public RefreshGroupFreeState(String groupId, int state) {
        this.groupId = groupId;
        this.state = state;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
