/*
 * Receives the storage permission result. When it is granted, picUrl goes to
 * OriginDownloadManager.saveImage for the open viewer; otherwise a toast asks the user to enable
 * storage in settings. With no viewer open it does nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import com.ixralio.base.common.ActivityManager
import io.reactivex.functions.Consumer

/**
 * The storage permission's answer for the viewer's download button (the listener that asked): the picture at
 * picUrl goes into the album of the open viewer.
 */
class ChatPicPermissionConsumer(button: View.OnClickListener, private val picUrl: String) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        val activity = ActivityManager.getTargetAct("ChatPicPreviewFromChatActivity") as? ChatPicPreviewFromChatActivity ?: return
        if (granted) {
            OriginDownloadManager.getInstance().saveImage(activity, picUrl)
        } else {
            activity.showToastMsg("请在设置中开启存储权限")
        }
    }
}
