/*
 * Handles taps on ShareMsgActivity's recent-conversation list. onItemClick first resolves the
 * conversation's target id, then runs shareTo or toggle depending on the mode label. shareTo reads
 * the launching intent's extras in a fixed order of precedence to decide what is shared. It either
 * sends a public-account card directly through the IM message manager or opens a ShareMsgDialog
 * whose callback does the sending. toggle updates the activity's selConverList,
 * selConverAvatarList, the recentConverAdapter selection and the chip strip together, then
 * restyles the finish button from the resulting count.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.helper.PubAccMessage
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog
import org.greenrobot.eventbus.EventBus

/**
 * Tap on a recent conversation of the share screen. While the mode label reads "多选" the list is
 * in single mode and the tap shares to that conversation (a public-account card at once; a contact
 * card, a card with a reply, or the pending forward after the confirm dialog); otherwise the tap
 * toggles the conversation in the multi-selection.
 */
class ConversationItemClickListener(val activity: ShareMsgActivity) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.getItem(position) as V2TIMConversation
        // The user id is the target when present; the group id only when there is none.
        var conId = ""
        var conIsGroup = false
        if (!item.userID.isNullOrEmpty()) {
            conId = item.userID
        } else if (!item.groupID.isNullOrEmpty()) {
            conId = item.groupID
            conIsGroup = true
        }
        // This is a plain comparison with the label text, so any other text sends the tap to
        // toggle.
        if (activity.findViewById<TextView>(R.id.addmember_seltype).text.toString() == "多选") {
            shareTo(item, conId, conIsGroup)
        } else {
            // A conversation with neither id still reaches toggle with an empty conId, and that
            // empty id is added to the selection.
            toggle(item, conId)
        }
    }

    private fun shareTo(item: V2TIMConversation, conId: String, conIsGroup: Boolean) {
        val intent = activity.intent
        // pubId wins over every other extra; 0, which is the default when the extra is absent,
        // means there is no public-account card.
        if (intent.getIntExtra("pubId", 0) != 0) {
            // A public-account card goes out at once, without a dialog.
            val pubAccount = PubAccMessage()
            pubAccount.version = TUIKitConstants.version
            pubAccount.id = intent.getIntExtra("pubId", 0)
            pubAccount.avatar = intent.getStringExtra("pubAvatar")
            pubAccount.name = intent.getStringExtra("pubName")
            val info = MessageInfoUtil.buildCustomMessage(Gson().toJson(pubAccount))
            // msgTime is kept in seconds, e.g. 1700000000123 ms becomes 1700000000.
            info.msgTime = System.currentTimeMillis() / 1000
            // The progress dialog is shown here and is not dismissed in this method; the send
            // callbacks receive this listener, info and item.
            activity.showDialog()
            // Groups are addressed by groupID with a null receiver, and one-to-one chats by userID
            // with a null groupID.
            if (conIsGroup) {
                V2TIMManager.getMessageManager().sendMessage(info.timMessage, null, item.groupID,
                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, ShareMsgSendSuccessCallback(this, info, item))
            } else {
                V2TIMManager.getMessageManager().sendMessage(info.timMessage, item.userID, null,
                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, ShareMsgSendFailureCallback(this, info, item))
            }
            // Posted right after the send is issued, not when it completes, so listeners refresh
            // before the result is known.
            EventBus.getDefault().post(RefreshChatRec())
        } else if (intent.getStringExtra("shareToAvatar") != null && intent.getStringExtra("shareToName") != null) {
            // The tapped conversation's card is sent to the chat this screen was opened from.
            showDialog(intent.getStringExtra("shareToAvatar")!!, intent.getStringExtra("shareToName")!!,
                "【联系人】${item.showName}", "", ShareProfileSureCallback(this, conId, item))
        } else if (intent.getStringExtra("shareFromId") != null && intent.getStringExtra("shareFromAvatar") != null
            && intent.getStringExtra("shareFromName") != null) {
            // The card named by the shareFrom extras goes to the tapped conversation, with a reply.
            showDialog(item.faceUrl ?: "", item.showName ?: "",
                "【联系人】${intent.getStringExtra("shareFromName")}", "", ShareReplyCallback(this, item))
        } else if (conId != "") {
            // Reached only when no card extras are set and the tap resolved an id; the summary
            // comes from the buffer in ConfigParams.v2TIMMessages.
            val preview = forwardPreview()
            showDialog(item.faceUrl ?: "", item.showName ?: "", preview.first, preview.second,
                ShareTransmitCallback(this, conId, conIsGroup))
        } else {
            // Only a conversation with neither userID nor groupID ends here.
            activity.showToastMsg("未选择转发用户")
        }
    }

    /**
     * Opens ShareMsgDialog with a single avatar; back dismisses it, touching outside does not, and
     * the keyboard opens for the reply text.
     */
    private fun showDialog(avatar: String, name: String, content: String, pic: String, callBack: ShareMsgDialog.EditCallBack) {
        val avatars = arrayListOf(avatar)
        XPopup.Builder(activity)
            .hasShadowBg(true)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(false)
            .autoOpenSoftInput(true)
            .asCustom(ShareMsgDialog(activity, 0, avatars, name, content, pic, callBack))
            .show()
    }

    /**
     * Summary and thumbnail of the messages waiting to be forwarded: a count for several messages,
     * else a label by element type (the text itself for text).
     */
    private fun forwardPreview(): Pair<String, String> {
        var text = ""
        var thumbnail = ""
        // A null buffer gives two empty strings, so the dialog shows no summary and no thumbnail.
        val messages = ConfigParams.v2TIMMessages ?: return Pair(text, thumbnail)
        if (messages.size > 1) {
            // E.g. three buffered messages give "[逐条转发]共3条内容" and no thumbnail, whatever their
            // types are.
            text = "[逐条转发]共" + messages.size + "条内容"
        } else if (messages.size > 0 && messages[0] != null) {
            val msg = messages[0]
            // Text and any unlisted type fall to else, which uses the text element's text when
            // there is one and otherwise leaves the summary empty.
            when (msg.elemType) {
                V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                    text = "[图片]"
                    // The local path is preferred; the image url is the fallback.
                    if (msg.imageElem != null && msg.imageElem.path != null) {
                        thumbnail = msg.imageElem.path
                    } else if (msg.imageElem != null && msg.imageElem.V2TIMImage().url != null) {
                        thumbnail = msg.imageElem.V2TIMImage().url
                    }
                }
                V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> text = "[视频]"
                V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> text = "[位置]"
                V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> text = "[语音]"
                V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> text = "[文件]"
                V2TIMMessage.V2TIM_ELEM_TYPE_MERGER -> text = "[合并消息]"
                // Custom payloads with a "lon" field are locations; the others are cards.
                V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM ->
                    text = if (String(msg.customElem.data).contains("lon")) "[位置]" else "[名片]"
                else -> if (msg.textElem != null && msg.textElem.text != null) text = msg.textElem.text
            }
        }
        return Pair(text, thumbnail)
    }

    /**
     * Picks or drops the conversation. The selection keeps ids without the "oc_" prefix, the form
     * RecentConverAdapter and the finish button expect.
     */
    private fun toggle(item: V2TIMConversation, conId: String) {
        // E.g. "oc_123" becomes "123"; every occurrence of the prefix is removed, not only a
        // leading one.
        val selId = conId.replace("oc_", "")
        val selUsers = activity.findViewById<LinearLayout>(R.id.addmember_selusers)
        // Membership decides the direction, so a second tap on the same conversation undoes the
        // first.
        if (activity.selConverList.contains(selId)) {
            activity.selConverList.remove(selId)
            // Avatars are removed by value, so when two picks share a faceUrl the first equal
            // entry is the one dropped.
            activity.selConverAvatarList.remove(item.faceUrl)
            activity.recentConverAdapter?.removeSelConver(selId)
            for (i in 0 until selUsers.childCount) {
                // The chip is found by the contentDescription it was given when it was added
                // below.
                if (selUsers.getChildAt(i).contentDescription.toString() == selId) {
                    selUsers.removeViewAt(i)
                    break
                }
            }
        } else {
            activity.selConverList.add(selId)
            activity.selConverAvatarList.add(item.faceUrl ?: "")
            activity.recentConverAdapter?.addSelConver(selId)
            val memberItem = LayoutInflater.from(activity).inflate(R.layout.item_single_member, null)
            memberItem.contentDescription = selId
            Glide.with(activity).load(item.faceUrl)
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(11)))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(memberItem.findViewById<ImageView>(R.id.member_avatar))
            // The chip's click handler gets the same selId, item and view, so a tap on the chip
            // can undo this pick.
            memberItem.setOnClickListener(ShareSelRemoveClickListener(this, selId, item, memberItem))
            selUsers.addView(memberItem)
            // Posted so the strip scrolls after the new chip is laid out.
            activity.findViewById<HorizontalScrollView>(R.id.addmember_selusers_parent).post(ShareScrollRunnable(this))
        }
        val finish = activity.findViewById<TextView>(R.id.addmember_finish)
        // With nothing picked the mode toggle comes back in place of the finish button.
        if (activity.selConverList.size == 0) {
            activity.findViewById<ImageView>(R.id.sear_icon).visibility = View.VISIBLE
            finish.setBackgroundResource(R.drawable.bg_loginbtn)
            finish.visibility = View.GONE
            activity.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility = View.VISIBLE
        } else {
            activity.findViewById<ImageView>(R.id.sear_icon).visibility = View.GONE
            finish.setBackgroundResource(R.drawable.bg_loginbtn_highlight)
            activity.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility = View.GONE
            finish.visibility = View.VISIBLE
        }
        // Shows the size after this tap, e.g. 完成(2) after a second conversation is picked.
        finish.text = "完成(${activity.selConverList.size})"
        // A full refresh, so every row redraws its check state, not only the tapped one.
        activity.recentConverAdapter?.notifyDataSetChanged()
    }
}
