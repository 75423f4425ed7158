// Stand-in for the chat UI kit's conversation row (the kit is not served): one conversation of the logged-in user
// as the conversation list shows it.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.Serializable;

public class ConversationInfo implements Serializable {

    private String id;
    private String conversationId;
    private String title;
    private String iconUrl;
    private boolean isGroup;
    private boolean top;
    private int unRead;
    private long lastMessageTime;
    private transient MessageInfo lastMessage;
    private CharSequence lastMessageText = "";

    /** The other user's IM id ("oc_" + user id) or the group's ("ocg_" + group id). */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The IM conversation id: "c2c_" + user id or "group_" + group id. */
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    /** Pinned to the top of the list. */
    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    /** Seconds since the epoch; 0 without messages. */
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public MessageInfo getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }

    /** The preview line of the last message. */
    public CharSequence getLastMessageText() {
        return lastMessageText;
    }

    public void setLastMessageText(CharSequence lastMessageText) {
        this.lastMessageText = lastMessageText == null ? "" : lastMessageText;
    }

    @Override
    public String toString() {
        return "ConversationInfo{id=" + id + ", title=" + title + ", top=" + top + ", unRead=" + unRead
                + ", last=" + lastMessageText + "}";
    }
}
