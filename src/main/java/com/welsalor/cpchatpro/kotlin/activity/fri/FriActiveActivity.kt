/*
 * Shows a paged list of the user's friends with their activity, and lets the user clear friends
 * inactive for 14, 30 or 60 days. initView sets up three UserViewModel LiveData observers and the
 * list adapter, and initData requests page 1. rightClick opens a menu whose choice sets type and
 * asks for the count of inactive friends. The count observer shows either a notice or a confirm
 * dialog, and confirming posts the cleanup. The cleanup observer broadcasts DelRefreshContact and
 * reloads from page 1, so page and type are state shared between the menu, the observers and the
 * load-more callback.
 */
package com.welsalor.cpchatpro.kotlin.activity.fri

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseRightIconActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.adapter.FriActiveAdapter
import com.welsalor.cpchatpro.java.event.DelRefreshContact
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.ContactList
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSingleSureDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_friactive.*
import org.greenrobot.eventbus.EventBus

/**
 * 好友活跃度
 */
class FriActiveActivity : BaseRightIconActivity() {
    lateinit var userViewModel: UserViewModel
    lateinit var contactAdapter: FriActiveAdapter
    /**
     * One-based number of the last requested page; the list observer compares against it to decide
     * between replacing and appending, so it must be reset to 1 before any full reload.
     */
    var page = 1
    /**
     * Set in rightClick before the count request, then read by the count observer to choose the
     * dialog wording and the period code sent to postCleanFriByAct.
     */
    var type = 1 //1：14天不活跃，2：30天，3：60天
    override fun setRes() {
        setRes(R.layout.activity_friactive)
    }

