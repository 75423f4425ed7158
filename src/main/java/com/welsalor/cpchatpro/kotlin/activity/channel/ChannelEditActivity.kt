/*
 * Lets the user edit an existing channel's title and extra text. The fields are filled from the
 * intent extras channelTitle, channelNumber and channelExtra. The confirm button sends the
 * channelId extra and the current texts to ChannelViewModel.editChannel. The editChannel LiveData
 * observer then handles the reply: on success it posts a RefreshSingleChannelInfo event and closes
 * the screen, otherwise it shows the reply's message.
 */
package com.welsalor.cpchatpro.kotlin.activity.channel

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshSingleChannelInfo
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.ChannelViewModel
import kotlinx.android.synthetic.main.activity_channel_edit.*
import org.greenrobot.eventbus.EventBus

class ChannelEditActivity : BaseActivity() {

    private var loadingPopup: BasePopupView? = null
    private lateinit var channelViewModel: ChannelViewModel

    override fun setRes() {
        setRes(R.layout.activity_channel_edit)
    }

    override fun initView() {
        mImmersionBar.titleBarMarginTop(mainbody_container).keyboardEnable(true).statusBarColor(android.R.color.white).statusBarDarkFont(true).init()
        setToolbar()
        loadingPopup =XPopup.Builder(this)
            .popupAnimation(PopupAnimation.NoAnimation)
            .hasShadowBg(false).asLoading("正在加载中")
        // ViewModelProvider(this) scopes the view model to this activity, so the observer below
        // and the click handler share one instance.
        channelViewModel=ViewModelProvider(this).get(ChannelViewModel::class.java)
        //修改监听结果
        channelViewModel.editChannel.observe(this, Observer {
            // Only a reply code of exactly 2000 counts as saved; any other code leaves the screen
            // open with the reply's message.
            if (it.code==2000){
                val event = RefreshSingleChannelInfo()
                // The event is built from the text now in the fields, not from the reply; a
                // missing channelId extra gives 0.
                event.channelId = intent.getIntExtra("channelId",0)
                event.channelTitle=channel_create_title.text.toString()
                event.channelExtra=channel_create_extra.text.toString()
                EventBus.getDefault().post(event)
                toast("保存成功")
                finish()
            }else{
                showToastMsg(it.message)
            }
        })
        channel_create_title.setText(intent.getStringExtra("channelTitle"))
        // Moves the cursor to the end of the prefilled text, so typing appends rather than
        // inserting at the start.
        channel_create_title.setSelection(channel_create_title.text.toString().length)
        channel_create_number.text =intent.getStringExtra("channelNumber")
        channel_create_extra.setText(intent.getStringExtra("channelExtra"))
        channel_create_extra.setSelection(channel_create_extra.text.toString().length)
        //监听标题输入框的变化事件回调
        channel_create_title.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //字符大于0时，启用确认可视化
                if (s.toString().length > 0) {
                    channelcreate_finish_txt.setTextColor(Color.parseColor("#004CFF"))
                } else {
                    channelcreate_finish_txt.setTextColor(Color.parseColor("#9F9F9F"))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
        //点击确认按钮，保存修改
        channelcreate_finish.setOnClickListener {
            // A title of only spaces is ignored with no message, while the extra text may be
            // empty.
            if (channel_create_title.text.toString().trim() != "") {
                channelViewModel.editChannel(intent.getIntExtra("channelId",0),channel_create_title.text.toString(),channel_create_extra.text.toString())
            }
        }
        // The channel number is display-only; tapping its row only explains that it cannot be
        // changed.
        channel_number_parent.setOnClickListener {
            toast("渠道号一旦生成无法修改")
        }
    }

    /**
     * 设置标题栏
     */
    private fun setToolbar() {
        findViewById<Toolbar>(R.id.tv_bar_toolbar).run {
            // Clearing the title before setSupportActionBar keeps the action bar from showing the
            // default label.
            title = ""
            setSupportActionBar(this)
            setNavigationOnClickListener {
                //点击返回图标事件
                onBackPressed()
            }
        }
    }

    override fun initData() {
    }

}
