/*
 * Shows one channel's details and lets the user copy its number or password, view its QR code or
 * open the edit screen. initView sets up the view model and observes its channelDetail data;
 * initData then asks the view model to fetch the record for the channelId extra. Each response
 * fills the text views and sets the click listeners. While the activity is registered on EventBus,
 * a RefreshSingleChannelInfo event updates only the name and note views.
 */
package com.welsalor.cpchatpro.kotlin.activity.channel

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshSingleChannelInfo
import com.welsalor.cpchatpro.kotlin.ext.setLocStr
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.popup.ChannelQrcodeViewPopup
import com.welsalor.cpchatpro.kotlin.viewmodel.ChannelViewModel
import kotlinx.android.synthetic.main.activity_channel_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelDetailActivity : BaseActivity() {
    private var channelId: Int = 0
    private lateinit var channelViewModel: ChannelViewModel
    private var channelNumber: String = ""
    private var loadingPopup: BasePopupView? = null
    override fun setRes() {
        setRes(R.layout.activity_channel_detail)
    }
    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can write to views directly;
     * number, password, time and the listeners' captured data stay as the last response left them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshChannelInfo: RefreshSingleChannelInfo) {
            channeldetail_name.text = refreshChannelInfo.channelTitle
            // A null or empty note shows the fixed placeholder text, the same rule the detail
            // response uses.
            if (!TextUtils.isEmpty(refreshChannelInfo.channelExtra)) {
                channeldetail_extra.text = refreshChannelInfo.channelExtra
            } else {
                channeldetail_extra.text = "无"
            }
    }

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when it has not already been done.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        mImmersionBar
            .titleBarMarginTop(mainbody_container) //解决状态栏和布局重叠问题
            .keyboardEnable(true)
            .statusBarColor(android.R.color.white)
            .statusBarDarkFont(true)
            .init()
        setToolbar()
        loadingPopup = XPopup.Builder(this)
            .popupAnimation(PopupAnimation.NoAnimation)
            .hasShadowBg(false)
            .asLoading("正在加载中")
        // The provider scopes the view model to this activity, and observe(this) delivers updates
        // only while the activity's lifecycle is active.
        channelViewModel = ViewModelProvider(this).get(ChannelViewModel::class.java)
        channelViewModel.channelDetail.observe(this, Observer {
            // A null code or any code other than 2000 shows the message; a code of 2000 with null
            // data falls through to the last branch and also shows the message.
            if (it.code == null || it.code != 2000) {
                showToastMsg(it.message)
            } else if (it.data != null) {
                channelId = it.data.id
                channelNumber = it.data.channelNo
                channeldetail_name.text = it.data.channelName
                channeldetail_number.text = it.data.channelNo
                channeldetail_pwd.text = it.data.channelNoStr
                if (!TextUtils.isEmpty(it.data.remark)) {
                    channeldetail_extra.text = it.data.remark
                } else {
                    channeldetail_extra.text = "无"
                }
                channeldetail_time.text = it.data.createdAt
                // The listeners are set inside the observer so each lambda captures this
                // response's data; a later response replaces them, since a view holds one click
                // listener.
                channeledit_finish.setOnClickListener { view: View? ->
                    startActivity(
                        Intent(this, ChannelEditActivity::class.java)
                            .putExtra("channelId", it.data.id)
                            .putExtra("channelTitle", it.data.channelName)
                            .putExtra("channelNumber", it.data.channelNo)
                            .putExtra("channelExtra", it.data.remark)
                    )
                }
                channeldetail_copynumber.setOnClickListener { view: View? ->
                    val clipboardManager = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip label is only metadata, and the pasted text is the channel number.
                    val clipData = ClipData.newPlainText("渠道号", it.data.channelNo)
                    clipboardManager?.let { run ->
                        clipboardManager.setPrimaryClip(clipData) //将clipData内容放到系统剪贴板里
                        toast("渠道号复制成功")
                    }
                }
                channeldetail_qrcode.setOnClickListener { view: View? ->
                    XPopup.Builder(this)
                        .dismissOnTouchOutside(true)
                        .dismissOnBackPressed(true)
                        .asCustom(
                            ChannelQrcodeViewPopup(
                                this,
                                it.data.qrCode
                            )
                        ).show()
                }
                // The password is copied the same way as the number; after that, setLocStr stores
                // an empty string under the key "last_frisecret".
                channeldetail_copypwd.setOnClickListener { view: View? ->
                    val clipboardManager = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("渠道口令", it.data.channelNoStr)
                    clipboardManager?.let { run ->
                        clipboardManager.setPrimaryClip(clipData) //将clipData内容放到系统剪贴板里
                        setLocStr("last_frisecret","")
                        toast("口令复制成功")
                    }
                }
            } else {
                showToastMsg(it.message)
            }
        })
    }

    override fun initData() {
        // If the extra is missing, the id defaults to 0. This must run after initView, or reading
        // the lateinit channelViewModel throws UninitializedPropertyAccessException.
        channelViewModel.getChannelDetail(intent.getIntExtra("channelId", 0))
    }

    private fun setToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tv_bar_toolbar)
        // A layout without this toolbar id gives null here, so no action bar or back navigation is
        // set up.
        if (toolbar != null) {
            toolbar.title = ""
            setSupportActionBar(toolbar)
            // The navigation icon acts like the system back button.
            toolbar.setNavigationOnClickListener { view: View? -> onBackPressed() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This mirrors the guarded registration so a handler is not left pointing at a destroyed
        // activity's views.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
