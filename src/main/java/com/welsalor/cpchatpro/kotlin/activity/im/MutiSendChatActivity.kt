/*
 * Hosts a ChatFragment in mass-send mode, where one composed message goes to a list of friends
 * passed in the intent. initData hands the intent to chat(), which checks the extras, login state
 * and any offline push, then builds the ChatInfo, attaches the fragment and wires its listeners.
 * On the first resume a delayed step fills and shows the mass-send banner. When the chat layout
 * posts SendMutiMsg, the message is stored locally, added to the list and sent to the server
 * through UserViewModel. The observer set up in initView closes the screen on success. EventBus
 * registration in initView is paired with unregistration in onDestroy.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.event.LoadChatRecEnd
import com.tencent.qcloud.tim.uikit.event.SendMutiMsg
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.common.BaseWithChatBarActivity
import com.welsalor.cpchatpro.java.event.RefreshMutiChatSend
import com.welsalor.cpchatpro.java.fragment.ChatFragment
import com.welsalor.cpchatpro.java.helper.TUIKitLiveListenerManager
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.java.utils.push.OfflineMessageDispatcher
import com.welsalor.cpchatpro.kotlin.activity.SplashActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MutiSendChatActivity : BaseWithChatBarActivity() {

    /**
     * Points res at the shared chat layout; res itself is declared by the base activity.
     */
    override fun setRes() {
        res = R.layout.activity_chat
    }

    /**
     * Filled in chat() from the offline push bean or from the "chatInfo" extra; if it is still
     * null there, the activity finishes before any fragment is created.
     */
    var mChatInfo: ChatInfo? = null

    /**
     * Only assigned in chat() after every check passes, so each use goes through a safe call in
     * case chat() returned early.
     */
    private var mChatFragment: ChatFragment? = null
    private lateinit var userInfoViewModel: UserViewModel

    override fun initView() {
        // The isRegistered check matters because EventBus throws if the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this@MutiSendChatActivity)) {
            EventBus.getDefault().register(this@MutiSendChatActivity)
        }
        // Shown just before postMutiMsg is called and dismissed by the observer below on any
        // reply.
        loadingPopup = XPopup.Builder(this@MutiSendChatActivity)
            .popupAnimation(PopupAnimation.NoAnimation)
            .hasShadowBg(false).asLoading("正在加载中")

        userInfoViewModel =
            ViewModelProvider(this@MutiSendChatActivity).get(UserViewModel::class.java)
        userInfoViewModel.postMutiMsg.observe(this, Observer { data ->
            loadingPopup?.dismiss()
            // Only code 2000 counts as success: others post RefreshMutiChatSend, toast and close.
            // Any other code shows the server message and leaves the screen open so the user can
            // send again.
            if (data.code == 2000) {
                EventBus.getDefault().post(RefreshMutiChatSend())
                "群发成功".toast()
                finish()
            } else {
                data.message.toast()
            }
        })
        // A mass-send screen has no single peer, so the more button and avatar are removed.
        chat_more.visibility = View.GONE
        findViewById<LinearLayout>(R.id.tv_bar_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.group_avatar).hide()
    }

    override fun initData() {
        chat(intent)
    }

    /**
     * Guards the banner setup so it runs once, although onResume fires each time the screen
     * returns to the foreground.
     */
    private var firstResume = true
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
            val emptyView = findViewById<RelativeLayout>(R.id.empty_view)
            // The fragment is attached with an asynchronous commit in chat(), so its chat layout
            // may not exist yet; the 800 ms delay gives it time, and the null checks skip the
            // setup if it still is missing.
            emptyView.postDelayed({
                if (mChatFragment?.getmChatLayout() != null) {
                    mChatFragment?.getmChatLayout()?.inputLayout?.hideInputMoreLayout()
                    if (mChatFragment?.getmChatLayout()?.mutisend_area != null) {
                        // For example, selUserIdSize 3 gives a title counting 3 friends; a missing
                        // extra shows 0.
                        mChatFragment?.getmChatLayout()?.mutisend_title?.text =
                            "你将发送消息给" + intent.getIntExtra(
                                "selUserIdSize",
                                0
                            ) + "位好友："
                        mChatFragment?.getmChatLayout()?.mutisend_names?.text =
                            intent.getStringExtra("mutiSendNames")
                        mChatFragment?.getmChatLayout()?.mutisend_area?.show()
                        // Flags the chat layout as mass-send, after the banner text is set.
                        mChatFragment?.getmChatLayout()?.setIsMutiSend(1)
                    }
                }

            }, 800)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(sendMutiMsg: SendMutiMsg) {
        val msg = sendMutiMsg.msg
        // Marked as sent before the local insert so the list draws it without a pending state.
        msg.status = MessageInfo.MSG_STATUS_SEND_SUCCESS
        // Stores the message under the fixed conversation id given as the second argument, with
        // the current user as sender; that sender is "oc_" plus the saved user_id, or "oc_0" if
        // none is saved.
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(
            sendMutiMsg.msg.timMessage,
            "oc_125638",
            "oc_" + "user_id".getLocInt(0),
            object : V2TIMValueCallback<V2TIMMessage> {
                // Both callbacks add and then update the message in the current provider, so it
                // appears whether or not the local insert succeeded; with no current provider
                // nothing is shown.
                override fun onSuccess(p0: V2TIMMessage?) {
                    val provider = C2CChatManagerKit.getInstance().getmCurrentProvider() ?: return
                    provider.addMessageInfo(
                        sendMutiMsg.msg,
                        false
                    )
                    provider.updateMessageInfo(
                        sendMutiMsg.msg
                    )
                }

                override fun onError(p0: Int, p1: String?) {
                    val provider = C2CChatManagerKit.getInstance().getmCurrentProvider() ?: return
                    provider.addMessageInfo(
                        sendMutiMsg.msg,
                        false
                    )
                    provider.updateMessageInfo(
                        sendMutiMsg.msg
                    )
                }

            })
        // Text messages keep an empty fileType and a voiceLength of 0; a voice message instead
        // sends "audio/m4a" and the sound element's duration.
        var fileType: String = ""
        var voiceLength: Int = 0
        //32图片，48语音
        if (sendMutiMsg.msgType == 32) {
            fileType = "image/jpg"
        } else if (sendMutiMsg.msgType == 48) {
            fileType = "audio/m4a"
            voiceLength =
                sendMutiMsg.msg.timMessage.soundElem.duration
        }
        // The upload runs after the local insert is started, not after it finishes. Recipients
        // come from the "mutiSendUserIds" extra.
        loadingPopup?.show()
        userInfoViewModel.postMutiMsg(
            sendMutiMsg.content,
            fileType,
            sendMutiMsg.msgType,
            intent.getStringExtra("mutiSendUserIds"),
            voiceLength
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(loadChatRecEnd: LoadChatRecEnd) {
        // Once chat records finish loading, the adapter is given a null data source and redrawn.
        mChatFragment?.getmChatLayout()?.madapter?.setDataSource(null)
        mChatFragment?.getmChatLayout()?.madapter?.notifyDataSetChanged()
    }

    /**
     * The checks run in a fixed order: extras, offline push, login, push action, ChatInfo. Each
     * early exit leaves the activity, so the fragment is only built when all pass.
     */
    private fun chat(intent: Intent) {
        val bundle = intent.extras
        if (bundle == null) {
            // startSplashActivity finishes this activity itself.
            startSplashActivity(null)
            return
        }

        var offlineBean = OfflineMessageDispatcher.parseOfflineMessage(intent)
        if (offlineBean != null) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Any parsed offline push clears all of the app's notifications, even if a later check
            // sends the user to the splash screen.
            manager.cancelAll()
        }

        val instance = V2TIMManager.getInstance()
        if (instance.loginStatus != V2TIMManager.V2TIM_STATUS_LOGINED) {
            // The bundle is forwarded so the splash screen receives the same extras.
            startSplashActivity(bundle)
            finish()
            return
        }

        if (offlineBean != null) {
            // Action 2 hands the push to the call listener and leaves; action 1 opens the sender's
            // chat.
            if (offlineBean.action == 2) {
                startAVCall(offlineBean)
                finish()
                return
            } else if (offlineBean.action == 1) {
                mChatInfo = ChatInfo()
                mChatInfo!!.type = offlineBean.chatType
                mChatInfo!!.id = offlineBean.sender
                mChatInfo!!.chatName = offlineBean.nickname
                // Written back so the fragment, which receives this same bundle as arguments, sees
                // the ChatInfo built from the push.
                bundle!!.putSerializable("chatInfo", mChatInfo)
            }
        } else {
            mChatInfo = bundle!!.getSerializable("chatInfo") as ChatInfo?
            if (mChatInfo != null) tv_bar_title?.text = mChatInfo!!.chatName
        }

        // An action other than 1 or 2, or a bundle without "chatInfo", ends up here.
        if (mChatInfo == null) {
            finish()
            return
        }
        mChatFragment = ChatFragment()
        mChatFragment!!.arguments = bundle
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content, mChatFragment!!).commitAllowingStateLoss()


        // inputLayout 发送消息前回调
        mChatFragment?.getmChatLayout()?.inputLayout?.setMessageHandler(object :
            InputLayout.MessageHandler {
            // Only logs the message fields; the upload itself is triggered by the SendMutiMsg
            // event.
            override fun sendMessage(msg: MessageInfo) {

                MyLog.print("MutiSend ChatAc MessageInfo msgType:${msg.msgType}  extra:${msg.extra}  timMessage:${msg.timMessage}   dataPath:${msg.dataPath}")

            }
        })

        //点击头像打开用户主页
        mChatFragment?.getmChatLayout()?.messageLayout?.setOnItemClickListener(object:
            MessageLayout.OnItemLongClickListener{
            override fun onMessageLongClick(
                view: View?,
                position: Int,
                messageInfo: MessageInfo?
            ) {

            }

            override fun onMessageRetry(view: View?, position: Int, messageInfo: MessageInfo?) {
            }

            override fun onUserIconClick(view: View?, position: Int, messageInfo: MessageInfo?) {

                // Skips clicks with no message or no sender, and the "oc_admin" sender, which has
                // no home page.
                if(messageInfo == null || messageInfo?.fromUser == null){
                    return
                }
                if("${messageInfo?.fromUser}" == "oc_admin"){
                    return
                }

                // The target id is the sender with "oc_" removed, for example "oc_42" becomes
                // "42"; replace removes every occurrence, not only the prefix.
                startActivity(
                    Intent(this@MutiSendChatActivity, UserHomeActivity::class.java)
                        .putExtra("targetId", "${messageInfo?.fromUser}".replace("oc_", ""))
                        .putExtra("remarkSource", 0)
                )
            }

            override fun onUserIconLongClick(view: View?, position: Int, messageInfo: MessageInfo?) {

            }

        })
        mChatFragment?.getmChatLayout()?.messageLayout?.setPopActionClickListener(object : MessageLayout.OnPopActionClickListener{
            override fun onCopyClick(position: Int, msg: MessageInfo?) {}
            override fun onDeleteMessageClick(position: Int, msg: MessageInfo?) {}

            override fun onSendMessageClick(msg: MessageInfo?, retry: Boolean) {}

            // Passes a one-item list through the shared ConfigParams.messageInfos field before
            // opening ShareMsgActivity, which slides up over this screen.
            override fun onForwardMessageClick(position: Int, msg: MessageInfo?) {
                if (msg == null)
                    return

                val list:MutableList<MessageInfo> = ArrayList()
                list.add(msg)
                ConfigParams.messageInfos = list
                startActivity(Intent(this@MutiSendChatActivity, ShareMsgActivity::class.java))
                overridePendingTransition(R.anim.slide_in_up, R.anim.anim_hold)

            }

            override fun onRevokeMessageClick(position: Int, msg: MessageInfo?) {

            }

            override fun onMultiSelectMessageClick(position: Int, msg: MessageInfo?) {}
            override fun onReferenceMessageClick(position: Int, msg: MessageInfo?) {}

        })
    }

    /**
     * Copies the extras when given, opens the splash screen and closes this one.
     */
    private fun startSplashActivity(bundle: Bundle?) {
        val intent = Intent(this, SplashActivity::class.java)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
        finish()
    }

    private fun startAVCall(offlineBean: OfflineMessageBean) {
        // If no call listener is set, the safe call drops the push without starting a call.
        TUIKitLiveListenerManager.getInstance().baseCallListener?.handleOfflinePushCall(offlineBean)
    }


    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this@MutiSendChatActivity)) {
            EventBus.getDefault().unregister(this@MutiSendChatActivity)
        }
    }

    /**
     * Null until initView builds it, hence the safe calls where it is shown or dismissed.
     */
    private var loadingPopup: BasePopupView? = null

}
