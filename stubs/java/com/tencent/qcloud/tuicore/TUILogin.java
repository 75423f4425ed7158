// Stand-in for the TUI core login (the kit is not served): logs the user into the IM stand-in.
package com.tencent.qcloud.tuicore;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

public class TUILogin {

    /** Logs userId ("oc_" + user id) in with its signature; the callback gets the IM answer. */
    public static void login(String userId, String userSig, V2TIMCallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, callback);
    }
}
