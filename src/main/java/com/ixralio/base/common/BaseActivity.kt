/*
 * Base screen that subclasses extend by supplying a layout id through setRes() and filling
 * initView and initData. onCreate runs in a fixed order: swipe-back setup before super.onCreate,
 * then setRes, registration with ActivityManager, soft-input mode, setContentView(res), bar
 * styling and finally init. Back navigation goes through the swipe-back helper and can be blocked
 * with isEnableBack. Touch handling hides the keyboard when a press lands outside the focused
 * EditText, and showToastMsg maps error text to fixed messages from NetWork.
 */
package com.ixralio.base.common

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper

import com.gyf.immersionbar.ImmersionBar
import com.ixralio.base.ClickAction
import com.ixralio.base.NetWork
import com.ixralio.base.R
import com.ixralio.base.toast

abstract class BaseActivity : AppCompatActivity(),cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper.Delegate,
    ClickAction {
    /**
     * Assigned in init, so it stays null until onCreate reaches that step.
     */
    private var imm: InputMethodManager? = null
    //顶部状态栏
    protected lateinit var mImmersionBar: ImmersionBar
    //滑动返回
    protected lateinit var mSwipeBackHelper: BGASwipeBackHelper
    /**
     * Layout id passed to setContentView; it is 0 unless the subclass sets it in setRes().
     */
    @JvmField protected var res: Int = 0
    /**
     * A subclass can call this from its setRes() override to store the layout id.
     */
    protected fun setRes(res: Int) { this.res = res }
    /**
     * Read by isSupportSwipeBack and onBackPressed; false turns off both swipe-back and the back
     * key.
     */
    var isEnableBack:Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        // Must come before setContentView(res), or res is still 0; init runs last so initView can
        // find views in the inflated layout.
        setRes()
        ActivityManager.addActivity(this)
     // Keeps the keyboard hidden on entry and resizes the window when it does appear.
     getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(res)
        if (isImmersionBarEnabled()) {
            initImmersionBar()
        }
        init()
    }


    /**
     * Subclasses set res here; onCreate calls it before setContentView.
     */
    abstract fun setRes()
    /**
     * 初始化滑动返回
     */
    private fun initSwipeBackFinish() {
        mSwipeBackHelper = BGASwipeBackHelper(this, this)

        // 设置滑动返回是否可用
        mSwipeBackHelper.setSwipeBackEnable(true);
        // 设置是否仅仅跟踪左侧边缘的滑动返回
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true);
        // 设置是否是微信滑动返回样式
        mSwipeBackHelper.setIsWeChatStyle(true);
        // 设置阴影资源 id
        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow);
        // 设置是否显示滑动返回的阴影效果
        mSwipeBackHelper.setIsNeedShowShadow(true);
        // 设置阴影区域的透明度是否根据滑动的距离渐变
        mSwipeBackHelper.setIsShadowAlphaGradient(true);
        // 设置触发释放后自动滑动返回的阈值
        mSwipeBackHelper.setSwipeBackThreshold(0.3f);
        // 设置底部导航条是否悬浮在内容上
        mSwipeBackHelper.setIsNavigationBarOverlap(false);
    }
    /**
     * 是否可以滑动
     * @return
     */
    override fun isSupportSwipeBack(): Boolean {
        return isEnableBack
    }

    /**
     * 滑动返回执行完毕，销毁当前 Activity
     */
    override fun onSwipeBackLayoutExecuted() {
        mSwipeBackHelper.swipeBackward()
    }
    override fun onSwipeBackLayoutSlide(slideOffset:Float) {
     /**
        slideOffset是容器的偏移比例，取值范围在[0~1]之间
      */
    }
    /**
     * 滑动取消，恢复滑动返回之前的状态
     */
    override fun onSwipeBackLayoutCancel() {
    }
    /**
     * 按返回键时的操作
     */
    override fun onBackPressed() {
        if(!isEnableBack){
            return
        }
        // 正在滑动返回的时候取消返回按钮事件
        if (mSwipeBackHelper.isSliding()) {
            // Ignoring the key while a swipe is in progress keeps a second back action from
            // starting on top of it.
            return;
        }
        mSwipeBackHelper.backward();
    }

    protected fun initImmersionBar() {
        //在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarColor(android.R.color.white)
            .statusBarDarkFont(true)
            .navigationBarColor(android.R.color.white)
            .navigationBarDarkIcon(true)
        mImmersionBar.init() // 所有子类都将继承这些相同的属性
    }

    /**
     * 是否在Activity中使用沉浸式,默认为使用
     *
     * @return
     */
    protected fun isImmersionBarEnabled(): Boolean {
        // Always true, and a protected Kotlin fun is final unless marked open, so initImmersionBar
        // runs for every subclass.
        return true
    }
    abstract fun initView()
    abstract fun initData()
    override fun onDestroy() {
        super.onDestroy()
        // Drops this instance from ActivityManager's list so it only tracks activities that are
        // still alive.
        ActivityManager.finishActivity(this)
        hideSoftKeyboard()
    }
    private fun init() {
        // Assigned before initView so the keyboard helpers have a manager once subclass setup
        // starts.
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initView()
        initData()
    }
    /**
     * Only receives touches that no child view consumed; a press there hides the keyboard from the
     * focused view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (currentFocus != null) {
                if (currentFocus!!.windowToken != null) {
                    imm!!.hideSoftInputFromWindow(
                        currentFocus!!.windowToken, HIDE_NOT_ALWAYS
                    )
                }
            }
        }
        return super.onTouchEvent(event)
    }
    protected fun hideSoftKeyboard() {
        val attrs = window.attributes
        // Skips only when the mode is exactly SOFT_INPUT_STATE_HIDDEN; the combined mode set in
        // onCreate differs, so the hide request is made whenever a view has focus.
        if (attrs.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null) imm!!.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * Sees every touch before child views, so a press outside the focused EditText hides the
     * keyboard even if a child then handles it; the event is always passed on.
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

    /**
     * @ 描述 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText
     * 时没必要隐藏
     *
     * @param v
     * @param ev
     * @return
     */
    protected fun isShouldHideKeyBord(v: View?, ev: MotionEvent): Boolean {
        // With no focus, or focus on a view that is not an EditText, it returns false and the
        // keyboard is left alone.
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            // Edges are exclusive: with left 100 and width 200 and y inside, a press at x 100 or
            // 300 counts as outside and hides the keyboard, while x 150 does not.
            return !(ev.x > left && ev.x < right
                    && ev.y > top && ev.y < bottom)
        }
        return false
    }

    /**
     * @ 描述 隐藏软键盘
     *
     * @param token
     */
    fun hideSoftInput(token: IBinder?) {
        if (token != null) {
            // Fetches its own manager instead of using imm, so it does not depend on init having
            // run.
            val manger = getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            manger.hideSoftInputFromWindow(
                token, HIDE_NOT_ALWAYS
            )
        }
    }

    fun showToastMsg(s: String) {
        // Checks run top to bottom and the first match wins, so text with retrofit and 502 gets
        // the 502 message, retrofit alone falls to the generic server error, and Timeout text
        // without a matched retrofit code gets the timeout message.
        if (s.contains("java.lang.NullPointerException: interceptor")) {
            NetWork.DISCONNECT.state.toast(this)
        } else if (s.contains("retrofit") && s.contains("504")) {
            NetWork.DISCONNECT.state.toast(this)
        } else if (s.contains("retrofit") && s.contains("502")) {
            NetWork.SEVER_ERROR.state.toast(this)
        } else if (s.contains("retrofit") && s.contains("404")) {
            NetWork.CLIENT_ERROR.state.toast(this)
        } else if (s.contains("Timeout")) {
            NetWork.OUT_TIME.state.toast(this)
        } else if (s.contains("retrofit")) {
            NetWork.UNKOWN_ERROR.state.toast(this)
        } else if (s.contains("Null") || s.contains("null") || s.contains("NULL")) {
            NetWork.DISCONNECT.state.toast(this)
        } else if (s.contains("Connet") || s.contains("Failed")) {
            NetWork.DISCONNECT.state.toast(this)
        } else if (s.contains("Unable")) {
            NetWork.DISCONNECT.state.toast(this)
        } else {
            // Unmatched text is shown as it is, though toast still swaps it for the offline notice
            // when there is no network.
            s.toast(this)
        }
    }
}
