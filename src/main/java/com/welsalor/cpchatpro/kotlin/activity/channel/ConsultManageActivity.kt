/*
 * Shows two settings rows, one listing the configured consults' nicknames and one showing whether
 * rounds are set, and opens the matching screens on tap. initView registers with EventBus, gets
 * ChannelViewModel and observes its two result streams, and initData then starts both loads.
 * Events from other screens either overwrite a row's text directly or re-fetch the consult list.
 * The consult row's displayed text doubles as state: the round row only opens when it is not the
 * placeholder prompt.
 */
package com.welsalor.cpchatpro.kotlin.activity.channel

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshConsultMain
import com.welsalor.cpchatpro.java.event.RefreshConsultStr
import com.welsalor.cpchatpro.java.event.RefreshRoundMain
import com.welsalor.cpchatpro.kotlin.viewmodel.ChannelViewModel
import kotlinx.android.synthetic.main.activity_consult_manage.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConsultManageActivity : BaseTitleBarActivity() {

    override fun setRes() {
        setRes(R.layout.activity_consult_manage)
    }

    private lateinit var channelViewModel: ChannelViewModel

    /**
     * Handlers run on the main thread because they write views; this one and the next take the
     * text straight from the event without touching the view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshConsultMain: RefreshConsultMain) {
        consult_manage_title.text = refreshConsultMain.content
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshRoundMain: RefreshRoundMain) {
        round_manage_title.text = refreshRoundMain.content
    }
    /**
     * A refresh event only re-fetches; the consult row is then rewritten by the observer in
     * initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshConsultStr: RefreshConsultStr) {
        channelViewModel.getConsultListWithoutLoad()
    }

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so the check makes a repeated
        // initView harmless.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        titlebar_title.text = "客服管理"

        channelViewModel = ViewModelProvider(this).get(ChannelViewModel::class.java)

        channelViewModel.consultListWithOutLoad.observe(this, Observer {
            // Only code 2000 with non-null data counts as success; a failure, null data or an
            // empty list all show the same placeholder prompt.
            if (it.code == 2000 && it.data != null) {
                if (it.data.size > 0) {
                    // join nicknames with commas, dropping the trailing one
                    var str = StringBuilder()
                    for (bean in it.data) {
                        str.append(bean.nickname + ",")
                    }
                    // Each nickname gets a trailing comma and the last character is cut off, e.g.
                    // "A","B" gives "A,B," and then "A,B".
                    consult_manage_title.text = str.toString().substring(0, str.toString().length - 1)
                } else {
                    consult_manage_title.text = "请设置客服"
                }
            } else {
                consult_manage_title.text = "请设置客服"
            }
        })
        consult_manage.setOnClickListener {
            startActivity(Intent(this,ConsultListActivity::class.java))
        }
        channelViewModel.roundList.observe(this, Observer {
            if (it.code == 2000 && it.data != null) {
                if (it.data.size > 0) {
                    round_manage_title.text = "已设置"
                } else {
                    round_manage_title.text = "请设置班次"
                }
            } else {
                round_manage_title.text = "请设置班次"
            }
        })
        round_manage.setOnClickListener {
            // Gating compares the shown text to the placeholder, so an event setting that exact
            // text also blocks the round screen.
            if (consult_manage_title.text.toString() == "请设置客服"){
                showToastMsg("请先添加客服")
            }else{
                startActivity(Intent(this,ConsultRoundActivity::class.java))
            }
        }
    }

    override fun initData() {
        // initData relies on initView having assigned the lateinit channelViewModel first.
        channelViewModel.getConsultListWithoutLoad()
        channelViewModel.getRoundList_2()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
