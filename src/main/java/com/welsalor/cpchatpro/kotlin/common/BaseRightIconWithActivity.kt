package com.welsalor.cpchatpro.kotlin.common

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper

import com.gyf.immersionbar.ImmersionBar
import com.ixralio.base.ClickAction
import com.ixralio.base.NetWork
import com.ixralio.base.common.ActivityManager
import com.ixralio.base.toast
import com.welsalor.cpchatpro.R

/**
 * App-side base screen with a title bar (back, title, right icon) above the child layout.
 * Subclasses set their layout in setRes(), fill views in initView() and answer the right icon in
 * rightClick(). The title views can be read as properties or through getTitlebar_title() /
 * getTitlebar_righticon().
 */
abstract class BaseRightIconWithActivity : AppCompatActivity(), ClickAction,
    BGASwipeBackHelper.Delegate {
    @JvmField protected var res: Int = 0
    protected fun setRes(res: Int) { this.res = res }
    protected lateinit var mSwipeBackHelper: BGASwipeBackHelper
    protected lateinit var titleBarView: View
    protected lateinit var titlebar_back: RelativeLayout
    lateinit var titlebar_right: RelativeLayout
        protected set
    @get:JvmName("titlebarTitle")
    lateinit var titlebar_title: TextView
        protected set
    @get:JvmName("titlebarRighticon")
    lateinit var titlebar_righticon: ImageView
        protected set

    //系统输入法管理工具
    var imm: InputMethodManager? = null
    protected lateinit var mImmersionBar: ImmersionBar
    var isEnableBack = true

    abstract fun setRes()
    abstract fun rightClick()
    abstract fun initView()
    abstract fun initData()

    fun getTitlebar_title(): TextView = titlebar_title

    fun getTitlebar_righticon(): ImageView = titlebar_righticon

    override fun onCreate(savedInstanceState: Bundle?) {//侧滑返回
        initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        // res must be set here, the child layout is inflated from it below.
        setRes()
        ActivityManager.addActivity(this)
        val contentLayout = LinearLayout(this)
        contentLayout.orientation = LinearLayout.VERTICAL
        titleBarView = LayoutInflater.from(this).inflate(R.layout.common_titlebar_righticon, contentLayout, false)
        //初始化titlebar
        titlebar_back = titleBarView.findViewById(R.id.titlebar_back)
        titlebar_back.setOnClickListener { finish() }
        titlebar_title = titleBarView.findViewById(R.id.titlebar_title)
        titlebar_right = titleBarView.findViewById(R.id.titlebar_right)
        titlebar_righticon = titleBarView.findViewById(R.id.titlebar_righticon)
        titlebar_right.setOnClickListener { rightClick() }
        //子Activity布局
        val contentView: View = View.inflate(this, res, null)
        contentLayout.addView(titleBarView)
        contentLayout.addView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(contentLayout)
        if (isImmersionBarEnabled()) {
            initImmersionBar()
        }
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initView()
        initData()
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

    override fun isSupportSwipeBack(): Boolean {
        return isEnableBack
    }

    override fun onSwipeBackLayoutSlide(slideOffset: Float) {
    }

    override fun onSwipeBackLayoutCancel() {
    }

    override fun onSwipeBackLayoutExecuted() {
        mSwipeBackHelper.swipeBackward()
    }

    override fun onBackPressed() {
        if (!isEnableBack || mSwipeBackHelper.isSliding) {
            return
        }
        mSwipeBackHelper.backward()
    }

    /**
     * 是否可以使用沉浸式，默认true
     */
    protected fun isImmersionBarEnabled(): Boolean {
        return true
    }

    protected fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
            .statusBarColor(android.R.color.white)
            .titleBarMarginTop(titleBarView)
            .keyboardEnable(true)
            .statusBarDarkFont(true)
        mImmersionBar.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.finishActivity(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // 隐藏软键盘
            if (currentFocus != null && currentFocus!!.windowToken != null) {
                imm!!.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 隐藏软键盘
     */
    protected fun hideSoftKeyboard() {
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null) {
                imm!!.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    /**
     * A tap outside the focused EditText hides the keyboard; the touch is still delivered.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v!!.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // 判断当前点击区域是否在输入框之外
    protected fun isShouldHideKeyBord(v: View?, ev: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        return false
    }

    // 隐藏键盘
    fun hideSoftInput(token: IBinder?) {
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Shows a network failure as a short readable message; any other text is shown as it is.
     */
    fun showToastMsg(s: String) {
        when {
            s.contains("java.lang.NullPointerException: interceptor") -> toast(NetWork.DISCONNECT.state, this)
            s.contains("retrofit") && s.contains("504") -> toast(NetWork.DISCONNECT.state, this)
            s.contains("retrofit") && s.contains("502") -> toast(NetWork.SEVER_ERROR.state, this)
            s.contains("retrofit") && s.contains("404") -> toast(NetWork.CLIENT_ERROR.state, this)
            s.contains("Timeout") -> toast(NetWork.OUT_TIME.state, this)
            s.contains("retrofit") -> toast(NetWork.UNKOWN_ERROR.state, this)
            s.contains("Null") || s.contains("null") || s.contains("NULL") -> toast(NetWork.DISCONNECT.state, this)
            s.contains("Connet") || s.contains("Failed") -> toast(NetWork.DISCONNECT.state, this)
            s.contains("Unable") -> toast(NetWork.DISCONNECT.state, this)
            else -> toast(s, this)
        }
    }
}
