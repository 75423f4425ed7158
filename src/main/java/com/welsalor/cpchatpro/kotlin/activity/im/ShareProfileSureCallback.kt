/*
 * Confirms sharing a profile into a conversation by posting a SendProfileMsg on EventBus. The
 * message carries the conversation id with its prefix removed, plus the conversation's avatar,
 * name and the typed text. It then shows a success toast, hides the dialog, returns result 1002
 * and closes the screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMConversation
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.SendProfileMsg
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog

import org.greenrobot.eventbus.EventBus

class ShareProfileSureCallback (private val outer: ShareMsgActivityInitView2, private val conId: String,
                                private val item: V2TIMConversation
) :
    ShareMsgDialog.EditCallBack {
    override fun cancel() {
    }

    override fun sure(content: String) {
        // For example, conId "ocg_88" gives userId "88", and "oc_45" gives "45".
        val msg = SendProfileMsg()
        // strip the group / single conversation prefix to get the plain id
        msg.userId =
            conId.replace("ocg_", "").replace("oc_", "")
        msg.avatar = item.faceUrl
        msg.name = (item.showName)
        msg.content = (content)
        EventBus.getDefault().post(msg)
        outer.activity.showToastMsg("转发成功")
        outer.activity.hideDialog()
        // Result code 1002 is also returned by the transmit callback, so the caller receives the
        // same code for both kinds of forward.
        outer.activity.setResult(1002)
        outer.activity.finish()
        outer.activity.overridePendingTransition(R.anim.anim_hold, R.anim.slide_out_down)
    }
}
