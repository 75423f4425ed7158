/*
 * Base activity that stacks a shared title bar above each subclass's layout, adds swipe-back exit
 * and an immersive status bar, and hides the soft keyboard on outside touches. onCreate fixes the
 * order: the swipe-back helper is built, the subclass's setRes() supplies the layout id in res,
 * title bar and content go into a vertical LinearLayout, the immersion bar is applied, then init()
 * gets the input method manager and calls initView and initData. isEnableBack gates both swipe and
 * back-button exit, and showToastMsg maps error text to NetWork messages.
 */
package com.ixralio.base.common

import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper

import com.gyf.immersionbar.ImmersionBar
import com.ixralio.base.ClickAction
import com.ixralio.base.NetWork
import com.ixralio.base.R
import com.ixralio.base.toast

abstract class BaseTitleBarActivity : AppCompatActivity(), BGASwipeBackHelper.Delegate,
    ClickAction {
    /**
     * Layout resource inflated under the title bar; it starts at 0, so the subclass's setRes()
     * must assign it before onCreate inflates it.
     */
    @JvmField protected var res = 0
    protected fun setRes(res: Int) { this.res = res }
    protected lateinit var titlebar_back: ImageView
    @get:JvmName("titlebarTitle")
    lateinit var titlebar_title: TextView
        protected set

    // Java-style getter for subclasses that call getTitlebar_title().
    fun getTitlebar_title(): TextView = titlebar_title
    protected lateinit var titleBarView: View
    protected lateinit var mSwipeBackHelper: BGASwipeBackHelper
    /**
     * When false, isSupportSwipeBack returns false and onBackPressed returns early, so neither
     * swipe nor back key leaves the screen.
     */
    var isEnableBack = true

    //沉浸式状态栏
    protected lateinit var mImmersionBar: ImmersionBar


    /**
     * Set only in init() at the end of onCreate; onTouchEvent and hideSoftKeyboard use imm!!, so
     * calling them earlier throws.
     */
    private var imm: InputMethodManager? = null

    abstract fun initData()
    abstract fun initView()
    abstract fun setRes()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The helper is created before super.onCreate; mSwipeBackHelper is lateinit and the back
        // and swipe callbacks all dereference it.
        initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        // Must run before the inflate of res below, since that call reads the id assigned here.
        setRes()
        // Registered here and removed again through ActivityManager.finishActivity in onDestroy.
        ActivityManager.addActivity(this)
        titleBarView = View.inflate(this, R.layout.common_titlebar, null)
        titlebar_back = titleBarView.findViewById(R.id.titlebar_back)
        titlebar_back.setOnClickListener { finish() }
        titlebar_title = titleBarView.findViewById(R.id.titlebar_title)
        val view = View.inflate(this, res, null)
        val parentView = LinearLayout(this)
        parentView.orientation = LinearLayout.VERTICAL
        parentView.addView(titleBarView)
        // -1 is MATCH_PARENT in both directions, so the content fills the space under the title
        // bar.
        parentView.addView(view, ViewGroup.LayoutParams(-1, -1))
        setContentView(parentView)
        if (isImmersionBarEnabled()) {
            initImmersionBar()
        }
        // Runs last so initView already sees titlebar_back, titlebar_title and the inflated
        // content.
        init()
    }

    protected fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
            .statusBarColor(android.R.color.white)   //状态栏颜色
            .navigationBarColor(android.R.color.white)
            .navigationBarDarkIcon(true)
            .titleBarMarginTop(titleBarView)     //解决状态栏和布局重叠问题
            .keyboardEnable(true)
            .statusBarDarkFont(true)
        mImmersionBar.init()
    }

    protected fun isImmersionBarEnabled(): Boolean {
        return true
    }

    public override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.finishActivity(this)
    }

    private fun init() {
        imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        initView()
        initData()
    }

    /**
     * Reached only when no child view consumed the touch; on ACTION_DOWN it hides the keyboard of
     * the focused view's window.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (currentFocus != null && currentFocus!!.windowToken != null) {
                imm!!.hideSoftInputFromWindow(currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return super.onTouchEvent(event)
    }

    protected fun hideSoftKeyboard() {
        // Skips the hide only when the window's soft input mode is exactly
        // SOFT_INPUT_STATE_HIDDEN.
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null) {
                imm!!.hideSoftInputFromWindow(currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    /**
     * Every ACTION_DOWN is checked before children see it, and the event is always passed on.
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

    // 焦点在输入框且点击位置落在输入框外时返回 true
    protected fun isShouldHideKeyBord(v: View?, ev: MotionEvent): Boolean {
        if (v != null && (v is EditText)) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            // The comparisons are strict, so a touch on the edge counts as outside. Example:
            // EditText at (100,200), 300 wide, 50 high spans x 100–400, y 200–250; a tap at
            // (150,300) is below it, so this returns true.
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        return false
    }

    fun hideSoftInput(token: IBinder?) {
        if (token != null) {
            // Fetches its own InputMethodManager rather than imm, so it works even before init()
            // has run.
            val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun initSwipeBackFinish() {
        mSwipeBackHelper = BGASwipeBackHelper(this, this)

        // 设置滑动返回是否可用
        mSwipeBackHelper.setSwipeBackEnable(true)
        // 设置是否只能左侧滑动返回
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true)
        // 设置是否是微信滑动返回样式
        mSwipeBackHelper.setIsWeChatStyle(true)
        // 设置阴影资源 id
        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow)
        // 设置是否显示滑动返回的阴影效果
        mSwipeBackHelper.setIsNeedShowShadow(true)
        // 设置阴影区域的透明度是否根据滑动的距离渐变
        mSwipeBackHelper.setIsShadowAlphaGradient(true)
        // 设置触发释放后自动滑动返回的阈值
        mSwipeBackHelper.setSwipeBackThreshold(0.3f)
        // 设置底部导航条是否悬浮在内容上
        mSwipeBackHelper.setIsNavigationBarOverlap(false)
    }

    override fun isSupportSwipeBack(): Boolean {
        return isEnableBack
    }

    /**
     * Leaves through the helper's backward() rather than super, and ignores the key while a swipe
     * is in progress.
     */
    override fun onBackPressed() {
        if (!isEnableBack) {
            return
        }
        if (mSwipeBackHelper.isSliding) {
            return
        }
        mSwipeBackHelper.backward()
    }

    /**
     * Called when a swipe passes the 0.3 threshold set above; the helper then finishes the
     * activity.
     */
    override fun onSwipeBackLayoutExecuted() {
        mSwipeBackHelper.swipeBackward()
    }

    override fun onSwipeBackLayoutSlide(slideOffset: Float) {}

    override fun onSwipeBackLayoutCancel() {}

    /**
     * Branches are tried in order and the first match wins: "retrofit 504 Timeout" gives
     * DISCONNECT, not OUT_TIME; "retrofit 500" gives UNKOWN_ERROR; text with no listed keyword is
     * shown as is.
     */
    fun showToastMsg(s: String) {

        if (s.contains("java.lang.NullPointerException: interceptor")) {
            toast(NetWork.DISCONNECT.state, this)
        } else if ( s.contains("retrofit") && s.contains("504")) {
            toast(NetWork.DISCONNECT.state, this)
        } else if ( s.contains("retrofit") && s.contains("502")) {
            toast(NetWork.SEVER_ERROR.state, this)
        } else if ( s.contains("retrofit") && s.contains("404")) {
            toast(NetWork.CLIENT_ERROR.state, this)
        } else if ( s.contains("Timeout")) {
            toast(NetWork.OUT_TIME.state, this)
        } else if ( s.contains("retrofit")) {
            toast(NetWork.UNKOWN_ERROR.state, this)
        } else if (s.contains("Null") || s.contains("null") || s.contains("NULL")) {
            toast(NetWork.DISCONNECT.state, this)
        } else if (s.contains("Connet") || s.contains("Failed")) {
            toast(NetWork.DISCONNECT.state, this)
        } else if (s.contains("Unable")) {
            toast(NetWork.DISCONNECT.state, this)
        } else {
            toast(s, this)
        }

    }


}
