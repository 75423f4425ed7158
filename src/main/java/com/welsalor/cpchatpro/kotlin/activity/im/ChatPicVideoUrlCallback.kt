package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welsalor.cpchatpro.kotlin.bean.ChatPicPreview

/** Video address of a one-to-one chat's video without a local file: as VideoUrlCallback does for the viewer. */
class ChatPicVideoUrlCallback(owner: ChatPicMessageCallback, item: ChatPicPreview) :
    V2TIMValueCallback<String> by VideoUrlCallback(owner.activity, item)
