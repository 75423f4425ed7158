/*
 * Shows the details page for a one-to-one chat. It loads the peer's profile through UserViewModel,
 * then lets the user pin or mute the conversation, clear or search its history, report the peer,
 * or open their home page. initView registers the EventBus and LiveEventBus listeners, wires the
 * observers and click handlers, and creates the view model; initData then requests the detail. A
 * successful response fills the avatar, name and both switches. Each switch listener calls the
 * Tencent IM SDK and the view model, and puts the switch back if the SDK call fails. The
 * "targetId" extra may arrive with or without the "oc_" prefix, so it is stripped everywhere and
 * re-prefixed where the SDK needs it.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.graphics.Color
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseTitleBarActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.search.model.SearchDataBean
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.activity.SearchMoreMsgListActivity
import com.welsalor.cpchatpro.java.event.ClearChatRec
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.event.RefreshDisturbUserNum
import com.welsalor.cpchatpro.java.event.RefreshFreeState
import com.welsalor.cpchatpro.java.event.RefreshFriRemark
import com.welsalor.cpchatpro.java.event.RefreshUserRemarkInfo
import com.welsalor.cpchatpro.java.event.UserHomeBack
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.FreeUserIdCache
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoEnterenceActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.ext.isNumberical
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_chat_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatDetailActivity : BaseTitleBarActivity() {

    /**
     * Assigned in initView and read by initData and by the switch listeners, so initView must run
     * before either of them.
     */
    lateinit var userInfoViewModel: UserViewModel

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshFriRemark: RefreshUserRemarkInfo) {
        if (intent.getStringExtra("targetId") != null) {
            val toid = intent.getStringExtra("targetId")
            val refreshToid = toid.replace("oc_", "")
            if (refreshToid == refreshFriRemark.targetId) {
                if (refreshFriRemark.remark != null && refreshFriRemark.remark != "") {
                    chat_detail_name.text = refreshFriRemark.remark
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(userHomeBack: UserHomeBack) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshFriRemark: RefreshFriRemark) {
        if (refreshFriRemark.remark == null || refreshFriRemark.remark.length == 0) {
            if (chat_detail_name != null)
                chat_detail_name.text = refreshFriRemark.nickName
        } else {
            if (chat_detail_name != null)
                chat_detail_name.text = refreshFriRemark.remark
        }
    }

    override fun setRes() {
        setRes(R.layout.activity_chat_detail)
    }

    override fun initView() {

        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        //好友被删除时关闭页面
        LiveEventBus.get("friend_bedel", Int::class.java)
            .observe(this@ChatDetailActivity, Observer {
                // Without a targetId there is nothing to compare, so the deletion is ignored.
                if (intent.getStringExtra("targetId") == null) {
                    return@Observer
                }
                val targetId = intent.getStringExtra("targetId")
                val refreshToid = targetId.replace("oc_", "")
                // The deleted friend's Int id is compared as text. For example, 123 against extra
                // "oc_123" gives "123" == "123", so the page closes.
                if (refreshToid == it.toString()) {
                    finish()
                }
            })

        titlebar_title.text = "聊天详情"

        // Scoped to this activity, so the chatDetail LiveData lives as long as this page.
        userInfoViewModel =
            ViewModelProviders.of(this@ChatDetailActivity)[UserViewModel::class.java]

        userInfoViewModel.chatDetail.observe(this@ChatDetailActivity, { chatRecListBean ->
            when (chatRecListBean.code) {
                2000 -> {
                    if (chatRecListBean.data != null) {
                        Glide.with(this@ChatDetailActivity)
                            .load(chatRecListBean.data.avatar)
                            .apply(RequestOptions.circleCropTransform())
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(chat_detail_avatar)
                        chat_detail_name.text = chatRecListBean.data.nickname
                        // A null isTop, or any value other than 1, is treated as not pinned.
                        // freeDisturb below follows the same rule.
                        if (chatRecListBean.data.isTop != null) {
                            if (chatRecListBean.data.isTop == 1) {
                                initConversationTop(1)
                            } else {
                                initConversationTop(0)
                            }
                        } else {
                            initConversationTop(0)
                        }
                        if (chatRecListBean.data.freeDisturb != null) {
                            if (chatRecListBean.data.freeDisturb == 1) {
                                initConversationFree(1)
                            } else {
                                initConversationFree(0)
                            }
                        } else {
                            initConversationFree(0)
                        }

                        // This listener is set inside the observer, so search does nothing until a
                        // successful response arrives. Each new response replaces the listener
                        // with one that captures that response's avatar and nickname.
                        search_chatrec.setOnClickListener {
                            val searchBean = SearchDataBean()
                            val targetId = intent.getStringExtra("targetId")
                            // Both "123" and "oc_123" give conversationID "c2c_oc_123" and userID
                            // "oc_123". The remark field is filled with the nickname, not a
                            // remark.
                            searchBean.conversationID = "c2c_" + "oc_" + targetId.replace("oc_", "")
                            val targetId1 = intent.getStringExtra("targetId")
                            searchBean.userID = "oc_" + targetId1.replace("oc_", "")
                            searchBean.groupID = ""
                            searchBean.isGroup = false
                            searchBean.iconPath = chatRecListBean.data.avatar
                            searchBean.title = chatRecListBean.data.nickname
                            searchBean.nickname = chatRecListBean.data.nickname
                            searchBean.remark = chatRecListBean.data.nickname

                            val intent1 = Intent(
                                applicationContext,
                                SearchMoreMsgListActivity::class.java
                            ).apply {
                                // An empty keyword is passed along with the prepared search bean.
                                putExtra("search_key_words", "")
                                putExtra("search_data_bean", searchBean)
                            }
                            startActivity(intent1)
                        }

                    } else {
                        showToastMsg("该用户不存在")
                    }
                }
                else -> {
                    chatRecListBean.message.toast()
                }
            }
        })

        clear_chatrec.setOnClickListener {
            // Nothing is cleared until the user confirms in the bottom dialog. Cancel does
            // nothing.
            val btDia = XPopup.Builder(this).asCustom(
                BottomSureDialog(
                    this, "确定要清除当前对话的历史记录吗？",
                    object : BottomSureDialog.ClickListener {
                        override fun sure() {
                            val targetId = intent.getStringExtra("targetId")
                            // Clears local history for the peer's SDK user ID "oc_<id>". On
                            // success it posts RefreshChatRec and ClearChatRec so subscribers
                            // elsewhere can refresh their lists.
                            V2TIMManager.getMessageManager().clearC2CHistoryMessage(
                                "oc_" + targetId.replace("oc_", ""),
                                object : V2TIMCallback {
                                    override fun onSuccess() {
                                        EventBus.getDefault().post(RefreshChatRec())
                                        EventBus.getDefault().post(ClearChatRec())
                                        showToastMsg("清空聊天记录成功")
                                    }

                                    override fun onError(code: Int, desc: String?) {
                                        // The SDK error code and description are shown as they
                                        // are.
                                        showToastMsg("清空失败 code:$code $desc")
                                    }
                                })
                        }

                        override fun cancel() {}

                    },
                    sureText = "确定",
                    titleColor = Color.parseColor("#5C5C5C"),
                    sureColor = Color.parseColor("#FF4747")
                )
            )
            btDia.show()
        }

        jubao_feedback.setOnClickListener {
            // Opens the report entry with objType 1. objId is the stripped targetId, which must
            // parse as an Int or toInt throws.
            startActivity(
                Intent(
                    this@ChatDetailActivity,
                    JubaoEnterenceActivity::class.java
                ).putExtra("objType", 1)
                    .putExtra(
                        "objId",
                        intent.getStringExtra("targetId").replace("oc_", "").toInt()
                    )
            )
        }

        chat_detail_userinfo.setOnClickListener {
            // user_id is also the stripped targetId parsed as an Int. from_type is 0.
            startActivity(
                Intent(
                    this@ChatDetailActivity,
                    UserHomeActivity::class.java
                ).putExtra(
                    "user_id", intent.getStringExtra("targetId")
                        .replace("oc_", "").toInt()
                ).putExtra(
                    "from_type", 0
                )
            )
        }
    }

    override fun initData() {
        val targetId = intent.getStringExtra("targetId")
        // Fires the detail request. Its result reaches the chatDetail observer set up in initView.
        userInfoViewModel.getChatDetail(targetId.replace("oc_", "").toInt())
    }

    private fun initConversationTop(res: Int) {
        // The no-op listener is installed first so that setting isChecked below does not fire the
        // previous listener and resend a pin or unpin. This is what lets onError call this method
        // to roll the switch back quietly.
        conversationtop_switch.setOnCheckedChangeListener { compoundButton, b ->

        }
        conversationtop_switch.isChecked = (res == 1)
        conversationtop_switch.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                //开启
                V2TIMManager.getConversationManager().pinConversation(
                    "c2c_oc_" + intent.getStringExtra("targetId").replace("oc_", ""),
                    true,
                    object : V2TIMCallback {
                        override fun onSuccess() {
                            MyLog.print("setC2CReceiveMessageOpt33 onSuccess")
                        }

                        override fun onError(p0: Int, p1: String?) {
                            MyLog.print("setC2CReceiveMessageOpt33 onError:$p0  desc:$p1")
                            // The pin failed, so the switch is reset to off without triggering
                            // another request.
                            initConversationTop(0)
                        }

                    }
                )

                // This runs right after starting the SDK call, not in its callback, so the server
                // is told about the new state even if the SDK later fails. The first argument is 0
                // here and 1 in the mute handler; the second is the new state.
                userInfoViewModel.postSetConversation(
                    0, 1, intent.getStringExtra("targetId").replace("oc_", ""), 1
                )
            } else {
                //关闭
                V2TIMManager.getConversationManager().pinConversation(
                    "c2c_oc_" + intent.getStringExtra("targetId").replace("oc_", ""),
                    false,
                    object : V2TIMCallback {
                        override fun onSuccess() {
                            MyLog.print("setC2CReceiveMessageOpt44 onSuccess")
                        }

                        override fun onError(p0: Int, p1: String?) {
                            MyLog.print("setC2CReceiveMessageOpt44 onError:$p0  desc:$p1")
                            // The unpin failed, so the switch is reset to on.
                            initConversationTop(1)
                        }

                    }
                )

                userInfoViewModel.postSetConversation(
                    0, 0, intent.getStringExtra("targetId").replace("oc_", ""), 1
                )
            }
        }
    }

    private fun initConversationFree(res: Int) {
        // As with pinning, the listener is cleared first so that setting isChecked does not resend
        // a mute request.
        conversationfree_switch.setOnCheckedChangeListener { compoundButton, b ->

        }
        conversationfree_switch.isChecked = (res == 1)
        conversationfree_switch.setOnCheckedChangeListener { compoundButton, b ->
            LoadingUtils.showLoading()
            if (b) {
                //开启
                val infoIDList: MutableList<String> = ArrayList()
                // setC2CReceiveMessageOpt takes a list of user IDs. Here it holds only this peer
                // as "oc_<id>".
                infoIDList.add("oc_" + intent.getStringExtra("targetId").replace("oc_", ""))
                //接收消息但不提醒
                V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(
                    infoIDList,
                    2,
                    object : V2TIMCallback {
                        override fun onSuccess() {
                            LoadingUtils.hideLoading()
                            MyLog.print("setC2CReceiveMessageOpt11 onSuccess")
                            // The mute-on event carries state 1, type 0 and the prefixed id. The
                            // mute-off event below sets only state 0.
                            val infoCacheId = RefreshFreeState()
                            infoCacheId.state = 1
                            infoCacheId.type = 0
                            infoCacheId.id =
                                "oc_" + intent.getStringExtra("targetId").replace("oc_", "")
                            EventBus.getDefault().post(infoCacheId)

                            //写到缓存,开启消息免打扰
                            val freeUserIdCaches = mutableListOf<FreeUserIdCache>()
                            val freeUserIdCache = FreeUserIdCache()
                            // Only a non-empty, numeric stripped id is written to the local Room
                            // cache and counted. For example, "oc_abc" updates the SDK but skips
                            // the cache and the RefreshDisturbUserNum event.
                            if (intent.getStringExtra("targetId").replace("oc_", "") != "") {
                                if (intent.getStringExtra("targetId").replace("oc_", "")
                                        .isNumberical()
                                ) {
                                    freeUserIdCache.userId =
                                        intent.getStringExtra("targetId").replace("oc_", "")
                                    freeUserIdCaches.add(freeUserIdCache)
                                    // Records this user as muted in the local FreeUserIdCache
                                    // table.
                                    AppDataBase.getInstance(this@ChatDetailActivity)
                                        .freeUserIdCacheDao()
                                        .insertAll(freeUserIdCaches)

                                    val freeEvent = RefreshDisturbUserNum()
                                    // Type 1 follows an insert into the cache; type 0 follows a
                                    // deletion.
                                    freeEvent.type = 1
                                    EventBus.getDefault().post(freeEvent)
                                    MyLog.print(
                                        "ChatDetailActivity insertAll freeUserIdCaches成功:"
                                                + intent.getStringExtra("targetId")
                                    )
                                }

                            }
                        }

                        override fun onError(p0: Int, p1: String?) {
                            LoadingUtils.hideLoading()
                            MyLog.print("setC2CReceiveMessageOpt11 onError:$p0  desc:$p1")
                            // The mute failed, so the switch is put back to off without resending.
                            initConversationFree(0)
                        }

                    }
                )

                // Reports the mute state to the server alongside the SDK call, whatever the SDK's
                // result.
                userInfoViewModel.postSetConversation(
                    1, 1, intent.getStringExtra("targetId").replace("oc_", ""), 1
                )
            } else {
                //关闭
                val infoIDList: MutableList<String> = ArrayList()
                infoIDList.add("oc_" + intent.getStringExtra("targetId").replace("oc_", ""))
                //正常接收消息
                V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(
                    infoIDList,
                    0,
                    object : V2TIMCallback {
                        override fun onSuccess() {
                            LoadingUtils.hideLoading()
                            val infoCacheId = RefreshFreeState()
                            infoCacheId.state = 0
                            EventBus.getDefault().post(infoCacheId)
                            MyLog.print("setC2CReceiveMessageOpt22 onSuccess")
                            //删除缓存,关闭消息免打扰
                            if (intent.getStringExtra("targetId").replace("oc_", "") != "") {
                                if (intent.getStringExtra("targetId").replace("oc_", "")
                                        .isNumberical()
                                ) {
                                    // Deletes the cached row by the stripped id, for example
                                    // "123".
                                    AppDataBase.getInstance(this@ChatDetailActivity)
                                        .freeUserIdCacheDao().deleteById(
                                            intent.getStringExtra("targetId").replace("oc_", "")
                                        )

                                    val freeEvent = RefreshDisturbUserNum()
                                    freeEvent.type = 0
                                    EventBus.getDefault().post(freeEvent)
                                }
                            }
                        }

                        override fun onError(p0: Int, p1: String?) {
                            LoadingUtils.hideLoading()
                            MyLog.print("setC2CReceiveMessageOpt22 onError:$p0  desc:$p1")
                            // The unmute failed, so the switch is put back to on without
                            // resending.
                            initConversationFree(1)
                        }

                    }
                )

                userInfoViewModel.postSetConversation(
                    1, 0, intent.getStringExtra("targetId").replace("oc_", ""), 1
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration done in initView so this finished activity stops receiving
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
