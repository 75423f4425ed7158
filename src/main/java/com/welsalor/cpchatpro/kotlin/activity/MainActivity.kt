/*
 * Hosts the four-tab home screen and acts as the hub for unread badges and call notices. initView
 * registers with EventBus, restores flagged-unread and muted-chat data from the Room database, and
 * wires the UserViewModel LiveData observers. It then builds the ViewPager and BottomBar, which
 * keep each other in step. initData fires the matching ViewModel requests, logs in to the IM
 * service when asked, and installs the TUICalling listener. Badge totals combine fields such as
 * unreadFlagUserNum, friReqNum and sayHiNum with the MMKV "msg_unread" value. Call events become
 * custom voice or video messages sent through V2TIMManager, each behind a 1200 ms debounce, and a
 * marked clipboard token shortly after start opens a user's profile.
 */
package com.welsalor.cpchatpro.kotlin.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseSupportActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.liteav.event.SendCallCancelMsg
import com.tencent.liteav.trtccalling.TUICalling
import com.tencent.liteav.trtccalling.TUICalling.Role
import com.tencent.liteav.trtccalling.TUICalling.TUICallingListener
import com.tencent.liteav.trtccalling.TUICalling.Type
import com.tencent.liteav.trtccalling.TUICallingImpl
import com.tencent.liteav.trtccalling.event.RefuseCall
import com.tencent.liteav.trtccalling.event.SendCallEndMsg
import com.tencent.liteav.trtccalling.event.SendNoRespCallMsg
import com.tencent.liteav.trtccalling.ui.audiocall.TUICallAudioView
import com.tencent.liteav.utils.ConfigParams.roomId
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.config.ConfigParams as TimConfigParams
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.tencent.qcloud.tuicore.TUILogin
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.BusinessInfo
import com.welsalor.cpchatpro.java.bean.ClearUnreadSayHi
import com.welsalor.cpchatpro.java.bean.FriReqUnread
import com.welsalor.cpchatpro.java.bean.VoiceUserSign
import com.welsalor.cpchatpro.java.event.ClearUnreadFriReq
import com.welsalor.cpchatpro.java.event.CustomRefreshMsgUnread
import com.welsalor.cpchatpro.java.event.HideFreeUseTitle
import com.welsalor.cpchatpro.java.event.HideMainLoading
import com.welsalor.cpchatpro.java.event.HideNearByDot
import com.welsalor.cpchatpro.java.event.RefreshDisturbUserNum
import com.welsalor.cpchatpro.java.event.RefreshFindPostMsg
import com.welsalor.cpchatpro.java.event.RefreshFreeUserNum
import com.welsalor.cpchatpro.java.event.RefreshTabUnread
import com.welsalor.cpchatpro.java.event.RefreshUnreadFriReq
import com.welsalor.cpchatpro.java.event.RefreshUnreadFriZone
import com.welsalor.cpchatpro.java.event.RefreshUnreadInChat
import com.welsalor.cpchatpro.java.event.RefreshUnreadNum
import com.welsalor.cpchatpro.java.helper.VideoCallMessage
import com.welsalor.cpchatpro.java.helper.VoiceCallMessage
import com.welsalor.cpchatpro.java.listener.ScreenListener
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.FreeGroupIdCache
import com.welsalor.cpchatpro.java.room.FreeUserIdCache
import com.welsalor.cpchatpro.java.ui.tabbar.BottomBar
import com.welsalor.cpchatpro.java.ui.tabbar.BottomBarTab
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.java.utils.http.ServiceApi
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.java.utils.tim.UserInfo
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.AppLockDetailInfo
import com.welsalor.cpchatpro.kotlin.bean.FriZoneNewMsg
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.bean.Version
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.scale
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.setLocInt
import com.welsalor.cpchatpro.kotlin.ext.setLocStr
import com.welsalor.cpchatpro.kotlin.fragment.ContactFragment
import com.welsalor.cpchatpro.kotlin.fragment.FindFragment
import com.welsalor.cpchatpro.kotlin.fragment.MineFragment
import com.welsalor.cpchatpro.kotlin.fragment.MsgFragment
import com.welsalor.cpchatpro.kotlin.ui.dialog.VersionUpdateNewDialog
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.aop.SingleClick
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.lang.ref.WeakReference
import kotlin.math.max

class MainActivity : BaseSupportActivity() {
    /**
     * Time of the last accepted SendCallEndMsg, used to drop repeats within 1200 ms. Unlike the
     * other call debounces, this one lives on the instance rather than in ConfigParams.
     */
    private var currVoiceStamp: Long = 0
    private var firstFixUnread = false
    /**
     * Row count of the muted user and group caches, minus one for each id that initFreeUserIdList
     * adds to freeUserIdList. It is recomputed from scratch on each rebuild.
     */
    private var freeFlagUserNum = 0
    /**
     * Number of rows in freeMsgNumCacheDao, set once in initView.
     */
    private var freeUnreadMsgNum = 0
    /**
     * Pending friend requests from the last successful friUnread response. Tab 1's badge is this
     * plus sayHiNum, and each clear event zeroes one part.
     */
    private var friReqNum = 0
    /**
     * Assigned in initView and read by onResume, which throws if initView has not set it yet.
     */
    lateinit var msgFragment: MsgFragment
    private var sayHiNum = 0
    private var screenListener: ScreenListener? = null
    private var startTime: Long = 0

    /**
     * Number of chats flagged unread, loaded as the row count of msgFlagUnreadCache and then moved
     * up or down by RefreshFreeUserNum. tabUnreadTask also reads it.
     */
    internal var unreadFlagUserNum = 0
    /**
     * Assigned partway through initView. Handlers that use it rely on initView having reached that
     * point.
     */
    private lateinit var userViewModel: UserViewModel
    /**
     * Ids read from msgFlagUnreadCache in initView. initFreeUserIdList checks the prefixed muted
     * ids against this list, so it must be filled first.
     */
    private val msgUnreadUserIdList: MutableList<String> = ArrayList()
    private var wifiInfo: String = ""
    private var userLatLng: String = ""
    /**
     * Prefixed ids ("oc_", "ocs_", "ocg_") collected by initFreeUserIdList, cleared and refilled
     * on every rebuild.
     */
    var freeUserIdList: MutableList<String> = ArrayList()

    override fun setRes() {
        setRes(R.layout.activity_main)
    }

