/*
 * Shows a paged list of "say hi" friend requests, hides those whose ids are cached locally as
 * deleted, and lets the user open a requester's profile or accept the request. initView wires the
 * view-model LiveData observers, the adapter and the click listeners, and initData then asks for
 * page 1. FriReqDataObserver turns each page response into adapter updates using the activity's
 * page counter, which LoadMoreListener increments and the observer rolls back on failure.
 * Accepting shows a loading popup; on success the row's button is swapped, EventBus refresh events
 * are posted, an IM remark and greeting are sent, and the new contact is written to the Room
 * cache. A RefreshChatRel event reloads from page 1.
 */
package com.welsalor.cpchatpro.kotlin.activity.fri

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.BaseTitleBarActivity
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.FriReq
import com.welsalor.cpchatpro.java.bean.MutiCombineDataAdd
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.event.RefreshChatRel
import com.welsalor.cpchatpro.java.event.RefreshContact
import com.welsalor.cpchatpro.java.helper.CustomHelloMessage
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.ContactsCache
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.adapter.BaseHeaderAdapter
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSingleSureDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_frireq.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SayHiReqActivity : BaseTitleBarActivity() {
    /**
     * Shown when an accept is tapped and dismissed when the acceptFriReq result arrives, whatever
     * its code.
     */
    private var loadingPopup: BasePopupView? = null
    lateinit var userViewModel: UserViewModel
    /**
     * One-based page counter shared with FriReqDataObserver and LoadMoreListener: 1 means replace
     * the list, above 1 means append.
     */
    var page = 1
    var mAdapter: BaseHeaderAdapter<FriReq.DataBean.ListBean>? = null
    var oneday_flag = 0
    var twoday_flag = 0
    var threeday_flag = 0
    var moreday_flag = 0
    /**
     * Backing list handed to FriReqAdapter when it is created.
     */
    val data: MutableList<FriReq.DataBean.ListBean> = mutableListOf()
    //左滑
    val viewBinderHelper = ViewBinderHelper()

    override fun setRes() {
        setRes(R.layout.activity_frireq)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshChatRel: RefreshChatRel) {
        // Resetting to 1 makes FriReqDataObserver replace the list instead of appending to it.
        page = 1
        userViewModel.getDaZhaoHuReq(page)
    }

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        loadingPopup = XPopup.Builder(this).popupAnimation(PopupAnimation.NoAnimation).hasShadowBg(false).asLoading("正在加载中")
        titlebar_title.text = "打招呼"
        //获取已删除的好友申请
        val delfri = AppDataBase.getInstance(this).delFriReqCacheDao().all
        // Snapshot taken once, so requests deleted later are only filtered after the activity is
        // created again.
        val delfriid = mutableListOf<Int>()
        // A null result from the DAO is treated as no deleted ids.
        delfri?.forEach {
            delfriid.add(it.requestId)
        }
        //请求发起后的观察事件
        userViewModel.daZhaoHuReq.observe(this, FriReqDataObserver(this, delfriid))
        //新好友添加申请审核
        userViewModel.acceptFriReq.observe(this,
                Observer<HttpWithData<MutiCombineDataAdd>> { data ->
                    loadingPopup?.dismiss()
                    // Code 2000 is success, 2003 shows a dialog with the server message, and any
                    // other code shows a toast.
                    if (data.code == 2000) {
                        //将按钮修改为已添加
                        if (mAdapter != null && data.data.attach < mAdapter!!.data.size) {
                            val mAdapter1 = mAdapter
                            // getViewByPosition gives null for a row that is off screen, and that
                            // row is then left as it is.
                            val add = mAdapter1?.getViewByPosition(rv_frireq, data.data.attach, R.id.newfri_addbtn) as TextView?
                            val addtitle = mAdapter1?.getViewByPosition(rv_frireq, data.data.attach, R.id.newfri_addbtn_title) as TextView?
                            add?.visibility = View.GONE
                            addtitle?.visibility = View.VISIBLE
                        }
                        // Posted on every successful accept, before the contact refresh event.
                        EventBus.getDefault().post(RefreshChatRec())
                        //通知通讯录刷新
                        var freshevent = RefreshContact()
                        // The event carries the new friend's id, avatar and name from the
                        // response, so the contact list can add the entry.
                        freshevent.userId = data.data.data //data加的好友的id
                        freshevent.avatar = data.data.avatar //data加的好友的avatar
                        freshevent.name = data.data.name //data加的好友的name
                        EventBus.getDefault().post(freshevent)
                        //设置IM好友备注为好友名称
                        var res = V2TIMFriendInfo()
                        // IM user ids are the numeric id with an "oc_" prefix, e.g. 42 becomes
                        // "oc_42"; the greeting below uses the same id.
                        res.userID = "oc_" + data.data.data
                        res.friendRemark = data.data.name
                        // Both callbacks are empty, so the screen goes on whatever the result is.
                        V2TIMManager.getFriendshipManager().setFriendInfo(res, object : V2TIMCallback {
                            override fun onSuccess() {
                            }

                            override fun onError(code: Int, desc: String?) {
                            }
                        })
                        //发送打招呼消息
                        val gson = Gson()
                        val obj = CustomHelloMessage()
                        obj.version = TUIKitConstants.version
                        obj.text = "你已经同意添加好友，现在可以开始聊天了"
                        // The sender name comes from the stored "user_name" value, or "" when it
                        // is absent.
                        obj.name = getLocStr("user_name", "")
                        val json = gson.toJson(obj)
                        val info = MessageInfoUtil.buildCustomMessage(json)
                        // The greeting is sent only when a message could be built from the JSON.
                        if (info != null && info.timMessage != null) {
                            // Passing false keeps the greeting counted in the receiver's unread
                            // total.
                            info.timMessage.setExcludedFromUnreadCount(false)
                            // Sent as a one-to-one message: no group id, priority 0, not limited
                            // to online users, and no offline push info.
                            V2TIMManager.getMessageManager().sendMessage(info.timMessage,
                                    "oc_" + data.data.data, null, 0, false, null, object : V2TIMSendCallback<V2TIMMessage> {
                                override fun onProgress(progress: Int) {
                                }

                                override fun onSuccess(t: V2TIMMessage?) {
                                }

                                override fun onError(code: Int, desc: String?) {
                                }
                            })
                        }
                        //保存好友到本地数据库
                        val mlist = mutableListOf<ContactsCache>()
                        val contact = ContactsCache()
                        contact.userId = data.data.data
                        contact.avatar = data.data.avatar
                        contact.name = data.data.name
                        contact.remark = data.data.name
                        // heid holds the same numeric id as a string.
                        contact.heid = data.data.data.toString()
                        contact.tags = ""
                        contact.des = ""
                        mlist.add(contact)
                        // The single new contact is inserted as a one-element list.
                        AppDataBase.getInstance(this@SayHiReqActivity).contactsCacheDao().insertAll(mlist) //Room IM关系等数据缓存入库
                    } else if (data.code == 2003) {
                        // The dialog only shows the server message; its confirm action does
                        // nothing more.
                        XPopup.Builder(this).asCustom(CommonSingleSureDialog(this@SayHiReqActivity, data.message, object : CommonSingleSureDialog.ClickListener {
                            override fun sure() {
                            }
                        })).show()
                    } else {
                        toast(data.message)
                    }
                })
        userViewModel.delSayHiReq.observe(this,
                Observer<HttpWithData<Int>> { data ->
                    if (data.code == 2000) { //删除成功
                        // The returned Int is used as the adapter position of the row to remove.
                        mAdapter?.remove(data.data!!) //删除已经删除的请求
                    } else {
                        toast(data.message)
                    }
                })
        //设置recyclerview
        mAdapter = FriReqAdapter(this@SayHiReqActivity, data)
        rv_frireq.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // These handlers only read the view type; opening a profile and accepting are handled by
        // the adapter listeners set below.
        rv_frireq.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val viewType = mAdapter!!.getItemViewType(position)
            }

            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val viewType = mAdapter!!.getItemViewType(position)
            }
        })
        val headerClickListener = object : OnHeaderClickListener {
            override fun onHeaderClick(view: View, id: Int, position: Int) {
            }

            override fun onHeaderLongClick(view: View, id: Int, position: Int) {
            }

            override fun onHeaderDoubleClick(view: View, id: Int, position: Int) {
            }
        }
        // Items of view type 1 are pinned as headers; all header click callbacks are empty.
        rv_frireq.addItemDecoration(PinnedHeaderItemDecoration.Builder(1)
                .setHeaderClickListener(headerClickListener)
                .create())
        rv_frireq.adapter = mAdapter
        //统一监听点击
        mAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val mbean = adapter?.getItem(position) as FriReq.DataBean.ListBean?
            mbean?.run {
                // The row is marked read on the local bean only, and its background is set to
                // white.
                isRead = 1
                //设置卡片背景样式不亮色
                val swipe_container = adapter?.getViewByPosition(rv_frireq, position, R.id.swipe_container)
                swipe_container?.setBackgroundColor(Color.parseColor("#FFFFFF"))
                val bundle = Bundle()
                bundle.putInt("user_id", userId)
                bundle.putInt("req_id", requestId)
                // Only status 1 sets isCanRec to 1; a null status or any other value gives 0.
                if (status != null && status == 1) {
                    bundle.putInt("isCanRec", 1)
                } else {
                    bundle.putInt("isCanRec", 0)
                }
                // The profile screen receives the requester's user_id, the req_id and the isCanRec
                // flag.
                start(this@SayHiReqActivity, UserHomeActivity::class.java, bundle)
            } ?: run {
                showToastMsg("请退出重新试下")
            }
        })
        // Any registered child view click accepts the request, sending 1 as the second argument
        // together with the row position and the requester's data.
        mAdapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val mbean = adapter?.getItem(position) as FriReq.DataBean.ListBean?
            mbean?.run {
                // The acceptFriReq observer dismisses this popup.
                loadingPopup?.show()
                userViewModel.acceptFriReqNew(requestId, 1, userId, position, avatar, nickname)
            } ?: run {
                showToastMsg("请退出重新试下")
            }
        })
    }

    override fun initData() {
        // The first load uses page, which starts at 1, so the result replaces the list.
        userViewModel.getDaZhaoHuReq(page)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so EventBus stops delivering RefreshChatRel to a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}

