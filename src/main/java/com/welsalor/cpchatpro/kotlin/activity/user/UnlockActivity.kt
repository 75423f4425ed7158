/*
 * Runs a six-cell PIN lock screen. It checks the typed digits against the PIN stored in MMKV under
 * "appLockPwd", then either closes itself or opens the lock settings screen. Each EditText cell in
 * codeinput_container gets a TextWatcher that moves focus to the next cell as it fills, and
 * dispatchKeyEvent moves focus back on delete, so the focus and focusability of the cells is the
 * state these handlers share. A full, wrong entry clears every cell, returns focus to the first
 * and shakes the error label. The close button ends any call, logs out of the chat SDK, wipes
 * local data except a few preserved keys and opens the password login screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.children

import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseActivity
import com.ixralio.base.common.ActivityManager
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.liteav.trtccalling.TUICallingImpl
import com.tencent.liteav.trtccalling.model.TRTCCalling
import com.tencent.liteav.trtccalling.ui.floatwindow.FloatWindowService
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.tencent.qcloud.tim.uikit.utils.keybord.KeyBordUtils
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.HideMainLoading
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.java.utils.tim.UserInfo
import com.welsalor.cpchatpro.kotlin.activity.log.PwdLoginActivity
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.isNotEmpty
import com.welsalor.cpchatpro.kotlin.ext.log
import com.welsalor.cpchatpro.kotlin.ext.noshow
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.showsoft
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

import org.greenrobot.eventbus.EventBus

/**
 * Registered with ActivityManager in onCreate and removed in onDestroy, so other code can look for
 * it or finish it by the name "UnlockActivity".
 */
class UnlockActivity : BaseActivity() {

    protected var isPauseed = 0

    /**
     * 沉浸式
     */
    protected lateinit var mImmersionBar: ImmersionBar

