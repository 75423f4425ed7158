/*
 * Lets the user create a channel from a title, a channel number and an extra field, checking the
 * number with the server before creating it. Input goes into ChannelViewModel, and its three
 * LiveData results come back to the observers set up in initView. When the number field loses
 * focus, its number is checked and the tip line is updated. Tapping finish runs a second check,
 * and only a success there opens the confirm dialog. Confirming calls createChannel, whose success
 * posts refresh and finish events and closes the page. A layout listener hides the bottom help
 * entry while the keyboard takes up most of the window.
 */
package com.welsalor.cpchatpro.kotlin.activity.channel

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.ActivityManager
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.FinishChannelMainPage
import com.welsalor.cpchatpro.java.event.RefreshChannelManageList
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.ChannelViewModel
import org.greenrobot.eventbus.EventBus

class ChannelCreateActivity : BaseActivity() {
    lateinit var channelViewModel: ChannelViewModel

    /**
     * Hold the view tree observer and the layout listener that buttonBeyondKeyboardLayout
     * registers on mainbody_container.
     */
    private var mTreeObserver: ViewTreeObserver? = null
    private var mListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var loadingPopup: BasePopupView? = null

    /**
     * Set to 1 after a validation response with code 2000 and to 0 after any other response, from
     * either validation observer.
     */
    var isSuccess = 0

    override fun setRes() {
        setRes(R.layout.activity_create_channel)
    }

