/*
 * Maps the position chosen in the picture preview's BottomSelectDialog to an action: 0 forwards
 * the message, 1 saves the original picture, and 2 acts on a QR code already decoded into
 * activity.result. Forwarding passes its lists to ShareMsgActivity through static ConfigParams
 * fields, which are set before the activity starts. Saving a msgType 1 item reuses the
 * chatpic_download view's click handler. Any other type requests write-storage permission first
 * and lets ChatPicSaveConsumer finish the save through this callback.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.Manifest
import android.content.Intent
import android.widget.RelativeLayout

import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.kotlin.bean.ChatPicPreview
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog

class ChatPicSelectCallback(val activity: ChatPicPreviewFromChatActivity, private val item: ChatPicPreview) :
    BottomSelectDialog.SelectCallBack {
    override fun select(postion: Int) {
        // Positions other than 0, 1 and 2 fall through and do nothing.
        when (postion) {
            0 -> {
                val messages: MutableList<V2TIMMessage> = ArrayList()
                val pics: MutableList<MessageInfo> = ArrayList()
                // With no msgEnityPicAdd both lists stay empty, yet ShareMsgActivity is still
                // started with them.
                item.msgEnityPicAdd?.let {
                    messages.add(it)
                    val messageInfo: MessageInfo =
                        MessageInfoUtil.TIMMessage2MessageInfo(it)
                    pics.add(messageInfo)
                }
                // These static fields must be set before startActivity, because ShareMsgActivity
                // is given no extras in its Intent.
                ConfigParams.v2TIMMessages = messages
                ConfigParams.messageInfos = pics
                activity.startActivity(Intent(activity, ShareMsgActivity::class.java))
            }
            1 -> {
                //保存原始图片
                if (item.msgType == 1){
                    activity.findViewById<RelativeLayout>(R.id.chatpic_download).performClick()
                }else{
                    RxPermissions(activity)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(ChatPicSaveConsumer (this))
                }
            }
            2 -> {
                //点击二维码识别
                activity.result?.let {
                    activity.parseQrResult(it,1)
                }
            }
        }
    }
}
