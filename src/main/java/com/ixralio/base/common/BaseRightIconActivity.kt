/*
 * Abstract base Activity that stacks a shared title bar (back button, title, right-side icon)
 * above the layout a subclass names, and adds edge swipe-back, an immersive status bar and
 * keyboard hiding. onCreate runs in a fixed order: it builds the swipe-back helper, calls setRes()
 * so res holds the layout id, then builds the view tree and the status bar, and last calls init(),
 * which reaches initView() and initData(). Subclasses supply setRes, rightClick, initView and
 * initData. showToastMsg turns raw error text into NetWork state messages.
 */
package com.ixralio.base.common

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
import com.ixralio.base.R
import com.ixralio.base.toast

abstract class BaseRightIconActivity : AppCompatActivity() , ClickAction,
    BGASwipeBackHelper.Delegate{
    /**
     * Read only once, when onCreate inflates the content, so setRes() must assign a real layout id
     * here; 0 is not a valid layout resource.
     */
    @JvmField protected var  res: Int =0//设置layout
    protected fun setRes(res: Int) { this.res = res }
    protected lateinit var  mSwipeBackHelper: BGASwipeBackHelper
    protected lateinit var  titleBarView: View
    protected lateinit var titlebar_back: RelativeLayout
    lateinit var titlebar_right: RelativeLayout
        protected set
    /**
     * The JvmName getters let Java callers reach these views as titlebarTitle() and
     * titlebarRighticon().
     */
    @get:JvmName("titlebarTitle")
    protected lateinit var titlebar_title: TextView
    @get:JvmName("titlebarRighticon")
    lateinit var titlebar_righticon: ImageView
        protected set

    //系统输入法管理工具
     var imm: InputMethodManager? = null
    protected lateinit var mImmersionBar: ImmersionBar
    /**
     * One switch for both swipe-back (through isSupportSwipeBack) and the hardware back key in
     * onBackPressed.
     */
    var isEnableBack = true

    abstract fun setRes()
    abstract fun rightClick()
    /**
     * The swipe helper is built before super.onCreate and setContentView, so every later callback
     * and onBackPressed finds mSwipeBackHelper initialized.
     */
    override fun onCreate(savedInstanceState: Bundle?) {//侧滑返回
        initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        setRes()
        ActivityManager.addActivity(this)
        var contentview=LinearLayout(this)
        // The root LinearLayout is passed as parent with attachToRoot false, so the title bar gets
        // LinearLayout params but is added only by addView below.
        titleBarView=LayoutInflater.from(this).inflate(R.layout.common_titlebar_righticon,contentview,false)
        //初始化titlebar
        titlebar_back=titleBarView.findViewById(R.id.titlebar_back) as RelativeLayout
        titlebar_back.setOnClickListener { finish() }
        titlebar_title=titleBarView.findViewById(R.id.titlebar_title) as TextView
        titlebar_right=titleBarView.findViewById(R.id.titlebar_right) as RelativeLayout
        titlebar_righticon=titleBarView.findViewById(R.id.titlebar_righticon) as ImageView
        titlebar_right.setOnClickListener { rightClick() }
        //子Activity布局
        var contentView: View = View.inflate(this, res, null)
        contentview.orientation=LinearLayout.VERTICAL
        contentview.addView(titleBarView)
        contentview.addView(contentView,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(contentview)
        // isImmersionBarEnabled is not open and returns true, so initImmersionBar always runs.
        if(isImmersionBarEnabled()){
            initImmersionBar()
        }
         // Runs last so initView can already use the title bar views and imm.
         init()
    }
    private fun initSwipeBackFinish() {
        mSwipeBackHelper = BGASwipeBackHelper(this, this);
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

    /**
     * Called when a swipe passes the threshold; the helper then finishes the Activity.
     */
    override fun onSwipeBackLayoutExecuted() {
        mSwipeBackHelper.swipeBackward()
    }

    /**
     * The back key does nothing when back is disabled or while a swipe is still sliding; otherwise
     * the helper's backward() runs instead of super.onBackPressed().
     */
    override fun onBackPressed() {
        if (!isEnableBack) {
            return
        } else {
            if (mSwipeBackHelper.isSliding) {
                return
            }
            mSwipeBackHelper.backward()
        }
    }


    /**
     * 是否可以使用沉浸式，默认true
     */
    protected fun isImmersionBarEnabled(): Boolean {
        return true
    }

    protected fun initImmersionBar() {
        // titleBarMarginTop pushes the title bar below the status bar; the bar is white with dark
        // icons so they stay visible.
        mImmersionBar = ImmersionBar.with(this)
            .statusBarColor(android.R.color.white)
            .titleBarMarginTop(titleBarView)
            .keyboardEnable(true)
            .statusBarDarkFont(true)
        mImmersionBar.init() //所有子类都将继承这些相同的属性
    }
    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in onCreate.
        ActivityManager.finishActivity(this)
    }
    private fun init() {
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initView()
        initData()
    }
    /**
     * Reached only for touches that no view consumed; each ACTION_DOWN hides the keyboard of the
     * focused view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // 隐藏软键盘
            if (currentFocus != null && currentFocus!!.windowToken != null) {
                imm!!.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
        return super.onTouchEvent(event)
    }
    /**
     * 隐藏软键盘
     */
    protected fun hideSoftKeyboard() {
        // Compares the whole softInputMode, so any adjust flags combined with STATE_HIDDEN make it
        // unequal and the hide still runs.
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        ) {
            if (currentFocus != null) {
                imm!!.hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    abstract fun initView()
    abstract fun initData()

    /**
     * Runs before children see the touch, so the keyboard hides even when a child consumes the
     * tap; dispatch then continues unchanged.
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

    // 判断当前点击区域的event
    protected fun isShouldHideKeyBord(v: View?, ev: MotionEvent): Boolean {
        // Only a focused EditText counts. Example: an EditText at window (100,200) sized 300x80
        // spans x 100..400, y 200..280; a tap at (50,250) is outside, so this returns true. The
        // bounds are strict, so a tap exactly on an edge also counts as outside.
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(ev.x > left && ev.x < right
                    && ev.y > top && ev.y < bottom)
        }
        return false
    }

    // 隐藏键盘
    fun hideSoftInput(token: IBinder?) {
        // Fetches its own InputMethodManager, so this does not depend on imm having been set.
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
     /**
      * The checks are case-sensitive and run in order, and the first match wins. A "retrofit …
      * 504" message shows DISCONNECT even if it also contains "Timeout". "retrofit HTTP 500" falls
      * through to UNKOWN_ERROR, and text that matches nothing is shown as it is.
      */
     fun showToastMsg(s: String) {
            if(s.contains("java.lang.NullPointerException: interceptor")){
                toast(NetWork.DISCONNECT.state,this)
                return
            }
            if (s.contains("retrofit")&&s.contains("504")){
                toast(NetWork.DISCONNECT.state,this)
                return
            }
            if (s.contains("retrofit")&&s.contains("502")){
                toast(NetWork.SEVER_ERROR.state,this)
                return
            }
            if (s.contains("retrofit")&&s.contains("404")){
                toast(NetWork.CLIENT_ERROR.state,this)
                return
            }
            if (s.contains("Timeout")){
                toast(NetWork.OUT_TIME.state,this)
                return
            }
            if (s.contains("retrofit")){
                toast(NetWork.UNKOWN_ERROR.state,this)
                return
            }
            // Any leftover message containing Null, null or NULL is shown as a disconnect.
            if (s.contains("Null")||s.contains("null")||s.contains("NULL")){
                toast(NetWork.DISCONNECT.state,this)
                return
            }
            if (s.contains("Connet")||s.contains("Failed")){
                toast(NetWork.DISCONNECT.state,this)
                return
            }
            if (s.contains("Unable")){
                toast(NetWork.DISCONNECT.state,this)
                return
            }
            toast(s,this)
    }
}