    /**
     * Clearing friend requests leaves only the say-hi count on tab 1. With friReqNum 2 and
     * sayHiNum 3, the badge drops from 5 to 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(clearUnreadFriReq: ClearUnreadFriReq) {
        friReqNum = 0
        if (mBottomBar != null) {
            mBottomBar.getItem(1).setUnreadCount(sayHiNum)
        }
    }

    /**
     * Mirror of the handler above: zeroes sayHiNum and leaves friReqNum on tab 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(clearUnreadSayHi: ClearUnreadSayHi) {
        sayHiNum = 0
        if (mBottomBar != null) {
            mBottomBar.getItem(1).setUnreadCount(friReqNum)
        }
    }

    /**
     * Only re-requests the counts. The answer arrives through the friUnread observer set in
     * initView, which sets both fields and tab 1's badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshUnreadNum: RefreshUnreadNum) {
        userViewModel.getFriUnreadNum()
    }

    /**
     * Sticky, so EventBus delivers the last posted value again when initView registers. Tab 0
     * shows msgUnread plus unreadFlagUserNum, with no floor at zero here. The value read back from
     * the tab is forwarded as RefreshUnreadInChat so chat screens match the badge.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun Event(unread: CustomRefreshMsgUnread) {
        mBottomBar.getItem(0).setUnreadCount(unread.msgUnread + unreadFlagUserNum)
        val chat = RefreshUnreadInChat()
        chat.newMsgNum = mBottomBar.getItem(0).unreadCount
        EventBus.getDefault().post(chat)
    }

    /**
     * Type 1 adds one flagged chat and any other type removes one, never going below zero; 0 with
     * type 0 stays 0. The badge is then recomputed as this count plus MMKV "msg_unread", floored
     * at zero.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun Event(refreshFreeUserNum: RefreshFreeUserNum) {
        unreadFlagUserNum = if (refreshFreeUserNum.type == 1) {
            max(unreadFlagUserNum + 1, 0)
        } else {
            max(unreadFlagUserNum - 1, 0)
        }
        mBottomBar.getItem(0).setUnreadCount(
            (unreadFlagUserNum + MMKV.defaultMMKV().decodeInt("msg_unread", 0)).coerceAtLeast(0)
        )
    }

    /**
     * Delayed badge refresh that holds the activity only through a WeakReference, so a pending
     * post does not keep a destroyed activity reachable. If the activity is gone, or the bar or
     * tab is missing, the run does nothing.
     */
    class tabUnreadTask(mainActivity: MainActivity) : Runnable {
        private val activity: WeakReference<MainActivity>
        override fun run() {

            if (activity.get() != null && activity.get()!!.mBottomBar != null
                && activity.get()!!.mBottomBar.getItem(0) != null
            ) {
                // Same base total that RefreshFreeUserNum uses: flagged chats plus MMKV
                // "msg_unread".
                var unreadInt =
                    activity.get()!!.unreadFlagUserNum + MMKV.defaultMMKV().decodeInt("msg_unread", 0)
                // This task only ever raises the badge. With 2 flagged chats and msg_unread 3 the
                // sum is 5, but if tab 0 already shows 7 it keeps 7.
                if (unreadInt < activity.get()!!.getMainFragmentUnread()) {
                    unreadInt = activity.get()!!.getMainFragmentUnread()
                }
                activity.get()!!.mBottomBar.getItem(0).setUnreadCount(unreadInt.coerceAtLeast(0))
                // Forwards the badge's final value so chat screens show the same number.
                val chat = RefreshUnreadInChat()
                chat.newMsgNum = activity.get()!!.mBottomBar.getItem(0).unreadCount
                EventBus.getDefault().post(chat)
            }
        }

        init {
            activity = WeakReference(mainActivity)
        }
    }

