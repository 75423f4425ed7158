/*
 * Binds one sent group-message record into a list row: the time, the recipient count, an
 * expandable list of recipient names, and a body chosen by msgType. A text message shows only the
 * content view. An image message loads msgContent into the thumbnail with Glide. Every other type
 * is drawn as voice, with its duration and either an animated or a static icon. The voice bubble's
 * width is then sized from voiceLength, and the resend and voice views are registered as child
 * click targets for the hosting screen.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.MutiSendList
import com.welsalor.cpchatpro.java.utils.system.ScreenUtil
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

class MutiSendHelperAdapter(layoutResId: Int, data: List<MutiSendList.DataBean.ListBean>?) : BaseQuickAdapter<MutiSendList.DataBean.ListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: MutiSendList.DataBean.ListBean) {
        helper.setText(R.id.mutisend_time, item.timeFormat)
        helper.setText(R.id.mutisend_sendto_title, item.sendUserNums.toString() + "位收件人：")
        val mExpandableTextView = helper.getView<ExpandableTextView>(R.id.mutisend_sendto_names)
        mExpandableTextView.setContent(item.toUserName)
        val content = helper.getView<TextView>(R.id.mutisend_content)
        val thumb = helper.getView<ImageView>(R.id.mutisend_thumb)
        val voice = helper.getView<LinearLayout>(R.id.mutisend_voice)
        val voiceImg = helper.getView<SimpleDraweeView>(R.id.mutisend_voiceimg)

        // Each branch hides the body views it does not use before showing its own, because a
        // recycled row may still carry the visibility left by another message type.
        when {
            //字符
            item.msgType =="TIMTextElem" -> {
                thumb.hide()
                voice.hide()
                helper.setText(R.id.mutisend_content, item.msgContent)
                content.show()
            }
            //图片
            item.msgType=="TIMImageElem" -> {
                content.hide()
                voice.hide()
                Glide.with(mContext).load(item.msgContent).into(thumb)
                thumb.show()
            }
            else -> {
                content.hide()
                thumb.hide()
                helper.setText(R.id.mutisend_voice_duration, item.voiceLength.toString())
                // Only the value 1 attaches a Fresco controller that autoplays the raw playing
                // animation through an android.resource URI; any other value shows the static
                // icon. To change the playback state, update showPlayAnim and rebind the row.
                if (item.showPlayAnim == 1) {
                    var draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse("android.resource://"+mContext.packageName+"/"+R.raw.chatfrom_voice_playing))
                        .setAutoPlayAnimations(true)
                        .build()
                    voiceImg.controller=draweeController
                } else {
                    voiceImg.setImageResource(R.mipmap.icon_voice_24_line)
                }
                voice.show()
            }
        }
        when {
            // This runs for every row, even when the voice view is hidden. Widths: up to 10 gives
            // 76dp, 11 to 40 gives 124dp, and above 40 gives 176dp; for example, voiceLength 25
            // gets 124dp. Every band uses a height of 37dp, a 16dp left margin and a 13dp top
            // margin.
            item.voiceLength <= 10 -> {
                var linearParams = LinearLayout.LayoutParams(ScreenUtil.dpToPxByOld(mContext, 76), ScreenUtil.dpToPxByOld(mContext, 37))
                linearParams.setMargins(ScreenUtil.dpToPxByOld(mContext, 16), ScreenUtil.dpToPxByOld(mContext, 13), 0, 0)
                voice.layoutParams = linearParams
            }
            11 <= item.voiceLength && 40 >= item.voiceLength -> {
                var linearParams = LinearLayout.LayoutParams(ScreenUtil.dpToPxByOld(mContext, 124), ScreenUtil.dpToPxByOld(mContext, 37))
                linearParams.setMargins(ScreenUtil.dpToPxByOld(mContext, 16), ScreenUtil.dpToPxByOld(mContext, 13), 0, 0)
                voice.layoutParams = linearParams
            }
            else -> {
                var linearParams = LinearLayout.LayoutParams(ScreenUtil.dpToPxByOld(mContext, 176), ScreenUtil.dpToPxByOld(mContext, 37))
                linearParams.setMargins(ScreenUtil.dpToPxByOld(mContext, 16), ScreenUtil.dpToPxByOld(mContext, 13), 0, 0)
                voice.layoutParams = linearParams
            }
        }
        helper.addOnClickListener(R.id.mutisend_agagin, R.id.mutisend_voice)

    }
}
