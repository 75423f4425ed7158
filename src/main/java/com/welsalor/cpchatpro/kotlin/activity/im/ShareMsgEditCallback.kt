/*
 * Handles the share dialog's buttons: cancel does nothing, while confirm prefixes each tagged user
 * id with "oc_", posts a SendTransMsg carrying those ids and the typed content over EventBus, then
 * closes the dialog and finishes the picker page.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.welsalor.cpchatpro.java.event.FinishShareMsgPage
import com.welsalor.cpchatpro.java.event.SendTransMsg
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog

import org.greenrobot.eventbus.EventBus

class ShareMsgEditCallback(private val listener: ShareMsgSelFriClickListener) :ShareMsgDialog.EditCallBack{
    override fun cancel() {

    }

    override fun sure(content:String) {
        val listId = mutableListOf<String>()
        for (i in listener.activity.tagUsers){
            listId.add("oc_${i.userId}")
        }
        val transMsg = SendTransMsg()
        transMsg.userIds = listId
        transMsg!!.content = content
        EventBus.getDefault().post(transMsg)
        listener.activity.showToastMsg("转发成功")
        listener.activity.hideDialog()
        EventBus.getDefault().post(FinishShareMsgPage())
        listener.activity.finish()
    }
}
