/*
 * Reacts to a relationship lookup for a share target by sending a user-profile card to that user
 * over the Tencent IM SDK and then, once the card's send callback fires, an optional text note.
 * Both messages go to the receiver ID "oc_" plus the target's user id. After the send is started,
 * the sharing activity closes at once. A delayed task then writes a local-only tip into that
 * conversation, chosen by the relationship value. If the chat screen open at that moment belongs
 * to the same user, each message or tip is also pushed into the current chat provider so it shows
 * without a reload.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.ixralio.base.common.ActivityManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.ChatDetail
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.helper.LocalTipMessage
import com.welsalor.cpchatpro.java.helper.NotFriMessage
import com.welsalor.cpchatpro.java.helper.UserProfileMessage
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import org.greenrobot.eventbus.EventBus

/**
 * 获取好友关系后发送分享的名片及附言，并按关系插入本地提示消息
 */
internal class ShareMsgObserver(
    private val shareActivity: ShareMsgActivity,
) : Observer<ChatDetail> {
    /**
     * Runs for each ChatDetail the observed source emits. Only code 2000 with non-null data sends
     * anything; 2000 with null data shows a failure toast and leaves the activity open, and any
     * other code toasts detail.message.
     */
    override fun onChanged(detail: ChatDetail) {
        when (detail.code) {
            2000 -> if (detail.data != null) {

                // 1 表示当前打开的聊天页就是分享对象
                var isTarget = 0
                // The open ChatActivity counts as the target when its targetId is "oc_" or "ocg_"
                // plus the shared-to user id. For example, with userId 42, a targetId of "oc_42"
                // or "ocg_42" sets the flag, and anything else leaves it 0. isTarget is captured
                // by every callback and delayed task below.
                if (ActivityManager.getTargetAct("ChatActivity")!=null){
                    val chatActivity=ActivityManager.getTargetAct("ChatActivity") as ChatActivity
                    if (chatActivity.targetId== "oc_${detail.data!!.userId}"){
                        isTarget=1
                    }else if (chatActivity.targetId== "ocg_${detail.data!!.userId}"){
                        isTarget=1
                    }
                }
                //转发分享的用户名片
                val gson=Gson()
                // The card describes the user being shared, read from the "shareFromId",
                // "shareFromAvatar" and "shareFromName" intent extras, not the recipient. Any
                // missing extra comes through as null.
                var userProfileMessage= UserProfileMessage()
                userProfileMessage.version= TUIKitConstants.version
                userProfileMessage.userId=shareActivity.intent.getStringExtra("shareFromId")
                userProfileMessage.avatar=shareActivity.intent.getStringExtra("shareFromAvatar")
                userProfileMessage.name=shareActivity.intent.getStringExtra("shareFromName")
                // The profile object is serialized to JSON with Gson and wrapped as a custom
                // message. The resulting MessageInfo is kept so the failure path can show it in
                // the chat.
                var caijiangMessageInfo= MessageInfoUtil.buildCustomMessage(gson.toJson(userProfileMessage))
                // The arguments after the receiver are: no group ID, priority 0, not restricted to
                // online users, and no offline push info. The result arrives only through the
                // callback.
                V2TIMManager.getMessageManager()
                    .sendMessage(caijiangMessageInfo.timMessage, "oc_" + detail.data!!.userId, null, 0, false, null, object : V2TIMSendCallback<V2TIMMessage?> {
                        override fun onSuccess(t: V2TIMMessage?) {
                            t?.run {
                                MyLog.print("转发的留言内容 onSuccess:${t.elemType}")
                            }
                            // On success the card is marked as sent but is not added to the
                            // current provider; only the failure branch adds the card itself.
                            caijiangMessageInfo.status = MessageInfo.MSG_STATUS_SEND_SUCCESS
                            // The note is sent from inside the card's callback, so it always goes
                            // out after the card has finished, in either outcome. An empty reply
                            // sends nothing more.
                            if (shareActivity.reply!= "") {
                                // A fresh text message is built from the activity's reply field at
                                // callback time, not at the moment the share started.
                                var replyTextMessage=V2TIMManager.getMessageManager().createTextMessage(shareActivity.reply)
                                V2TIMManager.getMessageManager()
                                    .sendMessage(replyTextMessage, "oc_" + detail.data!!.userId, null, 0, false, null, object : V2TIMSendCallback<V2TIMMessage?> {
                                        override fun onSuccess(message: V2TIMMessage?) {
                                            // The note is added to the open chat and then updated
                                            // in place, so it shows whether or not the send
                                            // succeeded. The same steps repeat in this callback's
                                            // onError.
                                            if (isTarget==1&&C2CChatManagerKit.getInstance().getmCurrentProvider()!=null){
                                                var mMessageInfo= MessageInfoUtil.TIMMessage2MessageInfo(replyTextMessage)
                                                C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(mMessageInfo,false)
                                                C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(mMessageInfo)
                                            }
                                        }

                                        override fun onProgress(progress: Int) {
                                        }

                                        // The failure is logged, but the note still goes into the
                                        // open chat view exactly as on success.
                                        override fun onError(code: Int, desc: String?) {
                                            MyLog.print("转发的留言内容 onError:$code   errMsg:$desc")
                                            if (isTarget==1&&C2CChatManagerKit.getInstance().getmCurrentProvider()!=null){
                                                var mMessageInfo= MessageInfoUtil.TIMMessage2MessageInfo(replyTextMessage)
                                                C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(mMessageInfo,false)
                                                C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(mMessageInfo)
                                            }
                                        }

                                    })
                            }
                        }

                        override fun onProgress(progress: Int) {
                        }

                        // A failed card send does not stop the note; the note below is still sent
                        // with the same handling as on the success path.
                        override fun onError(code: Int, desc: String?) {
                            MyLog.print("转发的留言内容 onError:$code   errMsg:$desc   isTarget:$isTarget")
                            caijiangMessageInfo.status = MessageInfo.MSG_STATUS_SEND_FAIL
                            // The card is added with the fail status set just above, so the open
                            // chat can show it as a failed message.
                            if (isTarget==1&&C2CChatManagerKit.getInstance().getmCurrentProvider()!=null) {
                                C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(caijiangMessageInfo, false)
                                C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(caijiangMessageInfo)
                            }
                            if (shareActivity.reply!= "") {
                                var replyTextMessage=V2TIMManager.getMessageManager().createTextMessage(shareActivity.reply)
                                V2TIMManager.getMessageManager()
                                    .sendMessage(replyTextMessage, "oc_" + detail.data!!.userId, null, 0, false, null, object : V2TIMSendCallback<V2TIMMessage?> {
                                        override fun onSuccess(t: V2TIMMessage?) {
                                            if (isTarget==1&&C2CChatManagerKit.getInstance().getmCurrentProvider()!=null){
                                                var mMessageInfo= MessageInfoUtil.TIMMessage2MessageInfo(replyTextMessage)
                                                C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(mMessageInfo,false)
                                                C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(mMessageInfo)
                                            }
                                        }

                                        override fun onProgress(progress: Int) {
                                        }

                                        override fun onError(code: Int, desc: String?) {
                                            MyLog.print("转发的留言内容 onError:$code   errMsg:$desc")
                                            if (isTarget==1&&C2CChatManagerKit.getInstance().getmCurrentProvider()!=null){
                                                var mMessageInfo= MessageInfoUtil.TIMMessage2MessageInfo(replyTextMessage)
                                                C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(mMessageInfo,false)
                                                C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(mMessageInfo)
                                            }
                                        }

                                    })

                            }
                        }
                    })
                // These steps run right after sendMessage is called, not from its callbacks. The
                // dialog closes and "发送成功" is shown before either send has reported back.
                shareActivity.hideDialog()
                shareActivity.showToastMsg("发送成功")
                // Relationship values 3, 2 and 0 each schedule a local tip; any other value adds
                // none. The message sends above happen in every case.
                when {
                    // For 3 the tip text says the user has blocked the other side. The 500 ms
                    // delay is posted on the sharemsg_container view rather than run inline.
                    detail.data!!.relationShip== 3 -> {
                        shareActivity.findViewById<LinearLayout>(R.id.sharemsg_container).postDelayed({
                            var gson = Gson()
                            val localTipMessage= LocalTipMessage()
                            localTipMessage.version=TUIKitConstants.version
                            localTipMessage.text="由于你拉黑了对方，消息无法发出"
                            val mMessageInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(localTipMessage))
                            // The tip is written only when building the custom message gave both a
                            // MessageInfo and an underlying TIM message.
                            if (mMessageInfo != null && mMessageInfo.timMessage != null) {
                                val messageInfo = mMessageInfo
                                // The tip is written straight into local storage and is not sent.
                                // Its receiver is "oc_" plus the target id, and its sender is
                                // "oc_" plus the stored "user_id", which falls back to 0 when none
                                // is stored.
                                V2TIMManager.getMessageManager()
                                    .insertC2CMessageToLocalStorage(messageInfo.timMessage, "oc_" + detail.data!!.userId, "oc_" + getLocInt("user_id", 0), object : V2TIMValueCallback<V2TIMMessage?> {
                                        override fun onSuccess(t: V2TIMMessage?) {
                                            MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send onSuccess")
                                            // The tip is added to the open chat whether the local
                                            // insert succeeded or failed. Unlike the sent
                                            // messages, no updateMessageInfo call follows.
                                            if (isTarget==1&&C2CChatManagerKit.getInstance().getmCurrentProvider()!=null){
                                                C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(mMessageInfo, false)
                                            }
                                        }

                                        override fun onError(code: Int, desc: String?) {
                                            MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send failed:$code  errMsg:$desc")
                                            if (isTarget==1&&C2CChatManagerKit.getInstance().getmCurrentProvider()!=null){
                                                C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(mMessageInfo, false)
                                            }
                                        }

                                    })
                                // RefreshChatRec is posted as soon as the insert is requested,
                                // without waiting for its callback. In this branch it fires only
                                // when the tip was built.
                                EventBus.getDefault().post(RefreshChatRec())
                            }
                        }, 500)
                    }
                    // For 2 the tip text says the message was sent but refused by the other side.
                    // Otherwise the steps and delay match the 3 branch.
                    detail.data!!.relationShip== 2 -> {
                        shareActivity.findViewById<LinearLayout>(R.id.sharemsg_container).postDelayed({
                            var gson = Gson()
                            var localTipMessage= LocalTipMessage()
                            localTipMessage.version=TUIKitConstants.version
                            localTipMessage.text="您的消息已经发出,但被对方拒收"
                            var mMessageInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(localTipMessage))
                            // This branch has the same build check, local insert and open-chat
                            // handling as the 3 branch; only the tip text differs.
                            if (mMessageInfo != null && mMessageInfo.timMessage != null) {
                                val messageInfo = mMessageInfo
                                V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(messageInfo.timMessage, "oc_" + detail.data!!.userId, "oc_" + getLocInt("user_id", 0), object : V2TIMValueCallback<V2TIMMessage?> {
                                    override fun onSuccess(t: V2TIMMessage?) {
                                        if (isTarget==1&&C2CChatManagerKit.getInstance().getmCurrentProvider()!=null){
                                            C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(mMessageInfo, false)
                                        }
                                    }

                                    override fun onError(code: Int, desc: String?) {
                                        MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send failed:$code  errMsg:$desc")
                                        if (isTarget==1&&C2CChatManagerKit.getInstance().getmCurrentProvider()!=null){
                                            C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(mMessageInfo, false)
                                        }
                                    }

                                })
                                EventBus.getDefault().post(RefreshChatRec())
                            }
                        }, 500)
                    }
                    // For 0 a NotFriMessage carrying only the version is stored instead of a
                    // LocalTipMessage with text.
                    detail.data!!.relationShip== 0 -> {
                        shareActivity.findViewById<LinearLayout>(R.id.sharemsg_container).postDelayed({
                            var gson = Gson()
                            val noFriMessage= NotFriMessage()
                            noFriMessage.version=TUIKitConstants.version
                            var mMessageInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(noFriMessage))
                            // Its local insert uses the same receiver and sender IDs as the other
                            // branches.
                            if (mMessageInfo != null && mMessageInfo.timMessage != null) {
                                val messageInfo = mMessageInfo
                                V2TIMManager.getMessageManager()
                                    .insertC2CMessageToLocalStorage(messageInfo.timMessage, "oc_" + detail.data!!.userId, "oc_" + getLocInt("user_id", 0), object : V2TIMValueCallback<V2TIMMessage?> {
                                        override fun onSuccess(t: V2TIMMessage?) {
                                            MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send onSuccess")
                                            if (isTarget==1&&C2CChatManagerKit.getInstance().getmCurrentProvider()!=null){
                                                C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(mMessageInfo, false)
                                            }
                                        }

                                        override fun onError(code: Int, desc: String?) {
                                            MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send failed:$code  errMsg:$desc")
                                            if (isTarget==1&&C2CChatManagerKit.getInstance().getmCurrentProvider()!=null){
                                                C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(mMessageInfo, false)
                                            }
                                        }

                                    })
                            }
                            // Here the refresh event and the log line sit outside the build check,
                            // so they fire even when no tip was built.
                            EventBus.getDefault().post(RefreshChatRec())
                            MyLog.print("发送NotFriMessage消息22")
                        }, 500)
                    }
                }
                // The exit animation is set before finish() runs. The delayed tip tasks above run
                // later, after the activity has begun finishing.
                shareActivity.overridePendingTransition(R.anim.anim_hold, R.anim.slide_out_down)
                // Result code 1002 is reported to the caller only on this path; the null-data and
                // other-code paths set no result.
                shareActivity.setResult(1002)
                shareActivity.finish()
            } else {
                // Reached for code 2000 without data. Nothing is sent and the activity stays open.
                shareActivity.showToastMsg("获取好友关系失败")
            }

            else -> toast(detail.message)
        }
    }

}
