/*
 * Handles the storage-permission result. When permission is granted, it takes the image URL from
 * the item and either hands it to ManageDialogThreadOne for download and QR decoding or decodes it
 * in place as a local path, showing the dialog's QR scan option on a non-empty result. When
 * permission is denied, it shows a toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.king.zxing.util.CodeUtils
import com.welsalor.cpchatpro.kotlin.bean.ChatPicPreview
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class ManageDialogConsumerOne(
        val activity: ChatPicPreviewFromChatActivity,
        val item: ChatPicPreview,
        val bottomSelectDialog: BottomSelectDialog
) : Consumer<Boolean?> {
    override fun accept(granted: Boolean?) {
        // granted must be non-null, because !! throws otherwise.
        if (granted!!) {
            // 已经获取权限

            val picUrl = Ref.ObjectRef<String>()
            picUrl.element = item.msgEnityPicAdd!!.imageElem.V2TIMImage().url
            MyLog.print("download msgEnityPicAdd picUrl11:" + picUrl.element)
            // Any value starting with "http", including "https", takes the network path.
            if (picUrl.element.startsWith("http")) {
                // 开启网络二维码识别

                //创建线程下载图片
                val down = ManageDialogThreadOne(this, picUrl)
                down.start()

            } else {
                // 本地二维码识别

                activity.result = CodeUtils.parseQRCode(picUrl.element)
                MyLog.print("二维码识别结果11:" + activity.result)
                if (activity.result != null && activity.result != "") {
                    bottomSelectDialog.showQrCodeScan()
                }
            }
        } else { // 未获取权限
            ToastUtil.toast("请在设置中开启存储权限")
        }
    }
}
