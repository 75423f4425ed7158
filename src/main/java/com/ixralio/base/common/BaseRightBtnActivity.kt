/*
 * Abstract base activity that builds every screen from a shared title bar (back area and
 * right-hand button) stacked above the subclass's own layout. It also sets up edge swipe-to-finish
 * and a white immersive status bar, and hides the soft keyboard on touches outside a focused
 * EditText. onCreate runs in a fixed order: the swipe helper is created before super.onCreate,
 * then the subclass's setRes() must store a layout id in res before it is inflated, then the
 * immersion bar is set up, then initView and initData run. Each instance is added to
 * ActivityManager on create and removed on destroy. showToastMsg turns error message text into
 * network-state toasts.
 */
package com.ixralio.base.common

import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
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
import com.ixralio.base.ui.superbutton.SuperButton

@Suppress("DEPRECATION")
abstract class BaseRightBtnActivity : AppCompatActivity(),
    BGASwipeBackHelper.Delegate,
    ClickAction {

    /**
     * Holds the layout id of the subclass content; it must be set through setRes(id) inside the
     * abstract setRes() before onCreate inflates it.
     */
    @JvmField protected var res = 0
    protected fun setRes(res: Int) { this.res = res }

    protected lateinit var titleBarView: View
    protected lateinit var titlebar_back: RelativeLayout
    protected lateinit var titlebar_title: TextView

    protected lateinit var mSwipeBackHelper: BGASwipeBackHelper

    protected lateinit var mImmersionBar: ImmersionBar

    protected lateinit var btn_add: SuperButton

    /**
     * Gates both swipe-back (through isSupportSwipeBack) and the system back button, so setting it
     * false blocks both.
     */
    var isEnableBack = true
    /**
     * Filled only in init(), after setContentView, so the !! uses below rely on onCreate having
     * finished.
     */
    var imm: InputMethodManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        // Everything below inflates res, so the subclass has to assign it here.
        setRes()
        ActivityManager.addActivity(this)

        val parentLayout = LinearLayout(this)
        // Passing parentLayout with attachToRoot false gives the title bar LinearLayout params
        // without attaching it yet; it is added later in order, above the content.
        titleBarView =
            LayoutInflater.from(this).inflate(R.layout.common_titlebar_righbtn, parentLayout, false)
        titlebar_back = titleBarView.findViewById(R.id.titlebar_back)
        titlebar_back.setOnClickListener {
            finish()

        }
        titlebar_title = titleBarView.findViewById(R.id.titlebar_title)

        // 获取右上角图标并设置其点击事件
        btn_add = titleBarView.findViewById(R.id.btn_add)
        btn_add.setOnClickListener {
            rightClick()
        }

        // Inflated with no parent, so the root's own layout params are dropped and replaced by the
        // MATCH_PARENT params used when it is added.
        val mView = View.inflate(this, res, null)

        parentLayout.orientation = LinearLayout.VERTICAL
        parentLayout.addView(titleBarView)
        parentLayout.addView(
            mView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        setContentView(parentLayout)

        // 在Base获取到mImmersionBar，子类可以在initData方法中使用mImmersionBar做一些沉浸式样的改变
        if (isImmersionBarEnabled) initImmersionBar()

        // Runs after setContentView, so subclass initView can look up views in both the title bar
        // and the content.
        init()
    }

    //初始化滑动返回
    private fun initSwipeBackFinish() {
        mSwipeBackHelper = BGASwipeBackHelper(this, this)

        mSwipeBackHelper.setSwipeBackEnable(true)
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true)
        mSwipeBackHelper.setIsWeChatStyle(true)
        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow)
        mSwipeBackHelper.setIsNeedShowShadow(true)
        mSwipeBackHelper.setIsShadowAlphaGradient(true)
        // With 0.3, a drag released past 30% of the width finishes the activity; a shorter drag
        // ends in onSwipeBackLayoutCancel.
        mSwipeBackHelper.setSwipeBackThreshold(0.3f)
        mSwipeBackHelper.setIsNavigationBarOverlap(false)
    }

    /**
     * 是否支持滑动返回
     */
    override fun isSupportSwipeBack(): Boolean {
        return isEnableBack
    }

    /**
     * 正在滑动返回
     *
     * @param slideOffset 从 0 到 1
     */
    override fun onSwipeBackLayoutSlide(slideOffset: Float) {}

    /**
     * 没达到滑动返回的阈值，取消滑动返回动作，回到默认状态
     */
    override fun onSwipeBackLayoutCancel() {}

    /**
     * 滑动返回执行完毕，销毁当前Activity
     */
    override fun onSwipeBackLayoutExecuted() {
        // Completes the swipe by letting the helper finish the activity.
        mSwipeBackHelper.swipeBackward()
    }

    override fun onBackPressed() {
        if (!isEnableBack) {
            return
        }
        // Back presses during an active swipe are ignored; otherwise the helper's backward()
        // replaces super.onBackPressed.
        if (mSwipeBackHelper.isSliding) {
            return
        }
        mSwipeBackHelper.backward()
    }

    abstract fun setRes()
    abstract fun rightClick()
    abstract fun initView()
    abstract fun initData()

    /**
     * 是否可以实现沉浸式，默认为true
     */
    protected val isImmersionBarEnabled: Boolean
        /**
         * Always true, so initImmersionBar always runs in onCreate unless a subclass hides this
         * getter.
         */
        protected get() = true

    /**
     * 初始化沉浸式
     */
    protected fun initImmersionBar() {
        // titleBarMarginTop shifts the title bar below the status bar, and dark font keeps icons
        // readable on the white bar.
        mImmersionBar = ImmersionBar.with(this)
            .statusBarColor(android.R.color.white)
            .titleBarMarginTop(titleBarView)
            .keyboardEnable(true)
            .statusBarDarkFont(true)

        mImmersionBar.init()
    }

    override fun onPause() {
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
     * 点击除编辑框之外的区域时隐藏软键盘
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        //获取当前焦点所在View
        val v = this.currentFocus
        //如果是按下事件，且当前焦点有效则使用隐藏键盘逻辑
        if (event.action == MotionEvent.ACTION_DOWN && v != null) { //判断焦点View是否有窗口令牌
            // This handler only sees touches that no child view consumed.
            if (v.windowToken != null) { //隐藏键盘
                imm!!.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 隐藏软键盘
     */
    protected fun hideSoftKeyboard() {
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.currentFocus != null) {
                imm!!.hideSoftInputFromWindow(
                    this.currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )

            }
        }
    }

    /**
     * 触摸软键盘之外的地方隐藏软键盘
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            val v = currentFocus
            // Every down event passes here before any child sees it; the keyboard is hidden only
            // when the focused view is an EditText and the touch falls outside it.
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v!!.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * 根据点击的位置与EditText所在的位置进行比较，看是否隐藏键盘
     */
    protected fun isShouldHideKeyBord(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            // Example: an EditText at window position (40, 200) sized 600×120 spans x 40–640 and y
            // 200–320. A touch at (100, 250) keeps the keyboard, while one at (100, 400) hides it.
            // The comparisons are strict, so touches exactly on an edge count as outside.
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftInput(token: IBinder?) {
        if (token != null) {
            val im = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


    fun showToastMsg(msg: String) {
        // The first matching branch wins. "retrofit … 504 Timeout" shows DISCONNECT, not OUT_TIME.
        // A message with "retrofit" but none of the codes reaches UNKOWN_ERROR before the null
        // check.
        when {

            msg.contains("java.lang.NullPointerException: interceptor") -> {
                NetWork.DISCONNECT.state.toast(this)
            }

            msg.contains("retrofit") && msg.contains("504") -> {
                NetWork.DISCONNECT.state.toast(this)
            }

            //                            网关错误
            msg.contains("retrofit") && msg.contains("502") -> {
                NetWork.SEVER_ERROR.state.toast(this)
            }

            //                            客户端问题
            msg.contains("retrofit") && msg.contains("404") -> {
                NetWork.CLIENT_ERROR.state.toast(this)
            }

            msg.contains("Timeout") -> {
                NetWork.OUT_TIME.state.toast(this)
            }

            msg.contains("retrofit") -> {
                NetWork.UNKOWN_ERROR.state.toast(this)
            }

            msg.contains("Null") || msg.contains("null") || msg.contains("NULL") -> {
                NetWork.DISCONNECT.state.toast(this)
            }

            msg.contains("Connet") || msg.contains("Failed") -> {
                NetWork.DISCONNECT.state.toast(this)
            }


            msg.contains("Unable") -> {
                NetWork.DISCONNECT.state.toast(this)
            }

            else -> {
                // Messages that match no pattern are shown unchanged.
                msg.toast(this)
            }
        }

    }
}
