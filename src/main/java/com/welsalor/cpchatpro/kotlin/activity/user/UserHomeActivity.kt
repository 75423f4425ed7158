/*
 * Shows a user's profile page, either another user's or the signed-in user's own, and runs the
 * friend actions offered there. initView wires the views, subscribes to EventBus and LiveEventBus
 * updates and to the UserViewModel's LiveData results. initData, which needs the view model that
 * initView creates, requests the profile and may load a banner ad. Clicks start view-model
 * requests (friend request, accept, reply, unblock). Their observers update the page, post refresh
 * events for other screens, send an IM message and write the contact cache. The loaded profile in
 * friInfo is the shared state, and most handlers do nothing while it is null.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.AdSlot
import com.bytedance.msdk.api.TTMediationAdSdk
import com.bytedance.msdk.api.TTSettingConfigCallback
import com.bytedance.msdk.api.banner.TTAdBannerListener
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack
import com.bytedance.msdk.api.banner.TTBannerViewAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseActivity
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.MutiCombineDataAdd
import com.welsalor.cpchatpro.java.event.DelRefreshContact
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.event.RefreshChatRel
import com.welsalor.cpchatpro.java.event.RefreshContact
import com.welsalor.cpchatpro.java.event.RefreshForbiddenMe
import com.welsalor.cpchatpro.java.event.RefreshForbiddenTarget
import com.welsalor.cpchatpro.java.event.RefreshFriRemark
import com.welsalor.cpchatpro.java.event.RefreshUserRel
import com.welsalor.cpchatpro.java.helper.CustomHelloMessage
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.ContactsCache
import com.welsalor.cpchatpro.java.utils.CommonUtils
import com.welsalor.cpchatpro.kotlin.activity.find.TargetZoneActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.adapter.ReplyAdapter
import com.welsalor.cpchatpro.kotlin.bean.DataXXX
import com.welsalor.cpchatpro.kotlin.bean.EditCallBack
import com.welsalor.cpchatpro.kotlin.bean.EditInfoCallBack
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.bean.Reply
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.isNotEmpty
import com.welsalor.cpchatpro.kotlin.ext.noshow
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.EditInfoDialog
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

/**
 * The page is driven by intent extras: "user_id" picks the user, and "req_id", "channelNo",
 * "sayHelloFlag", "isCanRec", "fromNearBy", "from_type" and "group_id" decide which request the
 * friend button and the profile fetch use.
 */
class UserHomeActivity : BaseActivity() {

    /**
     * Id of the displayed user, taken from the "user_id" extra in initView and 0 when that extra
     * is missing. Comparing it with the locally stored "user_id" decides between the own-profile
     * layout and the other-user layout, and whether the manage button does anything.
     */
    var friId = 0

    private lateinit var userViewModel: UserViewModel

    /**
     * Forwarded as "targetName" when the zone page is opened.
     */
    var friName = ""

    // 入参的代码位id
    private val mAdUnitId = "YOUR_AD_UNIT_ID"
    /**
     * Forwarded as "beShield" when the zone page is opened.
     */
    var beShield = 0
    /**
     * Banner created by loadBannerAd. Each reload replaces it, and onDestroy destroys whichever
     * one is current.
     */
    private var mTTBannerViewAd: TTBannerViewAd? = null