    /**
     * Sticky. Each event schedules its own tabUnreadTask 800 ms later on the bar, so several quick
     * events lead to several runs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun Event(refreshTabUnread: RefreshTabUnread) {
        mBottomBar.postDelayed(tabUnreadTask(this@MainActivity), 800)
    }

    /**
     * Re-requests the discovery unread count. The friZoneUnread observer in initView then updates
     * tab 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshFindPostMsg: RefreshFindPostMsg) {
        userViewModel.getFriZoneUnreadNum()
    }

    /**
     * Sends the call-duration notice when a call ends and drops repeats within 1200 ms of the last
     * accepted one. The test is strictly greater, so a repeat at exactly 1200 ms is also dropped.
     * Type 0 builds a VoiceCallMessage and any other type a VideoCallMessage. The peer is
     * TimConfigParams.callUserId, and nothing is sent or stored while that is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(sendCallEndMsg: SendCallEndMsg) {
        val currVoiceTime = System.currentTimeMillis()
        if (currVoiceTime - currVoiceStamp > 1200) {

            // Call state 5 is recorded before the message is built, so it is recorded even when
            // building fails.
            userViewModel.updateCallState(roomId, 5)
            currVoiceStamp = currVoiceTime
            val gson = Gson()
            if (sendCallEndMsg.type == 0) {
                val tempCustom = VoiceCallMessage()
                tempCustom.version = TUIKitConstants.version
                // A "00:00" duration is shown as "00:01", so an ended call never reads as zero
                // length. Any other timeStr is appended as is: "03:12" gives "通话时长 03:12".
                if (sendCallEndMsg.timeStr == "00:00") {
                    tempCustom.content = "通话时长 00:01"
                } else {
                    tempCustom.content = "通话时长 " + sendCallEndMsg.timeStr
                }
                val tempInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(tempCustom))
                if (tempInfo != null && tempInfo.timMessage != null) {
                    // Without a network the notice is not sent. It gets status 2 and is inserted
                    // into local storage for the peer's conversation, with "oc_" plus the stored
                    // user_id as sender. With a network it is sent normally.
                    if (!TUICallAudioView.isNetworkAvailableAdd(this@MainActivity)) {
                        tempInfo.status = 2
                        if (TimConfigParams.callUserId != "") {
                            V2TIMManager.getMessageManager()
                                .insertC2CMessageToLocalStorage(
                                    tempInfo.timMessage, TimConfigParams.callUserId,
                                    "oc_" + getLocInt("user_id", 0),
                                    insertVoiceCallEndCallback(tempInfo)
                                )
                        }
                    } else {
                        if (TimConfigParams.callUserId != "") {
                            V2TIMManager.getMessageManager()
                                .sendMessage(
                                    tempInfo.timMessage,
                                    TimConfigParams.callUserId,
                                    null,
                                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                                    false,
                                    null,
                                    sendVoiceCallEndCallback(tempInfo)
                                )
                        }
                    }
                }
            } else {
                // Video branch: the same steps as the voice branch, with only the message class
                // and callbacks differing.
                val tempCustom = VideoCallMessage()
                tempCustom.version = TUIKitConstants.version
                if (sendCallEndMsg.timeStr == "00:00") {
                    tempCustom.content = "通话时长 00:01"
                } else {
                    tempCustom.content = "通话时长 " + sendCallEndMsg.timeStr
                }
                val tempInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(tempCustom))
                if (tempInfo != null && tempInfo.timMessage != null) {
                    if (!TUICallAudioView.isNetworkAvailableAdd(this@MainActivity)) {
                        tempInfo.status = 2
                        if (TimConfigParams.callUserId != "") {
                            V2TIMManager.getMessageManager()
                                .insertC2CMessageToLocalStorage(
                                    tempInfo.timMessage,
                                    TimConfigParams.callUserId,
                                    "oc_" + getLocInt("user_id", 0),
                                    insertVideoCallEndCallback(tempInfo),
                                )
                        }
                    } else {
                        if (TimConfigParams.callUserId != "") {
                            V2TIMManager.getMessageManager()
                                .sendMessage(
                                    tempInfo.timMessage,
                                    TimConfigParams.callUserId,
                                    null,
                                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                                    false,
                                    null,
                                    sendVideoCallEndCallback(tempInfo)
                                )
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts a "已拒绝" (rejected) notice to ConfigParams.targetId. The window counts from the last
     * accepted event: events at 10000, 10800 and 11300 ms send the first and third, because 800 <
     * 1200 and 1300 ≥ 1200.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refuseCall: RefuseCall) {
        val currVoiceTime = System.currentTimeMillis()
        if (currVoiceTime - ConfigParams.refuseLastStamp < 1200) {
            return
        } else {
            ConfigParams.refuseLastStamp = currVoiceTime
        }
        val gson = Gson()
        if (refuseCall.type == 0) {
            val tempCustom = VoiceCallMessage()
            tempCustom.version = TUIKitConstants.version
            tempCustom.content = "已拒绝"
            val tempInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(tempCustom))
            // The stamp is updated before this check, so an event that sends nothing here still
            // blocks the next 1200 ms.
            if (tempInfo != null && tempInfo.timMessage != null && ConfigParams.targetId != "") {
                V2TIMManager.getMessageManager()
                    .sendMessage(
                        tempInfo.timMessage,
                        ConfigParams.targetId,
                        null,
                        V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                        false,
                        null,
                        refuseVoiceSendCallback(tempInfo)
                    )
            }
        } else {
            val tempCustom = VideoCallMessage()
            tempCustom.version = TUIKitConstants.version
            tempCustom.content = "已拒绝"
            val tempInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(tempCustom))
            if (tempInfo != null && tempInfo.timMessage != null && ConfigParams.targetId != "") {
                V2TIMManager.getMessageManager()
                    .sendMessage(
                        tempInfo.timMessage,
                        ConfigParams.targetId,
                        null,
                        V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                        false,
                        null,
                        refuseVideoSendCallback(tempInfo)
                    )
            }
        }
    }

    /**
     * Finds the bar by id rather than through the synthetic property, and calls
     * setUnreadCountAddAdd on tab 2 only when the view is found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(hideNearByDot: HideNearByDot) {
        if (findViewById<BottomBar>(R.id.mBottomBar) != null) {
            findViewById<BottomBar>(R.id.mBottomBar).getItem(2).setUnreadCountAddAdd()
        }
    }

    /**
     * Records call state 2 and sends a "已取消" (cancelled) notice to TimConfigParams.callUserId. It
     * has its own 1200 ms window, kept in ConfigParams.cancelCallLastStamp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(sendCallCancelMsg: SendCallCancelMsg) {
        val currVoiceTime = System.currentTimeMillis()
        if (currVoiceTime - ConfigParams.cancelCallLastStamp < 1200) {
            return
        } else {
            ConfigParams.cancelCallLastStamp = currVoiceTime
        }
        userViewModel.updateCallState(roomId, 2)
        val gson = Gson()
        if (sendCallCancelMsg.type == 0) {
            val tempCustom = VoiceCallMessage()
            tempCustom.version = TUIKitConstants.version
            tempCustom.content = "已取消"
            val tempInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(tempCustom))
            if (tempInfo != null && tempInfo.timMessage != null) {
                V2TIMManager.getMessageManager()
                    .sendMessage(
                        tempInfo.timMessage,
                        TimConfigParams.callUserId,
                        null,
                        V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                        false,
                        null,
                        cancelVoiceSendCallback(tempInfo)
                    )
            }
        } else {
            val tempCustom = VideoCallMessage()
            tempCustom.version = TUIKitConstants.version
            tempCustom.content = "已取消"
            val tempInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(tempCustom))
            if (tempInfo != null && tempInfo.timMessage != null) {
                V2TIMManager.getMessageManager()
                    .sendMessage(
                        tempInfo.timMessage,
                        TimConfigParams.callUserId,
                        null,
                        V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                        false,
                        null,
                        cancelVideoSendCallback(tempInfo)
                    )
            }
        }
    }

    /**
     * Shares ConfigParams.noRespLastStamp with the "NoResp" branch of onCallEvent, so only one of
     * the two sends a no-answer notice within 1200 ms. It always builds a VideoCallMessage and
     * addresses this activity's callUserId, the value onCallStart recorded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(sendNoRespCallMsg: SendNoRespCallMsg) {
        val currVoiceTime = System.currentTimeMillis()
        if (currVoiceTime - ConfigParams.noRespLastStamp < 1200) {
            return
        } else {
            ConfigParams.noRespLastStamp = currVoiceTime
        }

        val tempCustom = VideoCallMessage()
        tempCustom.version = TUIKitConstants.version
        tempCustom.content = "对方无应答"
        val tempInfo = MessageInfoUtil.buildCustomMessage(Gson().toJson(tempCustom))
        if (tempInfo != null && tempInfo.timMessage != null && callUserId != "") {
            V2TIMManager.getMessageManager()
                .sendMessage(
                    tempInfo.timMessage,
                    callUserId,
                    null,
                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                    false,
                    null,
                    noRespSendCallback(tempInfo)
                )
        }
    }

    /**
     * Lets other screens close the loading indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(hideMainLoading: HideMainLoading) {
        LoadingUtils.hideLoading()
    }


    /**
     * Runs the setup in a fixed order. EventBus registration comes first, the flagged-unread list
     * is loaded before initFreeUserIdList compares against it, and userViewModel exists before its
     * observers are attached.
     */
    override fun initView() {
        // EventBus throws if the same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            //加上判断
            EventBus.getDefault().register(this)
        }

        // Any "refresh_frireq" post re-requests the friend counts. userViewModel is read when the
        // observer fires, not when it is attached.
        LiveEventBus.get<String>("refresh_frireq", String::class.java).observe(this,
            object : Observer<String> {
                override fun onChanged(update: String) {
                    userViewModel.getFriUnreadNum()
                }
            })


        mImmersionBar.titleBarMarginTop(layout_parent).statusBarColor(android.R.color.white).init()

        // Each row of msgFlagUnreadCache counts as one flagged chat. A null result means none.
        val mtFlagUserIdCacheDao = AppDataBase.getInstance(this).msgFlagUnreadCache()
        //获取数据库里的所有数据
        val userList = mtFlagUserIdCacheDao.all
        if (userList != null) {
            unreadFlagUserNum = userList.size
            for (i in userList.indices) {
                val userIdStr: String = userList[i].userId
                msgUnreadUserIdList.add(userIdStr)
            }
        } else {
            unreadFlagUserNum = 0
        }
        // Depends on msgUnreadUserIdList having been filled just above.
        initFreeUserIdList()
        val noDisturbUserIdCacheDao = AppDataBase.getInstance(this).freeMsgNumCacheDao()
        //获取数据库里的所有数据
        val NoDisturbUserFreeList: List<Any?>? = noDisturbUserIdCacheDao.all
        if (NoDisturbUserFreeList != null) {
            freeUnreadMsgNum = NoDisturbUserFreeList.size
        }

