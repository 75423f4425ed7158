/*
 * Describes one picture or video in a chat preview list and travels between Android components as
 * a Parcelable, though only chatMsgId, msgType, chatPicThumb and chatVideoUrl are written.
 */
package com.welsalor.cpchatpro.kotlin.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.tencent.imsdk.v2.V2TIMMessage

class ChatPicPreview() : MultiItemEntity, Parcelable {
    var msgType: Int = 0 // 消息类型
    var chatMsgId: String = ""
    /**
     * This field, chatGroupId, msgEnityPicAdd and chatVideoDur are not parcelled, so they return
     * to defaults after a round trip.
     */
    var chatSenderId: String = ""
    var chatGroupId: String = ""
    var msgEnityPicAdd: V2TIMMessage? = null
    var chatPicThumb: String = ""
    var chatVideoUrl: String = ""
    var chatVideoDur: Int = 0


    companion object CREATOR : Parcelable.Creator<ChatPicPreview> {
        val chatPic = 1 // 表示图片
        val chatVideo = 2 //表示视频

        override fun createFromParcel(parcel: Parcel): ChatPicPreview {
            return ChatPicPreview(parcel)
        }

        override fun newArray(size: Int): Array<ChatPicPreview?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in the exact order writeToParcel writes; a null string comes back as empty.
     */
    constructor(parcel: Parcel) : this() {
        chatMsgId = parcel.readString() ?: ""
        msgType = parcel.readInt()
        chatPicThumb = parcel.readString() ?: ""
        chatVideoUrl = parcel.readString() ?: ""
    }

    /**
     * Adapter layout key, chatPic or chatVideo.
     */
    override val itemType: Int
        get() = msgType

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chatMsgId)
        parcel.writeInt(msgType)
        parcel.writeString(chatPicThumb)
        parcel.writeString(chatVideoUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}
