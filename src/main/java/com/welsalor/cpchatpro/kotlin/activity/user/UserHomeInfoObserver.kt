/*
 * Fills a user's profile page in UserHomeActivity each time an observed value arrives, treating
 * that value as a FriendInfo response. On code 2000 it first copies data, beShield and a display
 * name onto the activity's fields, then sets the visibility and content of each section from the
 * response fields and from the intent extras "isCanRec", "fromNearBy" and "req_id". It pushes the
 * remark to the Tencent IM friendship manager and attaches click and long-click listeners that
 * receive the response and this observer. Any other code shows the empty view and toasts the
 * server message. Several sections are set more than once, and the later setting is the one that
 * stays.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.kproduce.roundcorners.RoundRelativeLayout
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.bean.FriendInfo
import com.welsalor.cpchatpro.kotlin.ext.canshow
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.noshow
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast

/**
 * Declared generic, but onChanged casts every value to FriendInfo. It also serves as the
 * ActivityHolder handed to the listeners it creates, so they reach the activity through this
 * observer.
 */
class UserHomeInfoObserver<T>(override val activity: UserHomeActivity): Observer<T>, ActivityHolder {
    /**
     * Runs once per emission. Every branch sets its views both ways, so a later emission can
     * redraw the page over an earlier one.
     */
    override fun onChanged(it: T?) {
        // Unchecked cast: a null value or a value of any other type throws here, before any view
        // is touched.
        val uInfo = it as FriendInfo
        // Only 2000 counts as success. The success path hides userempty again, which undoes the
        // failure branch of an earlier emission.
        if (uInfo.code == 2000) {
            activity.findViewById<View>(R.id.userempty).visibility = View.GONE
            // These activity fields are set before the null check on data, so friInfo can become
            // null while beShield still takes the response's value.
            activity.friInfo = uInfo.data
            activity.beShield = uInfo.beShield
            val info = uInfo.data
            if (info != null) {
                // Both null and empty remarks fall back to the nickname for friName. The title
                // view below uses the same check.
                if (info.remarkName.isNullOrEmpty()) {
                    activity.friName = info.nickname
                } else {
                    activity.friName = info.remarkName
                }
                Glide.with(activity).load(info.avatar).apply(RequestOptions.circleCropTransform())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(activity.findViewById<ImageView>(R.id.userhome_avatar))
                // Gender 1 and 2 pick an icon and show the badge; 0, negatives or any other value
                // hide the badge.
                if (info.gender == 1) {
                    activity.findViewById<ImageView>(R.id.userhome_sex).setImageResource(R.mipmap.icon_boy_24)
                    activity.findViewById<RoundRelativeLayout>(R.id.userhome_sex_parent).show()
                } else if (info.gender == 2) {
                    activity.findViewById<ImageView>(R.id.userhome_sex).setImageResource(R.mipmap.icon_girl_24)
                    activity.findViewById<RoundRelativeLayout>(R.id.userhome_sex_parent).show()
                } else {
                    activity.findViewById<RoundRelativeLayout>(R.id.userhome_sex_parent).hide()
                }
                // Same test as the friName choice above. For example, remarkName "" and nickname
                // "Ann" put "Ann" in the title and hide the nickname row. A remark "Boss" shows
                // "Boss" as the title and "Ann" in the nickname row.
                if (!info.remarkName.isNullOrEmpty()) {
                    activity.findViewById<TextView>(R.id.userhome_name).text = info.remarkName
                    activity.findViewById<TextView>(R.id.nick_name).text = info.nickname
                    activity.findViewById<RelativeLayout>(R.id.nickname_parent).show()
                } else {
                    activity.findViewById<TextView>(R.id.userhome_name).text = info.nickname
                    activity.findViewById<RelativeLayout>(R.id.nickname_parent).hide()
                }
                //昵称颜色
                when (info.nickNameColor) {
                    0 -> //黑
                    activity.findViewById<TextView>(R.id.userhome_name).setTextColor(Color.parseColor("#1F1F1F"))
                    1 -> //绿
                    activity.findViewById<TextView>(R.id.userhome_name).setTextColor(Color.parseColor("#0AC257"))
                    2 -> //蓝
                    activity.findViewById<TextView>(R.id.userhome_name).setTextColor(Color.parseColor("#4326F2"))
                    3 -> //黄
                    activity.findViewById<TextView>(R.id.userhome_name).setTextColor(Color.parseColor("#F19018"))
                    4 -> //红
                    activity.findViewById<TextView>(R.id.userhome_name).setTextColor(Color.parseColor("#EE4915"))
                    else -> {
                        // Codes outside 0–4 get the same color as code 0, so an unknown value
                        // never leaves a color from an earlier emission.
                        activity.findViewById<TextView>(R.id.userhome_name).setTextColor(Color.parseColor("#1F1F1F"))
                    }
                }

                // Only the exact value 1 shows the VIP icon.
                if (info.getVip == 1) {
                    activity.findViewById<ImageView>(R.id.userhome_vip).show()
                } else {
                    activity.findViewById<ImageView>(R.id.userhome_vip).hide()
                }
                // When friId equals the stored user_id value, online time is always hidden,
                // whatever onlineAt holds.
                if (activity.friId != getLocInt("user_id", 0)) {
                    // Both the literal 未知 and an empty string count as having no online time. A
                    // null onlineAt passes both tests and would be assigned as the text.
                    if (info.onlineAt != "未知" && info.onlineAt != "") {
                        activity.findViewById<TextView>(R.id.userhome_ot_txt).text = info.onlineAt
                        activity.findViewById<TextView>(R.id.userhome_ot_txt).show()
                        activity.findViewById<ImageView>(R.id.userhome_ot_icon).show()
                    } else {
                        activity.findViewById<TextView>(R.id.userhome_ot_txt).hide()
                        activity.findViewById<ImageView>(R.id.userhome_ot_icon).hide()
                    }
                } else {
                    activity.findViewById<TextView>(R.id.userhome_ot_txt).hide()
                    activity.findViewById<ImageView>(R.id.userhome_ot_icon).hide()
                }
                // Only an empty location hides the row. A null location passes this test and is
                // assigned as the text.
                if (info.location != "") {
                    activity.findViewById<TextView>(R.id.userhome_loc_txt).text = info.location
                    activity.findViewById<TextView>(R.id.userhome_loc_txt).show()
                    activity.findViewById<ImageView>(R.id.userhome_loc_icon).show()
                } else {
                    activity.findViewById<TextView>(R.id.userhome_loc_txt).hide()
                    activity.findViewById<ImageView>(R.id.userhome_loc_icon).hide()
                }
                //在线时间和地址都有时显示分隔
                if (activity.friId != getLocInt("user_id", 0)) {
                    // The separator repeats the two tests above. For example, onlineAt "5 min"
                    // with location "" leaves online time shown but the separator hidden.
                    if (info.onlineAt != "未知" && info.onlineAt != "" && info.location != "") {
                        activity.findViewById<View>(R.id.userhome_placeholder).show()
                    } else {
                        activity.findViewById<View>(R.id.userhome_placeholder).hide()
                    }
                } else {
                    activity.findViewById<View>(R.id.userhome_placeholder).hide()
                }
                // sign_divider goes through noshow while the title and content go through hide, so
                // these calls differ in the else branch.
                if (info.sign != "") {
                    activity.findViewById<View>(R.id.sign_divider).show()
                    activity.findViewById<TextView>(R.id.sign_title).show()
                    // Line breaks are removed so the signature shows as one run of text. "a\nb"
                    // becomes "ab".
                    activity.findViewById<TextView>(R.id.sign_content).text = info.sign?.replace("\n", "") ?: ""
                    activity.findViewById<TextView>(R.id.sign_content).show()
                } else {
                    activity.findViewById<View>(R.id.sign_divider).noshow()
                    activity.findViewById<TextView>(R.id.sign_title).hide()
                    activity.findViewById<TextView>(R.id.sign_content).hide()
                }

                // The intent must carry extras; the !! throws otherwise. The source and channel
                // rows are filled for friends and also for incoming requests marked isCanRec 1.
                if (info.isFriend == 1 || activity.intent.extras!!.getInt("isCanRec", 0) == 1) {
                    // Source 0 hides the row. Codes 1–10 each pick a fixed label, and any other
                    // value, such as 11 or -1, shows the unknown-route label.
                    when (info.fromType) {
                        0 -> {
                            activity.findViewById<RelativeLayout>(R.id.source_parent).hide()
                        }
                        1 -> {
                            activity.findViewById<TextView>(R.id.source_title).text = "通过手机号添加"
                            activity.findViewById<RelativeLayout>(R.id.source_parent).show()
                        }
                        2 -> {
                            activity.findViewById<TextView>(R.id.source_title).text = "通过ID添加"
                            activity.findViewById<RelativeLayout>(R.id.source_parent).show()
                        }
                        3 -> {
                            activity.findViewById<TextView>(R.id.source_title).text = "通过扫一扫添加"
                            activity.findViewById<RelativeLayout>(R.id.source_parent).show()
                        }
                        4 -> {
                            activity.findViewById<TextView>(R.id.source_title).text = "通过名片添加"
                            activity.findViewById<RelativeLayout>(R.id.source_parent).show()
                        }
                        5 -> {
                            activity.findViewById<TextView>(R.id.source_title).text = "通过验证消息添加"
                            activity.findViewById<RelativeLayout>(R.id.source_parent).show()
                        }
                        6 -> {
                            activity.findViewById<TextView>(R.id.source_title).text = "通过口令添加"
                            activity.findViewById<RelativeLayout>(R.id.source_parent).show()
                        }
                        7 -> {
                            activity.findViewById<TextView>(R.id.source_title).text = "通过渠道号添加"
                            activity.findViewById<RelativeLayout>(R.id.source_parent).show()
                        }
                        8 -> {
                            activity.findViewById<TextView>(R.id.source_title).text = "通过渠道二维码添加"
                            activity.findViewById<RelativeLayout>(R.id.source_parent).show()
                        }
                        9 -> {
                            activity.findViewById<TextView>(R.id.source_title).text = "通过渠道口令添加"
                            activity.findViewById<RelativeLayout>(R.id.source_parent).show()
                        }
                        10 -> {
                            activity.findViewById<TextView>(R.id.source_title).text = "通过附近的人添加"
                            activity.findViewById<RelativeLayout>(R.id.source_parent).show()
                        }
                        else -> {
                            activity.findViewById<TextView>(R.id.source_title).text = "通过未知途径添加"
                            activity.findViewById<RelativeLayout>(R.id.source_parent).show()
                        }
                    }
                    // uInfo.data is the same non-null object as info here, so the !! cannot throw.
                    if (!uInfo.data!!.channelName.isNullOrEmpty()) {
                        activity.findViewById<TextView>(R.id.channel_title).text = uInfo.data!!.channelName
                        activity.findViewById<RelativeLayout>(R.id.channel_parent).show()
                    } else {
                        activity.findViewById<RelativeLayout>(R.id.channel_parent).hide()
                    }
                } else {
                    // In this branch only source_parent is hidden. channel_parent keeps whatever
                    // visibility an earlier emission gave it.
                    activity.findViewById<RelativeLayout>(R.id.source_parent).hide()
                }

                // Clears the thumbnails before any branch adds new ones. Without this, each
                // emission would append another set after the previous one.
                activity.findViewById<LinearLayout>(R.id.frizone_thumb).removeAllViews()
                if (activity.friId != getLocInt("user_id", 0)) {
                    // With beShield non-zero, the section is shown but stays empty, because the
                    // strip was just cleared and nothing is added.
                    if (uInfo.beShield == 0) {
                        if (!uInfo.attaches.isNullOrEmpty()) {
                            uInfo.attaches?.forEach {
                                val view = LayoutInflater.from(activity)
                                    .inflate(R.layout.item_zone_thumb, activity.findViewById<LinearLayout>(R.id.frizone_thumb), false)
                                val iv = view.findViewById<ImageView>(R.id.iv_thumb)
                                // Each attachment gets its own inflated item. The item is inflated
                                // with attachToRoot false and then added explicitly below, so the
                                // views keep their order in attaches.
                                Glide.with(activity).load(it.attachPath).apply(
                                    RequestOptions().transforms(
                                        CenterCrop(),
                                        RoundedCorners(1)
                                    )
                                )
                                    .placeholder(R.mipmap.pic_empty)
                                    .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(iv)
                                activity.findViewById<LinearLayout>(R.id.frizone_thumb).addView(view)
                            }
                        }
                        activity.findViewById<RelativeLayout>(R.id.frizone_parent).show()
                    } else {
                        activity.findViewById<RelativeLayout>(R.id.frizone_parent).show()
                    }
                } else {
                    // Another branch adds thumbnails, but it ignores beShield and always loads
                    // every attachment.
                    if (!uInfo.attaches.isNullOrEmpty()) {
                        uInfo.attaches?.forEach {
                            val view = LayoutInflater.from(activity)
                                .inflate(R.layout.item_zone_thumb, activity.findViewById<LinearLayout>(R.id.frizone_thumb), false)
                            val iv = view.findViewById<ImageView>(R.id.iv_thumb)
                            Glide.with(activity).load(it.attachPath).apply(RequestOptions().transforms(
                                CenterCrop(),
                                RoundedCorners(1)
                            ))
                                .placeholder(R.mipmap.pic_empty)
                                .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(iv)
                            activity.findViewById<LinearLayout>(R.id.frizone_thumb).addView(view)
                        }
                    }
                    activity.findViewById<RelativeLayout>(R.id.frizone_parent).show()
                }

                //关系
                if (info.isFriend == 1) {
                    // Only friends get the ID row and the chat button. The non-friend branches
                    // below hide the ID row.
                    activity.findViewById<TextView>(R.id.user_id).text = info.id
                    activity.findViewById<RelativeLayout>(R.id.userid_parent).show()
                    activity.findViewById<ImageView>(R.id.addfri_btn_icon).setImageResource(R.mipmap.icon_tabbar_chat_24_h)
                    activity.findViewById<ImageView>(R.id.addfri_btn_icon).show()
                    activity.findViewById<TextView>(R.id.addfri_btn_txt).text = "去聊天"
                } else {
                    // Order of precedence for non-friends: an incoming request (isCanRec 1) comes
                    // before the nearby case (fromNearBy 1), which comes before the plain add
                    // button. Each branch reads extras with !!, so they must be present.
                    if (activity.intent.extras!!.getInt("isCanRec", 0) == 1) {
                        activity.findViewById<RelativeLayout>(R.id.userid_parent).hide()
                        activity.findViewById<ImageView>(R.id.addfri_btn_icon).hide()
                        activity.findViewById<CardView>(R.id.addfri_btn).setBackgroundColor(Color.parseColor("#FFFC00"))
                        activity.findViewById<TextView>(R.id.addfri_btn_txt).text = "通过请求"
                    } else {
                        if (activity.intent.extras!!.getInt("fromNearBy", 0) == 1) {
                            activity.findViewById<RelativeLayout>(R.id.userid_parent).hide()
                            activity.findViewById<ImageView>(R.id.addfri_btn_icon).setImageResource(R.mipmap.icon_wave_24)
                            activity.findViewById<ImageView>(R.id.addfri_btn_icon).show()
                            activity.findViewById<CardView>(R.id.addfri_btn).setBackgroundColor(Color.parseColor("#FFFC00"))
                            activity.findViewById<TextView>(R.id.addfri_btn_txt).text = "打招呼"
                        } else {
                            activity.findViewById<RelativeLayout>(R.id.userid_parent).hide()
                            activity.findViewById<ImageView>(R.id.addfri_btn_icon).hide()
                            activity.findViewById<CardView>(R.id.addfri_btn).setBackgroundColor(Color.parseColor("#FFFC00"))
                            activity.findViewById<TextView>(R.id.addfri_btn_txt).text = "添加联系人"
                        }
                    }
                }
                //被拉黑
                if (info.isBlack == 1) {
                    activity.findViewById<TextView>(R.id.removeblack_tip).show()
                } else {
                    activity.findViewById<TextView>(R.id.removeblack_tip).hide()
                }
                // status 0 hides the action button whatever the relation branch above set up.
                // Otherwise the button shows only when friId differs from the stored user_id
                // value.
                if (info.status == 0) {
                    activity.findViewById<TextView>(R.id.accdisable_tip).show()
                    activity.findViewById<CardView>(R.id.addfri_btn).hide()
                } else {
                    if (activity.friId != getLocInt("user_id", 0)) {
                        activity.findViewById<CardView>(R.id.addfri_btn).show()
                    } else {
                        activity.findViewById<CardView>(R.id.addfri_btn).hide()
                    }
                    activity.findViewById<TextView>(R.id.accdisable_tip).hide()
                }
                // These four reply views share one condition, a non-zero req_id and not a friend.
                // For example, req_id 7 with isFriend 0 passes it, while the same req_id with
                // isFriend 1 does not.
                activity.findViewById<View>(R.id.reply_divider).canshow(activity.intent.extras!!.getInt("req_id", 0) != 0 && info.isFriend != 1)
                activity.findViewById<TextView>(R.id.reply_title).canshow(activity.intent.extras!!.getInt("req_id", 0) != 0 && info.isFriend != 1)
                activity.findViewById<TextView>(R.id.reply_btn).canshow(activity.intent.extras!!.getInt("req_id", 0) != 0 && info.isFriend != 1)
                activity.findViewById<RecyclerView>(R.id.rv_reply).canshow(activity.intent.extras!!.getInt("req_id", 0) != 0 && info.isFriend != 1)

                // The adapter gets new data only when the list is non-empty, so an empty response
                // leaves the adapter's previous items in place.
                if (!info.friendRequestMsgViews.isNullOrEmpty()) {
                    activity.replyAdapter.setNewData(info.friendRequestMsgViews)
                    activity.findViewById<LinearLayout>(R.id.ll_userreply).show()
                } else {
                    activity.findViewById<LinearLayout>(R.id.ll_userreply).hide()
                }
                // This call comes last and overrides the visibility set just above. With req_id 0
                // the reply block is hidden even when replies exist.
                activity.findViewById<LinearLayout>(R.id.ll_userreply).canshow(activity.intent.extras!!.getInt("req_id", 0) != 0)
                //初始化备注
                val friendInfo = V2TIMFriendInfo()
                // The IM user ID is friId with the prefix oc_. For example, friId 42 becomes
                // "oc_42".
                friendInfo.userID = "oc_" + activity.friId
                // Same fallback as friName: a null or empty remark sends the nickname as the IM
                // remark.
                if (info.remarkName != null) {
                    if (info.remarkName != "") {
                        friendInfo.friendRemark = info.remarkName
                    } else {
                        friendInfo.friendRemark = info.nickname
                    }
                } else {
                    friendInfo.friendRemark = info.nickname
                }
                // Runs on every successful emission. The result goes to FriendInfoCallback and
                // does not change any view here.
                V2TIMManager.getFriendshipManager().setFriendInfo(friendInfo,
                    FriendInfoCallback()
                )

                // The listeners are rebuilt on each emission, so they hold the latest response
                // rather than the first one.
                activity.findViewById<RelativeLayout>(R.id.userid_parent).setOnLongClickListener(
                    UserIdLongClickListener(
                        uInfo,
                        this
                    )
                )
                activity.findViewById<LinearLayout>(R.id.userhome_parent).setOnLongClickListener(
                    UserHomeLongClickListener(
                        uInfo,
                        this
                    )
                )
                activity.findViewById<RelativeLayout>(R.id.nickname_parent).setOnLongClickListener(
                    NicknameLongClickListener(
                        uInfo,
                        this
                    )
                )
                //点击手机号
                if (!info.cellphone.isNullOrEmpty()) {
                    // Joins zone and number with a plus sign and a space. Zone "44" with cellphone
                    // "x" shows "+44 x". A null zone is written as "null".
                    activity.findViewById<TextView>(R.id.user_phone).text = "+${info.zone} ${info.cellphone}"
                    activity.findViewById<RelativeLayout>(R.id.phone_parent).setOnClickListener(
                        PhoneClickListener(
                            uInfo,
                            this
                        )
                    )
                    activity.findViewById<RelativeLayout>(R.id.phone_parent).show()
                } else {
                    activity.findViewById<RelativeLayout>(R.id.phone_parent).hide()
                }

                //账号禁用时隐藏朋友圈
                if (info.status == 0) {
                    // This final status check overrides frizone_parent's visibility from the
                    // thumbnail section: a disabled account (status 0) hides it even on the
                    // viewer's own page.
                    activity.findViewById<RelativeLayout>(R.id.frizone_parent).hide()
                } else {
                    activity.findViewById<RelativeLayout>(R.id.frizone_parent).show()
                }
            } else {
                // A successful code with null data leaves every section as the previous emission
                // left it and hides userempty.
                toast("用户信息不存在")
            }
        } else {
            // On any non-2000 code, userempty is shown over the page and the activity fields set
            // above are not touched.
            activity.findViewById<View>(R.id.userempty).visibility = View.VISIBLE
            toast(uInfo.message)
        }
    }
}