        userViewModel =
            ViewModelProvider(this).get<UserViewModel>(UserViewModel::class.java)
        //更新好友未读信息数
        userViewModel.friUnread.observe(this, object : Observer<FriReqUnread> {
            // Only code 2000 is handled; other codes leave counts and badge as they were. With
            // data 2 and sayHelloCount 3, tab 1 shows 5 and RefreshUnreadFriReq carries both
            // parts. A sum of zero or less clears the badge.
            override fun onChanged(friReqUnread: FriReqUnread) { //更新fragment数据

                if (friReqUnread?.code != 2000) {
                } else {
                    friReqNum = friReqUnread.data
                    sayHiNum = friReqUnread.sayHelloCount
                    val unreadNum = friReqUnread.data + friReqUnread.sayHelloCount
                    val refreshUnreadFriReq = RefreshUnreadFriReq()
                    refreshUnreadFriReq.unreadNum = friReqUnread.data
                    refreshUnreadFriReq.sayHiUnreadNum = friReqUnread.sayHelloCount
                    EventBus.getDefault().post(refreshUnreadFriReq)
                    if (unreadNum > 0) {
                        mBottomBar.getItem(1).setUnreadCount(unreadNum)
                    } else {
                        mBottomBar.getItem(1).setUnreadCount(0)
                    }

                }
            }
        })


        userViewModel.newVersion.observe(this, object : Observer<Version> {
            override fun onChanged(version: Version) {
                // On code 2000 with data, the version is broadcast on "version_update" and stored
                // as version_name. The dialog is skipped when isForceUpdate is 3, back cannot
                // close it when isForceUpdate is 1, and a touch outside never closes it. Code 2000
                // with no data stores an empty version_name.
                if (version?.code == 2000) {
                    if (version?.data != null) {
                        LiveEventBus.get<String>("version_update", String::class.java)
                            .post(version?.data!!.version)
                        setLocStr("version_name", version?.data!!.version)
                        if (version?.data!!.isForceUpdate != 3) {
                            XPopup.Builder(this@MainActivity)
                                .hasShadowBg(true)
                                .dismissOnBackPressed(version?.data!!.isForceUpdate != 1)
                                .dismissOnTouchOutside(false)
                                .asCustom(
                                    VersionUpdateNewDialog(
                                        this@MainActivity,
                                        version?.data!!.version,
                                        version?.data!!.updateInfo,
                                        version?.data!!.isForceUpdate,
                                        version?.data!!.packageUrl
                                    )
                                )
                                .show()
                        }
                    } else {
                        setLocStr("version_name", "")
                    }
                }
            }
        })

        userViewModel.friZoneUnread.observe(this, object : Observer<FriZoneNewMsg> {
            override fun onChanged(msgNum: FriZoneNewMsg) {
                // Only code 2000 is handled. A positive count is shown on tab 2 as is.
                if (msgNum?.code != 2000) {
                } else {
                    val newMsgNum = msgNum.data
                    val refreshUnreadFriZone = RefreshUnreadFriZone()
                    refreshUnreadFriZone.unreadNum = newMsgNum
                    EventBus.getDefault().post(refreshUnreadFriZone)
                    if (newMsgNum > 0) {
                        mBottomBar.getItem(2).setUnreadCount(newMsgNum)
                    } else {
                        // At zero, a non-zero is_business_version leaves tab 2 untouched.
                        // Otherwise the count is cleared, and with isshow_nearbydot at 0,
                        // setUnreadCountAdd is applied on top.
                        if (getLocInt("is_business_version", 0) == 0) {
                            if (getLocInt("isshow_nearbydot", 0) == 0) {
                                mBottomBar.getItem(2).setUnreadCount(0)
                                mBottomBar.getItem(2).setUnreadCountAdd()
                            } else {
                                mBottomBar.getItem(2).setUnreadCount(0)
                            }
                        }
                    }
                    // Stored on every successful response, zero included.
                    setLocInt("frizone_unread", newMsgNum)
                }
            }
        })

        userViewModel.seaFriBySecret.observe(this, object : Observer<HttpWithData<String>> {
            override fun onChanged(data: HttpWithData<String>) {
                if (data?.code == 2000) {
                    // The result must be non-empty, numeric and not the user's own id. "1024"
                    // opens UserHomeActivity for user 1024 with from_type 6, while the own id or
                    // "abc" does nothing. The clipboard is cleared afterwards so the same token is
                    // not looked up again.
                    if (data?.data != null && data?.data!!.isNotEmpty() && StringUtils.isNumeric(data?.data!!) && data?.data!!
                            .toInt() != getLocInt("user_id", 0)
                    ) {
                        val bundle = Bundle()
                        bundle.putInt("user_id", data?.data!!.toInt())
                        bundle.putInt("from_type", 6)
                        start(
                            this@MainActivity,
                            UserHomeActivity::class.java,
                            bundle
                        )
                        clearClipboard()
                    }
                }
            }
        })

        userViewModel.seaFriByChannel.observe(this, object : Observer<HttpWithData<Int>> {
            override fun onChanged(data: HttpWithData<Int>) {
                if (data?.code == 2000) {
                    // Skips the user's own id. channelNo holds the last "$" token found by
                    // getPasteString, which sets it before making this request, so the bundle
                    // carries that token with from_type 9.
                    if (data?.data != getLocInt("user_id", 0)) {
                        val bundle = Bundle()
                        bundle.putInt("user_id", data?.data!!)
                        bundle.putInt("from_type", 9)
                        bundle.putString("channelNo", channelNo)
                        start(
                            this@MainActivity,
                            UserHomeActivity::class.java,
                            bundle
                        )
                        clearClipboard()
                    }
                }
            }
        })

        //创建群限制
        userViewModel.groupLimit.observe(this, groupLimitObserver)
        //群内管理限制
        userViewModel.groupManagerLimit.observe(this, groupManagerLimitObserver)
        //多群聊天限制
        userViewModel.groupMutiChatLimit.observe(this, groupMutiChatLimitObserver)
        //创建聊群排序限制
        userViewModel.groupSortLimit.observe(this, groupSortLimitObserver)
        //登录子账号判断
        userViewModel.submitSubAccDetail.observe(this, submitSubAccDetailObserver)
        //获取voiceSign并登录
        userViewModel.getVoiceUserSign.observe(this, object : Observer<VoiceUserSign> {
            override fun onChanged(voiceUserSign: VoiceUserSign) {
                // Anything but code 2000, missing data or an empty userSig only shows the server
                // message. A usable sign goes to login.
                if (!(voiceUserSign?.code == 2000)) {
                    showToastMsg(voiceUserSign.message)
                } else {
                    if (voiceUserSign?.data != null) {
                        if (voiceUserSign?.data!!.userSig != null && voiceUserSign?.data!!.userSig.isNotEmpty()) { //聊天注册登录
                            login(voiceUserSign?.data!!.userSig, voiceUserSign?.data!!.sdkAppID)
                        } else {
                            showToastMsg(voiceUserSign.message)
                        }
                    } else {
                        showToastMsg(voiceUserSign.message)
                    }
                }
            }
        })


