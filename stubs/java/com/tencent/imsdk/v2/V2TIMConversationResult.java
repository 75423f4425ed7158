// Stand-in for the IM SDK's V2TIMConversationResult class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.List;

/** One page of the conversation list; nextSeq is the index to ask for next. */
public class V2TIMConversationResult {

    private final List<V2TIMConversation> conversationList;
    private final long nextSeq;
    private final boolean finished;

    V2TIMConversationResult(List<V2TIMConversation> conversationList, long nextSeq, boolean finished) {
        this.conversationList = conversationList;
        this.nextSeq = nextSeq;
        this.finished = finished;
    }

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }

    public long getNextSeq() {
        return nextSeq;
    }

    public boolean isFinished() {
        return finished;
    }
}
