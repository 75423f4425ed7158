/*
 * Handles the result of sending a shared message, matching the open chat by the conversation's
 * groupID. On success it marks the MessageInfo as sent, and if a ChatActivity is registered with a
 * targetId equal to that groupID, it adds and updates the message in the C2C provider or, failing
 * that, the group provider. It then hides the loader and closes the share screen. On failure it
 * only hides the loader and shows a toast; the MessageInfo status is left unchanged.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.ixralio.base.common.ActivityManager
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

class ShareMsgSendSuccessCallback(
    private val outer: ShareMsgActivityInitView2,
    private val infoProfile: MessageInfo,
    private val item: V2TIMConversation
) :
    V2TIMSendCallback<V2TIMMessage?> {
    override fun onSuccess(t: V2TIMMessage?) {
        infoProfile.status =MessageInfo.MSG_STATUS_SEND_SUCCESS
        if (ActivityManager.getTargetAct("ChatActivity")!=null) {
            val activity = ActivityManager.getTargetAct("ChatActivity") as ChatActivity
            // The match here uses groupID, whereas the other send callback compares against
            // userID.
            if (activity != null && activity.targetId == item.groupID) {
                if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                    C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoProfile, false)
                    C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoProfile)
                }else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                    GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoProfile, false)
                    GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoProfile)
                }
            }
        }
        LoadingUtils.hideLoading()
        outer.activity.finish()
        outer.activity.overridePendingTransition(R.anim.anim_hold, R.anim.slide_out_down)
    }

    override fun onError(code: Int, desc: String?) {
        LoadingUtils.hideLoading()
        // Code 20009 shows a fixed message saying the users are not friends. Any other code shows
        // "错误码:" followed by the code and description, for example "错误码:6014 null" when desc is
        // null.
        if (code==20009) outer.activity.showToastMsg("你们不是好友关系") else outer.activity.showToastMsg("错误码:" + code + " " + desc)
    }

    override fun onProgress(progress: Int) {
    }
}