        // Contact-page results go to InitViewContactObserver, which is given this activity.
        userViewModel.contact.observe(
            this,
            InitViewContactObserver(this)
        )
        userViewModel.splashAdvSwitch.observe(this, splashAdvSwitchObserver)
        userViewModel.zoneAdvSwitch.observe(this, zoneAdvSwitchObserver)
        userViewModel.userhomeAdvSwitch.observe(this, userhomeAdvSwitchObserver)
        userViewModel.grouprofileAdvSwitch.observe(this, grouprofileAdvSwitchObserver)
        userViewModel.nearbyAdvSwitch.observe(this, nearbyAdvSwitchObserver)
        userViewModel.getIsVip.observe(this, isVipObserver)
        userViewModel.isShowOnlineConsult.observe(this, onlineConsultObserver)


        // Kept in a field because onResume calls it. The list order is the tab order: messages,
        // contacts, discovery, me.
        msgFragment = MsgFragment()
        mFragments.add(msgFragment)
        mFragments.add(ContactFragment())
        mFragments.add(FindFragment())
        mFragments.add(MineFragment())
        // With four pages, a limit of 3 keeps every page alive, so switching tabs does not rebuild
        // fragments.
        vp_main.setOffscreenPageLimit(3)
        vp_main.setAdapter(MyPagerAdapter(supportFragmentManager))

        // 监听ViewPager的切换事件
        vp_main.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Swipes move the bar's selection; the tab listener below moves the pager.
            override fun onPageSelected(position: Int) {
                mBottomBar.setCurrentItem(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // 配置底部导航栏
        mBottomBar.addItem(
            BottomBarTab(
                this,
                R.mipmap.icon_tabbar_chat_52_nor,
                R.mipmap.icon_tabbar_chat_52_h,
                ""
            )
        )
            .addItem(
                BottomBarTab(
                    this,
                    R.mipmap.icon_tabbar_contacts_52_nor,
                    R.mipmap.icon_tabbar_contacts_52_h,
                    ""
                )
            )
            .addItem(
                BottomBarTab(
                    this,
                    R.mipmap.icon_tabbar_find_52_nor,
                    R.mipmap.icon_tabbar_find_52_h,
                    ""
                )
            )
            .addItem(
                BottomBarTab(
                    this,
                    R.mipmap.icon_tabbar_me_52_nor,
                    R.mipmap.icon_tabbar_me_52_h,
                    ""
                )
            )
        mBottomBar.setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {
            @SingleClick
            override fun onTabSelected(position: Int, prePosition: Int) {
                // Animates the tapped tab's first child with scale, then jumps the pager without a
                // smooth scroll.
                val v = mBottomBar.getItem(position).getChildAt(0)
                scale(v)
                vp_main.setCurrentItem(position, false)
            }

            override fun onTabReselected(position: Int) {}
            override fun onTabUnselected(position: Int) {}
        })

        // Initial tab 0 badge: flagged chats plus MMKV "msg_unread", floored at zero. 2 + 0 gives
        // 2, and 1 + (−3) floors to 0.
        if (mBottomBar != null && mBottomBar.getItem(0) != null) {
            mBottomBar.getItem(0).setUnreadCount(
                (unreadFlagUserNum + MMKV.defaultMMKV().decodeInt(
                    "msg_unread",
                    0
                )).coerceAtLeast(0)
            )
        }
        // Coming from login with isFromLog 1 selects tab 0.
        if (getIntent().getIntExtra("isFromLog", 0) == 1) {
            mBottomBar.setCurrentItem(0)
        }

        // The clipboard check starts 1200 ms after setup, and getPasteString waits another 1000
        // ms, so the clipboard is read about 2.2 s after initView.
        mBottomBar.postDelayed(delayedInitTask(this), 1200)
        setLocInt("has_codelogin", 1)
        //在不可使用所有功能的情况下，将底部‘发现栏位’强制显示新消息提醒
        if (getLocInt("is_business_version", 0) == 0) {
            if (getLocInt("isshow_nearbydot", 0) == 0) {
                // The mark is added only while tab 2 has no count, so a count already set is not
                // replaced.
                if (mBottomBar.getItem(2).getUnreadCount() == 0) {
                    mBottomBar.getItem(2).setUnreadCountAdd()
                }
            }
        }

    }

    /**
     * Same weak-reference pattern as tabUnreadTask: calls getPasteString only while the activity
     * is still referenced.
     */
    class delayedInitTask(mainActivity: MainActivity) : Runnable {
        private val activity: WeakReference<MainActivity>
        @SingleClick
        override fun run() {
            if (activity.get() != null) {
                activity.get()!!.getPasteString()
            }
        }

        init {
            activity = WeakReference(mainActivity)
        }
    }

    // The muted chats ("oc_" users, "ocg_" groups) that the message tab's badge leaves out
    private fun initFreeUserIdList() {
        // Cleared first because RefreshDisturbUserNum calls this again; without it, ids from
        // earlier runs would pile up. freeFlagUserNum is reassigned in both branches below, so it
        // starts fresh too.
        freeUserIdList.clear()
        val freeUserIdCacheDao = AppDataBase.getInstance(this).freeUserIdCacheDao()
        //获取数据库里的所有数据
        val userFreeList: List<Any>? = freeUserIdCacheDao.all
        if (userFreeList != null) {
            // Starts from the row count and drops one for each id added. For user id N, "oc_N" is
            // added when the unread list lacks it. If the list has it, "ocs_N" is added when that
            // is absent, and when both are present nothing is added.
            freeFlagUserNum = userFreeList.size
            for (i in userFreeList.indices) {
                if (!msgUnreadUserIdList.contains("oc_" +(userFreeList[i] as FreeUserIdCache).userId)) {
                    // Example: rows 5 and 6 with only "oc_5" in the unread list. The count starts
                    // at 2. Row 5 adds "ocs_5" and drops it to 1, and row 6 adds "oc_6" and drops
                    // it to 0.
                    freeFlagUserNum--
                    freeUserIdList.add("oc_" +(userFreeList[i] as FreeUserIdCache).userId)
                } else {
                    if (!msgUnreadUserIdList.contains("ocs_" +(userFreeList[i] as FreeUserIdCache).userId)) {
                        freeFlagUserNum--
                        freeUserIdList.add("ocs_" +(userFreeList[i] as FreeUserIdCache).userId)
                    }
                }
            }
        } else {
            freeFlagUserNum = 0
        }

        val freeGroupIdCacheDao = AppDataBase.getInstance(this).freeGroupIdCacheDao()
        //获取数据库里的所有数据
        val groupFreeList: List<Any>? = freeGroupIdCacheDao.all
        if (groupFreeList != null) {
            // Groups add their row count on top, then drop one for each "ocg_" id missing from the
            // unread list. A group whose "ocg_" id is already flagged leaves the count one higher.
            freeFlagUserNum += groupFreeList.size
            for (i in groupFreeList.indices) {
                if (!msgUnreadUserIdList.contains("ocg_" + (groupFreeList[i] as FreeGroupIdCache).userId)) {
                    freeFlagUserNum--
                    freeUserIdList.add("ocg_" + (groupFreeList[i] as FreeGroupIdCache).userId)
                }
            }
        }
    }

