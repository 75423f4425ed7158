/*
 * Handles the chat-detail reply for a contact picked on the share screen. When isShowSel is 0 it
 * forwards the chosen profile by event; for any other value it sends a profile card message to the
 * contact. It first works out whether the open ChatActivity belongs to this contact, and shares
 * that flag with the send callback and the tip runnable. Then it schedules a relationship tip and
 * closes the screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.ixralio.base.common.ActivityManager
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.ChatDetail
import com.welsalor.cpchatpro.java.event.FinishShareMsgPage
import com.welsalor.cpchatpro.java.event.SendProfileMsg
import com.welsalor.cpchatpro.java.helper.UserProfileMessage
import com.welsalor.cpchatpro.kotlin.ext.toast
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

class ChatDetailObserver(var shareActivity : ShareMsgSelFriActivity,var isShowSel : Int) :
    Observer<ChatDetail> {
    /** The screen, as SendMsgCallback reads it to send the typed reply. */
    val activity: ShareMsgSelFriActivity get() = shareActivity

    override fun onChanged(chatDetail: ChatDetail) {
        when (chatDetail.code) {
            2000 -> if (chatDetail.data != null) {
                //当前打开的聊天页是否为该用户
                var isTarget = Ref.IntRef()
                isTarget.element = 0
                val chatActivity =
                    ActivityManager.getTargetAct("ChatActivity")
                if (chatActivity != null) {
                    val activity = chatActivity as ChatActivity
                    if (activity is ChatActivity) {
                        // Either id form matches; for example, userId 42 matches targetId oc_42 or
                        // ocg_42.
                        if (activity.targetId.equals("oc_" + chatDetail.data.userId)) {
                            isTarget.element = 1
                        } else if (activity.targetId.equals("ocg_" + chatDetail.data.userId)) {
                            isTarget.element = 1
                        }
                    }
                }
                // Forward mode posts the selected profile with empty content and leaves the
                // sending to the SendProfileMsg handler.
                if(isShowSel==0){
                    //转发
                    val event = SendProfileMsg()
                    event.userId = shareActivity.selUserId
                    event.avatar = shareActivity.selAvatar
                    event.name = shareActivity.selName
                    event.content = ""


                    EventBus.getDefault().post(
                        event
                    )
                    shareActivity.showToastMsg("转发成功")
                }else{
                    //分享
                    val gson = Gson()
                    val customMessage = UserProfileMessage()
                    customMessage.version = TUIKitConstants.version
                    // Share mode takes the profile from the intent extras, not from the selected
                    // contact, so missing extras give null fields.
                    customMessage.userId = shareActivity.intent.getStringExtra("shareFromId")
                    customMessage.avatar = shareActivity.intent.getStringExtra("shareFromAvatar")
                    customMessage.name = shareActivity.intent.getStringExtra("shareFromName")
                    val msgInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(customMessage))
                    // The card goes to the contact's oc_ id. SendMsgCallback gets this observer,
                    // the message, the detail and the flag, and handles the result.
                    V2TIMManager.getMessageManager().sendMessage(msgInfo.timMessage,"oc_" + chatDetail.data.userId,
                        null,
                        0,false,null,
                        SendMsgCallback(
                            this,msgInfo,chatDetail,isTarget
                        )
                    )

                    EventBus.getDefault().post(
                        FinishShareMsgPage()
                    )
                }
                shareActivity.hideDialog()
                // Relationship values 0, 2 and 3 each post a tip runnable on this screen's view
                // 500 ms later; any other value posts no tip. The post happens before finish()
                // below.
                if (chatDetail.data.relationShip == 0) {
                    val layout = shareActivity.findViewById<LinearLayout>(R.id.addmember_container)
                    layout!!.postDelayed(RelationNoneTipRunnable(chatDetail,isTarget), 500)
                }else if (chatDetail.data.relationShip == 2) {
                    val layout = shareActivity.findViewById<LinearLayout>(R.id.addmember_container)
                    layout!!.postDelayed(RefusedTipRunnable(chatDetail,isTarget), 500)
                }else if (chatDetail.data.relationShip == 3) {
                    val layout = shareActivity.findViewById<LinearLayout>(R.id.addmember_container)
                    layout!!.postDelayed(BlockedTipRunnable(chatDetail,isTarget), 500)
                }
                shareActivity.finish()
            }else{
                // Code 2000 without data counts as a failure to read the relationship, and nothing
                // is sent.
                shareActivity.showToastMsg("获取好友关系失败")
            }
            else -> {
                // For any other code, the server's message is shown and the screen stays open.
                toast(chatDetail.message)
            }
        }
    }

}