    /**
     * Hands the page layout to BaseActivity.
     */
    override fun setRes() {
        setRes(R.layout.activity_userhome)
    }
    /**
     * Refetches the profile when another screen posts a relation change for this user, using the
     * same channelNo rule as initData.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun Event(event: RefreshUserRel) {
        // The event carries the id as text, so the numeric extra is turned into a string first.
        // For example, user_id 42 matches targetId "42".
        if (event.targetId == intent.extras!!.getInt("user_id", 0).toString()) {
            // The channel number is passed only when the extra is present and non-empty; otherwise
            // an empty string is sent.
            if (intent.getStringExtra("channelNo") != null && intent.getStringExtra("channelNo")!!.isNotEmpty()) {
                userViewModel.getFriInfo(
                    friId,
                    intent.extras!!.getInt("req_id", 0),
                    intent.getStringExtra("channelNo")!!,
                    intent.extras!!.getInt("sayHelloFlag", 0)
                )
            } else {
                // No usable channelNo extra, so the request is made with an empty channel.
                userViewModel.getFriInfo(
                    friId,
                    intent.extras!!.getInt("req_id", 0),
                    "",
                    intent.extras!!.getInt("sayHelloFlag", 0)
                )
            }
        }
    }

    /**
     * Keeps showPost on the loaded profile up to date, so the next manage screen opens with the
     * current value. If no profile has loaded yet, the event is dropped.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun Event(event: RefreshForbiddenMe) {
        friInfo?.showPost = event.res
    }

    /**
     * Same as above for the shield flag, which is later passed to the manage screen.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun Event(event: RefreshForbiddenTarget) {
        friInfo?.shield = event.res
    }


    /**
     * A non-empty remark becomes the title, and the nickname moves to the secondary row. An empty
     * remark puts the nickname back in the title and hides that row.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun Event(event: RefreshFriRemark) {
        if (event.remark != "") {
            findViewById<TextView>(R.id.userhome_name).text = event.remark
            findViewById<TextView>(R.id.nick_name).text = event.nickName
            show(findViewById<RelativeLayout>(R.id.nickname_parent))
        } else {
            findViewById<TextView>(R.id.userhome_name).text = event.nickName
            hide(findViewById<RelativeLayout>(R.id.nickname_parent))
        }
    }

    /**
     * Loaded profile of the displayed user. Click handlers and bus observers read and update it,
     * and they return early while it is null.
     */
    var friInfo: DataXXX? = null

