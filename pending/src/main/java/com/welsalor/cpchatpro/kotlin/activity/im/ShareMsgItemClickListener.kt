/*
 * Handles taps on conversation rows in the share screen, either sharing at once or toggling the
 * row in a multi-pick selection. The mode comes from the current text of the addmember_seltype
 * label. In the immediate mode the intent extras decide what is shared: a public-account card sent
 * through the IM message manager, a contact card built from the shareTo or shareFrom extras, or
 * the messages held in ConfigParams.v2TIMMessages. The last three are sent only after the user
 * confirms in a ShareMsgDialog. In the pick mode the activity's selection lists, the adapter's
 * marks, the avatar strip and the finish button are updated together, and background sends run on
 * the activity's lifecycleScope.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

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
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.helper.PubAccMessage
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.kotlin.adapter.RecentConverAdapter
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Holds only the owning ShareMsgActivity and reads and writes its views, intent and selection
 * lists on each tap, so one instance can serve every row of the adapter.
 */
class ShareMsgItemClickListener(private val shareActivity: ShareMsgActivity) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The cast assumes every adapter item is a V2TIMConversation; any other item type throws
        // ClassCastException here.
        val v2TIMConversation = adapter.getItem(position) as V2TIMConversation
        var messageId = ""
        var isGroup = false
        // The target ID is resolved with userID first: a non-empty userID wins, and only when it
        // is null or empty is groupID used and isGroup set. If both are empty, messageId stays ""
        // and the later branches treat that as having no target.
        if (!v2TIMConversation.userID.isNullOrEmpty()){
            messageId = v2TIMConversation.userID
        }
        if (messageId == ""){
            if (!v2TIMConversation.groupID.isNullOrEmpty()){
                messageId = v2TIMConversation.groupID
                isGroup = true
            }
        }
        // Single-select mode: share straight to the tapped conversation
        if (shareActivity.findViewById<TextView>(R.id.addmember_seltype).text.toString() == "多选"){
            // getIntExtra returns the default 0 when pubId is absent, so any non-zero id selects
            // the public-account card path, which sends at once without a confirmation dialog.
            if (shareActivity.intent.getIntExtra("pubId", 0) != 0) {
                // The card is the PubAccMessage fields from the intent extras serialized to JSON
                // with Gson, then wrapped as a custom message by MessageInfoUtil.
                val gson = Gson()
                val pubaccount = PubAccMessage()
                pubaccount.version = TUIKitConstants.version
                pubaccount.id = shareActivity.intent.getIntExtra("pubId", 0)
                pubaccount.avatar = shareActivity.intent.getStringExtra("pubAvatar")
                pubaccount.name = shareActivity.intent.getStringExtra("pubName")
                val pubCustomData = gson.toJson(pubaccount)
                val message= MessageInfoUtil.buildCustomMessage(pubCustomData)
                // msgTime is stored in whole seconds; for example, 1700000000123 ms becomes
                // 1700000000.
                message.msgTime= (System.currentTimeMillis() / 1000)
                // The loading indicator is hidden in both onSuccess and onError, so it closes
                // whichever way the send ends.
                LoadingUtils.showLoading()
                // Routing follows groupID: a non-empty groupID sends with a null receiver and the
                // group set, otherwise the userID is the receiver and the group is null. The next
                // arguments pass priority 0, onlineUserOnly false and no offline push info.
                if (!v2TIMConversation.groupID.isNullOrEmpty()){
                    V2TIMManager.getMessageManager().sendMessage(message.timMessage, null, v2TIMConversation.groupID, 0,
                        false, null, object : V2TIMSendCallback<V2TIMMessage> {
                            override fun onProgress(progress: Int) {
                            }
                            override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                LoadingUtils.hideLoading()
                                // The toast is launched on Dispatchers.Main through
                                // lifecycleScope, so it runs on the UI thread whatever thread
                                // delivers the callback, and it is dropped if the activity's scope
                                // has been cancelled.
                                shareActivity.lifecycleScope.launch(Dispatchers.Main) {
                                    shareActivity.showToastMsg("发送成功")
                                }
                            }
                            override fun onError(code: Int, desc: String?) {
                                LoadingUtils.hideLoading()
                                shareActivity.lifecycleScope.launch(Dispatchers.Main) {
                                    shareActivity.showToastMsg("发送错误$code")
                                }
                            }
                        })
                    // RefreshChatRec is posted as soon as sendMessage returns rather than from the
                    // callback, so subscribers refresh before the send result is known.
                    EventBus.getDefault().post(RefreshChatRec())
                }else {
                    V2TIMManager.getMessageManager().sendMessage(message.timMessage, v2TIMConversation.userID, null, 0,
                        false, null, object : V2TIMSendCallback<V2TIMMessage> {
                            override fun onProgress(progress: Int) {
                            }
                            override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                LoadingUtils.hideLoading()
                                shareActivity.lifecycleScope.launch(Dispatchers.Main) {
                                    shareActivity.showToastMsg("发送成功")
                                }
                            }
                            override fun onError(code: Int, desc: String?) {
                                LoadingUtils.hideLoading()
                                shareActivity.lifecycleScope.launch(Dispatchers.Main) {
                                    shareActivity.showToastMsg("发送错误$code")
                                }
                            }
                        })
                    // Same early refresh as the group branch, for the one-to-one send.
                    EventBus.getDefault().post(RefreshChatRec())
                }
            }else if (shareActivity.intent.getStringExtra("shareToAvatar") != null && shareActivity.intent.getStringExtra("shareToName") != null){
                var messagesBitmapUrls = ArrayList<String>()
                // The non-null assertion relies on the null check in the condition above.
                messagesBitmapUrls.add(shareActivity.intent.getStringExtra("shareToAvatar")!!)
                // The dialog closes on Back but not on an outside tap, and it opens the soft
                // keyboard when shown.
                XPopup.Builder(shareActivity)
                    .hasShadowBg(true)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
                    .autoOpenSoftInput(true)
                    .asCustom(ShareMsgDialog(shareActivity, 0, messagesBitmapUrls, shareActivity.intent.getStringExtra("shareToName")!!, "【联系人】${v2TIMConversation.showName}", "", object : ShareMsgDialog.EditCallBack {
                        // Runs when the dialog is confirmed and ignores its argument. The card
                        // uses the shareTo name and avatar, and the tapped conversation's own ID,
                        // parsed with toInt, as the card id. The card is sent to that same
                        // conversation.
                        override fun onEditListener(variable: Any?) {
                            if (messageId != ""){
                                if (!v2TIMConversation.groupID.isNullOrEmpty()){
                                    shareActivity.lifecycleScope.launch(Dispatchers.IO) {
                                        // Inside each launch the destination and the group flag
                                        // depend on the conversation type, not on which ID was
                                        // non-empty. V2TIM_GROUP sends to groupID with true, and
                                        // any other type sends to userID with false.
                                        if (v2TIMConversation.type == V2TIMConversation.V2TIM_GROUP){
                                            IMApi.sendCustomMessage(v2TIMConversation.groupID, UnreadExtensionReq(4, listOf(UnreadExtensionItemReq(shareActivity.intent.getStringExtra("shareToName")!!, shareActivity.intent.getStringExtra("shareToAvatar")!!, UnreadExtensionBusinessCardReq(v2TIMConversation.groupID.toInt()))))
                                                .string(), true,shareActivity)
                                        }else{
                                            IMApi.sendCustomMessage(v2TIMConversation.userID, UnreadExtensionReq(4, listOf(UnreadExtensionItemReq(shareActivity.intent.getStringExtra("shareToName")!!, shareActivity.intent.getStringExtra("shareToAvatar")!!, UnreadExtensionBusinessCardReq(v2TIMConversation.userID.toInt()))))
                                                .string(), false,shareActivity)
                                        }
                                    }
                                }else{
                                    shareActivity.lifecycleScope.launch(Dispatchers.IO) {
                                        if (v2TIMConversation.type == V2TIMConversation.V2TIM_GROUP){
                                            IMApi.sendCustomMessage(v2TIMConversation.groupID, UnreadExtensionReq(4, listOf(UnreadExtensionItemReq(shareActivity.intent.getStringExtra("shareToName")!!, shareActivity.intent.getStringExtra("shareToAvatar")!!, UnreadExtensionBusinessCardReq(v2TIMConversation.groupID.toInt()))))
                                                .string(), true,shareActivity)
                                        }else {
                                            IMApi.sendCustomMessage(v2TIMConversation.userID, UnreadExtensionReq(4, listOf(UnreadExtensionItemReq(shareActivity.intent.getStringExtra("shareToName")!!, shareActivity.intent.getStringExtra("shareToAvatar")!!, UnreadExtensionBusinessCardReq(v2TIMConversation.userID.toInt()))))
                                                .string(), false,shareActivity)
                                        }
                                    }
                                }
                            }
                        }
                    })).show()
            }else if (shareActivity.intent.getStringExtra("shareFromId") != null
                && shareActivity.intent.getStringExtra("shareFromAvatar") != null
                && shareActivity.intent.getStringExtra("shareFromName") != null){
                // The preview list holds a single URL, the tapped conversation's faceUrl.
                var messagesBitmapUrls = ArrayList<String>()
                messagesBitmapUrls.add(v2TIMConversation.faceUrl)
                XPopup.Builder(shareActivity)
                    .hasShadowBg(true)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
                    .autoOpenSoftInput(true)
                    .asCustom(ShareMsgDialog(shareActivity, 0, messagesBitmapUrls, v2TIMConversation.showName, "【联系人】${shareActivity.intent.getStringExtra("shareFromName")}", "", object : ShareMsgDialog.EditCallBack {
                        // On confirm, the card carries the shareFrom name and avatar and
                        // shareFromId parsed with toInt. It is sent to the tapped conversation,
                        // with the type check below choosing groupID or userID.
                        override fun onEditListener(variable: Any?) {
                            if (v2TIMConversation.groupID.isNullOrEmpty() == false){
                                shareActivity.lifecycleScope.launch(Dispatchers.IO) {
                                    if (v2TIMConversation.type == V2TIMConversation.V2TIM_GROUP){
                                        IMApi.sendCustomMessage(v2TIMConversation.groupID, UnreadExtensionReq(4, listOf(UnreadExtensionItemReq(shareActivity.intent.getStringExtra("shareFromName")!!, shareActivity.intent.getStringExtra("shareFromAvatar")!!, UnreadExtensionBusinessCardReq(shareActivity.intent.getStringExtra("shareFromId")!!.toInt()))))
                                            .string(), true,shareActivity)
                                    }else{
                                        IMApi.sendCustomMessage(v2TIMConversation.userID, UnreadExtensionReq(4, listOf(UnreadExtensionItemReq(shareActivity.intent.getStringExtra("shareFromName")!!, shareActivity.intent.getStringExtra("shareFromAvatar")!!, UnreadExtensionBusinessCardReq(shareActivity.intent.getStringExtra("shareFromId")!!.toInt()))))
                                            .string(), false,shareActivity)
                                    }
                                }
                            }else{
                                shareActivity.lifecycleScope.launch(Dispatchers.IO) {
                                    if (v2TIMConversation.type == V2TIMConversation.V2TIM_GROUP){
                                        IMApi.sendCustomMessage(v2TIMConversation.groupID, UnreadExtensionReq(4, listOf(UnreadExtensionItemReq(shareActivity.intent.getStringExtra("shareFromName")!!, shareActivity.intent.getStringExtra("shareFromAvatar")!!, UnreadExtensionBusinessCardReq(shareActivity.intent.getStringExtra("shareFromId")!!.toInt()))))
                                            .string(), true,shareActivity)
                                    }else {
                                        IMApi.sendCustomMessage(v2TIMConversation.userID, UnreadExtensionReq(4, listOf(UnreadExtensionItemReq(shareActivity.intent.getStringExtra("shareFromName")!!, shareActivity.intent.getStringExtra("shareFromAvatar")!!, UnreadExtensionBusinessCardReq(shareActivity.intent.getStringExtra("shareFromId")!!.toInt()))))
                                            .string(), false,shareActivity)
                                    }
                                }
                            }
                        }
                    }))
                    .show()
            }else {
                // Default path: forwards the pending messages kept in ConfigParams.v2TIMMessages.
                // It needs a resolved messageId; otherwise the toast in the else branch is shown.
                if (messageId != ""){
                    // text and thumbnail make up the dialog preview. They stay "" when the pending
                    // list is null or empty, or when a single message matches no case below.
                    var text = ""
                    var thumbnail = ""
                    if (ConfigParams.v2TIMMessages != null) {
                        // Several messages collapse into one count line; for example, 3 pending
                        // messages give "[逐条转发]共3条内容" with no thumbnail.
                        if (ConfigParams.v2TIMMessages.size > 1) {
                            text = "[逐条转发]共" + ConfigParams.v2TIMMessages.size + "条内容"
                        }else {
                            // A single message is labelled by its element type. Only images also
                            // supply a thumbnail.
                            if (ConfigParams.v2TIMMessages.size > 0 && ConfigParams.v2TIMMessages[0] != null) {
                                if (ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                                    text = "[图片]"
                                    // The thumbnail uses the image element's local path first.
                                    if (ConfigParams.v2TIMMessages[0].imageElem != null && ConfigParams.v2TIMMessages[0].imageElem.path != null) {
                                        thumbnail = ConfigParams.v2TIMMessages[0].imageElem.path
                                    }
                                    // With no local path, it takes the url of the V2TIMImage
                                    // obtained from the element. If that url is null too, the
                                    // thumbnail stays empty.
                                    if (thumbnail == "" && ConfigParams.v2TIMMessages[0].imageElem != null) {
                                        ConfigParams.v2TIMMessages[0].imageElem.V2TIMImage()
                                        if (ConfigParams.v2TIMMessages[0].imageElem.V2TIMImage().url != null) {
                                            thumbnail = ConfigParams.v2TIMMessages[0].imageElem.V2TIMImage().url
                                        }
                                    }
                                }else if (ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                                    text = "[视频]"

                                }else if (ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION) {
                                    text = "[位置]"
                                }else if (ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND) {
                                    text = "[语音]"
                                }else if (ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FILE) {
                                    text = "[文件]"
                                }else if (ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_MERGER) {
                                    text = "[合并消息]"
                                }else if (ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                                    // Custom location payloads carry a "lon" field; anything else is a business card
                                    if (String(ConfigParams.v2TIMMessages[0].customElem.data).contains("lon")){
                                        text = "[位置]"
                                    }else{
                                        text = "[名片]"
                                    }
                                }else if (ConfigParams.v2TIMMessages[0].textElem != null) {
                                    if (ConfigParams.v2TIMMessages[0].textElem.text != null) {
                                        text = ConfigParams.v2TIMMessages[0].textElem.text
                                    }
                                }
                            }
                        }
                    }
                    // The dialog's avatar list holds only the tapped conversation's faceUrl.
                    val messagesBitmapUrls = ArrayList<String>()
                    messagesBitmapUrls.add(v2TIMConversation.faceUrl)
                    XPopup.Builder(shareActivity)
                        .hasShadowBg(true)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(false)
                        .autoOpenSoftInput(true)
                        .asCustom(ShareMsgDialog(shareActivity, 0, messagesBitmapUrls, v2TIMConversation.showName, text, thumbnail, object : ShareMsgDialog.EditCallBack {
                            // variable is the dialog's input. Its toString becomes the
                            // accompanying text, and an empty string is passed through as "".
                            override fun onEditListener(variable: Any?) {
                                if (messageId != ""){
                                    // isGroup comes from the ID resolution at the top, so the
                                    // group flag is true only when messageId is a groupID.
                                    if (!isGroup){
                                        shareActivity.lifecycleScope.launch(Dispatchers.IO) {
                                            IMApi.sendV2TimMessage(messageId,if (TextUtils.isEmpty(variable.toString())) "" else variable.toString(), false,shareActivity)
                                        }
                                    }else {
                                        shareActivity.lifecycleScope.launch(Dispatchers.IO) {
                                            IMApi.sendV2TimMessage(messageId, if (TextUtils.isEmpty(variable.toString())) "" else variable.toString(), true,shareActivity)
                                        }
                                    }
                                }
                            }
                        }))
                        .show()
                }else {
                    // Reached when the tapped conversation has neither a userID nor a groupID.
                    shareActivity.showToastMsg("未选择转发用户")
                }
            }
        }else {
            // In pick mode, whether messageId is already in selConverList decides between
            // deselecting and selecting. selConverList, selConverAvatarList, the adapter's marks
            // and the avatar strip are all updated here in step.
            if (shareActivity.selConverList.contains(messageId)){
                shareActivity.selConverList.remove(messageId)
                // The avatar list is matched by value, so this removes the first entry equal to
                // this conversation's faceUrl.
                shareActivity.selConverAvatarList.remove(v2TIMConversation.faceUrl)
                shareActivity.recentConverAdapter?.removeSelConver(messageId)
                // When the last selection is removed, the screen returns to its idle look: search
                // icon shown, finish button hidden with its plain background, and the mode
                // selector shown again. Any remaining selection keeps the highlighted finish
                // button and hides the selector.
                if (shareActivity.selConverList.size == 0){
                    shareActivity.findViewById<ImageView>(R.id.sear_icon).visibility = View.VISIBLE
                    shareActivity.findViewById<TextView>(R.id.addmember_finish).setBackgroundResource(R.drawable.bg_loginbtn)
                    shareActivity.findViewById<TextView>(R.id.addmember_finish).visibility = View.GONE
                    shareActivity.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility = View.VISIBLE
                }else{
                    shareActivity.findViewById<ImageView>(R.id.sear_icon).visibility = View.GONE
                    shareActivity.findViewById<TextView>(R.id.addmember_finish).setBackgroundResource(R.drawable.bg_loginbtn_highlight)
                    shareActivity.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility = View.GONE
                    shareActivity.findViewById<TextView>(R.id.addmember_finish).visibility = View.VISIBLE
                }
                // Strip views are matched by contentDescription, which was set to messageId when
                // the view was added. The loop breaks after the first removal, so it never keeps
                // reading indices that shifted after removeViewAt.
                for (i in 0 until shareActivity.findViewById<LinearLayout>(R.id.addmember_selusers).childCount){
                    if (shareActivity.findViewById<LinearLayout>(R.id.addmember_selusers).getChildAt(i).contentDescription.toString() == messageId){
                        shareActivity.findViewById<LinearLayout>(R.id.addmember_selusers).removeViewAt(i)
                        break
                    }
                }
            }else{
                // Selecting appends to both lists in the same order and marks the conversation in
                // the adapter.
                shareActivity.selConverList.add(messageId)
                shareActivity.selConverAvatarList.add(v2TIMConversation.faceUrl)
                shareActivity.recentConverAdapter?.addSelConver(messageId)
                shareActivity.findViewById<ImageView>(R.id.sear_icon).visibility = View.GONE
                val inflater: LayoutInflater = LayoutInflater.from(shareActivity)
                // The chip is inflated with no parent and is attached later by addView. Its
                // contentDescription is the key the removal loop uses.
                val v: View = inflater.inflate(R.layout.item_single_member,null)
                v.contentDescription = messageId
                // Glide loads the avatar with a center crop and corners rounded by 11 pixels,
                // caching in memory and on disk.
                Glide.with(shareActivity).load(v2TIMConversation.faceUrl)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(11)))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(v.findViewById<ImageView>(R.id.member_avatar))
                // Each chip gets its own ConverClickListener, built with this conversation's ID,
                // the conversation and the chip view.
                val converClickListener = ConverClickListener(shareActivity, messageId, v2TIMConversation, v)
                v.setOnClickListener(converClickListener)
                shareActivity.findViewById<LinearLayout>(R.id.addmember_selusers).addView(v)
                // ScrollToEndRunnable is posted rather than run directly, so it runs on a later
                // pass of the UI message queue, after addView.
                shareActivity.findViewById<HorizontalScrollView>(R.id.addmember_selusers_parent).post(ScrollToEndRunnable(shareActivity))
                // Any selection shows the highlighted finish button and hides the mode selector.
                shareActivity.findViewById<TextView>(R.id.addmember_finish).setBackgroundResource(R.drawable.bg_loginbtn_highlight)
                shareActivity.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility = View.GONE
                shareActivity.findViewById<TextView>(R.id.addmember_finish).visibility = View.VISIBLE
            }
            // notifyDataSetChanged rebinds every row, so the marks set by addSelConver or
            // removeSelConver become visible.
            shareActivity.recentConverAdapter?.notifyDataSetChanged()
            // The finish label shows the current selection count; for example, two selected
            // conversations give "完成(2)".
            shareActivity.findViewById<TextView>(R.id.addmember_finish).text = "完成(${shareActivity.selConverList.size})"
        }
    }

}