    /**
     * Rebuilds the muted list, then posts RefreshTabUnread, which schedules a tabUnreadTask 800 ms
     * later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshDisturbUserNum: RefreshDisturbUserNum) {
        initFreeUserIdList()
        EventBus.getDefault().post(RefreshTabUnread())
    }

    override fun initData() {
        // Both unread counts are requested first. Their answers, like those of the requests below,
        // come back through the LiveData observers attached in initView.
        userViewModel.getFriUnreadNum()
        userViewModel.getFriZoneUnreadNum()

        // With isNeedConnect 1, logs in again. The id gets "oc_" unless it already contains it:
        // "123" becomes "oc_123", and "oc_123" stays. initDataLoginCallback ignores the outcome.
        if (intent.getIntExtra("isNeedConnect", 0) == 1) {
            val user: UserInfo = UserInfo.getInstance()
            val tempUserId = user.getUserId()
            TUILogin.login(
                if (tempUserId.contains("oc_")) tempUserId else ("oc_" + user.getUserId()),
                user.getUserSig(), initDataLoginCallback()
            )
        }

        // Each fetch fills the LiveData whose observer initView attached: group limits,
        // sub-account detail, advert switches, VIP state and consult visibility.
        userViewModel.getGroupLimit_2()
        userViewModel.getGroupManagerLimit_2()
        userViewModel.getSubAccDetail(1)
        userViewModel.getGroupMutiChatLimit_2()
        userViewModel.getGroupSortLimit_2()
        userViewModel.getSplashAdverSwitch()
        userViewModel.getZoneAdverSwitch()
        userViewModel.getUserHomeAdverSwitch()
        userViewModel.getGroupProfileAdverSwitch()
        userViewModel.getNearByAdverSwitch()
        userViewModel.getIsVip()
        userViewModel.getIsshowOnlineConsult()

        // Sets is_show_switchbtn from the business lookup; see businessUserInfoObserver.
        getBusinessUserInfo()

        // The listener turns call progress into call states through updateCallState and into
        // notice messages. The peer id recorded in onCallStart is the recipient of later no-answer
        // and busy notices.
        val mTUICalling = TUICallingImpl.sharedInstance(this)
        mTUICalling.setCallingListener(object : TUICallingListener {
            override fun onCallStart(
                userIDs: Array<out String>?,
                type: Type?,
                role: Role?,
                tuiCallingView: View?
            ) {
                // Only the first id is kept. A null or empty array leaves the previous callUserId
                // in place.
                if (userIDs != null && userIDs.isNotEmpty()) {
                    callUserId = userIDs[0]
                }
                MyLog.print(("voiceCall onCallStart userIDs:" +
                        userIDs?.size + "  callUserId:" + callUserId + "  role:" + role
                        + "  tuiCallingView:" + tuiCallingView))
                //通话中 0
                userViewModel.updateCallState(roomId, 0)
            }

            override fun onCallEnd(userIDs: Array<out String>, type: Type, role: Role, totalTime: Long) {
                MyLog.print(
                    "voiceCall onCallEnd userIDs:" + userIDs + "  type:" + type + "  role:" + role + "  totalTime:" + totalTime
                )
                //通话结束 5
                userViewModel.updateCallState(roomId, 5)
            }

            // Dispatches on the message text "Hangup", "NoResp", "Timeout" or "LineBusy"; any
            // other text does nothing. Every exception inside is caught and dropped, so a failure
            // only cuts its branch short.
            override fun onCallEvent(event: TUICalling.Event, type: Type, role: Role, message: String) {
                try {
                    MyLog.print("voiceCall onCallEvent  type:" + type + "  role:" + role + "  message:" + message)
                    //对方拒绝
                    if (message == "Hangup") { //通话结束 4
                        userViewModel.updateCallState(roomId, 4)
                        if (type == Type.AUDIO) {
                            showToastMsg("对方拒绝了你的语音通话请求")
                        } else {
                            showToastMsg("对方拒绝了你的视频通话请求")
                        }
                    } else if (message == "NoResp") {
                        //对方无应答
                        val currVoiceTime = System.currentTimeMillis()
                        // Shares the window with the SendNoRespCallMsg handler. The return leaves
                        // onCallEvent, so a dropped duplicate also skips call state 3.
                        if (currVoiceTime - ConfigParams.noRespLastStamp < 1200) {
                            return
                        } else {
                            ConfigParams.noRespLastStamp = currVoiceTime
                        }
                        //通话结束 3
                        userViewModel.updateCallState(roomId, 3)
                        val gson = Gson()
                        // Type.AUDIO builds a voice message and any other type a video one. Both
                        // need a built message and a non-empty callUserId.
                        if (type == Type.AUDIO) {
                            val tempCustom = VoiceCallMessage()
                            tempCustom.version = TUIKitConstants.version
                            tempCustom.content = "对方无应答"
                            val tempInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(tempCustom))
                            if (tempInfo != null && tempInfo.timMessage != null && callUserId != "") {
                                V2TIMManager.getMessageManager()
                                    .sendMessage(
                                        tempInfo.timMessage,
                                        callUserId,
                                        null,
                                        V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                                        false,
                                        null,
                                        noRespVoiceCallback(tempInfo)
                                    )
                            }
                        } else {
                            val tempCustom = VideoCallMessage()
                            tempCustom.version = TUIKitConstants.version
                            tempCustom.content = "对方无应答"
                            val tempInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(tempCustom))
                            if (tempInfo != null && tempInfo.timMessage != null && callUserId != "") {
                                V2TIMManager.getMessageManager()
                                    .sendMessage(
                                        tempInfo.timMessage,
                                        callUserId,
                                        null,
                                        V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                                        false,
                                        null,
                                        noRespVideoCallback(tempInfo)
                                    )
                            }
                        }
                    }
                    else if (message == "Timeout") {
                        //对方取消
                        showToastMsg("对方已取消")
                    } else if (message == "LineBusy") {
                        //通话结束 3
                        userViewModel.updateCallState(roomId, 3)
                        // No debounce on this branch, so every LineBusy event records state 3 and
                        // sends its own busy notice.
                        showToastMsg("电话通话中，请结束后再拨打")
                        val gson = Gson()
                        if (type == Type.AUDIO) {
                            val tempCustom = VoiceCallMessage()
                            tempCustom.version = TUIKitConstants.version
                            tempCustom.content = "对方忙线中"
                            val tempInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(tempCustom))
                            if (tempInfo != null && tempInfo.timMessage != null && callUserId != "") {
                                V2TIMManager.getMessageManager()
                                    .sendMessage(
                                        tempInfo.timMessage,
                                        callUserId,
                                        null,
                                        V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                                        false,
                                        null,
                                        lineBusyVoiceCallback(tempInfo)
                                    )
                            }
                        } else {
                            val tempCustom = VideoCallMessage()
                            tempCustom.version = TUIKitConstants.version
                            tempCustom.content = "对方忙线中"
                            val tempInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(tempCustom))
                            if (tempInfo != null && tempInfo.timMessage != null && callUserId != "") {
                                V2TIMManager.getMessageManager()
                                    .sendMessage(
                                        tempInfo.timMessage,
                                        callUserId,
                                        null,
                                        V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                                        false,
                                        null,
                                        lineBusyVideoCallback(tempInfo)
                                    )
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }


            override fun shouldShowOnCallView(): Boolean {
                return true
            }
        })

        //允许app切换到后台
        mTUICalling.enableFloatWindow(true)

        //设置自己头像
        if (getLocStr("user_avatar", "").startsWith("http")) {
            // The avatar is passed only when it starts with "http". The nickname below is always
            // passed, even when empty.
            mTUICalling.setUserAvatar(getLocStr("user_avatar", ""), userAvatarCallback)
        }

        //设置自己昵称
        mTUICalling.setUserNickname(getLocStr("user_name", ""), userNicknameCallback)

        // Loads the first contact page. The answer reaches InitViewContactObserver.
        userViewModel.getContactNewByPage(1, 1)


        // The app-lock fetch runs only when MMKV holds a non-zero user_id.
        if (MMKV.defaultMMKV().decodeInt("user_id", 0) != 0) {
            getAppLockPwdInfo()
        }

        //统计真实登录回到首页次数
        val showTimes: Int = MMKV.defaultMMKV().decodeInt("showMainTimes", 0)
        MyLog.print("当前22 showTimes:" + showTimes)
        // Counts arrivals on this screen: a stored 4 becomes 5 on each initData run.
        MMKV.defaultMMKV().encode("showMainTimes", showTimes + 1)

        //设置app全局生命周期监听
        AppContext.mContext.setAppLifeListener()
    }

    //获取主页未读消息数
    fun getMainFragmentUnread(): Int {
        // Returns 0 when the bar or tab 0 is missing. tabUnreadTask uses this value as a floor.
        var unreadInt = 0
        if (mBottomBar != null && mBottomBar.getItem(0) != null) {
            unreadInt = mBottomBar.getItem(0).unreadCount
        }
        return unreadInt
    }

    fun clearFindUnread() {
        // Zeroes tab 2's count directly, without going through the friZoneUnread observer or
        // frizone_unread.
        mBottomBar.getItem(2).setUnreadCount(0)
    }


    override fun onResume() {
        super.onResume()
        // Half a second after resuming, toggles the soft keyboard only if it is showing, because a
        // toggle would otherwise open it.
        layout_parent.postDelayed(object : Runnable {
            override fun run() {
                if (keyBordUtil.isSoftShowing(this@MainActivity)) {
                    keyBordUtil.toggleSoftInput(this@MainActivity)
                }
            }
        }, 500)
        mImmersionBar.titleBarMarginTop(layout_parent).statusBarColor(android.R.color.white).init()
        // Depends on initView having set msgFragment.
        msgFragment.showNotifcation()

    }


    private fun getPasteString() {
        try {
            // Handler() binds to the calling thread's Looper. The try covers only posting the
            // runnable, not the delayed body.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                        val cm: ClipboardManager =
                            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Only the first item of the primary clip is read, and only when it has
                        // text.
                        if (cm.hasPrimaryClip()) {
                            val data: ClipData? = cm.getPrimaryClip()
                            if (data != null && data.itemCount > 0) {
                                val item: ClipData.Item = data.getItemAt(0)
                                val content: CharSequence? = item.text
                                if (content != null) {
                                    // When a non-empty last_secret is stored and the clipboard
                                    // contains it, nothing is looked up.
                                    if (getLocStr("last_secret", "") != "") {
                                        if (content.toString().contains(getLocStr("last_secret", ""))) {
                                            return
                                        }
                                    }
                                    // A "¥" anywhere takes precedence; the "$" form is tried only
                                    // when no "¥" is present. The token is the text between the
                                    // first and second marker and must be at least one character
                                    // long. "abc¥XYZ¥def" sends "XYZ", while "¥¥" or a lone "¥"
                                    // sends nothing.
                                    if (content.toString().contains("¥")) {
                                        if (content
                                                .indexOf("¥") != -1 && getStringNum(
                                                content.toString(),
                                                "¥",
                                                2
                                            ) - 1 > content.indexOf("¥") + 1
                                        ) {
                                            userViewModel.seaFriBySecret(
                                                content.toString().substring(
                                                    content.indexOf("¥") + 1,
                                                    getStringNum(
                                                        content.toString(),
                                                        "¥",
                                                        2
                                                    ) - 1
                                                )
                                            )
                                        }
                                    } else {
                                        if (content.toString().contains("$")) {
                                            if (content
                                                    .indexOf("$") != -1 && getStringNum(
                                                    content.toString(),
                                                    "$",
                                                    2
                                                ) - 1 > content.indexOf("$") + 1
                                            ) {
                                                // Stored before the request so the seaFriByChannel
                                                // observer can pass it on. "x$A1$y" gives "A1".
                                                channelNo = content.toString().substring(
                                                    content.indexOf("$") + 1,
                                                    getStringNum(
                                                        content.toString(),
                                                        "$",
                                                        2
                                                    ) - 1
                                                )
                                                userViewModel.seaFriByChannel(
                                                    content.toString().substring(
                                                        content.indexOf("$") + 1,
                                                        getStringNum(
                                                            content.toString(),
                                                            "$",
                                                            2
                                                        ) - 1
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                }
            }, 1000)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns one past the index of the num-th occurrence of sB; callers subtract 1. For num 2 and
     * "abc¥XYZ¥def", the first search finds 3, the next search from 4 finds 7, and 8 is returned.
     * Without a second occurrence indexOf gives −1, so the result is 0 and fails the caller's
     * length check. A num below 2 returns 1 without searching.
     */
    fun getStringNum(sA: String, sB: String?, num: Int): Int {
        var Sa = 0
        for (i in 1 until num) {
            if (Sa == 0) {
                Sa = sA.indexOf(sB!!, 0)
            }
            Sa = sA.indexOf(sB!!, Sa + 1)
        }
        return Sa + 1
    }

