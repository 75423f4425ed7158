// Stand-in for the IM SDK's V2TIMFriendshipManager class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

/** Friend remarks of the logged-in user; a conversation with the friend shows the remark. */
public class V2TIMFriendshipManager {

    V2TIMFriendshipManager() {
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        V2TIMConversationManager.Events events = new V2TIMConversationManager.Events();
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = info == null || V2TIMManager.isEmpty(info.getUserID()) ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            if (code == 0) {
                String me = V2TIMManager.me();
                V2TIMManager.getInstance().setRemark(me, info.getUserID(), info.getFriendRemark());
                V2TIMConversation c = V2TIMManager.getConversationManager().find(me,
                        V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, info.getUserID()));
                if (c != null) {
                    events.changed(c);
                }
            }
        }
        V2TIMManager.reply(callback, code);
        events.fire();
    }
}
