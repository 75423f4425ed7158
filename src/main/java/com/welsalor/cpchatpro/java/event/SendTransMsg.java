/*
 * Carries one text and the list of target conversation ids. The single group flag covers the whole
 * list, so group and one-to-one targets cannot be mixed in one event. The list reference is stored
 * as passed.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 把文字转发给多个会话：userIds 为带前缀的会话 id，group 为 true 时是群会话
 */
public class SendTransMsg {
    private java.util.List<String> userIds;
    private String content;
    private boolean group;

    public java.util.List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(java.util.List<String> userIds) {
        this.userIds = userIds;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
}
