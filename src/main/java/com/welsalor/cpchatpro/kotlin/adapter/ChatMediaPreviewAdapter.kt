/*
 * Binds a mixed list of chat media entries where each entry is either a time header or a message
 * preview. The init block registers one layout per item type, and convert switches on the view
 * type. Header rows get their time text. Data rows read the message's element type and, for images
 * or videos, load a thumbnail with Glide and a selection mark; videos also get a duration label
 * built by videoLenFormat. The selection mark's image follows isSel and its visibility follows
 * isShow, so a caller that changes those fields and notifies the adapter controls selection mode.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.bean.ChatMediaMessage

class ChatMediaPreviewAdapter(data: List<ChatMediaMessage>?) :
    BaseMultiItemQuickAdapter<ChatMediaMessage, BaseViewHolder>(data) {
    /**
     * Each item type constant is tied to its layout here, and the multi-item base adapter picks
     * the layout for an entry from that mapping.
     */
    init {
        addItemType(ChatMediaMessage.chatMsgTime, R.layout.item_chatmedia_time)
        addItemType(ChatMediaMessage.chatMsgData, R.layout.item_chatmedia_preview)
    }
    override fun convert(helper: BaseViewHolder, item: ChatMediaMessage) {
        when (helper.itemViewType) {
            ChatMediaMessage.chatMsgTime -> helper.setText(R.id.tv_chatmediatime, item.msgTime)
            // A data row whose msgData is null is left unbound, so a recycled view keeps whatever
            // it showed before.
            ChatMediaMessage.chatMsgData -> item.msgData?.let { msgData ->
                val type = msgData.elemType
                // Only image and video elements are drawn; any other element type falls through to
                // the empty else branch.
                when (type) {
                    //图片
                    V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                        // The image branch runs only when both the picture view and the duration
                        // label exist in the layout, and it hides the label because an image has
                        // no length.
                        helper.getView<ImageView>(R.id.iv_chatpic)?.run chatPic@{
                            var str: String? = ""
                            visibility = View.VISIBLE
                            helper.getView<TextView>(R.id.ll_chatvideo_time)?.run {
                                visibility = View.GONE
                                msgData.imageElem.run {
                                    // A non-empty local path wins, so an image already on the
                                    // device is shown without a download.
                                    str = if (path != null && path != "") {
                                        path
                                    } else {
                                        V2TIMImage()
                                        if (V2TIMImage().url != null && V2TIMImage().url != "") {
                                            V2TIMImage().url
                                        } else {
                                            ""
                                        }
                                    }
                                    // If no earlier source gave a value, the first entry of
                                    // imageList supplies its url; a null url there leaves str
                                    // empty.
                                    if (str == "" && imageList != null && imageList.size > 0) {
                                        if (imageList[0] != null && imageList[0].url != null) {
                                            str = imageList[0].url
                                        }
                                    }
                                    // DiskCacheStrategy.ALL keeps both the original and the
                                    // transformed result on disk, so scrolling back to the cell
                                    // can be served from cache.
                                    Glide.with(mContext)
                                        .load(str)
                                        .skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸
                                        .into(this@chatPic)
                                    // An isSel of 1 loads the selected icon and any other value
                                    // loads the unselected one; an isShow of 1 makes the mark
                                    // visible, otherwise it is gone.
                                    helper.getView<ImageView>(R.id.iv_chatsel)?.run {
                                        if (item.isSel == 1) {
                                            Glide.with(mContext)
                                                .load(R.mipmap.icon_selection_20_sel)
                                                .into(this@run)
                                        } else {
                                            Glide.with(mContext)
                                                .load(R.mipmap.icon_selection_20_unsel)
                                                .into(this@run)
                                        }
                                        if (item.isShow == 1) {
                                            visibility = View.VISIBLE
                                        } else {
                                            visibility = View.GONE
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The video branch also needs both views. It shows the label with the
                    // formatted duration, keeping 00:00 when the message has no video element.
                    V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO ->
                        helper.getView<ImageView>(R.id.iv_chatpic)?.run chatPic@{
                            helper.getView<TextView>(R.id.ll_chatvideo_time)?.run {
                                var time = "00:00"
                                //时间显示
                                if (msgData.videoElem != null) {
                                    val videoElem = msgData.videoElem
                                    time = videoLenFormat(videoElem.duration)
                                }
                                text = time
                                visibility = View.VISIBLE
                                //缩略图展示
                                if (msgData.videoElem != null) {
                                    // With no local snapshot, the thumbnail url is fetched
                                    // asynchronously from the IM SDK and loaded in the callback;
                                    // an error or an empty url leaves the picture view as it was.
                                    if (msgData.videoElem.snapshotPath == null || msgData.videoElem.snapshotPath == "") {
                                        msgData.videoElem.getSnapshotUrl(object :
                                            V2TIMValueCallback<String?> {
                                            override fun onSuccess(s: String?) {
                                                if (s != null && s != "") {
                                                    Glide.with(mContext).load(s).skipMemoryCache(false)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        .into(this@chatPic)
                                                }
                                            }
                                            override fun onError(code: Int, desc: String?) {}
                                        })
                                    } else {
                                        // An existing local snapshot is loaded directly, with no
                                        // url request.
                                        val snapshotPath = msgData.videoElem.snapshotPath
                                        Glide.with(mContext).load(snapshotPath).skipMemoryCache(false)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(this@chatPic)
                                    }
                                }
                                // Same selection-icon rules as in the image branch.
                                helper.getView<ImageView>(R.id.iv_chatsel)?.run {
                                    if (item.isSel == 1) {
                                        Glide.with(mContext)
                                            .load(R.mipmap.icon_selection_20_sel)
                                            .into(this@run)
                                    } else {
                                        Glide.with(mContext)
                                            .load(R.mipmap.icon_selection_20_unsel)
                                            .into(this@run)
                                    }
                                    if (item.isShow == 1) {
                                        visibility = View.VISIBLE
                                    } else {
                                        visibility = View.GONE
                                    }
                                }
                            }
                        }
                    else -> {}
                }
            }
        }
    }
    /**
     * Formats a length in seconds as minutes and seconds. Under 60 the minutes are fixed at 00: 7
     * becomes 00:07 and 42 becomes 00:42. Longer lengths are split, so 125 gives min 2 and sec 5,
     * which yields 02:05, and 3725 gives 62:05.
     */
    fun videoLenFormat(videoTime: Int): String {
        return if (videoTime < 60) {
            if (videoTime < 10 && videoTime >= 0) {
                "00:0$videoTime"
            } else {
                "00:$videoTime"
            }
        } else {
            val min = videoTime / 60
            val sec = videoTime % 60
            var secStr = sec.toString()
            if (sec < 10 && sec >= 0) {
                secStr = "0$sec"
            }
            // Minutes from 1 to 9 get a leading zero; min cannot be 0 here because videoTime is at
            // least 60 in this branch.
            if (min < 10 && min > 0) {
                "0$min:$secStr"
            } else {
                "$min:$secStr"
            }
        }
    }
}
