// Stand-in for the IM SDK's V2TIMSignalingManager class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Call invitations: the app only declines the pending one on logout. */
public class V2TIMSignalingManager {

    V2TIMSignalingManager() {
    }

    /** Declines the invitation; there is nothing to decline without an ID or a logged-in user. */
    public void reject(String inviteID, String data, V2TIMCallback callback) {
        int code;
        synchronized (V2TIMManager.LOCK) {
            // Checks only the ID and login; no reject signal is sent.
            code = V2TIMManager.isEmpty(inviteID) ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
        }
        V2TIMManager.reply(callback, code);
    }
}
