/*
 * Shows the consult list loaded through ChannelViewModel and lets the user delete an entry after a
 * confirmation dialog. initView registers with EventBus, attaches observers to the view model's
 * consultList and delConsult LiveData, and builds the adapter with a header; initData then
 * requests the list. Each list result fills the adapter and is also broadcast as a
 * RefreshConsultMain event carrying the joined nicknames, while an incoming RefreshConsultList
 * event triggers a reload. A successful delete posts RefreshConsultStr and removes the row, and
 * onDestroy undoes the EventBus registration.
 */
package com.welsalor.cpchatpro.kotlin.activity.channel

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.ConsultList
import com.welsalor.cpchatpro.java.event.RefreshConsultList
import com.welsalor.cpchatpro.java.event.RefreshConsultMain
import com.welsalor.cpchatpro.java.event.RefreshConsultStr
import com.welsalor.cpchatpro.kotlin.adapter.ConsultManageAdapter
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.ChannelViewModel
import kotlinx.android.synthetic.main.activity_consult_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
    客服列表
 */
class ConsultListActivity:BaseTitleBarActivity() {
    private lateinit var channelViewModel: ChannelViewModel
    private lateinit var channelManageAdapter: ConsultManageAdapter

    override fun setRes() {
        setRes(R.layout.activity_consult_list)
    }

    /**
     * Delivered on the main thread, so any posted RefreshConsultList reloads the list; this needs
     * channelViewModel, which initView assigns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshConsultList: RefreshConsultList) {
        channelViewModel.getConsultList_2()
    }
    override fun initView() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        titlebar_title.text="客服列表"

        channelViewModel=ViewModelProvider(this).get(ChannelViewModel::class.java)
        // The list is filled only when code is 2000 and data is non-empty. Every other case clears
        // the adapter and posts empty content: a null code, a different code, null data or empty
        // data. Only a non-2000 code also shows the server message.
        channelViewModel.consultList.observe(this,  Observer<ConsultList> {
            if (it.code!=null&&it.code==2000){
                if (it.data!=null){
                    if (it.data.size>0){
                        val builder = StringBuilder()
                        for (bean in it.data) {
                            builder.append(bean.nickname)
                            builder.append(",")
                        }
                        val refreshConsultMain = RefreshConsultMain()
                        // The loop leaves a trailing comma, which the substring drops: nicknames
                        // "A" and "B" build "A,B," and the result is "A,B". This is only reached
                        // when size > 0, so the string always ends in a comma.
                        refreshConsultMain.content=builder.toString().substring(0, builder.toString().length - 1)
                        EventBus.getDefault().post(refreshConsultMain)
                        channelManageAdapter.setNewData(it.data)
                        // setNewData replaces the whole list, so load-more is ended at once with
                        // its footer hidden.
                        channelManageAdapter.loadMoreEnd(true)
                    }else{
                        val refreshConsultMain = RefreshConsultMain()
                        refreshConsultMain.content=""
                        EventBus.getDefault().post(refreshConsultMain)
                        channelManageAdapter.setNewData(null)
                        channelManageAdapter.loadMoreEnd(true)
                    }
                }else{
                    val refreshConsultMain = RefreshConsultMain()
                    refreshConsultMain.content=""
                    EventBus.getDefault().post(refreshConsultMain)
                    channelManageAdapter.setNewData(null)
                    channelManageAdapter.loadMoreEnd(true)
                }

            }else{
                val refreshConsultMain = RefreshConsultMain()
                refreshConsultMain.content=""
                EventBus.getDefault().post(refreshConsultMain)
                channelManageAdapter.setNewData(null)
                channelManageAdapter.loadMoreEnd(true)
                showToastMsg(it.message)
            }
        })
        // it.data is used as the adapter position of the row to drop. It matches the position
        // passed to delConsult in the child-click handler.
        channelViewModel.delConsult.observe(this, Observer<HttpWithData<Int>> {
            if (it.code==2000){
                EventBus.getDefault().post(RefreshConsultStr())
                channelManageAdapter.remove(it.data)
                showToastMsg("删除成功")
            }else{
                showToastMsg(it.message)
            }
        })

        val headView = View.inflate(this, R.layout.item_consultmanage_header, null)
        rv_consult_list.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        rv_consult_list.setHasFixedSize(true)
        channelManageAdapter = ConsultManageAdapter(R.layout.item_consult_manage, null)
        // setHeaderAndEmpty(true) keeps this header shown even when the list is empty.
        channelManageAdapter.addHeaderView(headView)
        channelManageAdapter.setHeaderAndEmpty(true)
        rv_consult_list.setAdapter(channelManageAdapter)
        channelManageAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        channelManageAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as ConsultList.DataBean
        })
        // Only btn_channelmanage is handled. It opens a dialog that cannot be closed by touching
        // outside it, and only sure() calls delConsult with the row's userId and position.
        channelManageAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as ConsultList.DataBean
            when(view.id){
                R.id.btn_channelmanage->{
                    XPopup.Builder(this)
                        .dismissOnTouchOutside(false)
                        .asCustom(CommonSecSureDialog(this,"提示",object : CommonSecSureDialog.ClickListener{
                            override fun sure() {
                                channelViewModel.delConsult(bean.userId,position)
                            }

                            override fun cancel() {
                            }
                        } ,"确定删除该客服?",null,"确定"))
                        .show()
                }
            }

        })

        // Nothing here reloads the list on return; within this screen, a reload comes only from
        // initData or a RefreshConsultList event.
        add_consult.setOnClickListener {
            startActivity(Intent(this,CreateConsultActivity::class.java))
        }
    }

    /**
     * Uses channelViewModel, which initView assigns, so initView must have run first.
     */
    override fun initData() {
        channelViewModel.getConsultList_2()
    }

    /**
     * Unregistering stops events from reaching this destroyed activity and its observers.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
