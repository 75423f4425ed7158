/*
 * Builds every screen as a vertical LinearLayout with a shared title bar (back icon, title,
 * right-hand text) stacked above a layout chosen by the subclass. It also sets up swipe-back, the
 * immersive status bar, registration with ActivityManager and dismissal of the soft keyboard.
 * onCreate keeps a fixed order: it creates the swipe helper, calls setRes so res is set, inflates
 * and sets the content, styles the bars, and only then calls initView and initData. Touch handling
 * hides the keyboard when a tap lands outside the focused EditText. showToastMsg turns error text
 * into NetWork messages.
 */
package com.ixralio.base.common

import android.annotation.SuppressLint
import android.content.Context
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

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper

import com.gyf.immersionbar.ImmersionBar
import com.ixralio.base.ClickAction
import com.ixralio.base.NetWork
import com.ixralio.base.R
import com.ixralio.base.toast

import me.yokeyword.fragmentation.SupportActivity

/**
 * 有右标题的基类
 */
abstract class BaseSupporrtRightBarActivity : SupportActivity(), BGASwipeBackHelper.Delegate,ClickAction {
    protected lateinit var  titleBarView: View
    protected lateinit var  titlebar_back: ImageView
    protected lateinit var  titlebar_title: TextView
    protected lateinit var  titlebar_right: TextView

    /**
     * Layout id inflated below the title bar. It is set by the subclass's setRes() (through
     * setRes(Int)) before onCreate reads it, and 0 is not a valid layout id.
     */
    @JvmField protected var res = 0
    protected fun setRes(res: Int) { this.res = res }

    protected lateinit var  mSwipeBackHelper: BGASwipeBackHelper

    protected lateinit var  mImmersionBar: ImmersionBar
    /**
     * Gates both isSupportSwipeBack and onBackPressedSupport, so when false neither a swipe nor
     * the back key closes the screen.
     */
    var isEnableBack = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigns the lateinit mSwipeBackHelper first, so the delegate callbacks and
        // onBackPressedSupport never read it unset.
        initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        setRes()
        // Registration is paired with ActivityManager.finishActivity in onDestroy.
        ActivityManager.addActivity(this)
        titleBarView = View.inflate(this, R.layout.common_titlebar_righttxt, null)
        titlebar_back = titleBarView.findViewById(R.id.titlebar_back)
        // Calls finish() directly, so the back icon still works when isEnableBack is false and
        // skips the helper's backward animation.
        titlebar_back.setOnClickListener{finish()}
        titlebar_title = titleBarView.findViewById(R.id.titlebar_title)
        titlebar_right = titleBarView.findViewById(R.id.titlebar_right)


        // Inflated with no parent, so the layout's own root params are dropped and the
        // MATCH_PARENT params given to addView apply instead.
        val inflate = View.inflate(this, res, null)

        val linear = LinearLayout(this)
        linear.orientation =LinearLayout.VERTICAL

        linear.addView(titleBarView)
        linear.addView(
            inflate, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        setContentView(linear)
        // The getter always returns true. This step must follow the creation of titleBarView,
        // because initImmersionBar passes it to titleBarMarginTop.
        if (isImmersionBarEnabled) {
            initImmersionBar()
        }
        // Runs last, so initView and initData can use the title bar views and the content already
        // set.
        init()
    }

    private fun initSwipeBackFinish() {
        mSwipeBackHelper = BGASwipeBackHelper(this, this)

        // 下面的这些设置都是可选的

        // 设置滑动返回是否可用
        mSwipeBackHelper.setSwipeBackEnable(true)
        // 设置是否仅仅跟踪左侧边缘的滑动返回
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
        // 设置是否让导航栏覆盖在滑动内容的上面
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
        // Called after the user completes a swipe past the 0.3 threshold set above.
        mSwipeBackHelper.swipeBackward()
    }

    override fun onBackPressedSupport() {
        if (!isEnableBack) {
            return
        } else {
            // 正在滑动返回的时候取消返回操作
            if (mSwipeBackHelper.isSliding) {
                return
            }
            mSwipeBackHelper.backward()
        }


    }


    /**
     * 初始化沉浸式状态栏
     */
    protected fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
            .statusBarColor(android.R.color.white)
            .navigationBarColor(android.R.color.white)
            .navigationBarDarkIcon(true)

