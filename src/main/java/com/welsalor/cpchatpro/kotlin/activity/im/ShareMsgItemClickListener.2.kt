/*
 * Handles a tap on a contact row of the share screen, reading and changing the state of the
 * ShareMsgActivity it was built with. When the selection-type label reads "多选", the screen is in
 * single-pick mode. In that mode a public-account card is sent straight to the contact through the
 * IM message manager, or a ShareMsgDialog is opened whose text comes from intent extras or from
 * the pending messages in ConfigParams.v2TIMMessages. In any other mode the tap toggles the
 * contact in the activity's selConverList and selConverAvatarList. It then keeps the chip row, the
 * recent-conversation adapter and the finish button's label and look in step with that list.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SelTagUser
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.helper.PubAccMessage
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

import java.util.ArrayList

import kotlin.text.Charsets

import org.greenrobot.eventbus.EventBus

/**
 * Keeps no fields besides the activity, and looks up that activity's intent extras, views and
 * selection lists again on every click, so the activity's layout must contain every view id used
 * below.
 */
class ShareMsgItemClickListener constructor(
    private val shareActivity: ShareMsgActivity,
) :
    BaseQuickAdapter.OnItemClickListener {
    /**
     * The item at position is cast to SelTagUser, so the adapter this listener is attached to must
     * hold only SelTagUser items, or the cast throws ClassCastException.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        //点击的是名单中的item，获取到bean
        val selTagUserBean = adapter.getItem(position) as SelTagUser
        selTagUserBean?.let {
            //按钮显示“多选”时为单选模式，点击即分享给该用户；否则加入或移出已选名单
            if (shareActivity.findViewById<TextView>(R.id.addmember_seltype).text.toString() ==
                "多选"
            ) {
                // A missing pubId extra reads as 0, so only a nonzero id, for example 12, takes
                // the card-sending branch and puts 12 into the card's id.
                if (shareActivity.getIntent().getIntExtra("pubId", 0) != 0) { //把公众号名片发给该用户
                    // The loading indicator shown here is hidden in both onSuccess and onError, so
                    // each outcome of the send clears it.
                    LoadingUtils.showLoading()
                    val gson = Gson()
                    val pubAccBean = PubAccMessage()
                    pubAccBean.setVersion(TUIKitConstants.version)
                    pubAccBean.setId(shareActivity.getIntent().getIntExtra("pubId", 0)!!)
                    pubAccBean.setAvatar(shareActivity.getIntent().getStringExtra("pubAvatar"))
                    pubAccBean.setName(shareActivity.getIntent().getStringExtra("pubName"))
                    // The card's version, id, avatar and name are serialized by Gson into JSON,
                    // and that JSON becomes the payload of a custom message.
                    val info = MessageInfoUtil.buildCustomMessage(
                        gson.toJson(pubAccBean)
                    )
                    // Message time is kept in whole seconds, so 5250 ms becomes 5 through integer
                    // division.
                    info.setMsgTime(System.currentTimeMillis() / 1000)

                    // 发送消息
                    V2TIMManager.getMessageManager()
                        .sendMessage(info.timMessage, "oc_" + it.getUserId().toString(), null,
                            V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null,
                            object : V2TIMSendCallback<V2TIMMessage> {
                                // On success the local info is flagged as sent by this user and
                                // its time is refreshed in seconds, then loading is hidden and
                                // "转发成功" is shown.
                                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                    info.setSelf(true)
                                    info.setMsgTime(System.currentTimeMillis() / 1000)
                                    LoadingUtils.hideLoading()
                                    shareActivity.showToastMsg("转发成功")
                                }

                                // The error code and text are not shown; loading is hidden and the
                                // generic "转发失败" toast appears.
                                override fun onError(code: Int, error: String?) {
                                    LoadingUtils.hideLoading()
                                    shareActivity.showToastMsg("转发失败")
                                }

                                // Progress updates are ignored.
                                override fun onProgress(progress: Int) {}
                            })
                    // Posted right after the send is issued rather than from a callback, so the
                    // refresh event goes out whether or not the send later succeeds.
                    EventBus.getDefault().post(RefreshChatRec())
                } else {
                    // When both shareToAvatar and shareToName are present, the tapped contact is
                    // offered as a profile card to that target. The dialog shows the target's
                    // avatar and name, and its summary is "【联系人】" plus the tapped contact's remark
                    // name.
                    if (shareActivity.getIntent().getStringExtra("shareToAvatar") != null && shareActivity.getIntent().getStringExtra("shareToName") != null) {
                        val headUrl = ArrayList<String>()
                        // The null check just above is what lets this as String cast pass.
                        headUrl.add(shareActivity.getIntent().getStringExtra("shareToAvatar") as String)
                        // All three dialogs in this method use the same popup settings: a shadowed
                        // background, closable with back but not by touching outside.
                        XPopup.Builder(shareActivity as Context)
                            .hasShadowBg(true)
                            .dismissOnBackPressed(true)
                            .dismissOnTouchOutside(false)
                            .autoOpenSoftInput(true)
                            .asCustom(
                                ShareMsgDialog(
                                    shareActivity as Activity,
                                    0,
                                    headUrl,
                                    shareActivity.getIntent()
                                        .getStringExtra("shareToName") as String,
                                    "【联系人】" + it.getRemarkName(),
                                    "",
                                    ShareProfileDialogCallback(shareActivity, it)
                                )
                            ).show()
                    } else if (shareActivity.getIntent()
                            .getStringExtra("shareFromId") != null && shareActivity.getIntent()
                            .getStringExtra("shareFromAvatar") != null && shareActivity.getIntent()
                            .getStringExtra("shareFromName") != null
                    ) {
                        // When shareFromId, shareFromAvatar and shareFromName are all present, the
                        // roles swap. The tapped contact becomes the recipient shown with its own
                        // avatar and remark name, and the summary names shareFromName. shareFromId
                        // and shareFromAvatar are only null-checked here.
                        val headUrl = ArrayList<String>()
                        headUrl.add(it.getAvatar())
                        XPopup.Builder(shareActivity as Context)
                            .hasShadowBg(true)
                            .dismissOnBackPressed(true)
                            .dismissOnTouchOutside(false)
                            .autoOpenSoftInput(true)
                            .asCustom(
                                ShareMsgDialog(
                                    shareActivity as Activity,
                                    0,
                                    headUrl,
                                    it.getRemarkName(),
                                    "【联系人】" + shareActivity.getIntent()
                                        .getStringExtra("shareFromName"),
                                    "",
                                    ShareReplyDialogCallback(shareActivity, it)
                                )
                            ).show()

                    } else { //用户id，非零就可以转发给bean用户
                        // A user id of 0 counts as no user, which leads to the "未选择转发用户" toast
                        // instead of a dialog.
                        if (it.getUserId() != 0) {
                            // Defaults: no preview image and the "[位置]" summary, which location
                            // messages and custom messages containing "lon" keep unchanged.
                            var lastUrl = ""
                            var msgSummary = "[位置]"
                            // ConfigParams.v2TIMMessages holds the messages being forwarded; it is
                            // only read here, and a null list gives an empty summary.
                            if (ConfigParams.v2TIMMessages != null) {
                                // With more than one message the summary counts them and shows no
                                // image; for 3 messages it reads "[逐条转发]共3条内容".
                                if (ConfigParams.v2TIMMessages.size > 1) {
                                    msgSummary = "[逐条转发]共${ConfigParams.v2TIMMessages.size}条内容"
                                    lastUrl = ""
                                } else {
                                    // With exactly one non-null message, the summary is chosen by
                                    // its element type, and the first matching branch wins.
                                    if (ConfigParams.v2TIMMessages.size > 0 && ConfigParams.v2TIMMessages[0] != null) {
                                        when {
                                            ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                                                // The image's local path is preferred as the
                                                // dialog's preview; only when that yields an empty
                                                // string is the url read at 156 tried, and either
                                                // may leave lastUrl empty.
                                                lastUrl = if (ConfigParams.v2TIMMessages[0].imageElem != null && ConfigParams.v2TIMMessages[0].imageElem.path != null) {
                                                    ConfigParams.v2TIMMessages[0].imageElem.path
                                                } else ""
                                                if (lastUrl == "") {
                                                    lastUrl =
                                                        if (ConfigParams.v2TIMMessages[0].imageElem != null
                                                            && ConfigParams.v2TIMMessages[0].imageElem.V2TIMImage().url != null
                                                        ) {
                                                            ConfigParams.v2TIMMessages[0].imageElem.V2TIMImage().url
                                                        } else ""
                                                }
                                                msgSummary = "[图片]"
                                            }
                                            ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                                                msgSummary = "[视频]"
                                            }
                                            // Location keeps the default "[位置]" set before the
                                            // checks.
                                            ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> {
                                                //位置消息沿用默认摘要
                                            }
                                            ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
                                                msgSummary = "[语音]"
                                            }
                                            ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> {
                                                msgSummary = "[文件]"
                                            }
                                            ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_MERGER -> {
                                                msgSummary = "[合并消息]"
                                            }
                                            // The custom payload is decoded as UTF-8 text. A
                                            // payload containing "lon" keeps "[位置]", and every
                                            // other custom payload is labelled "[名片]".
                                            ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                                                //不含“lon”的自定义消息按名片显示，其余沿用默认摘要
                                                if (!String(
                                                            ConfigParams.v2TIMMessages[0].customElem.data,
                                                            Charsets.UTF_8
                                                        ).contains("lon")
                                                ) {
                                                    msgSummary = "[名片]"
                                                }
                                            }
                                            // These text checks run only after every known element
                                            // type has failed to match. A message of another type
                                            // with no text element, or with null text, therefore
                                            // gets an empty summary.
                                            ConfigParams.v2TIMMessages[0].textElem == null -> {
                                                msgSummary = ""
                                            }
                                            ConfigParams.v2TIMMessages[0].textElem.text == null -> {
                                                msgSummary = ""
                                            }
                                            else -> { //普通文本消息，也能转发
                                                // A plain text message uses its own text as the
                                                // dialog's summary line.
                                                msgSummary =
                                                    ConfigParams.v2TIMMessages[0].textElem.text ?: ""
                                            }
                                        }
                                    } else {
                                        // Reached when the list is empty or its first entry is
                                        // null; both values are cleared.
                                        msgSummary = ""
                                        lastUrl = ""
                                    }
                                }
                            } else {
                                // Reached when the list itself is null.
                                msgSummary = ""
                                lastUrl = ""
                            }
                            // The tapped contact is the recipient here. The dialog shows the
                            // contact's avatar and remark name with the summary and preview
                            // computed above, and it is handed a ShareTransDialogCallback built
                            // from the activity and the contact.
                            val headUrl = ArrayList<String>()
                            headUrl.add(it.getAvatar())
                            XPopup.Builder(shareActivity as Context)
                                .hasShadowBg(true)
                                .dismissOnBackPressed(true)
                                .dismissOnTouchOutside(false)
                                .autoOpenSoftInput(true)
                                .asCustom(
                                    ShareMsgDialog(
                                        shareActivity as Activity, 0, headUrl, it.getRemarkName(),
                                        msgSummary, lastUrl,
                                        ShareTransDialogCallback(shareActivity, it)
                                    )
                                ).show()
                        } else {
                            // Shown when the tapped contact has user id 0, so no dialog opens.
                            shareActivity.showToastMsg("未选择转发用户")
                        }
                    }
                }
            } else {
                //从选中转发名单中去除
                if (shareActivity.selConverList.contains(it.getUserId().toString())) {
                    shareActivity.selConverList.remove(it.getUserId().toString())
                    shareActivity.selConverAvatarList.remove(it.getAvatar())
                    // 已选名单为空时恢复初始状态
                    if (shareActivity.selConverList.size == 0) {
                        // With nothing left selected, the search icon and the selection-type
                        // toggle come back, and the finish button is hidden and reset to its plain
                        // background.
                        shareActivity.findViewById<ImageView>(R.id.sear_icon).visibility =
                            View.VISIBLE
                        shareActivity.findViewById<TextView>(R.id.addmember_finish)
                            .setBackgroundResource(
                                R.drawable.bg_loginbtn
                            )
                        shareActivity.findViewById<TextView>(R.id.addmember_finish).visibility =
                            View.GONE
                        shareActivity.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility =
                            View.VISIBLE
                    } else {
                        // Other contacts are still selected, so the finish button stays
                        // highlighted and visible while the toggle stays hidden.
                        shareActivity.findViewById<ImageView>(R.id.sear_icon).visibility =
                            View.GONE
                        shareActivity.findViewById<TextView>(R.id.addmember_finish)
                            .setBackgroundResource(
                                R.drawable.bg_loginbtn_highlight
                            )
                        shareActivity.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility =
                            View.GONE
                        shareActivity.findViewById<TextView>(R.id.addmember_finish).visibility =
                            View.VISIBLE
                    }
                    // Clears the bean's selection flag; the add branch sets it back to 1.
                    it.setIsSel(0)
                    val selContacts =
                        shareActivity.findViewById<LinearLayout>(R.id.addmember_selusers)
                    // Each chip is tagged with its user id as content description when it is
                    // added. The loop finds this contact's chip by that tag and removes only the
                    // first match, and the break stops iteration once a removal has shifted the
                    // remaining indices.
                    val selContactCount: Int = selContacts.childCount
                    for (j in 0 until selContactCount) {
                        val selContactTmp =
                            shareActivity.findViewById<LinearLayout>(R.id.addmember_selusers)
                                .getChildAt(j)
                        if (selContactTmp.getContentDescription()
                                .toString() == it.getUserId().toString()
                        ) {
                            shareActivity.findViewById<LinearLayout>(R.id.addmember_selusers)
                                .removeViewAt(j)
                            break
                        }
                    }
                    // The recent-conversation adapter drops the same id and is redrawn, so its
                    // rows match the removal.
                    shareActivity.recentConverAdapter?.removeSelConver(it.getUserId().toString())
                    shareActivity.recentConverAdapter?.notifyDataSetChanged()
                } else { //加入到转发名单中
                    shareActivity.findViewById<ImageView>(R.id.sear_icon).visibility = View.GONE
                    shareActivity.selConverList.add(it.getUserId().toString())
                    shareActivity.selConverAvatarList.add(it.getAvatar())
                    it.setIsSel(1)
                    // Inflating with a null parent ignores the layout params of the item's root,
                    // and addView later gives the chip the row's default params.
                    val view =
                        LayoutInflater.from(shareActivity).inflate(R.layout.item_single_member, null)
                    // The user id stored as content description is the tag the removal loop at 257
                    // searches for.
                    view.setContentDescription(it.getUserId().toString())
                    val memberAvatar = view.findViewById<ImageView>(R.id.member_avatar)
                    // The avatar is center-cropped, then given rounded corners of radius 11 px,
                    // and cached on disk for all sources with the memory cache left on.
                    Glide.with(shareActivity as FragmentActivity)
                        .load(it.getAvatar())
                        .apply(
                            RequestOptions().transforms(CenterCrop(), RoundedCorners(11))
                        )
                        .skipMemoryCache(false)
                        .diskCacheStrategy(
                            DiskCacheStrategy.ALL
                        )
                        .into(memberAvatar)
                    // Tapping a chip is handled by ShareMsgClickListener, which receives the
                    // activity, this contact and the chip view itself.
                    view.setOnClickListener(ShareMsgClickListener(shareActivity, it, view))
                    shareActivity.findViewById<LinearLayout>(R.id.addmember_selusers).addView(view)
                    // Posted so that it runs after the new chip has been laid out. It then
                    // compares the scroll view's right coordinate with its current scrollX, and
                    // only when the right is not greater does it scroll to the chip row's right
                    // edge.
                    shareActivity.findViewById<HorizontalScrollView>(R.id.addmember_selusers_parent)
                        .post(
                            Runnable {
                                kotlin.run {
                                    val selParent =
                                        shareActivity.findViewById<HorizontalScrollView>(R.id.addmember_selusers_parent)
                                    val selParentright: Int = selParent.getRight()
                                    val selParentRight =
                                        shareActivity.findViewById<HorizontalScrollView>(R.id.addmember_selusers_parent)
                                            .getScrollX()
                                    if (selParentright <= selParentRight) {
                                        shareActivity.findViewById<HorizontalScrollView>(R.id.addmember_selusers_parent)
                                            .scrollTo(
                                                shareActivity.findViewById<LinearLayout>(R.id.addmember_selusers).right,
                                                0
                                            )
                                    }
                                }
                            })
                    // The recent-conversation adapter records the same id and is redrawn, so its
                    // rows show this contact as selected.
                    shareActivity.recentConverAdapter?.addSelConver(it.getUserId().toString())
                    shareActivity.recentConverAdapter?.notifyDataSetChanged()
                    shareActivity.findViewById<TextView>(R.id.addmember_finish)
                        .setBackgroundResource(
                            R.drawable.bg_loginbtn_highlight
                        )
                    // Once at least one contact is picked, the selection-type toggle is hidden and
                    // the highlighted finish button takes its place.
                    shareActivity.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility =
                        View.GONE
                    shareActivity.findViewById<TextView>(R.id.addmember_finish).visibility =
                        View.VISIBLE
                }
                // After either toggle, the search-results adapter is refreshed and its list is
                // hidden. The finish label then shows the new count, so two selected contacts read
                // "完成(2)".
                shareActivity.selContactsSeaResAdapter?.notifyDataSetChanged()
                shareActivity.findViewById<RecyclerView>(R.id.rv_contact_sea).visibility = View.GONE
                shareActivity.findViewById<TextView>(R.id.addmember_finish).text =
                    "完成(" + shareActivity.selConverList.size + ")"
            }
        }
    }
}
