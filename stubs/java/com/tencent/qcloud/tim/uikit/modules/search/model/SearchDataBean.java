// Stand-in for the chat UI kit's search result row (the kit is not served): a conversation found by a chat search.
package com.tencent.qcloud.tim.uikit.modules.search.model;

/**
 * Carries one search hit in plain fields with getters and setters. Nothing is checked or derived.
 */
public class SearchDataBean implements java.io.Serializable {

    private String conversationID;
    private String userID;
    private String groupID;
    private boolean isGroup;
    private String iconPath;
    private String title;
    private String subTitle;
    private String nickname;
    private String remark;
    private String conversationTime;
    /** 1 when subTitle is the matching message itself (highlight it), 0 when it is a count. */
    public int subTextMatch;

    public String getConversationID() {
        return conversationID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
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

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getConversationTime() {
        return conversationTime;
    }

    public void setConversationTime(String conversationTime) {
        this.conversationTime = conversationTime;
    }

    public int isSubTextMatch() {
        return subTextMatch;
    }

    public void setSubTextMatch(int subTextMatch) {
        this.subTextMatch = subTextMatch;
    }
}
