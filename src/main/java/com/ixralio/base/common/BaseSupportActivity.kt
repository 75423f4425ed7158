/*
 * Base activity that combines the fragmentation support activity with edge swipe-back, a white
 * immersive status bar, keyboard dismissal on outside taps and error-text toasts. onCreate runs in
 * a fixed order. It sets up the swipe helper, lets the subclass pick a layout through setRes(),
 * registers with ActivityManager, sets the content view and bars, then runs initView and initData.
 * The isEnableBack flag turns off both the edge swipe and the back press.
 */
package com.ixralio.base.common

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper
import com.gyf.immersionbar.ImmersionBar
import com.ixralio.base.ClickAction
import com.ixralio.base.NetWork
import com.ixralio.base.R
import com.ixralio.base.toast
import me.yokeyword.fragmentation.SupportActivity

abstract class BaseSupportActivity : SupportActivity(), BGASwipeBackHelper.Delegate,ClickAction {
    /**
     * Layout id passed to setContentView in onCreate. It stays 0 unless the subclass's setRes()
     * calls setRes(Int) first.
     */
    @JvmField protected var res = 0
    protected fun setRes(res: Int) { this.res = res }
    var isEnableBack = true

    protected lateinit var mSwipeBackHelper: BGASwipeBackHelper
    protected lateinit var mImmersionBar: ImmersionBar

    override fun onCreate(savedInstanceState: Bundle?) {
        // mSwipeBackHelper is lateinit and is read by the back-press and swipe callbacks, so it is
        // built before anything else runs.
        this.initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        setRes()
        ActivityManager.addActivity(this)
        // Keeps the keyboard hidden when the screen opens and resizes the window when the keyboard
        // appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(res)

        if (isImmersionBarEnabled())
            initImmersionBar()

        // init assigns imm before initView and initData. onTouchEvent and hideSoftKeyboard
        // dereference imm with !!, so they rely on this having run.
        init()

    }

    private fun initSwipeBackFinish() {
        mSwipeBackHelper = BGASwipeBackHelper(this, this)

        mSwipeBackHelper.setSwipeBackEnable(true)
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true)

        mSwipeBackHelper.setIsWeChatStyle(true)

        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow)
        mSwipeBackHelper.setIsNeedShowShadow(true)

        mSwipeBackHelper.setIsShadowAlphaGradient(true)

        mSwipeBackHelper.setSwipeBackThreshold(0.3f)

        mSwipeBackHelper.setIsNavigationBarOverlap(false)
    }

    /**
     * Returning false stops edge swipes. The same flag makes onBackPressedSupport ignore back
     * presses.
     */
    override fun isSupportSwipeBack(): Boolean {
        return isEnableBack
    }

    override fun onSwipeBackLayoutSlide(slideOffset: Float) {

    }

    override fun onSwipeBackLayoutCancel() {

    }

    override fun onSwipeBackLayoutExecuted() {
        // A completed swipe closes the activity through the helper's swipeBackward.
        mSwipeBackHelper.swipeBackward()
    }

    override fun onBackPressedSupport() {

        if (!isEnableBack)
            return
        // Back presses are ignored while a swipe is in progress.
        if (mSwipeBackHelper.isSliding)
            return
        // Plays the helper's backward transition when no fragment is left to pop, before the
        // fragmentation library handles the back press.
        if (supportFragmentManager.backStackEntryCount <= 1)
            mSwipeBackHelper.backward()
        super.onBackPressedSupport()
    }

    protected fun isImmersionBarEnabled(): Boolean {
        return true
    }

    protected fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this).keyboardEnable(true).statusBarColor(android.R.color.white).statusBarDarkFont(true)
            .navigationBarColor(android.R.color.white).navigationBarDarkIcon(true)
        mImmersionBar.init()

    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from ActivityManager once destroyed, then hides any open keyboard.
        ActivityManager.finishActivity(this)
        hideSoftKeyboard()
    }


    abstract fun setRes()

    abstract fun initView()
    abstract fun initData()

    private var imm: InputMethodManager? = null

    private fun init() {
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initView()
        initData()

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only reached for touches that no child view consumed.
        if (event.action == MotionEvent.ACTION_DOWN)
        // 当触屏区域不在活动界面或控制区域时,隐藏输入法
            if (this@BaseSupportActivity.currentFocus != null)
                if (this@BaseSupportActivity.currentFocus!!.windowToken != null)
                    imm!!.hideSoftInputFromWindow(
                        this@BaseSupportActivity.currentFocus!!
                            .windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                    )
        return super.onTouchEvent(event)
    }

    /**
     * 软键盘模式不是隐藏状态且有焦点时，隐藏软键盘
     */
    protected fun hideSoftKeyboard() {
        // The mode set in onCreate combines two flags, so it never equals SOFT_INPUT_STATE_HIDDEN
        // alone. Hiding then depends only on a view having focus.
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            && this@BaseSupportActivity.currentFocus != null) {
            imm!!.hideSoftInputFromWindow(
                this@BaseSupportActivity.currentFocus!!
                    .windowToken, InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // dispatchTouchEvent sees each touch before child views, so a tap outside the focused
        // EditText hides the keyboard even when a child handles the tap.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v!!.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     *
     * @param v 当前获得焦点的View
     * @param ev 用户点击的坐标
     * @return 要隐藏键盘返回true,不需要隐藏键盘返回false
     */
    protected fun isShouldHideKeyBord(v: View?, ev: MotionEvent): Boolean {
        if (null != v && v is EditText) {
            val l = intArrayOf(0, 0)

            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            // Bounds come from window coordinates, and the comparisons are strict, so a tap
            // exactly on an edge counts as outside. Example: a field at (100,200) sized 300x50
            // returns false for a tap at (150,220) and true for one at (150,260).
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        // 如果焦点不是EditText则忽略
        return false
    }

    /**
     * 按普通方法隐藏软键盘
     */
    fun hideSoftInput(token: IBinder?) {
        if (token != null) {
            // Fetches its own manager instead of using imm, so this works even before init has
            // run.
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(
                token,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    fun showToastMsg(s: String){
        // The first matching check wins, so order matters. A retrofit message holding both 504 and
        // Timeout gives DISCONNECT. A retrofit message with no 502, 504 or 404 gives UNKOWN_ERROR
        // before the null checks are reached. Any text that matches nothing is toasted as it is.
        if (s.contains("java.lang.NullPointerException: interceptor"))
        NetWork.DISCONNECT.state.toast(this)
        else if (s.contains("retrofit")&&s.contains("504"))
        NetWork.DISCONNECT.state.toast(this)
        else if (s.contains("retrofit")&&s.contains("502"))
        NetWork.SEVER_ERROR.state.toast(this)
        else if (s.contains("retrofit")&&s.contains("404"))
        NetWork.CLIENT_ERROR.state.toast(this)
        else if (s.contains("Timeout"))
        NetWork.OUT_TIME.state.toast(this)
        else if (s.contains("retrofit"))
            NetWork.UNKOWN_ERROR.state.toast(this)
        else if (s.contains("Null")||s.contains("null")||s.contains("NULL"))
            NetWork.DISCONNECT.state.toast(this)
        else if (s.contains("Connet")||s.contains("Failed"))
            NetWork.DISCONNECT.state.toast(this)
        else if (s.contains("Unable"))
            NetWork.DISCONNECT.state.toast(this)
        else
            s.toast(this)
    }

}
