/*
 * Entry screen for channel numbers, with a title bar and a button that starts
 * ChannelCreateActivity. The about icon opens a guide page in CommonWebActivity. The screen
 * registers with EventBus in initView and unregisters in onDestroy, so a FinishChannelMainPage
 * posted while it is alive closes it.
 */
package com.welsalor.cpchatpro.kotlin.activity.channel

import android.content.Intent
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.FinishChannelMainPage
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.common.BaseRightIconWithActivity
import kotlinx.android.synthetic.main.activity_channel_enterence.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelEnterenceActivity:BaseRightIconWithActivity() {
    override fun setRes() {
        setRes(R.layout.activity_channel_enterence)
    }

    /**
     * EventBus picks this handler by its parameter type, not its name, and runs it on the main
     * thread so finish is called there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(finishChannelMainPage: FinishChannelMainPage) {
        finish()
    }

    override fun initView() {
        //注册事件分发
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        titlebar_righticon.setImageResource(R.mipmap.icon_about_24)
        titlebar_title.text="渠道号"
        titlebar_right.setOnClickListener {
            startActivity(Intent(this, CommonWebActivity::class.java).apply {
                // The page address is passed under the key web_url.
                putExtra("web_url","https://docs.example/channel-guide.html")
            })
        }
        add_channel.setOnClickListener {
            startActivity(Intent(this,ChannelCreateActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //注销事件分发
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun rightClick() {
    }

    override fun initData() {
    }
}
