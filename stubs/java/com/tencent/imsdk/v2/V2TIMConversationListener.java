// Stand-in for the IM SDK's V2TIMConversationListener class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.List;

/** Told when the logged-in user's conversations appear or change. */
public abstract class V2TIMConversationListener {

    /**
     * The SDK's listener also reports server sync and unread totals.
     */
    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
