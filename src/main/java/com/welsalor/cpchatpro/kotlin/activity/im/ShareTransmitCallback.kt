/*
 * Confirms forwarding a message to a single conversation by posting a SendTransMsg on EventBus.
 * The message holds a one-element id list, the typed text and the group flag. It then runs the
 * same closing steps as the profile share: a toast, hiding the dialog, result 1002 and finishing
 * with the slide-down animation.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.SendTransMsg
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog

import org.greenrobot.eventbus.EventBus

class ShareTransmitCallback (private val outer: ShareMsgActivityInitView2, private val conId: String,private val conIsGroup: Boolean) :
    ShareMsgDialog.EditCallBack {
    override fun cancel() {
    }

    override fun sure(content: String) {
        val list: MutableList<String> =
            ArrayList()
        // The list always holds exactly this one conId, which is not stripped of any prefix,
        // unlike the id in the profile share.
        list.add(conId)
        val msg = SendTransMsg()
        msg.userIds = list
        msg.content = content
        // The group flag tells the receiver whether conId is a group conversation or a single one.
        msg.setGroup(conIsGroup)
        EventBus.getDefault().post(msg)
        outer.activity.showToastMsg("转发成功")
        outer.activity.hideDialog()
        outer.activity.setResult(1002)
        outer.activity.finish()
        outer.activity.overridePendingTransition(
            R.anim.anim_hold,
            R.anim.slide_out_down
        )
    }
}
