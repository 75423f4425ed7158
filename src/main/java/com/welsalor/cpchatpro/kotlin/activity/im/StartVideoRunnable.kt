/*
 * When run, asks cppa for the video_view inside the rv_chatpic item at activity.currPosi and
 * starts playback if a view comes back. A null result does nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import com.welsalor.cpchatpro.R

class StartVideoRunnable(private val activity: ChatPicPreviewFromChatActivity):Runnable {
    override fun run() {
        val vv: Any? = activity.cppa!!.getViewByPosition(
                activity.findViewById<RecyclerView>(
                        R.id.rv_chatpic
                ), activity.currPosi, R.id.video_view
        )
        if (vv != null) {
            (vv as VideoView).start()
        }
    }
}