    /**
     * Sets up everything the later steps depend on: event registration, the reply list, the layout
     * variant and all observers. userViewModel is assigned near the end, so initData can only run
     * after this method.
     */
    override fun initView() {
        // 注册事件分发
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            // The isRegistered check matters because EventBus rejects registering the same
            // subscriber twice. The matching unregister happens in onDestroy.
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        // Offsets the title bar by the status bar height for the immersive layout.
        mImmersionBar.titleBarMarginTop(findViewById<LinearLayout>(R.id.userhome_titlebar)).init()
        // The reply list starts empty. Entries are added only by the replyFriReq observer, newest
        // at the top.
        replyAdapter = ReplyAdapter(R.layout.item_reply, null)
        findViewById<RecyclerView>(R.id.rv_reply).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_reply).adapter = replyAdapter
        // Turns off nested scrolling for the reply list.
        findViewById<RecyclerView>(R.id.rv_reply).isNestedScrollingEnabled = false
        replyAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Keeps the adapter's load-more from triggering while the list is shorter than the screen.
        replyAdapter.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.rv_reply))
        // friId must be set before the layout branch below and before initData, both of which read
        // it.
        friId = intent.extras!!.getInt("user_id", 0)
        // Another user's page gets the remark area, the tip, the add-friend button and the friend
        // container, and the edit button is hidden. The own page hides the remark, nickname, id
        // and source rows and shows edit profile instead.
        if (friId != getLocInt("user_id", 0)) {
            show(findViewById<LinearLayout>(R.id.userhome_remark))
            hide(findViewById<TextView>(R.id.edit_profile))
            show(findViewById<LinearLayout>(R.id.userhome_tip))
            show(findViewById<CardView>(R.id.addfri_btn))
            show(findViewById<LinearLayout>(R.id.fri_container))
        } else {
            hide(findViewById<LinearLayout>(R.id.userhome_remark))
            hide(findViewById<RelativeLayout>(R.id.nickname_parent))
            hide(findViewById<RelativeLayout>(R.id.userid_parent))
            hide(findViewById<RelativeLayout>(R.id.source_parent))
            show(findViewById<LinearLayout>(R.id.fri_container))
            hide(findViewById<LinearLayout>(R.id.userhome_tip))
            hide(findViewById<CardView>(R.id.addfri_btn))
            show(findViewById<TextView>(R.id.edit_profile))
        }
        // Applies a new remark name posted by another screen. It follows the same title and
        // nickname-row rule as the RefreshFriRemark handler, and it also stores the remark on
        // friInfo so later chats and manage screens use it.
        LiveEventBus.get("remark_name", String::class.java).observe(
            this,
            object : Observer<String> {
                override fun onChanged(t: String?) {
                    if(friInfo == null) return
                    friInfo!!.remarkName = t!!
                    if (friInfo!!.remarkName != "") {
                        findViewById<TextView>(R.id.userhome_name).text = friInfo!!.remarkName
                        findViewById<TextView>(R.id.nick_name).text = friInfo!!.nickname
                        show(findViewById<RelativeLayout>(R.id.nickname_parent))
                    } else {
                        findViewById<TextView>(R.id.userhome_name).text = friInfo!!.nickname
                        hide(findViewById<RelativeLayout>(R.id.nickname_parent))
                    }
                }

            }
        )

        // Closes this page when the posted id equals the displayed user's id. Any other id is
        // ignored.
        LiveEventBus.get("friend_bedel", Int::class.java).observe(
            this,
            object : Observer<Int?> {
                override fun onChanged(t: Int?) {
                    if(friInfo == null) return
                    if (friInfo!!.userId == t) {
                        finish()
                    }
                }

            }
        )
        // Stores the black-list flag on the profile. A value of 1 shows the removeblack_tip view,
        // whose click starts the unblock request. Any other value hides it.
        LiveEventBus.get("friend_black", Int::class.java).observe(
            this,
            object : Observer<Int> {
                override fun onChanged(t: Int) {
                    if(friInfo == null) return
                    friInfo!!.isBlack = t
                    if (friInfo!!.isBlack == 1) {
                        show(findViewById<TextView>(R.id.removeblack_tip))
                    } else {
                        hide(findViewById<TextView>(R.id.removeblack_tip))
                    }
                }

            }
        )
        // Applies profile edits posted by the edit screen directly to the header without
        // refetching: avatar, nickname, address and signature. Unlike the observers around it, it
        // does not check friInfo.
        LiveEventBus.get("edit_mutiinfo", EditInfoCallBack::class.java).observe(
            this,
            object : Observer<EditInfoCallBack> {
                override fun onChanged(info: EditInfoCallBack) {
                    // The avatar is cropped to a circle and cached in memory and on disk.
                    Glide.with(this@UserHomeActivity)
                        .load(info.img)
                        .apply(RequestOptions.circleCropTransform())
                        .skipMemoryCache(false) // 开启内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(findViewById<ImageView>(R.id.userhome_avatar))
                    findViewById<TextView>(R.id.userhome_name).text = info.nick
                    // An empty address hides both the location text and its icon, so no bare icon
                    // is left on screen.
                    if (info.address != "") {
                        findViewById<TextView>(R.id.userhome_loc_txt).text = info.address
                        show(findViewById<TextView>(R.id.userhome_loc_txt))
                        show(findViewById<ImageView>(R.id.userhome_loc_icon))
                    } else {
                        hide(findViewById<TextView>(R.id.userhome_loc_txt))
                        hide(findViewById<ImageView>(R.id.userhome_loc_icon))
                    }
                    // The signature block (divider, title, text) is shown only for a non-empty
                    // signature.
                    if (info.sign != "") {
                        show(findViewById<View>(R.id.sign_divider))
                        show(findViewById<TextView>(R.id.sign_title))
                        // Line breaks are stripped so the signature stays on one line. For
                        // example, "a\nb" is shown as "ab".
                        findViewById<TextView>(R.id.sign_content).text = info.sign.replace("\n", "")
                        show(findViewById<TextView>(R.id.sign_content))
                    } else {
                        noshow(findViewById<View>(R.id.sign_divider))
                        hide(findViewById<TextView>(R.id.sign_title))
                        hide(findViewById<TextView>(R.id.sign_content))
                    }
                    // After an edit the title already shows the new nickname, so the secondary
                    // nickname row is hidden.
                    hide(findViewById<RelativeLayout>(R.id.nickname_parent))
                }
            }
        )
        // When the posted result has code 0, its data string is written into the user id field.
        LiveEventBus.get("edit_info", EditCallBack::class.java).observe(
            this,
            object : Observer<EditCallBack> {
                override fun onChanged(t: EditCallBack?) {
                    if (t!!.code == 0)
                        findViewById<TextView>(R.id.user_id).text = t.data
                }

            }
        )

        // LiveEventBus counterpart of the RefreshForbiddenMe handler. It updates showPost on the
        // profile if one is loaded.
        LiveEventBus.get("forbidden_me", Int::class.java).observe(
            this,
            object : Observer<Int> {
                override fun onChanged(t: Int) {
                    friInfo?.showPost = t
                }
            }
        )
        // LiveEventBus counterpart of the RefreshForbiddenTarget handler, for the shield flag.
        LiveEventBus.get("forbidden_target", Int::class.java).observe(
            this,
            object : Observer<Int> {
                override fun onChanged(t: Int) {
                    friInfo?.shield = t
                }
            }
        )
        // From here on initData and every click handler that calls the view model can use it.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        // Profile results are handled by FriInfoObserver, which is given this activity.
        userViewModel.friInfo.observe(this, FriInfoObserver(this@UserHomeActivity))

        // Result of the unblock request. On code 2000 it tells other screens to refresh relation
        // and contacts, and hides the tip. It also posts 0 on "friend_black", which this page's
        // own observer receives, setting friInfo.isBlack to 0. Any other code shows the server
        // message.
        userViewModel.blackManage.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                if ((t as HttpWithData<*>).code == 2000) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(RefreshUserRel())
                    LiveEventBus.get("friend_black", Int::class.java).post(0)
                    org.greenrobot.eventbus.EventBus.getDefault().post(DelRefreshContact())
                    hide(findViewById<TextView>(R.id.removeblack_tip))
                    toast("移出黑名单成功")
                } else {
                    toast(t.message)
                }
            }

        })
        // Result of a friend request. Code 2000 only confirms with a toast. Code 2002 is handled
        // as an established friendship, with the same page changes as a successful accept. Every
        // other code shows the server message.
        userViewModel.sendFriReq.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                if ((t as HttpNoData).code == 2000) {
                    toast("发送好友请求成功")
                } else if (t.code == 2002) {
                    // Marks the user as a friend, so the next tap on the friend button opens the
                    // chat instead of sending a request.
                    friInfo?.isFriend = 1
                    findViewById<TextView>(R.id.user_id).text = friInfo?.id.toString()
                    show(findViewById(R.id.userid_parent))
                    findViewById<ImageView>(R.id.addfri_btn_icon).setImageResource(R.mipmap.icon_tabbar_chat_24_h)
                    show(findViewById(R.id.addfri_btn_icon))
                    findViewById<TextView>(R.id.addfri_btn_txt).text = "去聊天"
                    // Asks the contact and conversation screens to reload now that the friendship
                    // exists.
                    org.greenrobot.eventbus.EventBus.getDefault().post(DelRefreshContact())
                    org.greenrobot.eventbus.EventBus.getDefault().post(RefreshChatRel())
                    // Builds the JSON payload of the hello message: the TUIKit version, a fixed
                    // text, and the sender name read from MMKV ("user_name", empty if unset).
                    val gson = Gson()
                    val customHelloMessage =
                        CustomHelloMessage()
                    customHelloMessage.version = TUIKitConstants.version
                    customHelloMessage.text = "你已经同意添加好友，现在可以开始聊天了"
                    customHelloMessage.name = MMKV.defaultMMKV().decodeString("user_name", "")
                    val data: String = gson.toJson(customHelloMessage)
                    // The custom message is sent only if one was built. IM user ids are the
                    // numeric id prefixed with "oc_", for example 42 becomes "oc_42".
                    val info = MessageInfoUtil.buildCustomMessage(data)
                    if (info.timMessage != null) {
                        // V2TIM arguments: receiver, no group id, priority 0, not limited to
                        // online users, no offline push info, then the result callback.
                        V2TIMManager.getMessageManager().sendMessage(
                            info.timMessage,
                            "oc_$friId",
                            null, 0, false, null, SendMessageCallback()
                        )
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(RefreshChatRec())
                    // Once the two are friends the request-reply area is no longer needed, so it
                    // is removed from the layout.
                    findViewById<LinearLayout>(R.id.ll_userreply).visibility = View.GONE
                    toast(t.message)
                } else {
                    toast(t.message)
                }
            }
        })
        // Result of a reply to a friend request. On code 2000 the sent text, returned as the
        // response data, is inserted at the top with the "我：" label. At most three replies are
        // kept: with [c, b, a] shown, sending d removes a and shows [d, c, b].
        userViewModel.replyFriReq.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                if ((t as HttpWithData<*>).code == 2000) {
                    if (!replyAdapter.data.isNullOrEmpty() && replyAdapter.data.size >= 3) {
                        replyAdapter.remove(replyAdapter.data.size - 1)
                    }
                    val reply = Reply(data = t!!.data as String, name = "我：")
                    replyAdapter.addData(0, reply)
                    toast("发送成功")
                } else {
                    toast(t.message)
                }
            }

        })

        // Result of accepting a friend request. On code 2000 it turns the page into the friend
        // state and posts RefreshContact with the new contact's id, avatar and name. It then sets
        // the IM friend remark, sends the hello message, hides the reply area and stores the
        // contact in the local cache.
        userViewModel.acceptFriReq.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                if ((t as HttpWithData<*>).code == 2000) {
                    friInfo?.isFriend = 1
                    findViewById<ImageView>(R.id.addfri_btn_icon).setImageResource(R.mipmap.icon_tabbar_chat_24_h)
                    show(findViewById(R.id.addfri_btn_icon))
                    findViewById<TextView>(R.id.user_id).text = friInfo?.id.toString()
                    show(findViewById(R.id.userid_parent))
                    findViewById<TextView>(R.id.addfri_btn_txt).text = "去聊天"
                    val refreshContact = RefreshContact()
                    // The response data is a MutiCombineDataAdd, whose data field holds the new
                    // friend's numeric id.
                    refreshContact.userId = (t!!.data as MutiCombineDataAdd).data
                    refreshContact.avatar = (t!!.data as MutiCombineDataAdd).avatar
                    refreshContact.name = (t!!.data as MutiCombineDataAdd).name
                    org.greenrobot.eventbus.EventBus.getDefault().post(refreshContact)
                    // Sets the IM-side remark of "oc_<id>" to the returned name, so IM
                    // conversation lists show the same name as this app.
                    val it = V2TIMFriendInfo()
                    it.userID = "oc_${(t!!.data as MutiCombineDataAdd).data}"
                    it.friendRemark = (t!!.data as MutiCombineDataAdd).name
                    V2TIMManager.getFriendshipManager().setFriendInfo(it, SetFriendInfoCallback())
                    org.greenrobot.eventbus.EventBus.getDefault().post(RefreshChatRel())
                    if (t!!.data != null) {
                        val gson = Gson()
                        val customHelloMessage =
                            CustomHelloMessage()
                        customHelloMessage.version = TUIKitConstants.version
                        customHelloMessage.text = "你已经同意添加好友，现在可以开始聊天了"
                        customHelloMessage.name = MMKV.defaultMMKV().decodeString("user_name", "")
                        val data: String = gson.toJson(customHelloMessage)
                        val info = MessageInfoUtil.buildCustomMessage(data)
                        if (info.timMessage != null) {
                            V2TIMManager.getMessageManager().sendMessage(
                                info.timMessage,
                                "oc_$friId",
                                null,
                                0,
                                false,
                                null,
                                SendHelloMessageCallback()
                            )
                        }
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(RefreshChatRec())
                    findViewById<LinearLayout>(R.id.ll_userreply).visibility = View.GONE
                    // Writes a single cache row for the new contact. remark is set to the name,
                    // heid holds the id as text, and tags and des are left empty.
                    var fris = ArrayList<ContactsCache>()
                    val contactsCache = ContactsCache()
                    contactsCache.userId = (t!!.data as MutiCombineDataAdd).data
                    contactsCache.avatar = (t!!.data as MutiCombineDataAdd).avatar
                    contactsCache.name = (t!!.data as MutiCombineDataAdd).name
                    contactsCache.remark = (t!!.data as MutiCombineDataAdd).name
                    contactsCache.heid = (t!!.data as MutiCombineDataAdd).data.toString()
                    contactsCache.tags = ""
                    contactsCache.des = ""
                    fris.add(contactsCache)
                    AppDataBase.getInstance(this@UserHomeActivity).contactsCacheDao().insertAll(fris)
                    toast("添加成功")
                } else {
                    toast(t.message)
                }
            }

        })
        // Greeting results are handled by SendDaZhaoHuObserver, which is given this activity.
        userViewModel.sendDaZhaoHu.observe(this, SendDaZhaoHuObserver(this@UserHomeActivity))

        // These views send their clicks to onClick below.
        setOnClickListener(
            R.id.userhome_back, R.id.userhome_manage, R.id.removeblack_tip,
            R.id.rl_message, R.id.btn_reply, R.id.addfri_btn, R.id.edit_profile, R.id.zone
        )

    }

    /**
     * Assigned at the start of initView. The replyFriReq observer reads and changes its data.
     */
    lateinit var replyAdapter: ReplyAdapter

    /**
     * The base class handles the click first, then the view id selects the action.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.userhome_back -> finish()
            // Opens the manage screen, but only for another user and only after the profile has
            // loaded. The screen gets the black, friend, post and shield flags, the id, nickname
            // and avatar, and a display name that prefers the remark. "isDiable" is 1 when status
            // is 0 and 0 for any other status.
            R.id.userhome_manage -> {
                if (friInfo == null) return
                if (friId != getLocInt("user_id", 0)) {
                    val bundle = Bundle()
                    bundle.putInt("isBlack", friInfo!!.isBlack)
                    bundle.putInt("isFri", friInfo!!.isFriend)
                    bundle.putInt("user_id", friInfo!!.userId)
                    if (friInfo!!.remarkName.isNotEmpty()) {
                        bundle.putString("user_name", friInfo!!.remarkName)
                    } else {
                        bundle.putString("user_name", friInfo!!.nickname)
                    }
                    bundle.putString("user_nickname", friInfo!!.nickname)
                    bundle.putString("user_avatar", friInfo!!.avatar)
                    bundle.putInt("showPost", friInfo!!.showPost)
                    bundle.putInt("shield", friInfo!!.shield)
                    if (friInfo!!.status == 0) {
                        bundle.putInt("isDiable", 1)
                    } else {
                        bundle.putInt("isDiable", 0)
                    }
                    start(UserHomeActivity@ this, FriManageActivity::class.java, bundle)
                }
            }
            // Starts the unblock request only when the profile says the user is blacklisted. The
            // result arrives in the blackManage observer.
            R.id.removeblack_tip -> {
                if (friInfo == null) return
                if (friInfo!!.isBlack == 1)
                    userViewModel.blackManage(2, friId, 1)
            }
            // Opens a reply dialog (multi-line, 40 characters at most). Confirming sends the text
            // for the request given by the "req_id" extra.
            R.id.btn_reply -> {
                if (friInfo == null) return
                XPopup.Builder(this@UserHomeActivity)
                    .autoOpenSoftInput(true)
                    .autoFocusEditText(true)
                    .asCustom(
                        EditInfoDialog(
                            this@UserHomeActivity,
                            "回复",
                            object : EditInfoDialog.ClickListener {
                                override fun cancel() {

                                }

                                override fun sure(content: String) {
                                    userViewModel.replyFriReq(
                                        intent.extras!!.getInt("req_id", 0),
                                        content,
                                        friId
                                    )
                                }
                            },
                            sureText = "发送",
                            sureColor = Color.parseColor("#1E6FFF"),
                            hint = "输入回复内容",
                            maxLength = 40,
                            isMultiLine = true
                        )
                    )
                    .show()
            }

            // The friend button does one of three things. For a friend it opens the chat. If the
            // "isCanRec" extra is 1 it accepts the pending request. Otherwise it opens a dialog
            // that sends a greeting or a friend request.
            R.id.addfri_btn -> {
                if (friInfo == null) return
                if (friInfo!!.isFriend == 1) {
                    // One-to-one chat with "oc_<userId>", titled with the remark when one is set
                    // and with the nickname otherwise.
                    val chatInfo = ChatInfo()
                    chatInfo.type = V2TIMConversation.V2TIM_C2C
                    chatInfo.groupType = ""
                    chatInfo.id = "oc_${friInfo!!.userId}"
                    if (friInfo!!.remarkName.isNotEmpty()) {
                        chatInfo.chatName = friInfo!!.remarkName
                    } else {
                        chatInfo.chatName = friInfo!!.nickname
                    }
                    val intent = Intent(UserHomeActivity@ this, ChatActivity::class.java)
                    intent.putExtra("chatInfo", chatInfo)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else {
                    // Accepts request "req_id" for this user. The accept observer later uses the
                    // avatar and the remark-or-nickname name it sends.
                    if (intent.extras!!.getInt("isCanRec", 0) == 1) {
                        var name =
                            if (friInfo!!.remarkName.isNotEmpty()) friInfo!!.remarkName else friInfo!!.nickname
                        userViewModel.acceptFriReq(
                            intent.extras!!.getInt("req_id", 0),
                            1,
                            friInfo!!.userId,
                            0,
                            friInfo!!.avatar,
                            name,
                        )
                    } else {
                        // Users reached from the nearby list get a single-line greeting dialog (20
                        // characters at most) that opens empty. If the input is left blank it is
                        // replaced by the default greeting built from the stored "user_name".
                        if (intent.extras!!.getInt("fromNearBy", 0) == 1) {
                            XPopup.Builder(this@UserHomeActivity)
                                .autoOpenSoftInput(true)
                                .autoFocusEditText(true)
                                .asCustom(
                                    EditInfoDialog(
                                        this@UserHomeActivity,
                                        "说句话打个招呼吧",
                                        object : EditInfoDialog.ClickListener {
                                            override fun cancel() {

                                            }

                                            override fun sure(content: String) {
                                                val newContent =
                                                    if (content.isEmpty()) "你好,我是${getLocStr("user_name", "")}" else content
                                                userViewModel.sendDaZhaoHu(
                                                    friId,
                                                    newContent
                                                )

                                            }
                                        },
                                        sureText = "发送",
                                        sureColor = Color.parseColor("#1E6FFF"),
                                        content = "",
                                        hint = "你好,我是${getLocStr("user_name", "")}",
                                        maxLength = 20,
                                        isMultiLine = false
                                    )
                                )
                                .show()
                        } else {
                            // Other users get a friend-request dialog prefilled with the default
                            // greeting. A blank input still falls back to that greeting.
                            XPopup.Builder(this@UserHomeActivity)
                                .autoOpenSoftInput(true)
                                .autoFocusEditText(true)
                                .asCustom(
                                    EditInfoDialog(
                                        this@UserHomeActivity,
                                        "发送好友验证请求",
                                        object : EditInfoDialog.ClickListener {
                                            override fun cancel() {

                                            }

                                            override fun sure(content: String) {
                                                val newContent =
                                                    if (content.isEmpty()) "你好,我是${getLocStr("user_name", "")}" else content
                                                // channelNo and group_id pick the call. With
                                                // neither, sendFriReq is called. With only group_id,
                                                // sendFriReqWithGroup is called with an empty
                                                // channel. With only channelNo, sendFriReq is called
                                                // with the channel. With both, sendFriReqWithGroup
                                                // is called with both.
                                                if (intent.extras!!.getString("channelNo", "")
                                                        .isEmpty()
                                                ) {
                                                    if (intent.extras!!.getString("group_id", "")
                                                            .isEmpty()
                                                    ) {
                                                        userViewModel.sendFriReq(
                                                            friId,
                                                            if (friInfo!!.fromType == 0) intent.extras!!.getInt(
                                                                "from_type",
                                                                0
                                                            ) else friInfo!!.fromType,
                                                            newContent
                                                        )
                                                    } else {
                                                        userViewModel.sendFriReqWithGroup(
                                                            friId,
                                                            if (friInfo!!.fromType == 0) intent.extras!!.getInt(
                                                                "from_type",
                                                                0
                                                            ) else friInfo!!.fromType,
                                                            newContent,
                                                            "",
                                                            intent.extras!!.getString("group_id", "")
                                                        )
                                                    }
                                                } else {
                                                    if (intent.extras!!.getString("group_id", "")
                                                            .isEmpty()
                                                    ) {
                                                        userViewModel.sendFriReq(
                                                            friId,
                                                            if (friInfo!!.fromType == 0) intent.extras!!.getInt(
                                                                "from_type",
                                                                0
                                                            ) else friInfo!!.fromType,
                                                            newContent,
                                                            intent.extras!!.getString(
                                                                "channelNo",
                                                                ""
                                                            )
                                                        )
                                                    } else {
                                                        userViewModel.sendFriReqWithGroup(
                                                            friId,
                                                            if (friInfo!!.fromType == 0) intent.extras!!.getInt(
                                                                "from_type",
                                                                0
                                                            ) else friInfo!!.fromType,
                                                            newContent,
                                                            intent.extras!!.getString(
                                                                "channelNo",
                                                                ""
                                                            ),
                                                            intent.extras!!.getString("group_id", "")
                                                        )
                                                    }
                                                }

                                            }
                                        },
                                        sureText = "发送",
                                        sureColor = Color.parseColor("#1E6FFF"),
                                        content = "你好,我是${getLocStr("user_name", "")}",
                                        hint = "你好,我是${getLocStr("user_name", "")}",
                                        maxLength = 20,
                                        isMultiLine = true
                                    )
                                )
                                .show()
                        }
                    }
                }
            }
            // Opens the own-profile editor with no arguments. Its results come back through the
            // "edit_mutiinfo" and "edit_info" events.
            R.id.edit_profile -> {
                start(UserHomeActivity@ this, EditProfileActivity::class.java, Bundle())
            }
            // Opens the displayed user's zone with the id, name and shield values held on this
            // page.
            R.id.zone -> {
                val bundle = Bundle()
                bundle.putInt("targetId", friId)
                bundle.putString("targetName", friName)
                bundle.putInt("beShield", beShield)
                start(UserHomeActivity@ this, TargetZoneActivity::class.java, bundle)
            }
        }
    }

    /**
     * Requests the profile, then loads a banner ad only when all three stored flags allow it. With
     * nothing stored, is_vip and is_business_version read as 0 and userhome_switch reads as 1, so
     * the ad is loaded.
     */
    override fun initData() {
        if (intent.getStringExtra("channelNo") != null && intent.getStringExtra("channelNo")!!.isNotEmpty()) {
            userViewModel.getFriInfo(
                friId,
                intent.extras!!.getInt("req_id", 0),
                intent.getStringExtra("channelNo")!!,
                intent.extras!!.getInt("sayHelloFlag", 0)
            )
        } else {
            userViewModel.getFriInfo(
                friId,
                intent.extras!!.getInt("req_id", 0),
                "",
                intent.extras!!.getInt("sayHelloFlag", 0)
            )
        }

        if (getLocInt("is_vip", 0) == 0 && getLocInt("userhome_switch", 1) == 1 && getLocInt(
                "is_business_version",
                0
            ) == 0
        ) {
            loadAdWithCallback()
        }

    }

    /**
     * If the ad SDK configuration is already loaded, the banner loads at once. Otherwise a config
     * callback is registered, and it loads the banner once the configuration arrives.
     */
    private fun loadAdWithCallback() {
        //判断sdk配置是否加载,未加载不可以直接请求广告
        if (TTMediationAdSdk.configLoadSuccess()) {
            MyLog.print("load ad 当前config配置存在，直接加载广告")
            loadBannerAd()
        } else {
            MyLog.print("load ad 当前config配置不存在，正在请求config配置....")
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback)
        }
    }

    /**
     * Sizes the banner to the full screen width in dp, with height width*3/20 in integer math. For
     * example, 360 gives 54 and 375 gives 56. Each call builds a new banner object, sets its
     * refresh time, close button and listener, and starts loading.
     */
    private fun loadBannerAd() {
        val widthDp = CommonUtils.px2dp(this@UserHomeActivity, CommonUtils.getScreenWidth(this@UserHomeActivity))
        mTTBannerViewAd = TTBannerViewAd(this, mAdUnitId)
        mTTBannerViewAd!!.setRefreshTime(30)
        mTTBannerViewAd?.setAllowShowCloseBtn(true)
        mTTBannerViewAd?.setTTAdBannerListener(ttAdBannerListener)
        val adSlot =
            AdSlot.Builder().setAdStyleType(1)
                .setBannerSize(6)
                .setImageAdSize(widthDp, widthDp * 3 / 20).build()
        mTTBannerViewAd?.loadAd(adSlot, object : TTAdBannerLoadCallBack {

            // On a failed load the container is emptied, so nothing is left in the slot.
            override fun onAdFailedToLoad(error: AdError) {
                findViewById<FrameLayout>(R.id.adv_container).removeAllViews()
            }

            // The container is cleared before the new banner view is added, so it never holds more
            // than one banner. If the ad or its view is missing, nothing is added.
            override fun onAdLoaded() {
                findViewById<FrameLayout>(R.id.adv_container).removeAllViews()
                if (mTTBannerViewAd != null) {
                    val view = mTTBannerViewAd!!.bannerView
                    if (view != null) {
                        //把banner view添加到布局
                        findViewById<FrameLayout>(R.id.adv_container).addView(view)
                    }
                }
            }
        })
    }

    /**
     * 设置SDK配置拉取成功回调,广告配置拉取成功后会回调该方法
     * 在此接口中请求SDK广告
     */
    private val mSettingConfigCallback: TTSettingConfigCallback =
        object : TTSettingConfigCallback {
            // Runs when the SDK reports its configuration as loaded, and only then requests the
            // banner.
            override fun configLoad() {
                MyLog.print("load ad 在config 回调中加载广告")
                loadBannerAd()
            }
        }

    /**
     * Listener attached to every banner. Most callbacks only log.
     */
    var ttAdBannerListener = object : TTAdBannerListener {
        override fun onAdOpened() {
            MyLog.print("onAdOpened")
        }

        override fun onAdLeftApplication() {
            MyLog.print("onAdLeftApplication")
        }

        override fun onAdClosed() {
            MyLog.print("onAdClosed")
        }

        override fun onAdClicked() {
            MyLog.print("onAdClicked")
        }

        override fun onAdShow() {
            MyLog.print("onAdShow")
        }

        // A failed display starts a fresh load, which replaces mTTBannerViewAd with a new banner.
        override fun onAdShowFail(adError: AdError) {
            MyLog.print("onAdShowFail")
            loadBannerAd()
        }

    }

    /**
     * Undoes the registration made in initView and destroys the current banner, if one exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        mTTBannerViewAd?.destroy()
    }

}
