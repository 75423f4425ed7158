/*
 * Finds the open ChatPicPreviewFromChatActivity, takes the entry at its current page and runs
 * VideoSaveThread inline on this thread; a closed viewer or an out-of-range page does nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.ixralio.base.common.ActivityManager
import io.reactivex.functions.Consumer

/**
 * Downloads the video of the viewer's current page into the album, once the permission consumer that starts
 * it was granted storage.
 */
class ChatPicDownloadThread(consumer: Consumer<Boolean>) : Thread() {
    override fun run() {
        val activity = ActivityManager.getTargetAct("ChatPicPreviewFromChatActivity") as? ChatPicPreviewFromChatActivity ?: return
        val item = activity.msgListByTotal.getOrNull(activity.currPosi) ?: return
        VideoSaveThread(activity, item.chatVideoUrl).run()
    }
}
