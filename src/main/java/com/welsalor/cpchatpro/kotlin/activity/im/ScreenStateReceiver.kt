/*
 * Stops the video on the preview page currently shown whenever the screen turns off, turns on, or
 * the user unlocks the device. Each of the three actions runs the same steps. It checks that the
 * activity's current position is inside the adapter's data, finds the VideoView in that position's
 * item of the rv_chatpic list, then pauses and releases it. A null intent and any other action do
 * nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_SCREEN_OFF
import android.content.Intent.ACTION_SCREEN_ON
import android.content.Intent.ACTION_USER_PRESENT
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import com.welsalor.cpchatpro.R

class ScreenStateReceiver(private val activity :ChatPicPreviewFromChatActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        // Declared once and assigned in whichever branch matches the action.
        var vv: VideoView?
        if (ACTION_SCREEN_OFF == intent.action) {
            // The bounds check keeps the lookup inside the adapter's data; cppa must be non-null
            // here or the !! throws.
            if (activity.currPosi < activity.cppa!!.data.size) {
                // The result is cast to a nullable VideoView, so a position with no such view
                // yields null and is skipped below.
                vv = activity.cppa!!.getViewByPosition(
                    activity.findViewById<RecyclerView>(R.id.rv_chatpic),
                    activity.currPosi,
                    R.id.video_view
                ) as VideoView?
                if (vv != null) {
                    vv.pause()
                    // Calling release after pause frees the player rather than only halting
                    // playback.
                    vv.release()
                }
            }
        } else if (ACTION_USER_PRESENT == intent.action) {
            if (activity.currPosi < activity.cppa!!.data.size) {
                vv = activity.cppa!!.getViewByPosition(
                    activity.findViewById<RecyclerView>(R.id.rv_chatpic),
                    activity.currPosi,
                    R.id.video_view
                ) as VideoView?
                if (vv != null) {
                    vv.pause()
                    vv.release()
                }
            }
        } else if (ACTION_SCREEN_ON == intent.action) {
            if (activity.currPosi < activity.cppa!!.data.size) {
                vv = activity.cppa!!.getViewByPosition(
                    activity.findViewById<RecyclerView>(R.id.rv_chatpic),
                    activity.currPosi,
                    R.id.video_view
                ) as VideoView?
                if (vv != null) {
                    vv.pause()
                    vv.release()
                }
            }
        }
    }
}