    fun clearClipboard() {
        try {
            val clipboardManager: ClipboardManager =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Sets the current primary clip again, then sets the text to null; any exception is
            // swallowed.
            if (clipboardManager.getPrimaryClip() != null) {
                val clipData: ClipData? = clipboardManager.getPrimaryClip()
                clipboardManager.setPrimaryClip(clipData!!)
            }
            clipboardManager.text = null
        } catch (e: java.lang.Exception) {
        }
    }


    private fun login(voiceSign: String, appId: Int) {
        // Uses the stored user_id as the IM id, without the "oc_" prefix that initData adds.
        // loginCallback ignores the outcome.
        TUILogin.login(getLocInt("user_id", 0).toString(), voiceSign, loginCallback())
        val config: V2TIMSDKConfig = V2TIMSDKConfig()
        config.logLevel = 3
    }

    /*
        获取app启动的详细信息
     */
    fun getAppLockPwdInfo() {
        // Requests on the IO scheduler and delivers on the main thread to appLockPwdObserver,
        // which writes the lock settings to MMKV.
        val api: ServiceApi = RetrofitClient.api()
        api.getAppLockDetailInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(appLockPwdObserver())
    }


    /**
     * Sends the stored phone and zone. The result on the main thread decides is_show_switchbtn.
     */
    fun getBusinessUserInfo() {
        RetrofitClient.api()
            .getBusinessUserInfo(
                getLocStr("user_phone", ""),
                getLocStr("user_zone", "")
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(businessUserInfoObserver())
    }


    override fun onBackPressedSupport() {
        // Back never finishes this activity. It sends the whole task to the background, so the
        // tabs keep their state.
        moveTaskToBack(false)
    }

    override fun moveTaskToBack(nonRoot: Boolean): Boolean {
        return super.moveTaskToBack(nonRoot)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops EventBus from delivering to, and holding, a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    //不可滑动返回
    override fun isSupportSwipeBack(): Boolean {
        return false
    }


    /**
     * One title per page in mFragments, in the same order. getPageTitle indexes this array
     * directly, so a new page needs a new title.
     */
    private val mTitles =
        arrayOf("消息", "通讯录", "发现", "我的")

    //ViewPager的加载器
    inner class MyPagerAdapter(fm: FragmentManager?) :
        FragmentStatePagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            // Returns the prebuilt instances from mFragments instead of creating new fragments.
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }


    private val mFragments =
        ArrayList<Fragment>()

    /**
     * Peer id from onCallStart, read by the no-answer and line-busy notices. End and cancel
     * notices use TimConfigParams.callUserId instead.
     */
    private var callUserId = ""

    /**
     * Last "$" token, written by getPasteString and read by the seaFriByChannel observer.
     */
    private var channelNo = ""

    /**
     * These three store server limits under "group_limit", "manager_limit" and "mutisend_limit"
     * through limitObserver.
     */
    private val groupLimitObserver = limitObserver("group_limit")
    private val groupManagerLimitObserver = limitObserver("manager_limit")
    private val groupMutiChatLimitObserver = limitObserver("mutisend_limit")

    /** Stores a limit the server answers under [key], as InitViewObserver10 stores groupsort_limit. */
    private fun limitObserver(key: String) = Observer<HttpWithData<String>> {
        // Data "20" stores 20 under the key. Null or empty data leaves the previous value, and a
        // non-numeric string makes toInt() throw inside the observer.
        if (it.code == 2000 && !it.data.isNullOrEmpty()) setLocInt(key, it.data!!.toInt())
    }
    private val groupSortLimitObserver = InitViewObserver10
    private val submitSubAccDetailObserver = InitViewObserver11
    private val splashAdvSwitchObserver = InitViewObserver14
    private val zoneAdvSwitchObserver = InitViewObserver15
    private val userhomeAdvSwitchObserver = InitViewObserver16
    private val grouprofileAdvSwitchObserver = InitViewObserver17
    private val nearbyAdvSwitchObserver = InitViewObserver18
    private val isVipObserver = InitViewObserver19
    private val onlineConsultObserver = InitViewObserver20

    private class ContactObserver(private val activity: MainActivity) : Observer<Any?> {
        override fun onChanged(t: Any?) {}
    }

    private val userAvatarCallback = TuiCallingCallback3
    private val userNicknameCallback = TuiCallingCallback4

    /**
     * Both login outcomes are ignored here.
     */
    private fun initDataLoginCallback(): V2TIMCallback = object : V2TIMCallback {
        override fun onSuccess() {}
        override fun onError(code: Int, desc: String?) {}
    }

    private fun loginCallback(): V2TIMCallback = object : V2TIMCallback {
        override fun onSuccess() {}
        override fun onError(code: Int, desc: String?) {}
    }

    private fun appLockPwdObserver(): io.reactivex.Observer<Any?> = object : io.reactivex.Observer<Any?> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(t: Any) {
            // Each item is cast to AppLockDetailInfo. Code 2000 with data stores lock status,
            // password (null becomes an empty string), lock id and waiting time. Errors are
            // ignored, leaving the earlier MMKV values.
            val info = t as AppLockDetailInfo
            if (info.code == 2000 && info.data != null) {
                MMKV.defaultMMKV().encode("appLockState", info.data.lockStatus)
                MMKV.defaultMMKV().encode("appLockPwd", info.data.lockPassword ?: "")
                MMKV.defaultMMKV().encode("applicationLockId", info.data.applicationLockId)
                MMKV.defaultMMKV().encode("applicationLockTime", info.data.lockWaitingTime)
            }
        }
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    private fun businessUserInfoObserver(): io.reactivex.Observer<Any?> = object : io.reactivex.Observer<Any?> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(t: Any) {
            val info = t as BusinessInfo
            if (info.code == 2000) {
                // A non-null, non-zero enterpriseSpaceId sets is_show_switchbtn to 1 and posts
                // HideFreeUseTitle; null or 0 sets it to 0. Codes other than 2000 change nothing.
                val spaceId = info.data?.enterpriseSpaceId
                if (spaceId != null && spaceId != 0) {
                    setLocInt("is_show_switchbtn", 1)
                    EventBus.getDefault().post(HideFreeUseTitle())
                } else {
                    setLocInt("is_show_switchbtn", 0)
                }
            }
        }
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    // Callbacks for the call notice messages stored locally or sent to the peer
    private fun callMsgInsertCallback(info: MessageInfo): V2TIMValueCallback<V2TIMMessage> =
        object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(message: V2TIMMessage?) {}
            override fun onError(code: Int, desc: String?) {}
        }