    /**
     * If ActivityManager already tracks an UnlockActivity, this new instance is finished. finish()
     * only schedules the close and does not return, so super.onCreate and addActivity still run
     * for this instance afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        if (ActivityManager.isTargetActExist("UnlockActivity")) {
            finish()
        }
        super.onCreate(savedInstanceState, persistentState)
        ActivityManager.addActivity(this)
    }

    override fun getLayoutId() = R.layout.activity_unlock

    override fun initData() {

    }

    /**
     * Sets up the bars, the per-cell text and focus listeners, the close and forgot-PIN buttons,
     * and the tap handlers that bring the keyboard back for whichever cell holds focus.
     */
    override fun initView() {
        initImmersionBar()
        // Runs once for each child of the container and uses only the index. Every child is cast
        // to EditText, so the container must hold nothing but the input cells, in left-to-right
        // order.
        findViewById<LinearLayout>(R.id.codeinput_container).children.asIterable().forEachIndexed { index, _ ->
            (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                // Fires on every change, including setText("") during a reset. The trim check
                // makes cleared or whitespace-only cells do nothing, so resetting the cells after
                // a wrong PIN never advances focus or triggers another check.
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    val one: String = p0.toString()
                    if (one.trim().isNotEmpty()){
                        //判断是否是最后一个
                        if (index == findViewById<LinearLayout>(R.id.codeinput_container).childCount -1){
                            // Only a change in the last cell leads to verification, and all six
                            // cells must then be non-blank. If any earlier cell is blank, the
                            // nested checks fall through and nothing happens.
                            val oneStr = findViewById<EditText>(R.id.codeinput_one).text.toString()
                            if (oneStr.trim().isNotEmpty()){
                                val twoStr = findViewById<EditText>(R.id.codeinput_two).text.toString()
                                if (twoStr.trim().isNotEmpty()){
                                    val threeStr = findViewById<EditText>(R.id.codeinput_three).text.toString()
                                    if (threeStr.trim().isNotEmpty()){
                                        val fourStr = findViewById<EditText>(R.id.codeinput_four).text.toString()
                                        if (fourStr.trim().isNotEmpty()){
                                            val fiveStr = findViewById<EditText>(R.id.codeinput_five).text.toString()
                                            if (fiveStr.trim().isNotEmpty()){
                                                val sixStr = findViewById<EditText>(R.id.codeinput_six).text.toString()
                                                if (sixStr.trim().isNotEmpty()){
                                                    //6个都不是空 且是最后一个 校验密码
                                                    findViewById<EditText>(R.id.codeinput_six).clearFocus()
                                                    //隐藏键盘
                                                    keyBordUtil.hideSoftInput(this@UnlockActivity,findViewById<EditText>(R.id.codeinput_six))
                                                    // The entered code is the six trimmed cell texts
                                                    // joined in order one to six. For example, cells
                                                    // holding 1, 2, 3, 4, 5, 6 give "123456", which must
                                                    // equal the stored string exactly.
                                                    val mCode = "${findViewById<EditText>(R.id.codeinput_one).text.toString().trim()}${findViewById<EditText>(R.id.codeinput_two).text.toString().trim()}${
                                                        findViewById<EditText>(R.id.codeinput_three).text.toString().trim()
                                                    }${findViewById<EditText>(R.id.codeinput_four).text.toString().trim()}${
                                                        findViewById<EditText>(R.id.codeinput_five).text.toString().trim()
                                                    }${findViewById<EditText>(R.id.codeinput_six).text.toString().trim()}"
                                                    // Read from MMKV on every attempt, so a PIN just
                                                    // changed in SetLockPwdActivity is used for the very
                                                    // next try.
                                                    val localCode = MMKV.defaultMMKV().decodeString("appLockPwd","")
                                                    if (localCode == mCode){
                                                        findViewById<TextView>(R.id.pwd_wrong).noshow()
                                                        // A fromType extra of 1 means a successful unlock
                                                        // continues to AppLockMainActivity. Any other value,
                                                        // including a missing extra that defaults to 0,
                                                        // treats this screen as a gate: it hides the loading
                                                        // indicators and closes.
                                                        if (intent.getIntExtra("fromType",0) == 1){
                                                            finish()
                                                            startActivity(Intent(this@UnlockActivity,AppLockMainActivity::class.java))
                                                        }else{
                                                            //关闭loading
                                                            LoadingUtils.hideLoading()
                                                            //通知主界面隐藏loading
                                                            EventBus.getDefault().post(HideMainLoading())
                                                            finish()
                                                            //finish自己
                                                            ActivityManager.finishActivityAdd("UnlockActivity")
                                                        }
                                                    }else{
                                                        //清空控件
                                                        findViewById<LinearLayout>(R.id.codeinput_container).children.asIterable().forEachIndexed { index2, _ ->
                                                            //子控件的控制
                                                            (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(findViewById<LinearLayout>(R.id.codeinput_container).childCount -1 -index2) as EditText).run {
                                                                // Cells are visited from last to first
                                                                // (childCount-1-index2), so with six cells the
                                                                // indices go 5, 4, 3, 2, 1, 0. Each is emptied; only
                                                                // index 0 stays focusable, gets focus and shows the
                                                                // keyboard, and the rest are made unfocusable so
                                                                // that typing must refill them in order.
                                                                setText("")
                                                                if (this@UnlockActivity.findViewById<LinearLayout>(R.id.codeinput_container).childCount -1 -index2 == 0){
                                                                    isFocusable = true
                                                                    isFocusableInTouchMode = true
                                                                    requestFocus()
                                                                    showsoft(this)
                                                                }else{
                                                                    isFocusable = false
                                                                    isFocusableInTouchMode = false
                                                                }
                                                            }
                                                        }
                                                        findViewById<TextView>(R.id.pwd_wrong).show()
                                                        //实现一个抖动
                                                        val animator = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.pwd_wrong),"translationX",0f,50f,-50f,0f)
                                                        // The shake moves the error label along translationX
                                                        // through 0, 50, -50 and back to 0 pixels over 400
                                                        // ms, so it ends where it started.
                                                        animator.duration = 400L
                                                        animator.start()
                                                        //让第一个获得焦点 主动弹出软键盘
                                                        findViewById<EditText>(R.id.codeinput_one).requestFocus()
                                                        KeyBordUtils.showSoftInput(this@UnlockActivity,findViewById<EditText>(R.id.codeinput_one))
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }else{
                            (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index + 1) as EditText).also { nextView ->
                                nextView.isFocusable = true
                                // A cell that is not last, once filled, unlocks and focuses the
                                // next cell and puts the cursor at the end of its text. For
                                // example, typing into cell two (index 1) makes index 2 focusable
                                // and focused.
                                nextView.isFocusableInTouchMode = true
                                nextView.requestFocus()
                                nextView.setSelection(nextView.text.toString().length)
                                keyBordUtil.showSoftInput(this@UnlockActivity,nextView)
                            }
                        }
                    }
                }

                override fun afterTextChanged(p0: Editable?) {
                }
            })
            (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).onFocusChangeListener = object : View.OnFocusChangeListener{
                // Whatever cell gains focus, the keyboard is requested with codeinput_one as the
                // anchor view; losing focus does nothing.
                override fun onFocusChange(p0: View?, p1: Boolean) {
                    if (p1){
                        keyBordUtil.showSoftInput(this@UnlockActivity,findViewById<EditText>(R.id.codeinput_one))
                    }
                }
            }
        }
        //关闭：结束通话并退出登录
        findViewById<TextView>(R.id.close_btn).setOnClickListener {
            // The call is torn down through both the TUICalling view and the TRTCCalling
            // singleton, and the floating call window service is then stopped, so no call screen
            // stays up while the account logs out.
            TUICallingImpl.sharedInstanceSelf(this)?.getmCallView()?.getmTRTCCalling()?.hangup()
            TUICallingImpl.sharedInstanceSelf(this)?.getmCallView()?.finishCallingPage()
            TRTCCalling.sharedInstance(this).hangup() //结束本次通话
            TRTCCalling.sharedInstance(this).exitRoom()
            TRTCCalling.sharedInstance(this).stopCall()
            FloatWindowService.stopService(this)
            // Rejects the signaling invitation held in ConfigParams.inviteId. Both callbacks are
            // empty, so the result has no effect on the logout that follows.
            V2TIMManager.getSignalingManager().reject(ConfigParams.inviteId,"",object :V2TIMCallback{
                override fun onSuccess() {
                }

                override fun onError(code: Int, desc: String?) {
                }

            })
            //弹出loading 退出登陆
            LoadingUtils.showLoading()
            // Success and failure both hide the loading view and call logout(), so local cleanup
            // and the move to the login screen happen even when the SDK logout fails. Only the
            // failure path shows a toast with the error code and message.
            TUIKit.logout(object : IUIKitCallBack {
                override fun onSuccess(data: Any?) {
                    LoadingUtils.hideLoading()
                    log("注销成功")
                    logout()
                }

                override fun onError(module: String, errCode: Int, errMsg: String) {
                    LoadingUtils.hideLoading()
                    ToastUtil.toastLongMessage("logout fail: $errCode=$errMsg")
                    logout()
                }

                // Clears the conversation state and the in-memory user identity, then wipes local
                // storage. A handful of MMKV keys are read before clearAll() and written back
                // afterwards, so they survive while everything else in the default MMKV instance,
                // the lock PIN included, is erased.
                private fun logout(){
                    //会话清空
                    ConversationManagerKit.getInstance().destroyConversation()
                    UserInfo.getInstance().userId = ""
                    UserInfo.getInstance().token = ""
                    UserInfo.getInstance().isAutoLogin = false
                    AppContext.mContext.removeAdavanceListener()
                    val phone = MMKV.defaultMMKV().decodeString("user_phone","")
                    val accpetDeal = MMKV.defaultMMKV().decodeInt("accpet_deal",0)
                    val handleRead = MMKV.defaultMMKV().decodeInt("accpet_deal",0)
                    val phonePer = MMKV.defaultMMKV().decodeInt("phoneper_guide",0)
                    val hasCodeLogin = MMKV.defaultMMKV().decodeInt("has_codelogin",0)
                    val showNearbyDot = MMKV.defaultMMKV().decodeInt("isshow_nearbydot",0)
                    val showNearbyTip = MMKV.defaultMMKV().decodeInt("isshow_nearbytip",0)
                    // Several DAO tables are emptied one by one with deleteAll before
                    // clearAllTables empties every table in the Room database.
                    AppDataBase.getInstance(this@UnlockActivity).delFriReqCacheDao().deleteAll()
                    AppDataBase.getInstance(this@UnlockActivity).freeUserIdCacheDao().deleteAll()
                    AppDataBase.getInstance(this@UnlockActivity).msgFlagUnreadCache().deleteAll()
                    AppDataBase.getInstance(this@UnlockActivity).freeMsgNumCacheDao().deleteAll()
                    AppDataBase.getInstance(this@UnlockActivity).fabuPicLocalCacheDao().deleteAll()
                    AppDataBase.getInstance(this@UnlockActivity).clearAllTables()
                    MMKV.defaultMMKV().clearAll()
                    MMKV.defaultMMKV().encode("user_phone",phone)
                    MMKV.defaultMMKV().encode("accpet_deal",accpetDeal)
                    MMKV.defaultMMKV().encode("accpet_deal",handleRead)
                    MMKV.defaultMMKV().encode("phoneper_guide",phonePer)
                    MMKV.defaultMMKV().encode("has_codelogin",hasCodeLogin)
                    MMKV.defaultMMKV().encode("isshow_nearbydot",showNearbyDot)
                    MMKV.defaultMMKV().encode("isshow_nearbytip",showNearbyTip)
                    // All activities tracked by ActivityManager are finished first, and the login
                    // screen is started from this activity afterwards, so it opens once the
                    // tracked screens have been closed.
                    ActivityManager.finishAllActivity()
                    startActivity(Intent(this@UnlockActivity,PwdLoginActivity::class.java))
                }
            })
        }
        // Opens SetLockPwdActivity with fromType 1, so that screen can tell it was reached through
        // the forgotten-PIN path.
        findViewById<TextView>(R.id.forget_lockpwd).setOnClickListener {
            //忘记密码
            startActivity(Intent(this,SetLockPwdActivity::class.java).putExtra("fromType",1))
        }
        //切换聚焦
        findViewById<LinearLayout>(R.id.codeinput_container).setOnClickListener {
            // Tapping the container finds the first focused cell and shows the keyboard for it.
            // return@setOnClickListener leaves the whole listener at that cell; if no cell is
            // focused, nothing happens.
            findViewById<LinearLayout>(R.id.codeinput_container).children.asIterable().forEachIndexed { index, _ ->
                (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).also {
                    if (it.isFocused){
                        keyBordUtil.showSoftInput(this@UnlockActivity,it)
                        return@setOnClickListener
                    }
                }
            }
        }
        // Each cell's click listener searches every cell for the focused one instead of using the
        // tapped view. A tapped cell that is not yet focusable never gains focus, so the keyboard
        // goes to the cell actually awaiting input.
        findViewById<EditText>(R.id.codeinput_one).setOnClickListener {
            findViewById<LinearLayout>(R.id.codeinput_container).children.asIterable().forEachIndexed { index, _ ->
                (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).also {
                    if (it.isFocused){
                        keyBordUtil.showSoftInput(this@UnlockActivity,it)
                        return@setOnClickListener
                    }
                }
            }
        }
        findViewById<EditText>(R.id.codeinput_two).setOnClickListener {
            findViewById<LinearLayout>(R.id.codeinput_container).children.asIterable().forEachIndexed { index, _ ->
                (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).also {
                    if (it.isFocused){
                        keyBordUtil.showSoftInput(this@UnlockActivity,it)
                        return@setOnClickListener
                    }
                }
            }
        }
        findViewById<EditText>(R.id.codeinput_three).setOnClickListener {
            findViewById<LinearLayout>(R.id.codeinput_container).children.asIterable().forEachIndexed { index, _ ->
                (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).also {
                    if (it.isFocused){
                        keyBordUtil.showSoftInput(this@UnlockActivity,it)
                        return@setOnClickListener
                    }
                }
            }
        }
        findViewById<EditText>(R.id.codeinput_four).setOnClickListener {
            findViewById<LinearLayout>(R.id.codeinput_container).children.asIterable().forEachIndexed { index, _ ->
                (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).also {
                    if (it.isFocused){
                        keyBordUtil.showSoftInput(this@UnlockActivity,it)
                        return@setOnClickListener
                    }
                }
            }
        }
        findViewById<EditText>(R.id.codeinput_five).setOnClickListener {
            findViewById<LinearLayout>(R.id.codeinput_container).children.asIterable().forEachIndexed { index, _ ->
                (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).also {
                    if (it.isFocused){
                        keyBordUtil.showSoftInput(this@UnlockActivity,it)
                        return@setOnClickListener
                    }
                }
            }
        }
        findViewById<EditText>(R.id.codeinput_six).setOnClickListener {
            findViewById<LinearLayout>(R.id.codeinput_container).children.asIterable().forEachIndexed { index, _ ->
                (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).also {
                    if (it.isFocused){
                        keyBordUtil.showSoftInput(this@UnlockActivity,it)
                        return@setOnClickListener
                    }
                }
            }
        }
    }

    /**
     * 初始化沉浸式
     */
    protected fun initImmersionBar() {
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this).keyboardEnable(true).titleBarMarginTop(findViewById<RelativeLayout>(R.id.top_container))
            .statusBarColor(android.R.color.white).statusBarDarkFont(true).navigationBarColor(android.R.color.white).navigationBarDarkIcon(true)
        // keyboardEnable(true) lets ImmersionBar adjust the layout when the soft keyboard opens.
        // titleBarMarginTop pushes top_container below the status bar, and both bars are white
        // with dark icons.
        mImmersionBar.init()
    }