/**
 * Applies each page of requests to the activity's adapter; delMap holds request ids to hide.
 */
class FriReqDataObserver(val activity: SayHiReqActivity, private val delMap: MutableList<Int>) : Observer<FriReq> {
    override fun onChanged(data: FriReq) {
        if (data.code == 2000) {
            val list = data.data.list
            val real_list = mutableListOf<FriReq.DataBean.ListBean>()
            //过滤已删除的申请
            list.forEach {
                // Ids [3, 7, 9] with delMap [7] give real_list [3, 9].
                if (it.requestId !in delMap) real_list.add(it)
            }
            // Page 1 replaces the whole list and sets up the load-more listener again. Any later
            // page is appended, and an empty page then stops further paging.
            if (activity.page <= 1) { //refresh
                activity.mAdapter?.setNewData(real_list)
                // The load-more listener is attached again after each page-1 load.
                activity.mAdapter?.setOnLoadMoreListener(LoadMoreListener(this), activity.rv_frireq)
            } else { //loadmore
                activity.mAdapter?.addData(real_list)
                // The check uses the unfiltered list, so a page whose rows were all deleted
                // locally still keeps paging going.
                if (list.isEmpty()) {
                    activity.mAdapter?.loadMoreEnd()
                } else {
                    activity.mAdapter?.loadMoreComplete()
                }
            }
        } else {
            // A failed later page rolls the counter back, so the next load-more asks for the same
            // page again, e.g. page 3 fails, the counter goes to 2, and the retry goes back to 3.
            // A failed page 1 only shows the toast.
            if (activity.page > 1) {
                activity.page -= 1
                activity.mAdapter?.loadMoreComplete()
            }
            toast(data.message)
        }
    }
}
