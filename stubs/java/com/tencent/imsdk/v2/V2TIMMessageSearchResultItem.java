// Stand-in for the IM SDK's V2TIMMessageSearchResultItem class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.List;

/** The hits in one conversation, newest first; messageCount counts them all. */
public class V2TIMMessageSearchResultItem {

    private final String conversationID;
    private final int messageCount;
    private final List<V2TIMMessage> messageList;

    V2TIMMessageSearchResultItem(String conversationID, int messageCount, List<V2TIMMessage> messageList) {
        this.conversationID = conversationID;
        this.messageCount = messageCount;
        this.messageList = messageList;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public List<V2TIMMessage> getMessageList() {
        return messageList;
    }
}