    /**
     * Left empty so the back key does nothing. The screen can only be left by unlocking, choosing
     * forgot-PIN, or closing with logout.
     */
    override fun onBackPressed() {
    }

    /**
     * Handles delete on key-down and on repeats (any action except ACTION_UP). Deleting in an
     * already empty cell produces no text change, so the TextWatcher alone could never move focus
     * backwards.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        //控制在初次输入 点击删除时的操作
        if (event.keyCode == KeyEvent.KEYCODE_DEL && event.action != KeyEvent.ACTION_UP) {
            findViewById<LinearLayout>(R.id.codeinput_container).children.asIterable().forEachIndexed { index, _ ->
                (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).also {
                    if (it.isFocused){
                        // For a focused cell after the first, the cell is emptied, made
                        // unfocusable and loses focus, and the previous cell gets focus with the
                        // cursor at its end. For example, delete in index 3 moves focus to index
                        // 2.
                        if (index > 0){
                            it.setText("")
                            it.isFocusableInTouchMode = false
                            it.isFocusable = false
                            it.clearFocus()
                            (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index - 1) as EditText).also { focus ->
                                focus.isFocusable = true
                                focus.isFocusableInTouchMode = true
                                focus.requestFocus()
                                focus.setSelection(focus.text.toString().length)
                                showsoft(focus)
                            }
                        }else{
                            //清空第一个 只让第一个可聚焦
                            findViewById<EditText>(R.id.codeinput_one).setText("")
                            findViewById<EditText>(R.id.codeinput_two).isFocusable = false
                            findViewById<EditText>(R.id.codeinput_two).isFocusableInTouchMode = false
                            findViewById<EditText>(R.id.codeinput_three).isFocusable = false
                            findViewById<EditText>(R.id.codeinput_three).isFocusableInTouchMode = false
                            findViewById<EditText>(R.id.codeinput_four).isFocusable = false
                            findViewById<EditText>(R.id.codeinput_four).isFocusableInTouchMode = false
                            findViewById<EditText>(R.id.codeinput_five).isFocusable = false
                            findViewById<EditText>(R.id.codeinput_five).isFocusableInTouchMode = false
                            findViewById<EditText>(R.id.codeinput_six).isFocusable = false
                            findViewById<EditText>(R.id.codeinput_six).isFocusableInTouchMode = false
                            findViewById<EditText>(R.id.codeinput_one).isFocusable = true
                            findViewById<EditText>(R.id.codeinput_one).isFocusableInTouchMode = true
                            findViewById<EditText>(R.id.codeinput_one).requestFocus()
                            showsoft(findViewById<EditText>(R.id.codeinput_one))
                        }
                        // This return leaves only the also block, so forEachIndexed goes on
                        // through the later cells. None of them is focused any more, because focus
                        // has just moved to an earlier cell or stayed on the first, so no second
                        // shift happens.
                        return@also
                    }
                }
            }
        }
        // The key event is always passed to super as well, so the normal key handling still runs
        // after the focus changes above.
        return super.dispatchKeyEvent(event)
    }

    override fun onResume() {
        super.onResume()
        // On every resume, including a return from SetLockPwdActivity, the first cell is focused
        // and the keyboard is shown after an 800 ms delay posted on that view.
        findViewById<EditText>(R.id.codeinput_one).postDelayed({
            findViewById<EditText>(R.id.codeinput_one).requestFocus()
            KeyBordUtils.showSoftInput(this@UnlockActivity,findViewById<EditText>(R.id.codeinput_one))
        },800)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations removes the exit transition, so the lock screen disappears
        // at once when it finishes.
        overridePendingTransition(0,0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this instance from ActivityManager, pairing with addActivity in onCreate, so a
        // later isTargetActExist("UnlockActivity") check no longer finds it.
        ActivityManager.finishActivity(this)
    }
}
