/*
 * Shows a paged list of the user's groups in a RecyclerView and opens a chat screen when a row is
 * tapped. initView registers with EventBus, creates GroupViewModel, observes its myGroup result
 * and builds the adapter; onLazyInitView then requests the first page. Each result is applied
 * according to currPage: page 1 replaces the list and posts the group count, and later pages are
 * appended. A RefreshMyGroupList event restarts from page 1, and onDestroyView unregisters from
 * EventBus.
 */
package com.welsalor.cpchatpro.kotlin.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixralio.base.common.BaseFragment
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.MyGroupList
import com.welsalor.cpchatpro.java.event.RefreshMyGroupInfo
import com.welsalor.cpchatpro.java.event.RefreshMyGroupList
import com.welsalor.cpchatpro.kotlin.adapter.MyGroupAdapter
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyGroupFragment : BaseFragment() {
    /**
     * Page of the latest request, starting at 1; it is raised before each load-more request and
     * lowered again if that request fails, so the observer can tell a first page from an appended
     * one.
     */
    private var currPage =1
    override fun setRes() {
        setRes(R.layout.fragment_mygrouplist)
    }

    override fun lazyLoad() {

    }

    private lateinit var groupViewModel: GroupViewModel


    /**
     * Delivered on the main thread, so it can touch the ViewModel and adapter; only received
     * between registration in initView and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshMyGroupList : RefreshMyGroupList ){
        // Reloads the list from page 1; the third argument differs from the other calls.
        currPage = 1
        groupViewModel.getMyGroupList(requireArguments().getInt("type",0),currPage,false)
    }

    private lateinit var myGroupAdapter : MyGroupAdapter
    override fun initView() {
        // The guard keeps a second initView from registering twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
        groupViewModel.myGroup.observe(this){
            // Any code other than 2000, including a missing one, is treated as a failure and
            // shown as a toast; the list is left as it was.
            if (it.code == null || it.code!! != 2000){
                it.message.toast()
                // Only a failed load-more is rolled back: if page 3 fails, currPage returns to 2
                // so the next scroll asks for page 3 again; a failed first page keeps currPage at
                // 1.
                if (currPage > 1){
                    currPage --
                    myGroupAdapter.loadMoreComplete()
                }
            }else{
                // The group count is posted only with a first page, so listeners hear it once per
                // reload.
                if (currPage == 1){
                    EventBus.getDefault().post(RefreshMyGroupInfo().apply {
                        num = it.groupCount
                    })
                }

                if (it.data.list.isNullOrEmpty()){
                    // An empty first page clears the list and shows the empty layout; an empty
                    // later page adds nothing.
                    if (currPage == 1){
                        myGroupAdapter.setNewData(null)
                        myGroupAdapter.emptyView = View.inflate(_mActivity,R.layout.empty_mygroup,null)
                        myGroupAdapter.loadMoreEnd()
                    }
                }else{
                    if (currPage == 1){
                        myGroupAdapter.setNewData(it.data.list)
                    }else{
                        myGroupAdapter.addData(it.data.list)
                    }
                }
                // More pages left: fetch the next one when the list reaches its end
                if (currPage.toDouble() < it.data.totalPage){
                    myGroupAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                        currPage ++
                        groupViewModel.getMyGroupList(requireArguments().getInt("type",0),currPage)
                    },requireView().findViewById(R.id.rv_mygrouplist))
                    myGroupAdapter.loadMoreComplete()
                }else{
                    myGroupAdapter.loadMoreEnd()
                }

            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_mygrouplist).layoutManager = LinearLayoutManager(_mActivity)
        requireView().findViewById<RecyclerView>(R.id.rv_mygrouplist).setHasFixedSize(true)
        // Created without data; rows arrive only through the observer.
        myGroupAdapter = MyGroupAdapter(R.layout.item_mygroup,null)
            requireView().findViewById<RecyclerView>(R.id.rv_mygrouplist).adapter = myGroupAdapter
        myGroupAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Keeps load-more from firing when the first page does not fill the screen.
        myGroupAdapter.disableLoadMoreIfNotFullPage(requireView().findViewById<RecyclerView>(R.id.rv_mygrouplist) )
        myGroupAdapter.setOnItemClickListener{adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val listBean =  adapter.getItem(position) as MyGroupList.DataBean.ListBean
            // The chat id is "ocg_" plus groupId as an integer, and an empty group name falls back
            // to that same integer as the chat name.
            var info = ChatInfo().apply {
                type = 2
                groupType = "Public"
                id = "ocg_"+listBean.groupId.toInt()
                chatName = if (TextUtils.isEmpty(listBean.groupName)) listBean.groupId.toInt().toString() else listBean.groupName
            }
            val intent = Intent()
            intent.action ="com.tencentnew.action.chat.activity"
            intent.putExtra("chatInfo", info as Serializable)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        groupViewModel.getMyGroupList(requireArguments().getInt("type",0),currPage)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the registration in initView so events stop reaching a fragment whose views
        // and adapter are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



}