    private fun callMsgSendCallback(info: MessageInfo): V2TIMSendCallback<V2TIMMessage> =
        object : V2TIMSendCallback<V2TIMMessage> {
            override fun onProgress(progress: Int) {}
            override fun onSuccess(message: V2TIMMessage?) {}
            override fun onError(code: Int, desc: String?) {}
        }

    /**
     * Each per-use name maps to one of the two shared callbacks above, whose methods are empty, so
     * message outcomes are not acted on. The no-answer and line-busy callbacks used by onCallEvent
     * are separate classes.
     */
    private fun insertVoiceCallEndCallback(info: MessageInfo) = callMsgInsertCallback(info)
    private fun sendVoiceCallEndCallback(info: MessageInfo) = callMsgSendCallback(info)
    private fun insertVideoCallEndCallback(info: MessageInfo) = callMsgInsertCallback(info)
    private fun sendVideoCallEndCallback(info: MessageInfo) = callMsgSendCallback(info)
    private fun refuseVoiceSendCallback(info: MessageInfo) = callMsgSendCallback(info)
    private fun refuseVideoSendCallback(info: MessageInfo) = callMsgSendCallback(info)
    private fun cancelVoiceSendCallback(info: MessageInfo) = callMsgSendCallback(info)
    private fun cancelVideoSendCallback(info: MessageInfo) = callMsgSendCallback(info)
    private fun noRespSendCallback(info: MessageInfo) = callMsgSendCallback(info)
    private fun noRespVoiceCallback(info: MessageInfo) = OnCallEventVoiceSendCallback(info)
    private fun noRespVideoCallback(info: MessageInfo) = OnCallEventVideoSendCallback(info)
    private fun lineBusyVoiceCallback(info: MessageInfo) = OnCallEventVoiceSendCallback2(info)
    private fun lineBusyVideoCallback(info: MessageInfo) = OnCallEventVideoSendCallback2(info)

}
