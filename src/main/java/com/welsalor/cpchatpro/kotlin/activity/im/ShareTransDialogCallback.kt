/*
 * Confirms forwarding to a single user. It posts a non-group SendTransMsg carrying the typed
 * content and a one-entry id list. It then toasts, hides the dialog and finishes with result code
 * 1002.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SelTagUser
import com.welsalor.cpchatpro.java.event.SendTransMsg
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class ShareTransDialogCallback(private val owner: ShareMsgActivity, private val item: SelTagUser) : ShareMsgDialog.EditCallBack {

    override fun sure(content: String) {
        val userIds: MutableList<String> = ArrayList()
        // The id gets the "oc_" prefix, the same form ShareMsgSendCallback compares against a
        // chat's targetId.
        userIds.add("oc_${item.userId}")
        val msg = SendTransMsg()
        msg.userIds = userIds
        msg.content = content
        msg.setGroup(false)
        EventBus.getDefault().post(msg)
        owner.showToastMsg("转发成功")
        owner.hideDialog()
        owner.setResult(1002)
        owner.finish()
        owner.overridePendingTransition(R.anim.anim_hold, R.anim.slide_out_down)
    }
    override fun cancel() {

    }

}
