/*
 * Shows the user's quick replies as a paged list in which rows can be reordered by dragging,
 * edited, or deleted, and sends the new order to the server. UserViewModel does the loading,
 * sorting and deleting, and this screen reacts to the LiveData results it observes.
 * quickReplyIdList and quickReplySortList run parallel to the adapter's rows. A drag swaps only
 * ids, so each position keeps its original sort value, and maxIndex marks how many leading
 * positions the sort request must carry. Each successful sort or delete posts RefreshDelQuickReply
 * on EventBus, and a QuickReplySetRefresh event reloads the list from page one.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseActivity
import com.superleeq.libimpopupmenu.ImPopupMenu
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.QuickReplyList
import com.welsalor.cpchatpro.java.event.QuickReplySetRefresh
import com.welsalor.cpchatpro.java.event.RefreshDelQuickReply
import com.welsalor.cpchatpro.java.listener.QuickReplyDragCallback
import com.welsalor.cpchatpro.kotlin.adapter.QuickReplySettingAdapter
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuickReplySettingActivity : BaseActivity() {
    /**
     * Holds the quick-reply LiveData streams; it is created in initView, before the first request
     * goes out.
     */
    private lateinit var userInfoViewModel: UserViewModel
    /**
     * Passed to the ItemTouchHelper in initView; it is kept as a field only so the helper can
     * reference it.
     */
    private var itemDragAndSwipeCallback: QuickReplyDragCallback? = null
    /**
     * Page number of the last request, starting at 1; the observer uses it to choose between
     * replacing and appending rows.
     */
    var page = 1
    private lateinit var quickReplyAdapter: QuickReplySettingAdapter
    /**
     * Server sort values in row order; drags never reorder this list, so position i keeps the sort
     * value it was loaded with.
     */
    val quickReplySortList: MutableList<Int> = ArrayList()
    /**
     * Quick-reply ids in current row order; the drag listener swaps entries here so that it
     * mirrors the adapter.
     */
    val quickReplyIdList: MutableList<Int> = ArrayList()
    /**
     * Set by any drag move and cleared only after a successful sort; it turns the save button blue
     * and makes back show the save prompt.
     */
    private var isChanged = false
    override fun setRes() {
        setRes(R.layout.activity_quickreply_setting)
    }

    /**
     * Set to true only by the dialog's save path, so the sort observer closes the screen after
     * that save and not after the toolbar save.
     */
    private var isNeedFinish = false
    /**
     * Received on the main thread; it reloads from page 1, so the observer replaces the whole list
     * and rebuilds both parallel lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(quickReplySetRefresh: QuickReplySetRefresh) {
        page = 1
        userInfoViewModel.getQuickReplyList(page)
    }

    override fun initView() {
        // The check guards against registering twice, because EventBus throws if the same
        // subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Pushes the top bar down below the status bar while immersive mode is on.
        mImmersionBar.titleBarMarginTop(findViewById<RelativeLayout>(R.id.quick_reply_top)).init()
        userInfoViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        // Handles one page of results: on success with rows it fills the adapter and parallel
        // lists; in every other case it shows the empty view on page 1 or ends load-more on later
        // pages.
        userInfoViewModel.quickReply.observe(this) {
            when (it.code) {
                2000 -> {
                    if (it.data != null) {
                        // A page past totalPage is treated like an empty page; for example,
                        // requesting page 3 when totalPage is 2 only ends load-more.
                        if (page <= it.data.totalPage) {
                            it.data.list?.let { listBeans ->
                                if (page == 1) {
                                    quickReplyIdList.clear()
                                    quickReplySortList.clear()
                                    for (bean in listBeans) {
                                        quickReplyIdList.add(bean.id)
                                        quickReplySortList.add(bean.sort)
                                    }
                                    quickReplyAdapter.setNewData(listBeans)
                                } else {
                                    for (bean in listBeans) {
                                        quickReplyIdList.add(bean.id)
                                        quickReplySortList.add(bean.sort)
                                    }
                                    quickReplyAdapter.addData(listBeans)
                                }
                                // The load-more listener is registered only while pages remain;
                                // for example, page 1 of 3 registers it, and the callback bumps
                                // page to 2 and requests again.
                                if (page < it.data.totalPage) {
                                    quickReplyAdapter.setOnLoadMoreListener({
                                        page++
                                        userInfoViewModel.getQuickReplyList(page)
                                    }, findViewById(R.id.rv_quick_reply))
                                } else {
                                    quickReplyAdapter.loadMoreEnd()
                                }
                            } ?: if (page == 1) {
                                val view =
                                    View.inflate(this@QuickReplySettingActivity, R.layout.empty_quick_reply, null)
                                view.findViewById<TextView>(R.id.quickreply_btn).setOnClickListener {
                                    startActivity(
                                        Intent(
                                            this@QuickReplySettingActivity,
                                            QuickReplyCreateActivity::class.java
                                        )
                                    )
                                }
                                quickReplyAdapter.setEmptyView(view)
                            } else quickReplyAdapter.loadMoreEnd()
                        } else if (page == 1) {
                            val view =
                                View.inflate(this@QuickReplySettingActivity, R.layout.empty_quick_reply, null)
                            view.findViewById<TextView>(R.id.quickreply_btn).setOnClickListener {
                                startActivity(
                                    Intent(
                                        this@QuickReplySettingActivity,
                                        QuickReplyCreateActivity::class.java
                                    )
                                )
                            }
                            quickReplyAdapter.setEmptyView(view)
                        } else quickReplyAdapter.loadMoreEnd()
                    } else if (page == 1) {
                        val view =
                            View.inflate(this@QuickReplySettingActivity, R.layout.empty_quick_reply, null)
                        view.findViewById<TextView>(R.id.quickreply_btn).setOnClickListener {
                            startActivity(
                                Intent(
                                    this@QuickReplySettingActivity,
                                    QuickReplyCreateActivity::class.java
                                )
                            )
                        }
                        quickReplyAdapter.setEmptyView(view)
                    } else quickReplyAdapter.loadMoreEnd()
                }
                else -> it.message.toast()
            }
        }
        // On a successful sort it resets isChanged and maxIndex and greys the save button, so a
        // further save does nothing until the user drags again.
        userInfoViewModel.sortQuickReply.observe(this) { data ->
            if (data.code == 2000) {
                EventBus.getDefault().post(RefreshDelQuickReply())
                isChanged = false
                maxIndex = 0
                findViewById<TextView>(R.id.find_fabu_btn).setTextColor(Color.parseColor("#C2C2C2"))
                showToastMsg("排序成功")
                if (isNeedFinish) {
                    finish()
                }
            } else {
                data.message.toast()
            }
        }
        // data.data is used as a row position: the same index is removed from the adapter and from
        // both parallel lists, so all three stay aligned.
        userInfoViewModel.delQuickReply.observe(this) { data ->
            if (data.code == 2000) {
                EventBus.getDefault().post(RefreshDelQuickReply())
                quickReplyAdapter.remove(data.data)
                quickReplyIdList.removeAt(data.data)
                quickReplySortList.removeAt(data.data)
                // Keeps maxIndex pointing at the same row after the shift; for example, with
                // maxIndex 3, deleting row 1 makes it 2, while deleting row 5 leaves it at 3.
                if (maxIndex > 0 && data.data <= maxIndex) maxIndex--
                quickReplyAdapter.notifyDataSetChanged()
                // Once the last row is deleted, an empty view is shown; unlike the one from
                // loading, it has no click handler on its button.
                if (quickReplyAdapter.data == null || quickReplyAdapter.data.isEmpty()) {
                    quickReplyAdapter.setEmptyView(
                        View.inflate(this@QuickReplySettingActivity, R.layout.empty_quick_reply, null)
                    )
                }
            } else {
                showToastMsg(data.message)
            }
        }
        // Starts with no data; rows come only from the quickReply observer.
        quickReplyAdapter = QuickReplySettingAdapter(R.layout.item_quickreply_setting, null)
        findViewById<RecyclerView>(R.id.rv_quick_reply).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_quick_reply).setHasFixedSize(true)
        itemDragAndSwipeCallback = QuickReplyDragCallback(quickReplyAdapter)
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback!!)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.rv_quick_reply))
        // Dragging starts from the row's quickreply_sort view; the final true lets a long press on
        // that view start the drag.
        quickReplyAdapter.enableDragItem(itemTouchHelper, R.id.quickreply_sort, true)
        quickReplyAdapter.setOnItemDragListener(onItemDragListener)
        findViewById<RecyclerView>(R.id.rv_quick_reply).adapter = quickReplyAdapter
        quickReplyAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Stops load-more from triggering when the first page does not fill the screen.
        quickReplyAdapter.disableLoadMoreIfNotFullPage(findViewById(R.id.rv_quick_reply))
        this.quickReplyAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, _, position ->
                val bean: QuickReplyList.DataBean.ListBean =
                    adapter.getItem(position) as QuickReplyList.DataBean.ListBean
                startActivity(
                    Intent(this@QuickReplySettingActivity, QuickReplyCreateActivity::class.java)
                        .putExtra("content", bean.content)
                        .putExtra("id", bean.id)
                )
            }
        // This assignment replaces the listener set just above, so only this handler receives
        // child clicks.
        this.quickReplyAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
                val bean: QuickReplyList.DataBean.ListBean = adapter?.getItem(i) as QuickReplyList.DataBean.ListBean
                // Looks up the row's swipe container so that deleting can close the revealed
                // actions before the row is removed.
                val swipeRevealLayout: SwipeRevealLayout = adapter.getViewByPosition(
                    findViewById(R.id.rv_quick_reply),
                    i,
                    R.id.swipe_container
                ) as SwipeRevealLayout
                when (view.id) {
                    R.id.item_click -> {
                        startActivity(
                            Intent(this@QuickReplySettingActivity, QuickReplyCreateActivity::class.java)
                                .putExtra("content", bean.content)
                                .putExtra("id", bean.id)
                        )
                    }
                    R.id.item_modify -> {
                        startActivity(
                            Intent(this@QuickReplySettingActivity, QuickReplyCreateActivity::class.java)
                                .putExtra("content", bean.content)
                                .putExtra("id", bean.id)
                        )
                    }
                    R.id.item_delete -> {
                        swipeRevealLayout.close(true)
                        // The row position goes along with the id, so the delete observer knows
                        // which row to remove from the adapter and from both lists.
                        userInfoViewModel.delQuickReplyList(bean.id, i)
                    }
                }
            }
        // A long press opens a one-entry popup; choosing entry 0 sends the same delete request as
        // the swipe action.
        this.quickReplyAdapter.onItemLongClickListener =
            BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
                val bean: QuickReplyList.DataBean.ListBean = adapter.getItem(position) as QuickReplyList.DataBean.ListBean
                val imPopupMenu = ImPopupMenu(this@QuickReplySettingActivity)
                val strings: MutableList<String> = ArrayList()
                strings.add("删除")
                imPopupMenu.showWithSimpleStyle(
                    view,
                    strings,
                    ImPopupMenu.OnImPopupMenuItemClickListener { menuPosition, _ ->
                        when (menuPosition) {
                            0 -> {
                                userInfoViewModel.delQuickReplyList(bean.id, position)
                            }
                        }
                    }
                )
                // Returning true consumes the long press so that no further click handling fires.
                true
            }
        // quickreply_btn is the back button here; it goes through onBackPressed so unsaved order
        // changes still trigger the prompt.
        setOnClickListener(R.id.quickreply_btn, R.id.quickreply_addbtn, R.id.find_fabu_btn)
    }

    override fun initData() {
        // Requests the first page; the quickReply observer registered in initView then fills the
        // list.
        userInfoViewModel.getQuickReplyList(page)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.quickreply_btn -> {
                onBackPressed()
            }
            R.id.quickreply_addbtn -> {
                startActivity(Intent(this@QuickReplySettingActivity, QuickReplyCreateActivity::class.java))
            }
            R.id.find_fabu_btn -> {
                // Sends positions 0 through maxIndex inclusive; for example, ids [7,3,5] with
                // sorts [10,20,30] after dragging row 0 to 1 become ids [3,7,5] with maxIndex 1,
                // so it sends "3,7" and "10,20", giving id 3 sort 10.
                if (isChanged && maxIndex > 0) {
                    val sortIdsStr = StringBuilder()
                    val sortListStr = StringBuilder()
                    for (i in 0..maxIndex) {
                        sortIdsStr.append(quickReplyIdList[i]).append(",")
                        sortListStr.append(quickReplySortList[i]).append(",")
                    }
                    isNeedFinish = false
                    // The substring drops the trailing comma the loop leaves behind; the loop
                    // always appends at least one entry, because it starts at index 0.
                    userInfoViewModel.sortQuickReplyList(
                        sortIdsStr.toString().substring(0, sortIdsStr.toString().length - 1),
                        sortListStr.toString().substring(0, sortListStr.toString().length - 1)
                    )
                }
            }
        }
    }

    override fun onBackPressed() {
        // Without unsaved changes the screen just closes; otherwise a confirm dialog offers
        // leaving without saving or saving first.
        if (isChanged) {
            XPopup.Builder(this)
                .asCustom(CommonSecSureDialog(this,
                    "当前快捷回复有变更,是否保存", object : CommonSecSureDialog.ClickListener {
                        override fun cancel() {
                            finish()
                        }

                        override fun sure() {
                            // With maxIndex at 0 no request is sent and the dialog's save path
                            // does not close the screen.
                            if (maxIndex > 0) {
                                val sortIdsStr = StringBuilder()
                                val sortListStr = StringBuilder()
                                for (i in 0..maxIndex) {
                                    sortIdsStr.append(quickReplyIdList[i]).append(",")
                                    sortListStr.append(quickReplySortList[i]).append(",")
                                }
                                // Lets the sort observer finish the activity only after the server
                                // confirms the new order.
                                isNeedFinish = true
                                userInfoViewModel.sortQuickReplyList(
                                    sortIdsStr.toString().substring(0, sortIdsStr.toString().length - 1),
                                    sortListStr.toString().substring(0, sortListStr.toString().length - 1)
                                )
                            }
                        }
                    }, null, "不保存", "保存", 0, 0, 0, 0))
                .show()
        } else
            finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so a destroyed activity no longer receives QuickReplySetRefresh events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Highest row position touched by a drag since the last successful sort; it is 0 when nothing
     * has moved.
     */
    private var maxIndex = 0
    /**
     * Tracks drags only while they move rows; the start and end callbacks do nothing.
     */
    var onItemDragListener: OnItemDragListener = object : OnItemDragListener {
        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder,
            from: Int,
            target: RecyclerView.ViewHolder,
            to: Int
        ) {
            isChanged = true
            findViewById<TextView>(R.id.find_fabu_btn).setTextColor(Color.parseColor("#1E6FFF"))
            // Both branches set maxIndex to at least max(from, to); for example, a move from 4 to
            // 2 with maxIndex 3 raises it to 4.
            if (from < to) {
                if (maxIndex < to) maxIndex = to
            } else if (from >= to) {
                if (maxIndex < from) maxIndex = from
            }
            MyLog.print("onItemDragMoving   from:$from  to:$to")
            // Only the id list is swapped; the sort list stays put, so the sort values in their
            // old order get assigned to the reordered ids.
            Collections.swap(quickReplyIdList, from, to)
        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {}
        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        }
    }
}
