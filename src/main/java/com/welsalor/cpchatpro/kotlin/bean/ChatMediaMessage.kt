/*
 * Models one cell of a chat media grid, a time header or a message, whose layout the adapter picks
 * from msgType via itemType.
 */
package com.welsalor.cpchatpro.kotlin.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tencent.imsdk.v2.V2TIMMessage

class ChatMediaMessage : MultiItemEntity {
    // 对应的聊天框消息V2TIMMessage不是MessageInfo
    var msgData: V2TIMMessage? = null // 发送消息过来
    var msgType: Int = 0 // 消息类型
    /**
     * Starts at header width 4; message cells use 1.
     */
    var spanSize: Int = chatMsgTimeSpan // 初始化
    var msgTime: String = ""
    var isSel: Int = 0 // 是否选中 0为未选中 1为选中
    var isShow: Int = 0 // 是否显示 0不可见 1可见

    override val itemType: Int
        get() = msgType // 条目类型即消息类型

    companion object {
        val chatMsgTime = 1
        val chatMsgData = 2
        val chatMsgTimeSpan = 4
        val chatMsgDataSpan = 1
    }
}
