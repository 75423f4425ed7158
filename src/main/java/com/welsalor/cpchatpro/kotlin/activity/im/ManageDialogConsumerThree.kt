/*
 * Handles the permission result in the same way but uses the item's chatPicThumb as the source. An
 * http value is downloaded and decoded by ManageDialogThreadThree, which reads activity and
 * bottomSelectDialog from this consumer. Any other value is decoded as a local path on the calling
 * thread.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.king.zxing.util.CodeUtils
import com.welsalor.cpchatpro.kotlin.bean.ChatPicPreview
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class ManageDialogConsumerThree(
        val activity: ChatPicPreviewFromChatActivity,
        val item: ChatPicPreview,
        val bottomSelectDialog: BottomSelectDialog
) : Consumer<Boolean?> {
    override fun accept(granted: Boolean?) {
        if (granted!!) {
            // 已经获取权限

            val picUrl = Ref.ObjectRef<String>()
            // This Ref holder is handed to the thread, which reads element only when its task
            // runs.
            picUrl.element = item.chatPicThumb
            MyLog.print("download msgEnityPicAdd picUrl11:" + picUrl.element)
            if (picUrl.element.startsWith("http")) {
                // 开启网络二维码识别

                //创建线程下载图片
                val down = ManageDialogThreadThree(this, picUrl)
                down.start()

            } else {
                // 本地二维码识别

                activity.result = CodeUtils.parseQRCode(picUrl.element)
                MyLog.print("二维码识别结果11:" + activity.result)
                // Both a null and an empty result leave the dialog unchanged.
                if (activity.result != null && activity.result != "") {
                    bottomSelectDialog.showQrCodeScan()
                }
            }
        } else { // 未获取权限
            ToastUtil.toast("请在设置中开启存储权限")
        }
    }
}
