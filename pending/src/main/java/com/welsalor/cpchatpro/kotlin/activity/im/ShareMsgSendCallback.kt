/*
 * Handles the result of sending a shared message to one selected user. On success it sets the
 * message info's status to 2. If an open chat targets the same user, it adds the info to that
 * chat's provider. It then hides loading and closes the share screen. On error it only toasts and
 * hides loading, so the screen stays open.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.ixralio.base.common.ActivityManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SelTagUser
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

class ShareMsgSendCallback(private val owner: ShareMsgActivity, private val info: MessageInfo, private val item: SelTagUser) : V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(t: V2TIMMessage?) {
        info.status = 2
        // Only an open ChatActivity whose targetId equals "oc_" plus this user's id receives the
        // info; otherwise nothing is added to any provider.
        val chatActivity = ActivityManager.getTargetAct("ChatActivity")
        if (chatActivity != null) {
            val activity = chatActivity as ChatActivity
            if (activity.targetId == "oc_" + item.userId) {
                // The C2C provider is checked first, and the group provider is used only when no
                // C2C provider is set.
                if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                    C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                    C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                } else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                    GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                    GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                }
            }
        }
        LoadingUtils.hideLoading()
        owner.finish()
        owner.overridePendingTransition(R.anim.anim_hold, R.anim.slide_out_down)
    }

    override fun onError(code: Int, desc: String?) {
        // Code 20009 gets its own fixed toast, while any other code shows the numeric code and
        // description.
        if (code == 20009) {
            owner.showToastMsg("你们不是好友关系")
        } else {
            owner.showToastMsg("错误码:$code $desc")
        }
        LoadingUtils.hideLoading()
    }

    override fun onProgress(progress: Int) {}

}
