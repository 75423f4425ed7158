/*
 * Applies the result of an unlike request to the post detail screen. When the response code is
 * 2000, it posts a RefreshFindThread of type 1 over EventBus and clears the like flag. It then
 * removes the current user's name and id from the comma-separated likeNames and likeUserIds and
 * redraws the liker list with clickable names. When no likers remain, it hides the list and
 * divider and keeps the interaction area only if comments exist. Any other code just shows the
 * message as a toast.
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
 * 取消点赞观察者
 *
 * @property activity 来自哪个分享详情
 */
internal class UnlikeObserver(private val activity: FindDetailActivity) :
    Observer<HttpWithData<Int>> {

    override fun onChanged(data: HttpWithData<Int>) {
        if (data.code == 2000) {
            var thread = RefreshFindThread()
            thread.type = 1
            thread.postId = activity.findDetailData.postId
            EventBus.getDefault().post(thread)
            activity.findDetailData.like = 0
            // Only the first name equal to the stored user_name is removed. The break right after
            // removeAt also stops the loop from iterating over a list it has just changed.
            val userList = activity.findDetailData.likeNames.split(",").toMutableList()
            for ((i, item) in userList.withIndex()) {
                if (item == getLocStr("user_name", "")) {
                    userList.removeAt(i)
                    break
                }
            }
            // Ids are removed the same way, comparing each one as text with the stored user_id.
            val userIdList = activity.findDetailData.likeUserIds.split(",").toMutableList()
            for ((i, item) in userIdList.withIndex()) {
                if (item == getLocInt("user_id", 0).toString()) {
                    userIdList.removeAt(i)
                    break
                }
            }
            // Joins the remaining entries with commas and no trailing comma. For example, with
            // likeNames "Me,Amy", likeUserIds "5,9", user Me and id 5, the results are "Amy" and
            // "9".
            if (userList.size > 0) {
                val builder = StringBuilder()
                for ((i, item) in userList.withIndex()) {
                    if (i == userList.size - 1) {
                        builder.append(item)
                    } else {
                        builder.append(item)
                        builder.append(",")
                    }
                }
                activity.findDetailData.likeNames = builder.toString()
            } else {
                // If the user was the only liker, splitting "Me" gives one item and removing it
                // leaves an empty list. likeNames then becomes the empty string that is checked
                // below.
                activity.findDetailData.likeNames = ""
            }
            if (userIdList.size > 0) {
                val builder = StringBuilder()
                for ((i, item) in userIdList.withIndex()) {
                    if (i == userIdList.size - 1) {
                        builder.append(item)
                    } else {
                        builder.append(item)
                        builder.append(",")
                    }
                }
                activity.findDetailData.likeUserIds = builder.toString()
            } else {
                activity.findDetailData.likeUserIds = ""
            }
            activity.findViewById<ImageView>(R.id.find_thumb_icon).setImageResource(R.mipmap.icon_like_20_nor)
            activity.findViewById<TextView>(R.id.find_thumb_txt).text = "赞"
            // The liker list is rebuilt from scratch using the same span layout as after a like,
            // so the remaining names stay tappable.
            if (activity.findDetailData.likeNames != "") {
                val userList = activity.findDetailData.likeNames.split(",")
                val userIdList = activity.findDetailData.likeUserIds.split(",")
                val spannableStr = SpannableString(activity.findDetailData.likeNames)
                // 每个昵称在拼接串中的起始位置
                var start = 0
                // Spans are attached only while names and ids still pair up one to one.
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
                        // Moves past the name and its comma, so the next span starts on the next
                        // name.
                        start += item.length + 1
                    }
                }
                activity.findViewById<TextView>(R.id.find_thumb_userlist).text = spannableStr
                activity.findViewById<TextView>(R.id.find_thumb_userlist).movementMethod = LinkMovementMethod.getInstance()
                activity.findViewById<LinearLayout>(R.id.find_thumb_user).show()
            } else {
                activity.findViewById<LinearLayout>(R.id.find_thumb_user).hide()
                // With no likers left, the divider is always hidden, whatever the comment list
                // holds.
                activity.findViewById<View>(R.id.find_zone_interdivider).hide()
                // 已无人点赞时，仅在存在评论时显示互动区域
                if (!activity.findCommentAdapter.data.isNullOrEmpty()){
                    activity.findViewById<LinearLayout>(R.id.interface_area).show()
                }else{
                    activity.findViewById<LinearLayout>(R.id.interface_area).hide()
                }
            }
        } else {
            toast(data.message)
        }
    }
}
