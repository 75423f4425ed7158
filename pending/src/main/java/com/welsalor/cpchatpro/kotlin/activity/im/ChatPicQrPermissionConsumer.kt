/*
 * Reacts to the storage-permission answer before reading a QR code from a chat picture's
 * thumbnail. A denial shows a toast asking for the permission, and a null answer throws at the
 * non-null assertion. An http thumbnail is handed to a ChatPicQrDownloadThread. Any other value is
 * decoded directly by CodeUtils.parseQRCode into activity.result, and a non-empty result opens the
 * dialog's QR scan option.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.king.zxing.util.CodeUtils
import com.welsalor.cpchatpro.kotlin.bean.ChatPicPreview
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog

import io.reactivex.functions.Consumer

class ChatPicQrPermissionConsumer (val activity: ChatPicPreviewFromChatActivity, private val item: ChatPicPreview, val bottomSelectDialog: BottomSelectDialog) :Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        if (t!!) {
            val picUrl = item.chatPicThumb
            MyLog.print("download msgEnityPicAdd picUrl11:$picUrl")
            if (picUrl.startsWith("http")){
                val picTask = ChatPicQrDownloadThread (this, picUrl)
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
