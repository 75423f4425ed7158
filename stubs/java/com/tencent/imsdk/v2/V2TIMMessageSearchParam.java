// Stand-in for the IM SDK's V2TIMMessageSearchParam class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * A local message search: text messages holding every keyword and/or messages of the listed
 * element types, in one conversation or all of them; pageIndex counts from 0.
 */
public class V2TIMMessageSearchParam {

    private String conversationID;
    private List<String> keywordList;
    private List<Integer> messageTypeList;
    private int pageIndex;
    private int pageSize;

    public String getConversationID() {
        return conversationID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    public List<Integer> getMessageTypeList() {
        return messageTypeList;
    }

    public void setMessageTypeList(List<Integer> messageTypeList) {
        this.messageTypeList = messageTypeList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