    override fun initView() {
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.friActiveList.observe(this) {
            // Code 2000 is treated as success; any other code only shows the server message and
            // leaves the list as it was.
            if (it.code == 2000) {
                val data = it.userFriendList
                if (data != null && !data.list.isNullOrEmpty()) {
                    if (page == 1) {
                        contactAdapter.setNewData(data.list)
                    } else {
                        contactAdapter.addData(data.list)
                    }
                    // The load-more listener is reinstalled on every non-final page. With
                    // totalPage 3, after page 1 it is installed and a scroll raises page to 2 and
                    // requests it; once page 3 arrives, loadMoreEnd stops further loading.
                    if (page < data.totalPage) {
                        contactAdapter.setOnLoadMoreListener({
                            page++
                            userViewModel.getFriActive(page)
                        }, rv_friactive)
                        contactAdapter.loadMoreComplete()
                    } else {
                        contactAdapter.loadMoreEnd()
                    }
                } else {
                    // A null or empty result on page 1 clears the list and shows the empty layout;
                    // on a later page it only ends load-more.
                    if (page == 1) {
                        contactAdapter.setNewData(null)
                        contactAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_contact, null))
                    } else {
                        contactAdapter.loadMoreEnd()
                    }
                }
            } else {
                toast(it.message)
            }
        }
        // Receives the number of friends inactive for the chosen period in it.data, after a menu
        // choice in rightClick.
        userViewModel.cleanActFri.observe(this) {
            if (it.code == 2000) {
                if (type == 1) {
                    // A zero count shows a single-button notice and sends nothing.
                    if (it.data == 0) {
                        XPopup.Builder(this)
                            .asCustom(CommonSingleSureDialog(this, "当前14天不活跃好友数量为0,无需清理",
                                object : CommonSingleSureDialog.ClickListener {
                                    override fun sure() {
                                    }
                                }))
                            .show()
                    } else {
                        // A non-zero count opens a confirm dialog that outside taps cannot
                        // dismiss; only the delete button sends the cleanup, with period code 1
                        // matching type 1.
                        XPopup.Builder(this).dismissOnTouchOutside(false)
                            .asCustom(CommonSecSureDialog(this, "删除好友",
                                object : CommonSecSureDialog.ClickListener {
                                    override fun sure() {
                                        userViewModel.postCleanFriByAct(1)
                                    }

                                    override fun cancel() {
                                    }
                                },
                                "即将清理14天不活跃的好友，共${it.data}人，清理后不可恢复",
                                sureText = "删除",
                                sureTextColor = Color.parseColor("#FE474C")))
                            .show()
                    }
                } else if (type == 2) {
                    // Same flow as the 14-day branch, for the 30-day period and code 2.
                    if (it.data == 0) {
                        XPopup.Builder(this)
                            .asCustom(CommonSingleSureDialog(this, "当前30天不活跃好友数量为0,无需清理",
                                object : CommonSingleSureDialog.ClickListener {
                                    override fun sure() {
                                    }
                                }))
                            .show()
                    } else {
                        XPopup.Builder(this).dismissOnTouchOutside(false)
                            .asCustom(CommonSecSureDialog(this, "删除好友",
                                object : CommonSecSureDialog.ClickListener {
                                    override fun sure() {
                                        userViewModel.postCleanFriByAct(2)
                                    }

                                    override fun cancel() {
                                    }
                                },
                                "即将清理30天不活跃的好友，共${it.data}人，清理后不可恢复",
                                sureText = "删除",
                                sureTextColor = Color.parseColor("#FE474C")))
                            .show()
                    }
                } else {
                    // Any type other than 1 or 2 falls here and is handled as the 60-day period
                    // with code 3.
                    if (it.data == 0) {
                        XPopup.Builder(this)
                            .asCustom(CommonSingleSureDialog(this, "当前60天不活跃好友数量为0,无需清理",
                                object : CommonSingleSureDialog.ClickListener {
                                    override fun sure() {
                                    }
                                }))
                            .show()
                    } else {
                        XPopup.Builder(this).dismissOnTouchOutside(false)
                            .asCustom(CommonSecSureDialog(this, "删除好友",
                                object : CommonSecSureDialog.ClickListener {
                                    override fun sure() {
                                        userViewModel.postCleanFriByAct(3)
                                    }

                                    override fun cancel() {
                                    }
                                },
                                "即将清理60天不活跃的好友，共${it.data}人，清理后不可恢复",
                                sureText = "删除",
                                sureTextColor = Color.parseColor("#FE474C")))
                            .show()
                    }
                }
            } else {
                toast(it.message)
            }
        }
        // After a successful cleanup, the DelRefreshContact event lets other subscribers refresh,
        // and page is reset to 1 so the reloaded result replaces the adapter data instead of
        // appending.
        userViewModel.cleanFriByAct.observe(this) {
            if (it.code == 2000) {
                EventBus.getDefault().post(DelRefreshContact())
                page = 1
                userViewModel.getFriActive(page)
            } else {
                toast(it.message)
            }
        }
        titlebar_title.text = "好友活跃度"
        titlebar_righticon.setImageResource(R.mipmap.icon_clean_24)
        rv_friactive.layoutManager = LinearLayoutManager(this)
        rv_friactive.setHasFixedSize(true)
        // Created with no data; the first list result fills it through setNewData.
        contactAdapter = FriActiveAdapter(R.layout.item_contact, null)
        rv_friactive.adapter = contactAdapter
        contactAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Keeps load-more from firing when the first page does not fill the screen.
        contactAdapter.disableLoadMoreIfNotFullPage(rv_friactive)
        // Opens the tapped friend's home page, passing its userId under the user_id key.
        contactAdapter.setOnItemClickListener { adapter, view, position ->
            val contactList = adapter.getItem(position) as ContactList
            val bundle = Bundle()
            bundle.putInt("user_id", contactList.userId)
            start(this, UserHomeActivity::class.java, bundle)
        }
    }

    override fun initData() {
        // Requests the first page, whose result arrives through the friActiveList observer
        // registered in initView.
        userViewModel.getFriActive(page)
    }

    override fun rightClick() {
        val strs = ArrayList<String>()
        strs.add("清除14天不活跃的好友")
        strs.add("清除30天不活跃的好友")
        strs.add("清除60天不活跃的好友")
        XPopup.Builder(this).hasShadowBg(true).moveUpToKeyboard(false).dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .asCustom(BottomSelectDialog(this, strs, "", object : BottomSelectDialog.SelectCallBack {
                override fun select(position: Int) {
                    // Menu positions 0 to 2 map to type 1 to 3 and to the same period codes, so
                    // type must be set here before the count result arrives.
                    type = position + 1
                    if (position == 0) {
                        userViewModel.postCleanActFri(1)
                    } else if (position == 1) {
                        userViewModel.postCleanActFri(2)
                    } else {
                        userViewModel.postCleanActFri(3)
                    }
                }

            }))
            .show()
    }
}