            .titleBarMarginTop(titleBarView).keyboardEnable(true)
            .statusBarDarkFont(true)
        mImmersionBar.init()
    }

    /**
     * 是否沉浸状态栏(默认开启)
     */
    protected val isImmersionBarEnabled: Boolean
        get() = true

    abstract fun setRes()
    abstract fun initView()
    abstract fun initData()


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

        ActivityManager.finishActivity(this)
    }


    /**
     * Stays null until init() runs, and the !! uses in onTouchEvent and hideSoftKeyboard rely on
     * onCreate having reached init().
     */
    private var imm: InputMethodManager? = null // 键盘管理类
    private fun init() {
        imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager //初始化键盘管理
        initView()
        initData()
    }

    //点击空白区域关闭键盘
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean { // 点击其他界面键盘隐藏
        // The activity receives touches only when no view consumed them, so a tap on empty space
        // hides the keyboard for whichever view holds focus.
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (currentFocus != null) {
                if (currentFocus!!.windowToken != null) {
                    imm!!.hideSoftInputFromWindow(
                        currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }
            }
        }
        return super.onTouchEvent(event)
    }

    //只隐藏输入法键盘
    protected fun hideSoftKeyboard() {

        //获取当前Activity的窗口，此处返回Window对象
        val window = window
        val params: WindowManager.LayoutParams = window.attributes

        //如果窗口的输入模式，不是SOFT_INPUT_STATE_HIDDEN
        if (params.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

            //如果当前界面可获焦点的View不空
            if (currentFocus != null) {

                //关闭输入法
                imm!!.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }

    }

    //获取点击事件
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Checks every ACTION_DOWN before the views see it, and the event is still dispatched
        // normally afterwards.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            //判断当前焦点是不是为EditText
            if (isShouldHideKeyBord(v, ev)) {  //调用方法判断是否需要隐藏键盘
                hideSoftInput(v!!.windowToken) // 隐藏虚拟软键盘的方法
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    //判断点击位置是否在输入框之外，是则需要隐藏键盘
    protected fun isShouldHideKeyBord(v: View?, event: MotionEvent): Boolean {
        // Example: an EditText at window position (100,200) sized 300x80 spans x 100..400 and y
        // 200..280. A tap at (250,240) returns false, while a tap at (250,300) returns true. Taps
        // exactly on an edge count as outside. Non-EditText or null focus never hides the
        // keyboard.
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            //得到输入框在窗口中上下左右的位置
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            //判断焦点位置坐标是否在输入框之内
            return event.x <= left || event.x >= right || event.y <= top || event.y >= bottom
        }

        return false
    }

    fun hideSoftInput(token: IBinder?) {
        if (token != null) {
            // Looks up a fresh InputMethodManager rather than imm, so this works even before
            // init(). A null token does nothing.
            val inputMethodManager: InputMethodManager = this.getSystemService(
                Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                token,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }


    public fun showToastMsg(msg: String) {

        // The first matching branch wins, top to bottom, and matching is case-sensitive. For
        // example, "retrofit 504 Timeout" gives DISCONNECT, not OUT_TIME, and "retrofit 404" gives
        // CLIENT_ERROR.
        when {
            msg.contains("java.lang.NullPointerException: interceptor") -> toast(
                NetWork.DISCONNECT.state,
                this
            )
            msg.contains("retrofit") && msg.contains("504") -> toast(
                NetWork.DISCONNECT.state,
                this
            )
            msg.contains("retrofit") && msg.contains("502") -> toast(
                NetWork.SEVER_ERROR.state,
                this
            )
            msg.contains("retrofit") && msg.contains("404") -> toast(
                NetWork.CLIENT_ERROR.state,
                this
            )
            // Checked before the generic "retrofit" branch, so a retrofit timeout without
            // 502/504/404 gives OUT_TIME rather than UNKOWN_ERROR.
            msg.contains("Timeout") -> toast(NetWork.OUT_TIME.state, this)
            msg.contains("retrofit") -> toast(NetWork.UNKOWN_ERROR.state, this)
            // Any message containing null in these three casings shows DISCONNECT, even when it is
            // not a network error.
            msg.contains("Null") || msg.contains("null") || msg.contains("NULL") -> toast(
                NetWork.DISCONNECT.state,
                this
            )
            msg.contains("Connet") || msg.contains("Failed") -> toast(NetWork.DISCONNECT.state, this)


            msg.contains("Unable") -> toast(NetWork.DISCONNECT.state, this)


            else -> toast(msg, this)
        }
    }


}
