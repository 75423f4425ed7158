/*
 * Shows a paged list of friend groups, lets the user open, delete or create a group, and reloads
 * page 1 when a RefreshGroupSortList event arrives. initView registers for EventBus, obtains the
 * UserViewModel, attaches observers to its getFriendGroupSort and delGroupSort LiveData, then
 * builds the adapter and click handlers. initData asks for the first page, which needs
 * userViewModel to be set by initView first. Server results come back only through the observers:
 * page 1 replaces the rows, later pages append, and a delete result removes the matching row by
 * groupId. pageNum is shared between the refresh handler, the load-more listener and the observer,
 * which uses it to decide between replacing and appending.
 */
package com.welsalor.cpchatpro.kotlin.activity.fri

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.kproduce.roundcorners.RoundLinearLayout
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.FriendGroupList
import com.welsalor.cpchatpro.java.event.RefreshGroupSortList
import com.welsalor.cpchatpro.kotlin.adapter.FriendGroupSortAdapter
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriendGroupSortActivity : BaseTitleBarActivity() {
    /**
     * One-based page last requested. It is reset to 1 by the refresh event and incremented by the
     * load-more listener before each request.
     */
    var pageNum:Int=1
    private  lateinit var userViewModel: UserViewModel
    private lateinit var friendGroupSortAdapter: FriendGroupSortAdapter
    override fun setRes() {
        setRes(R.layout.activity_friend_groupsort)
    }

    /**
     * Reloads from the first page on the main thread. It passes false as the second argument,
     * where initData and load-more pass true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshGroupSortList: RefreshGroupSortList) {
        pageNum=1
        userViewModel.getFriendGroupSort(pageNum,false)
    }

    override fun initData() {
        userViewModel.getFriendGroupSort(pageNum,true)
    }

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        titlebar_title.text="分组"
        userViewModel=ViewModelProvider(this).get(UserViewModel::class.java)
        val getFriendGroupSort = userViewModel.getFriendGroupSort
        getFriendGroupSort.observe(this, Observer { httpWithData ->
            when(httpWithData.code){
                // 2000 is the server's success code
                2000->{
                    // A non-empty list counts as data. A null data or list falls into the empty
                    // branch below.
                    if(!httpWithData.data?.list.isNullOrEmpty()){
                        if(pageNum==1){
                            // The title count comes from the server's totalCount, not from the
                            // rows loaded so far.
                            titlebar_title.text="分组(${httpWithData.data.totalCount.toInt()})"
                            friendGroupSortAdapter.setNewData(httpWithData.data.list)
                            findViewById<LinearLayout>(R.id.new_frigroup_btn).show()
                        }else{
                            friendGroupSortAdapter.addData(httpWithData.data.list)
                        }
                        // Example: with pageNum 2 and totalPage 3.0, 2 < 3 holds, so the listener
                        // stays and loading completes normally. At pageNum 3 the test fails and
                        // loadMoreEnd stops further requests.
                        if(pageNum.toDouble()<httpWithData.data.totalPage){
                            // The listener is set again after every successful page, and it
                            // increments the shared pageNum before requesting.
                            friendGroupSortAdapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
                                override fun onLoadMoreRequested() {
                                    ++pageNum
                                    userViewModel.getFriendGroupSort(pageNum,true)
                                }
                            },findViewById<RecyclerView>(R.id.rv_friend_groupsort))
                            friendGroupSortAdapter.loadMoreComplete()
                        }else{
                            friendGroupSortAdapter.loadMoreEnd()
                        }
                        // Passes the adapter's count of loaded rows, which grows as pages are
                        // appended.
                        friendGroupSortAdapter.setFriendGroupNum(friendGroupSortAdapter.data.size)
                    }else{
                        // An empty first page hides the header button and shows an empty view
                        // whose own button opens SelFriGroupSortActivity. An empty later page only
                        // ends load-more.
                        if(pageNum==1){
                            findViewById<LinearLayout>(R.id.new_frigroup_btn).hide()
                            val viewEmpty=LayoutInflater.from(this).inflate(R.layout.empty_friend_groupsort,null)
                            viewEmpty.findViewById<RoundLinearLayout>(R.id.new_group_btn).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    startActivity(Intent(this@FriendGroupSortActivity,SelFriGroupSortActivity::class.java))
                                }
                            })
                            friendGroupSortAdapter.setEmptyView(viewEmpty)
                        }else{
                            friendGroupSortAdapter.loadMoreEnd()
                        }
                    }
                }
                else->{
                    httpWithData.message.toast()
                }
            }
        })
        // Runs after delFriSort. The payload carries the id of the deleted group, which is matched
        // against each row's groupId.
        userViewModel.delGroupSort.observe(this, Observer<HttpWithData<Long>> { stringHttpWithData ->
            if (stringHttpWithData.code == 2000) {
                if (friendGroupSortAdapter != null&&!friendGroupSortAdapter.data.isNullOrEmpty()) {
                    // Linear scan that removes only the first row with a matching id, then stops.
                    for (i in 0 until friendGroupSortAdapter.data.size) {
                        val tagId: Long? = (friendGroupSortAdapter.data.get(i) as FriendGroupList.DataBean.ListBean).groupId
                        val delTagId = (stringHttpWithData.data as Long).toLong()
                        if (tagId != null && tagId == delTagId) {
                            friendGroupSortAdapter.remove(i)
                            friendGroupSortAdapter.notifyDataSetChanged()
                            break
                        }
                    }
                }
                // After the removal, an empty list gets the same empty view as an empty first page
                // and a title of 0.
                if (friendGroupSortAdapter!=null&& friendGroupSortAdapter.data.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.new_frigroup_btn).hide()
                    val viewEmpty=LayoutInflater.from(this).inflate(R.layout.empty_friend_groupsort,null)
                    viewEmpty.findViewById<RoundLinearLayout>(R.id.new_group_btn).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            startActivity(Intent(this@FriendGroupSortActivity,SelFriGroupSortActivity::class.java))
                        }
                    })
                    friendGroupSortAdapter.setEmptyView(viewEmpty)
                    titlebar_title.text = "分组(0)"
                } else {
                    // Unlike the load path, this count is the number of loaded rows. For example,
                    // deleting one of 3 loaded rows shows "分组(2)" whatever totalCount was.
                    titlebar_title.text = "分组(" + friendGroupSortAdapter.data.size+ ")"
                }
                "删除成功".toast()
            } else {
                stringHttpWithData.message.toast()
            }
        })
        findViewById<RecyclerView>(R.id.rv_friend_groupsort).layoutManager=LinearLayoutManager(this)
        // The adapter starts with no data. It is assigned here after the observers are attached,
        // so it must exist before any result is delivered to them.
        friendGroupSortAdapter=FriendGroupSortAdapter(R.layout.item_friend_groupsort,null)
        findViewById<RecyclerView>(R.id.rv_friend_groupsort).adapter=friendGroupSortAdapter
        friendGroupSortAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Keeps load-more from firing when the first page does not fill the RecyclerView.
        friendGroupSortAdapter.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.rv_friend_groupsort));
        // Tapping a row opens CreateGroupSortActivity with the group's id and name as the tagId
        // and tagName extras.
        friendGroupSortAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val bean = adapter.getItem(position) as FriendGroupList.DataBean.ListBean
                startActivity(Intent(this@FriendGroupSortActivity, CreateGroupSortActivity::class.java)
                    .putExtra("tagId",bean.groupId)
                    .putExtra("tagName",bean.groupName))
            }
        })
        friendGroupSortAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val bean = adapter.getItem(position) as FriendGroupList.DataBean.ListBean
                when(view.id){
                    // The child view item_click opens the same screen with the same extras as a
                    // whole-row tap.
                    R.id.item_click->{
                        startActivity(Intent(this@FriendGroupSortActivity, CreateGroupSortActivity::class.java)
                            .putExtra("tagId",bean.groupId)
                            .putExtra("tagName",bean.groupName))
                    }
                    // The row's SwipeRevealLayout is looked up so it can be closed whichever
                    // dialog button is pressed. The lookup returns nothing for a row that is not
                    // on screen.
                    R.id.item_delete->{
                        val layout = adapter.getViewByPosition(
                            findViewById<RecyclerView>(R.id.rv_friend_groupsort),
                            position,
                            R.id.swipe_container) as SwipeRevealLayout

                        XPopup.Builder(this@FriendGroupSortActivity).asCustom(
                            CommonSecSureDialog(
                                this@FriendGroupSortActivity,
                                "确认要删除分组吗？",
                                object : CommonSecSureDialog.ClickListener {
                                    override fun cancel() {
                                        layout?.close(true)
                                    }

                                    // Closes the row, then requests the deletion. The list changes
                                    // only when the delGroupSort observer receives code 2000.
                                    override fun sure() {
                                        layout?.close(true)
                                        userViewModel.delFriSort(bean.groupId)
                                    }
                                },cancelText = "取消",sureText = "删除",
                                cancelTextColor = Color.parseColor("#1F1F1F"),
                                sureTextColor = Color.parseColor("#FF4747")
                            )
                        ).show()
                    }
                }
            }

        })
        // The header button opens SelFriGroupSortActivity, the same screen the empty view's button
        // opens.
        findViewById<LinearLayout>(R.id.new_frigroup_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@FriendGroupSortActivity,SelFriGroupSortActivity::class.java))
            }
        })
    }

    /**
     * Unregisters to match the registration in initView, so no events reach a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
