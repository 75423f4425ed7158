/*
 * Shows a paged list of interaction messages loaded through FindViewModel, with pull-to-refresh,
 * load-more, a clear-all action behind a confirmation dialog, and taps that open a post detail or
 * a user's home page. initView registers the two LiveData observers, builds the adapter and
 * installs the listeners, and initData then sends the first request. Requests go out from the
 * refresh listener, the load-more listener and initData, and every result comes back through the
 * findInterface observer. That observer, the refresh listener and the load-more listener all read
 * and change the shared page field to decide whether to replace, append, show the empty view or
 * end load-more.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseRightBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.adapter.FindInterfaceAdapter
import com.welsalor.cpchatpro.kotlin.bean.FindInterface
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.FindViewModel
import kotlinx.android.synthetic.main.activity_find_interface.*

class FindInterfaceActivity : BaseRightBarActivity() {

    // Current page, starting at 1. Load-more adds one, refresh sets it back to 1, and a failed
    // later page takes one off again.
    var page = 1

    private lateinit var findViewModel: FindViewModel

    private lateinit var findInterfaceAdapter: FindInterfaceAdapter

    override fun setRes() {
        setRes(R.layout.activity_find_interface)
    }

    override fun initView() {
        titlebar_title.text = "互动消息"
        titlebar_right.setTextColor(Color.parseColor("#1F1F1F"))
        titlebar_right.text = "清空"
        findViewModel = ViewModelProvider(this).get(FindViewModel::class.java)
        findViewModel.findInterface.observe(this, Observer {
            // Only code 2000 counts as success; every other code goes to the toast branch at the
            // end.
            if (it.code == 2000) {
                if (it.data != null) {
                    // A null or empty list on page 1 means there are no messages at all, so the
                    // clear button is hidden and the empty view is shown. On a later page it only
                    // means there is nothing more to load.
                    if (it.data.list.isNullOrEmpty()) {
                        if (page == 1) {
                            titlebar_right.hide()
                            //显示空视图
                            val emptyView =
                                LayoutInflater.from(this@FindInterfaceActivity).inflate(R.layout.empty_target_zone, null)
                            val emptyThumb = emptyView.findViewById<ImageView>(R.id.empty_thumb)
                            val emptyTitle = emptyView.findViewById<TextView>(R.id.empty_title)
                            emptyThumb.setImageResource(R.mipmap.pic_nopic_80)
                            emptyTitle.text = "这里什么都没有呢~"
                            // The adapter's data is set to null first so the empty view replaces
                            // any rows left from before.
                            findInterfaceAdapter.setNewData(null)
                            findInterfaceAdapter.setEmptyView(emptyView)
                        } else {
                            findInterfaceAdapter.loadMoreEnd()
                        }
                    } else {
                        titlebar_right.show()
                        // For example, with totalPage 3, pages 1 to 3 are shown and a request for
                        // page 4 only ends load-more.
                        if (page <= it.data.totalPage) {
                            if (page == 1) {
                                findInterfaceAdapter.setNewData(it.data.list)
                            } else {
                                findInterfaceAdapter.addData(it.data.list)
                            }
                            // The load-more listener is set again after each good page. It moves
                            // page forward before asking for it, so the observer sees the new
                            // number when the result arrives.
                            findInterfaceAdapter.setOnLoadMoreListener({
                                page++
                                findViewModel.getFindInterface(page)
                            }, rv_find_interface)
                            findInterfaceAdapter.loadMoreComplete()
                        } else {
                            findInterfaceAdapter.loadMoreEnd()
                        }
                    }
                } else {
                    // A success with null data is handled the same way as an empty list.
                    if (page == 1) {
                        titlebar_right.hide()
                        //显示空视图
                        val emptyView =
                            LayoutInflater.from(this@FindInterfaceActivity).inflate(R.layout.empty_target_zone, null)
                        val emptyThumb = emptyView.findViewById<ImageView>(R.id.empty_thumb)
                        val emptyTitle = emptyView.findViewById<TextView>(R.id.empty_title)
                        emptyThumb.setImageResource(R.mipmap.pic_nopic_80)
                        emptyTitle.text = "这里什么都没有呢~"
                        findInterfaceAdapter.setNewData(null)
                        findInterfaceAdapter.setEmptyView(emptyView)
                    } else {
                        findInterfaceAdapter.loadMoreEnd()
                    }
                }
            } else {
                // Any code other than 2000 shows the server message and leaves the list unchanged;
                // a later page is asked for again at the next load-more.
                toast(it.message)
                if (page > 1) {
                    // Taking one off undoes the increment made by the load-more listener. For
                    // example, a failure on page 3 sets page back to 2, so the next load-more asks
                    // for page 3 again.
                    page--
                    findInterfaceAdapter.loadMoreComplete()
                }
            }
            // The refresh spinner is stopped after every response, whether it succeeded or failed.
            srl_find_interface.isRefreshing = false
        })
        findViewModel.clearInterface.observe(this, Observer {
            if (it.code == 2000) {
                // A successful clear empties the list and shows the empty view, but it leaves page
                // unchanged.
                findInterfaceAdapter.setNewData(null)
                //显示空视图
                val emptyView =
                    LayoutInflater.from(this@FindInterfaceActivity).inflate(R.layout.empty_target_zone, null)
                val emptyThumb = emptyView.findViewById<ImageView>(R.id.empty_thumb)
                val emptyTitle = emptyView.findViewById<TextView>(R.id.empty_title)
                emptyThumb.setImageResource(R.mipmap.pic_nopic_80)
                emptyTitle.text = "这里什么都没有呢~"
                findInterfaceAdapter.setEmptyView(emptyView)
                titlebar_right.hide()
                toast("清空成功")
            } else {
                toast(it.message)
            }
        })
        findInterfaceAdapter = FindInterfaceAdapter(R.layout.item_find_interface, null)
        rv_find_interface.adapter = findInterfaceAdapter
        findInterfaceAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Load-more stays off while the first page does not fill the RecyclerView.
        findInterfaceAdapter.disableLoadMoreIfNotFullPage(rv_find_interface)
        // A tap on a row opens FindDetailActivity and passes the row's postId and type under the
        // keys postId and msgType.
        findInterfaceAdapter.setOnItemClickListener { adapter, _, position ->
            val findInterface = adapter.getItem(position) as FindInterface.Data.DataBean
            val bundle = Bundle()
            bundle.putInt("postId",findInterface.postId)
            bundle.putInt("msgType",findInterface.type)
            start(this@FindInterfaceActivity,FindDetailActivity::class.java,bundle)
        }
        findInterfaceAdapter.setOnItemChildClickListener { adapter, view, position ->
            val findInterface = adapter.getItem(position) as FindInterface.Data.DataBean
            // Of the row's child views, only the avatar reacts; it opens that user's home page
            // under the key user_id.
            if (view.id == R.id.findmsg_avatar) {
                val bundle = Bundle()
                bundle.putInt("user_id", findInterface.userId)
                start(this@FindInterfaceActivity, UserHomeActivity::class.java, bundle)
            }
        }
        findInterfaceAdapter.setOnItemLongClickListener { adapter, _, position ->
            val findInterface = adapter.getItem(position) as FindInterface.Data.DataBean
            // Returning true consumes the long press, so a normal click does not follow it.
            return@setOnItemLongClickListener true
        }
        // The clear button opens a confirmation dialog. Only sure() sends the clear request, and
        // its result comes back through the clearInterface observer.
        titlebar_right.setOnClickListener {
            XPopup.Builder(this@FindInterfaceActivity)
                .asCustom(CommonSecSureDialog(
                    this@FindInterfaceActivity,
                    "提示",
                    object : CommonSecSureDialog.ClickListener {
                        override fun sure() {
                            findViewModel.clearInterface()
                        }
                        override fun cancel() {

                        }
                    },
                    "确定清空所有互动消息？",
                    null,
                    "清空",
                    sureColor = Color.parseColor("#FF4747")
                ))
                .show()
        }
        srl_find_interface.setOnRefreshListener {
            // Setting page back to 1 makes the observer replace the list instead of adding to it.
            page = 1
            findViewModel.getFindInterface(page)
        }
    }

    override fun initData() {
        // The spinner is switched on before the first request, and the findInterface observer
        // switches it off when the response arrives.
        srl_find_interface.isRefreshing = true
        findViewModel.getFindInterface(page)
    }
}
