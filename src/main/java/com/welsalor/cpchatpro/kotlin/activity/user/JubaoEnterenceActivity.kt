/*
 * Shows a list of report reasons for a group, promoted account or article, and forwards the chosen
 * reason to JubaoActivity. initView registers this activity on the default EventBus, sets the
 * titles, builds the reason list and creates userViewModel. initData then asks the view model for
 * the reasons, which arrive through the jubaoReason observer and fill the adapter. initData must
 * run after initView, because userViewModel is lateinit and reading it earlier throws. The screen
 * closes itself when a JubaoBack event is posted, and onDestroy unregisters it.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.JubaoBack
import com.welsalor.cpchatpro.kotlin.adapter.JubaoReasonAdapter
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.activity_jubao_enternce.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JubaoEnterenceActivity : BaseTitleBarActivity(){
    private lateinit var userViewModel: UserViewModel
    private lateinit var jubaoReasonAdapter: JubaoReasonAdapter

    override fun setRes() {
        setRes(R.layout.activity_jubao_enternce)
    }
    /**
     * Runs on the main thread, so any JubaoBack posted while this activity is registered finishes
     * it directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(jubaoBack: JubaoBack){
        finish()
    }

    override fun initData() {
        userViewModel.getJubaoReason_2()
    }

    override fun initView() {
        EventBus.getDefault().apply {
            // The check keeps a second initView from registering twice, which EventBus rejects
            // with an exception.
            if(!isRegistered(this@JubaoEnterenceActivity)){
                register(this@JubaoEnterenceActivity)
            }
        }
        titlebar_title.text = "匿名举报"
        // isGroup wins over isPubAcc. For example, isGroup=0, isPubAcc=1 and no fbType gives
        // fbType 1, so the promoted-account title is used; with neither flag the layout's own text
        // stays.
        if (intent.getIntExtra("isGroup" , 0)==1){
            jubao_title.text = "选择投诉该群组的原因："
        }else if (intent.getIntExtra("isPubAcc" , 0)==1){
            if (intent.getIntExtra("fbType" , 1)==2){
                jubao_title.text = "选择投诉该文章的原因："
            }else{
                jubao_title.text = "选择投诉该推广号的原因："
            }
        }

        // Starts with no data; the jubaoReason observer fills it later.
        jubaoReasonAdapter = JubaoReasonAdapter(R.layout.item_jubao_reason , null)
        rv_jubao.layoutManager = LinearLayoutManager(this ,RecyclerView.VERTICAL , false)
        rv_jubao.adapter = jubaoReasonAdapter
        rv_jubao.isNestedScrollingEnabled = false

        jubaoReasonAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        jubaoReasonAdapter.disableLoadMoreIfNotFullPage(rv_jubao)

        jubaoReasonAdapter.onItemClickListener= BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val stype = adapter.getItem(position) as String
            val bundle = Bundle()
            // The double-bang throws if the activity was started with no extras at all.
            bundle.putInt("objId" , intent.extras!!.getInt("objId" , 0))
            bundle.putString("sortType" , stype)
            bundle.putInt("isGroup" , intent.getIntExtra("isGroup" , 0))
            bundle.putInt("isPubAcc" , intent.getIntExtra("isPubAcc" , 0))
            // Passes on the same defaults used for the title, so JubaoActivity sees the same
            // target type.
            bundle.putInt("fbType" , intent.getIntExtra("fbType" , 1))
            start(this , JubaoActivity::class.java , bundle)
        }

        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.apply {
            jubaoReason.observe(this@JubaoEnterenceActivity , Observer {
                // Only code 2000 counts as success. Success with null data shows a fixed toast,
                // and any other code shows the server message.
                if (it.code == 2000){
                    if (it.data != null){
                        jubaoReasonAdapter.setNewData(it.data)
                    }else{
                        toast("举报原因空")
                    }
                }else{
                    toast(it.message)
                }
            })
        }

    }
    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register in initView.
        EventBus.getDefault().apply {
            if (isRegistered(this@JubaoEnterenceActivity)){
                unregister(this@JubaoEnterenceActivity)
            }
        }
    }

}
