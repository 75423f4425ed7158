// Stand-in for the IM SDK's V2TIMMessageSearchResult class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Search hits grouped per conversation. In one conversation totalCount counts the messages and
 * the single item holds the asked-for page; across conversations it counts the conversations and
 * the items are paged.
 */
public class V2TIMMessageSearchResult {

    private final int totalCount;
    private final List<V2TIMMessageSearchResultItem> messageSearchResultItems;

    V2TIMMessageSearchResult(int totalCount, List<V2TIMMessageSearchResultItem> messageSearchResultItems) {
        this.totalCount = totalCount;
        this.messageSearchResultItems = messageSearchResultItems;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<V2TIMMessageSearchResultItem> getMessageSearchResultItems() {
        return messageSearchResultItems;
    }
}