    override fun initView() {

        // keyboardEnable(true) lets the immersion bar adjust the layout for the soft keyboard,
        // which changes the visible frame that buttonBeyondKeyboardLayout measures.
        mImmersionBar.titleBarMarginTop(findViewById<RelativeLayout>(R.id.mainbody_container)).keyboardEnable(true).statusBarColor(
                android.R.color.white
            ).statusBarDarkFont(true).init()
        setToolbar()

        // Builds the loading popup with no animation and no shadow background.
        loadingPopup =
            XPopup.Builder(this).popupAnimation(PopupAnimation.NoAnimation).hasShadowBg(false).asLoading("正在加载中")

        // 键盘弹出时隐藏底部的说明入口
        buttonBeyondKeyboardLayout()

        // Scoped to this activity, so the observers below follow its lifecycle and are not added
        // twice.
        channelViewModel = ViewModelProvider(this)[ChannelViewModel::class.java]

        // Results of the check started by the finish button. Only code 2000 opens the confirm
        // dialog, so a number is never created without passing this check first.
        channelViewModel.justifyChannelValidClick.observe(this, Observer {
            if (it.code == 2000) {
                isSuccess = 1
                findViewById<TextView>(R.id.channel_number_inputtip).setTextColor(Color.parseColor("#28BB0A"))
                findViewById<TextView>(R.id.channel_number_inputtip).text = "该渠道号可用"
                findViewById<TextView>(R.id.channel_number_inputtip).visibility = View.VISIBLE
                XPopup.Builder(this).asCustom(
                    CommonSecSureDialog(
                        this,
                        "渠道号一旦创建成功，无法修改，是否确认？",
                        object : CommonSecSureDialog.ClickListener {
                            override fun sure() {
                                // The fields are read when the user confirms, not when finish was
                                // tapped, and they are sent untrimmed even though the checks
                                // trimmed them.
                                channelViewModel.createChannel(
                                    findViewById<EditText>(R.id.channel_create_title).text.toString(),
                                    findViewById<EditText>(R.id.channel_create_number).text.toString(),
                                    findViewById<EditText>(R.id.channel_create_extra).text.toString()
                                )
                            }

                            override fun cancel() {

                            }
                        }
                    )
                ).show()
            } else {
                // A failure shows the server message twice, as a toast and in the tip line in the
                // error color.
                showToastMsg(it.message)
                isSuccess = 0


                findViewById<TextView>(R.id.channel_number_inputtip).setTextColor(Color.parseColor("#FE474C"))
                findViewById<TextView>(R.id.channel_number_inputtip).text = it.message
                findViewById<TextView>(R.id.channel_number_inputtip).visibility = View.VISIBLE
            }
        })

        // Results of the check started when the number field loses focus. It updates the tip the
        // same way as the click check but never opens the dialog.
        channelViewModel.justifyChannelValid.observe(this, Observer {
            if (it.code == 2000) {
                isSuccess = 1
                findViewById<TextView>(R.id.channel_number_inputtip).setTextColor(Color.parseColor("#28BB0A"))
                findViewById<TextView>(R.id.channel_number_inputtip).text = "该渠道号可用"
                findViewById<TextView>(R.id.channel_number_inputtip).visibility = View.VISIBLE
            } else {
                isSuccess = 0


                findViewById<TextView>(R.id.channel_number_inputtip).setTextColor(Color.parseColor("#FE474C"))
                findViewById<TextView>(R.id.channel_number_inputtip).text = it.message
                findViewById<TextView>(R.id.channel_number_inputtip).visibility = View.VISIBLE
            }
        })
        // On success the two events let other pages refresh or close before this one finishes.
        // ChannelListActivity is started only when ActivityManager has no activity under that
        // name, so no second copy is stacked.
        channelViewModel.createChannel.observe(this, Observer {
            if (it.code == 2000) {
                EventBus.getDefault().post(RefreshChannelManageList())
                EventBus.getDefault().post(FinishChannelMainPage())
                showToastMsg("创建成功")
                finish()
                val act = ActivityManager.getTargetAct("ChannelListActivity")
                if (act == null){
                    startActivity(Intent(this,ChannelListActivity::class.java))
                }
            } else {
                toast(it.message)
            }
        })

        // Fires when the number field loses focus (b is false). A non-blank number triggers a
        // server check, and a blank one greys the finish text.
        findViewById<EditText>(R.id.channel_create_number).onFocusChangeListener =
            View.OnFocusChangeListener { view, b ->
                if (!b) {
                    // trim { it <= ' ' } drops every char at or below space from both ends, so "
                    // ab\t" becomes "ab" and "   " becomes empty.
                    if (findViewById<EditText>(R.id.channel_create_number).text.toString().trim { it <= ' ' }.isNotEmpty()) {
                        channelViewModel.justifyChannelIsValid( findViewById<EditText>(R.id.channel_create_number).text.toString())
                    } else {
                        findViewById<TextView>(R.id.channelcreate_finish_txt).setTextColor(Color.parseColor("#9F9F9F"))
                    }
                }
            }

        findViewById<EditText>(R.id.channel_create_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Any edit resets the tip to the format hint in neutral grey, so an earlier
            // "available" or error message never stays beside a changed number.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.channel_number_inputtip).setTextColor(Color.parseColor("#6B6B6B"))
                findViewById<TextView>(R.id.channel_number_inputtip).text =
                    "4~12位，必须以字母开头，可包含数字，字母，下划线减号或它们的组合。"
                findViewById<TextView>(R.id.channel_number_inputtip).visibility = View.VISIBLE

                // The finish text turns blue only when both fields are non-blank. For example,
                // number "abc1" with an empty title stays grey.
                if (s.toString().trim { it <= ' ' }.isNotEmpty()){
                    if (findViewById<EditText>(R.id.channel_create_title).text.toString().trim { it <= ' ' }.isNotEmpty()) {
                        findViewById<TextView>(R.id.channelcreate_finish_txt).setTextColor(Color.parseColor("#004CFF"))
                    }else{
                        findViewById<TextView>(R.id.channelcreate_finish_txt).setTextColor(Color.parseColor("#9F9F9F"))
                    }
                }else{
                    findViewById<TextView>(R.id.channel_number_inputtip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.channelcreate_finish_txt).setTextColor(Color.parseColor("#9F9F9F"))
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        findViewById<EditText>(R.id.channel_create_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Mirrors the number watcher from the title side. Here the active blue is #1E6FFF,
            // while the number watcher uses #004CFF.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.toString().trim { it <= ' ' }.isNotEmpty()){
                    if (findViewById<EditText>(R.id.channel_create_title).text.toString().trim().isNotBlank()
                        &&findViewById<EditText>(R.id.channel_create_number).text.toString().trim().isNotBlank()) {
                        findViewById<TextView>(R.id.channelcreate_finish_txt).setTextColor(Color.parseColor("#1E6FFF"))
                    }else{
                        findViewById<TextView>(R.id.channelcreate_finish_txt).setTextColor(Color.parseColor("#9F9F9F"))
                    }
                }else{
                    findViewById<TextView>(R.id.channelcreate_finish_txt).setTextColor(Color.parseColor("#9F9F9F"))
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })


        // Both trimmed fields must be non-empty before the click check runs. Otherwise the tap
        // does nothing and shows no message.
        findViewById<RelativeLayout>(R.id.channelcreate_finish).setOnClickListener {
            if ( findViewById<EditText>(R.id.channel_create_title).text.toString().trim { it <= ' ' } != ""
                ) {
                if (findViewById<EditText>(R.id.channel_create_number).text.toString().trim { it <= ' ' } != "") {
                    channelViewModel.justifyChannelIsValidClick(findViewById<EditText>(R.id.channel_create_number).text.toString())
                }
            }
        }

        // Opens the channel guide page in CommonWebActivity, passing its address under the
        // "web_url" extra.
        findViewById<LinearLayout>(R.id.channel_channel_howtodo).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    CommonWebActivity::class.java
                ).putExtra("web_url", "https://help.example/channel-guide.html")
            )
        }
    }

    override fun initData() {

    }

    /**
     * 设置标题相关
     */
    private fun setToolbar() {
        // The title is cleared so only the layout's own views show, and the navigation arrow goes
        // through onBackPressed like the system back key.
        findViewById<Toolbar>(R.id.tv_bar_toolbar).apply {
            title = ""
            setSupportActionBar(this)
            setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }

    /**
     * 键盘弹出时隐藏底部的说明入口，收起时重新显示
     */
    private fun buttonBeyondKeyboardLayout() {
        // 监听界面的布局变化，从而计算出键盘的大概高度
        mListener = ViewTreeObserver.OnGlobalLayoutListener {
            // getWindowVisibleDisplayFrame fills r with the part of the window not covered by the
            // keyboard or system bars.
            val r = Rect()
            window.decorView.getWindowVisibleDisplayFrame(r)

            // 两者的高度差即为键盘高度
            val keypadHeight = window.decorView.height - r.bottom
            // More than a third counts as the keyboard being open. For example, with height 2400
            // and r.bottom 1500 the gap is 900, which is over 800, so the help entry is hidden.
            if (keypadHeight > window.decorView.height / 3) {
                findViewById<LinearLayout>(R.id.channel_channel_howtodo).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.channel_channel_howtodo).visibility = View.VISIBLE
            }
        }
        // The listener runs on every global layout pass of mainbody_container, including each time
        // the keyboard opens or closes.
        mTreeObserver = findViewById<RelativeLayout>(R.id.mainbody_container).viewTreeObserver
        mTreeObserver?.addOnGlobalLayoutListener(mListener)
    }

}
