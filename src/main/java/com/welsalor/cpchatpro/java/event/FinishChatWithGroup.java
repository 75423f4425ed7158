/*
 * One-field event holding the group id as given. The no-argument constructor leaves it null, so
 * receivers that compare ids must allow for null.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 群被删除/解散后关闭该群相关页面；groupId 为发送方给出的群 id（可能带 "ocg_" 前缀）
 */
public class FinishChatWithGroup {
    private String groupId;

    public FinishChatWithGroup() {
    }

    public FinishChatWithGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
