// Stand-in for the IM SDK's V2TIMAdvancedMsgListener class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Told of each message that arrives for the logged-in user. */
public abstract class V2TIMAdvancedMsgListener {

    /**
     * The SDK's listener also reports revoked messages and read receipts.
     */
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
