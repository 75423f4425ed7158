/*
 * Receives each native ad video playback callback, from start, progress, pause and resume to
 * completion or error, and takes no action for any of them.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.nativeAd.TTVideoListener

class FindZoneVideoListener : TTVideoListener {
    override fun onProgressUpdate(progress: Long, duration: Long) {
    }

    override fun onVideoCompleted() {
    }

    override fun onVideoError(error: AdError) {
    }

    override fun onVideoPause() {
    }

    override fun onVideoResume() {
    }

    override fun onVideoStart() {
    }
}
