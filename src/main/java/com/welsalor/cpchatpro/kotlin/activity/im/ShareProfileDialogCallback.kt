/*
 * Confirms sharing a user profile. It builds a SendProfileMsg from the selected user's id, avatar,
 * remark name and typed content, and posts it on the default EventBus. It then toasts, hides the
 * dialog and finishes with result code 1002.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SelTagUser
import com.welsalor.cpchatpro.java.event.SendProfileMsg
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog
import org.greenrobot.eventbus.EventBus

class ShareProfileDialogCallback(private val owner: ShareMsgActivity, private val item: SelTagUser) : ShareMsgDialog.EditCallBack {

    override fun sure(content: String) {
        val msg = SendProfileMsg()
        msg.userId = item.userId.toString()
        msg.avatar = item.avatar
        msg.name = item.remarkName
        msg.content = content
        EventBus.getDefault().post(msg)
        owner.showToastMsg("转发成功")
        owner.hideDialog()
        owner.setResult(1002)
        owner.finish()
        owner.overridePendingTransition(R.anim.anim_hold, R.anim.slide_out_down)
    }
    /**
     * Cancelling posts nothing and leaves the screen open.
     */
    override fun cancel() {

    }

}
