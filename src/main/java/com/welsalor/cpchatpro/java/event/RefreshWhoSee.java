/*
 * Pairs an int seeType, 0 by default, with a groupId string, empty by default, so one object
 * carries both the value and its group id.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 在从群界面聊天天详情时刷新“群内查看权限”界面的文字
 */
public class RefreshWhoSee {
    private int seeType = 0;
    private String groupId = "";

    public int getSeeType() {
        return seeType;
    }

    public void setSeeType(int seeType) {
        this.seeType = seeType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public String getGroupId() {
        return groupId;
    }

}
