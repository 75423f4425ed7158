/*
 * Takes the video URL delivered by the IM SDK, stores it in cppv and appends cppv to
 * activity.msgListByTotal. onError leaves the list unchanged.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welsalor.cpchatpro.kotlin.bean.ChatPicPreview

class VideoUrlCallback(private val activity: ChatPicPreviewFromChatActivity, private val cppv: ChatPicPreview) : V2TIMValueCallback<String> {
    override fun onSuccess(url: String) {
        cppv.chatVideoUrl = url
        activity.msgListByTotal.add(cppv)
    }
    override fun onError(code: Int, desc: String?) {
    }
}
