/*
 * Binds each entry of a post-interaction message list. It shows the sender's circular avatar and a
 * relative time built from createdAt, which is multiplied by 1000 as seconds into a Date. By
 * item.type it shows one of three views: the reply text, the findmsg_thumb image or the
 * findmsg_del text. A preview of the related post follows, showing either its first attached image
 * or its text. Unread entries get a tinted background, and only avatar taps are forwarded as child
 * clicks.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.time.TimeUtil
import com.welsalor.cpchatpro.kotlin.bean.FindInterface
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import java.util.Date

class FindInterfaceAdapter(
    layoutResId: Int,
    data: MutableList<FindInterface.Data.DataBean>?
) :
    BaseQuickAdapter<FindInterface.Data.DataBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: FindInterface.Data.DataBean) {

        val img = helper.getView<ImageView>(R.id.findmsg_avatar)
        Glide.with(mContext).load(item.avatar).apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(img)

        //时间
        helper.setText(R.id.findmsg_time,
            TimeUtil.getTimeFormatText(Date(1000L * item.createdAt)))

        // These three views are shown or hidden per entry type below.
        val replythumb = helper.getView<ImageView>(R.id.findmsg_thumb)
        var content = helper.getView<TextView>(R.id.findmsg_reply)
        var del = helper.getView<TextView>(R.id.findmsg_del)

        //region 评论的类型
        if (item.type == 3){
            // Type 3 shows only the thumbnail and type 4 only the findmsg_del text. Type 2 and
            // every other value show the content text. Each branch sets all three visibilities
            // because recycled rows keep the previous entry's state.
            helper.setText(R.id.findmsg_name, item.nickname)
            del.hide()
            content.hide()
            replythumb.show()
        } else if (item.type == 4) {
            helper.setText(R.id.findmsg_name, item.nickname)
            content.hide()
            replythumb.hide()
            del.show()
        } else if (item.type == 2) {
            helper.setText(R.id.findmsg_name, item.nickname)
            del.hide()
            replythumb.hide()
            content.text = item.content
            content.show()
        } else {
            helper.setText(R.id.findmsg_name, item.nickname)
            del.hide()
            replythumb.hide()
            content.text = item.content
            content.show()
        }
//endregion

        //region
        val findmsg_postthumb = helper.getView<ImageView>(R.id.findmsg_postthumb)
        val findmsg_postcontent = helper.getView<TextView>(R.id.findmsg_postcontent)
        // isNullOrEmpty treats a missing and an empty attachment string alike, and falls back to
        // showing the post text.
        if (item.postAttach.isNullOrEmpty()) {
            findmsg_postthumb.hide()
            findmsg_postcontent.text = item.postContent
            findmsg_postcontent.show()
        } else {
            findmsg_postcontent.hide()
            // postAttach is split on commas and only the first entry is loaded; "a.jpg,b.jpg"
            // shows a.jpg.
            val split = item.postAttach.split(",")
            Glide.with(mContext).load(split[0])
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(2)))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(findmsg_postthumb)
            findmsg_postthumb.show()
        }
        //endregion

        //是否已读
        val findmsgContainer = helper.getView<LinearLayout>(R.id.find_msg_container)
        // An isRead of 0 marks the entry unread and gets the grey tint. Any other value resets the
        // background to white, which recycled rows need.
        if (item.isRead == 0) {
            findmsgContainer.setBackgroundColor(Color.parseColor("#F3F5F7"))
        } else {
            findmsgContainer.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }

        // Only the avatar is registered as a child-click target.
        helper.addOnClickListener(R.id.findmsg_avatar)
    }
}
