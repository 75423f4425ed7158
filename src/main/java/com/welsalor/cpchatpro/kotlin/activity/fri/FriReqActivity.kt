/*
 * Shows the incoming friend-request list and handles accepting a request. initView registers for
 * EventBus, gets the UserViewModel and hands the request IDs stored by delFriReqCacheDao to
 * FriReqListObserver, which observes the paged request list; initData then fetches the current
 * page. Tapping a row marks it read and opens UserHomeActivity, while a child-view tap calls
 * acceptFriReqNew with the row position. The acceptFriReq observer uses that position, returned in
 * attach, to update the row, then posts refresh events, sets the IM friend remark, sends a hello
 * message and caches the contact. The page field is shared with FriReqLoadMoreListener and reset
 * by RefreshChatRel.
 */
package com.welsalor.cpchatpro.kotlin.activity.fri

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.BaseRightIconActivity
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.FriReq
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.event.RefreshChatRel
import com.welsalor.cpchatpro.java.event.RefreshContact
import com.welsalor.cpchatpro.java.helper.CustomHelloMessage
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.ContactsCache
import com.welsalor.cpchatpro.kotlin.activity.sea.SeaFriMainActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.adapter.BaseHeaderAdapter
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSingleSureDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_frireq.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriReqActivity : BaseRightIconActivity() {

    override fun setRes() {
        setRes(R.layout.activity_frireq)
    }

    /**
     * Built in initView, shown just before an accept request and dismissed when its acceptFriReq
     * result arrives, whatever the code.
     */
    private var loadingPopup: BasePopupView? = null


    var twoday_flag = 0
    var moreday_flag = 0


    lateinit var userViewModel: UserViewModel
    /**
     * Page to fetch next: starts at 1, is reset to 1 on RefreshChatRel, and is incremented by
     * FriReqLoadMoreListener before each load-more fetch.
     */
    var page = 1
    /**
     * The same list instance is given to FriReqAdapter, so the adapter reads these beans directly.
     */
    val data: MutableList<FriReq.DataBean.ListBean> = mutableListOf()
    var mAdapter: BaseHeaderAdapter<FriReq.DataBean.ListBean>? = null
    var oneday_flag = 0
    var threeday_flag = 0
    val viewBinderHelper = ViewBinderHelper()

    /**
     * Runs on the main thread, so the page reset and reload cannot race with list updates from the
     * UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshChatRel: RefreshChatRel) {
        // Reloading from page 1 rebuilds the list from the start rather than appending to the
        // current page.
        page = 1
        userViewModel.getFriReq(page)

    }

    override fun initView() {
        // EventBus throws if the same subscriber is registered twice, so the check guards a
        // repeated initView; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // initData and FriReqLoadMoreListener read this lateinit field, so it must be assigned
        // before either runs.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        loadingPopup = XPopup.Builder(this).popupAnimation(PopupAnimation.NoAnimation)
            .hasShadowBg(false)
            .asLoading("正在加载中")

        titlebar_title.setText("新的朋友")
        titlebar_righticon.setImageResource(R.mipmap.icon_addf_inlist)


        // A null result is treated as empty, leaving cacheReqIds empty for the observer.
        val reqDelCacheList = AppDataBase.getInstance(this).delFriReqCacheDao().getAll()
        val cacheReqIds: MutableList<Int> = mutableListOf()
        if (reqDelCacheList != null) {
            for (reqDelCache in reqDelCacheList) {
                cacheReqIds.add(reqDelCache.requestId)
            }
        }

        userViewModel.friReq.observe(
            this,
            FriReqListObserver(
                this,
                cacheReqIds
            )
        )
        // Handles the reply to acceptFriReqNew; the loading popup closes first so every outcome
        // clears it.
        userViewModel.acceptFriReq.observe(this) {
            loadingPopup?.dismiss()

            if (it.code == 2000) {
                if (mAdapter != null) {
                    // attach carries the list position of the accepted request
                    if (it.data.attach < mAdapter!!.data.size) {
                        // getViewByPosition returns null for a row that isn't currently bound, and
                        // the ?. calls then do nothing.
                        val viewByPosition =
                            mAdapter!!.getViewByPosition(
                                this.findViewById(R.id.rv_frireq),
                                it.data.attach,
                                R.id.newfri_addbtn
                            ) as TextView?
                        val viewByPosition2 =
                            mAdapter!!.getViewByPosition(
                                this.findViewById(R.id.rv_frireq),
                                it.data.attach,
                                R.id.newfri_addbtn_title
                            ) as TextView?
                        viewByPosition?.visibility = View.GONE
                        // Hiding the accept button and showing its title view updates only the
                        // visible row; the data list itself is not changed here.
                        viewByPosition2?.visibility = View.VISIBLE
                    }
                }

                // Other screens listening for these events refresh their chat and contact lists
                // with the new friend's id, avatar and name.
                EventBus.getDefault().post(RefreshChatRec())
                val refreshContact = RefreshContact()
                refreshContact.userId = it.data.data
                refreshContact.avatar = it.data.avatar
                refreshContact.name = it.data.name
                EventBus.getDefault().post(refreshContact)
                val friendInfo = V2TIMFriendInfo()
                // The IM user ID is the app user ID with an "oc_" prefix, so user 42 becomes
                // "oc_42"; the same form addresses the hello message below.
                friendInfo.userID = "oc_" + it.data.data
                friendInfo.friendRemark = it.data.name
                V2TIMManager.getFriendshipManager()
                    .setFriendInfo(friendInfo, FriReqSetFriendInfoCallback())
                val gson = Gson()
                val CHVB = CustomHelloMessage()
                CHVB.version = TUIKitConstants.version
                CHVB.text = "你已经同意添加好友，现在可以开始聊天了"
                // The sender name comes from the locally stored "user_name" string and is empty if
                // none is stored.
                CHVB.name = getLocStr(
                    "user_name",
                    ""
                )
                val customMessage = MessageInfoUtil.buildCustomMessage(gson.toJson(CHVB))
                // buildCustomMessage may return null or wrap no timMessage, in which case no hello
                // message is sent.
                if (customMessage != null && customMessage.timMessage != null) {
                    val timMessage = customMessage.timMessage
                    // Setting this to false makes the hello message count toward the recipient's
                    // unread total.
                    timMessage.isExcludedFromUnreadCount = false
                    V2TIMManager.getMessageManager().sendMessage(
                        customMessage.timMessage,
                        "oc_" + it.data.data,
                        null,
                        V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                        false,
                        null,
                        FriReqSendMessageCallback()
                    )
                }

                // Writes the new friend into the local contacts table; remark starts equal to
                // name, heid is the user ID as a string, and tags and des are empty.
                val contactsCaches = mutableListOf<ContactsCache>()
                val contactsCache = ContactsCache()
                contactsCache.userId = it.data.data
                contactsCache.avatar = it.data.avatar
                contactsCache.name = it.data.name
                contactsCache.remark = it.data.name
                contactsCache.heid = it.data.data.toString()
                contactsCache.tags = ""
                contactsCache.des = ""
                contactsCaches.add(contactsCache)
                AppDataBase.getInstance(this).contactsCacheDao().insertAll(contactsCaches)
            } else if (it.code == 2003) {
                XPopup.Builder(this)
                    .asCustom(CommonSingleSureDialog(this, it.message, FriReqDialogClickListener()))
                    .show()
            } else {
                toast(it.message)
            }
        }
        // Must be created before the listeners below, which use mAdapter!! and would throw if it
        // were still null.
        mAdapter = FriReqAdapter(this, data)

        rv_frireq.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_frireq.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                mAdapter!!.getItemViewType(position)
            }

            override fun onItemLongClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                mAdapter!!.getItemViewType(position)
            }
        })

        // Pins section headers of item type 1 while scrolling.
        rv_frireq.addItemDecoration(PinnedHeaderItemDecoration.Builder(1)
            .setHeaderClickListener(
                FriReqHeaderClickListener()
            ).create())
        rv_frireq.adapter = mAdapter
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as FriReq.DataBean.ListBean?
            if (bean != null) {
                // Marking the bean read and whitening the row gives immediate feedback without
                // reloading the list.
                bean.isRead = 1

                adapter.getViewByPosition(
                    rv_frireq, position, R.id.swipe_container
                )?.setBackgroundColor(Color.parseColor("#FFFFFF"))

                var bundle = Bundle()
                // userId is nullable; a missing id is sent as 0.
                if (bean.userId != null) {
                    bundle.putInt("user_id", bean.userId)
                } else {
                    bundle.putInt("user_id", 0)
                }
                bundle.putInt("req_id", bean.requestId)
                // isCanRec is 1 only for status 1; every other status sends 0.
                if (bean.status == 1) {
                    bundle.putInt("isCanRec", 1)
                } else {
                    bundle.putInt("isCanRec", 0)
                }
                start(this, UserHomeActivity::class.java, bundle)
            } else {
                showToastMsg("请退出重新试下")
            }
        }

        // Any child view the adapter registers for clicks triggers an accept; the position is
        // passed so the result can find the row again.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as FriReq.DataBean.ListBean?
            if (bean != null) {
                loadingPopup?.show()
                userViewModel.acceptFriReqNew(
                    bean.requestId, 1,
                    bean.userId, position, bean.avatar, bean.nickname
                )
            } else {
                showToastMsg("请退出重新试下")
            }
        }


    }

    override fun initData() {
        // Uses the current page value, which is 1 on first load.
        userViewModel.getFriReq(page)
    }

    override fun rightClick() {
        start(this, SeaFriMainActivity::class.java, Bundle())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView so the finished activity no longer receives
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
