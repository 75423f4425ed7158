/*
 * Applies the result of a like request to the post detail screen. When the response code is 2000,
 * it posts a RefreshFindThread of type 0 for this post over EventBus and marks findDetailData as
 * liked. It then prepends the current user's name and id to the comma-separated likeNames and
 * likeUserIds. Finally it rebuilds the liker list as clickable names, each opening that user's
 * home page. Any other code only shows the response message as a toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshFindThread
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import org.greenrobot.eventbus.EventBus

/**
 * 点赞观察者
 *
 * @property activity 来自哪个分享详情
 */
internal class LikeObserver(private val activity: FindDetailActivity) :
    Observer<HttpWithData<Int>> {

    override fun onChanged(data: HttpWithData<Int>) {
        if (data.code == 2000) {
            var thread = RefreshFindThread()
            thread.type = 0
            thread.postId = activity.findDetailData.postId
            // Other screens are notified before the local copy is updated. This observer always
            // sends type 0, while the unlike observer sends 1.
            EventBus.getDefault().post(thread)
            activity.findDetailData.like = 1
            if (activity.findDetailData.likeNames.isNullOrEmpty()) {
                activity.findDetailData.likeNames = getLocStr("user_name", "").toString()
            } else {
                // Names and ids are both prepended rather than appended. This keeps entry i of
                // likeNames lined up with entry i of likeUserIds, which the link spans below
                // depend on.
                activity.findDetailData.likeNames =
                    getLocStr("user_name", "") + "," + activity.findDetailData.likeNames
            }
            if (activity.findDetailData.likeUserIds.isNullOrEmpty()) {
                activity.findDetailData.likeUserIds = getLocInt("user_id", 0).toString()
            } else {
                activity.findDetailData.likeUserIds =
                    getLocInt("user_id", 0).toString() + "," + activity.findDetailData.likeUserIds
            }
            activity.findViewById<ImageView>(R.id.find_thumb_icon).setImageResource(R.mipmap.icon_like_20_h)
            activity.findViewById<TextView>(R.id.find_thumb_txt).text = "已赞"
            // After this like, the string is empty only if the stored user_name is itself empty.
            if (activity.findDetailData.likeNames != "") {
                val userList = activity.findDetailData.likeNames.split(",")
                val userIdList = activity.findDetailData.likeUserIds.split(",")
                val spannableStr = SpannableString(activity.findDetailData.likeNames)
                // 每个昵称在拼接串中的起始位置
                var start = 0
                // Links are attached only when the name and id counts agree. Otherwise the names
                // are shown as plain text, because a mismatched index could open the wrong user's
                // page.
                if (userList.size == userIdList.size) {
                    for ((i, item) in userList.withIndex()) {
                        spannableStr.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                val bundle = Bundle()
                                bundle.putInt("user_id", userIdList[i].toInt())
                                activity.startActivity(
                                    Intent(activity, UserHomeActivity::class.java).putExtras(
                                        bundle
                                    )
                                )
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = activity.resources.getColor(R.color.thumblink)
                                ds.isUnderlineText = false
                            }
                        }, start, start + item.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Moves past the name and the comma after it. For "Amy,Bob", the first
                        // span covers 0 to 3, start becomes 4, and the second span covers 4 to 7.
                        start += item.length + 1
                    }
                }
                activity.findViewById<TextView>(R.id.find_thumb_userlist).text = spannableStr
                // LinkMovementMethod is what passes taps to the ClickableSpans. Without it the
                // names would still be coloured but would do nothing when tapped.
                activity.findViewById<TextView>(R.id.find_thumb_userlist).movementMethod = LinkMovementMethod.getInstance()
                activity.findViewById<LinearLayout>(R.id.find_thumb_user).show()
            } else {
                activity.findViewById<LinearLayout>(R.id.find_thumb_user).hide()
            }
            activity.findViewById<LinearLayout>(R.id.interface_area).show()
            // The divider between the like list and the comments is shown only when the comment
            // adapter holds data.
            if (activity.findCommentAdapter.data.isNullOrEmpty()){
                activity.findViewById<View>(R.id.find_zone_interdivider).hide()
            }else{
                activity.findViewById<View>(R.id.find_zone_interdivider).show()
            }
        } else {
            toast(data.message)
        }
    }
}
