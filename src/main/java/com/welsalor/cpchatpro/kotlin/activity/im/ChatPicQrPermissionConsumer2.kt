/*
 * Handles the permission answer for the QR-reading path that uses ChatPicQrDownloadThread2. With
 * permission granted, an http thumbnail is fetched on that thread, and any other thumbnail value
 * is decoded here straight into activity.result. A non-null, non-empty result shows the dialog's
 * scan option. A refusal only shows a toast, and a null answer throws at the assertion.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.king.zxing.util.CodeUtils
import com.welsalor.cpchatpro.kotlin.bean.ChatPicPreview
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog

import io.reactivex.functions.Consumer

class ChatPicQrPermissionConsumer2 (val activity: ChatPicPreviewFromChatActivity, private val item: ChatPicPreview, val bottomSelectDialog: BottomSelectDialog) :Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        if (t!!) {
            val picUrl = item.chatPicThumb
            MyLog.print("download msgEnityPicAdd picUrl11:$picUrl")
            if (picUrl.startsWith("http")){
                val picTask = ChatPicQrDownloadThread2 (this, picUrl)
                picTask.start()
            }else{
                //获取二维码
                activity.result = CodeUtils.parseQRCode(picUrl)
                MyLog.print("二维码识别结果11:${activity.result}")
                if (activity.result != null && activity.result != ""){
                    bottomSelectDialog.showQrCodeScan()
                }
            }
        } else {
            ToastUtil.toast("请在设置中开启存储权限")
        }
    }
}
