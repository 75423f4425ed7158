/*
 * Completion callback that ignores success and, on failure, posts a RefreshChatRec event on the
 * default EventBus for subscribers to handle.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMCallback
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import org.greenrobot.eventbus.EventBus

/*
刷新聊天界面
 */
class RefreshChatRecCallback() :
    V2TIMCallback {
    override fun onSuccess() {
    }

    /**
     * Only the failure path posts the event; it carries no code or description.
     */
    override fun onError(code: Int, desc: String) {
        EventBus.getDefault().post(RefreshChatRec())
    }
}
