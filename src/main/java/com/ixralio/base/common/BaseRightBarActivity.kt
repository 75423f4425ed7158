/*
 * Abstract base activity that shows a fixed title bar (back icon, title, right-hand text) above a
 * layout chosen by the subclass, and adds edge swipe-back, a white immersive status bar and
 * soft-keyboard hiding. In onCreate, the swipe helper is built first, then setRes() supplies the
 * layout id, the activity registers with ActivityManager, and the stacked layout is set. Only
 * after that do initView() and initData() run. onDestroy removes the activity from ActivityManager
 * again. showToastMsg turns raw error text into one of the NetWork messages.
 */
package com.ixralio.base.common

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

import androidx.appcompat.app.AppCompatActivity

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper

import com.gyf.immersionbar.ImmersionBar
import com.ixralio.base.ClickAction
import com.ixralio.base.NetWork
import com.ixralio.base.R
import com.ixralio.base.toast

abstract class BaseRightBarActivity : AppCompatActivity(),
    BGASwipeBackHelper.Delegate, ClickAction {
    protected lateinit var mSwipeBackHelper: BGASwipeBackHelper
    /**
     * Layout id that onCreate inflates under the title bar; it must hold a valid layout id by the
     * time setRes() returns.
     */
    @JvmField protected var res = 0
    protected fun setRes(res: Int) { this.res = res }
    private var imm: InputMethodManager? = null
    protected lateinit var mImmersionBar: ImmersionBar
    protected lateinit var titleBarView: View
    @get:JvmName("titlebarBack")
    protected lateinit var titlebar_back: ImageView
    @get:JvmName("titlebarTitle")
    protected lateinit var titlebar_title: TextView
    @get:JvmName("titlebarRight")
    lateinit var titlebar_right: TextView
        protected set

    // Java-style getters for subclasses that call getTitlebar_back() / _title() / _right().
    fun getTitlebar_back(): ImageView = titlebar_back

    fun getTitlebar_title(): TextView = titlebar_title

    fun getTitlebar_right(): TextView = titlebar_right
    /**
     * When false, this blocks both the swipe gesture (via isSupportSwipeBack) and the back key
     * (onBackPressed returns early).
     */
    var isEnableBack = true
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so mSwipeBackHelper is initialized before onBackPressed or
        // any swipe callback can read it.
        initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        // Subclass hook that must assign res (for example through setRes(Int)), because the
        // content inflation below reads it.
        setRes()
        ActivityManager.addActivity(this)
        //添加titlebar
        titleBarView = View.inflate(this, R.layout.common_titlebar_righttxt, null)
        titlebar_back = titleBarView.findViewById(R.id.titlebar_back)
        titlebar_back.setOnClickListener {
            finish()
        }
        titlebar_title = titleBarView.findViewById(R.id.titlebar_title)
        titlebar_right = titleBarView.findViewById(R.id.titlebar_right)
        //加载视图
        val contentView = View.inflate(this, res, null)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(titleBarView)
        // -1 is MATCH_PARENT in both dimensions, so the subclass content fills all space left
        // under the title bar.
        layout.addView(contentView, ViewGroup.LayoutParams(-1, -1))
        setContentView(layout)

        if (isImmersionBarEnabled) {
            initImmersionBar()
        }
        // Called last so initView() can look up views that setContentView has already attached.
        init()
    }

    //右滑返回设置
    private fun initSwipeBackFinish() {
        mSwipeBackHelper = BGASwipeBackHelper(this, this)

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
        // 设置底部导航条是否悬浮在内容上
        mSwipeBackHelper.setIsNavigationBarOverlap(false)
    }

    override fun isSupportSwipeBack(): Boolean {
        return isEnableBack
    }

    override fun onSwipeBackLayoutSlide(slideOffset: Float) {}
    override fun onSwipeBackLayoutCancel() {}
    override fun onSwipeBackLayoutExecuted() {
        // Once the helper reports a completed swipe, this finishes the page through the helper.
        mSwipeBackHelper.swipeBackward()
    }

    override fun onBackPressed() {
        if (!isEnableBack) {
            return
        }
        // 正在滑动返回的时候取消返回按钮事件
        if (mSwipeBackHelper.isSliding) {
            return
        }
        mSwipeBackHelper.backward()
    }

    // *************************  ------初始状态栏设置 和沉浸式状态栏处理
    protected fun initImmersionBar() {
        //白底黑字的界面，设置状态栏颜色为白色，深色字体
        mImmersionBar = ImmersionBar.with(this)
            .statusBarColor(android.R.color.white)
            .navigationBarColor(android.R.color.white)
            .navigationBarDarkIcon(true)
            .titleBarMarginTop(titleBarView)
            .keyboardEnable(true)
            .statusBarDarkFont(true)
        // The chained calls above only record settings, and init() applies them; titleBarMarginTop
        // offsets the title bar by the status bar height.
        mImmersionBar.init()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors addActivity in onCreate so ActivityManager no longer holds this activity.
        ActivityManager.finishActivity(this)
    }

    private fun init() {
        // imm is only set here, so onTouchEvent and hideSoftKeyboard (which use imm!!) rely on
        // onCreate having reached init().
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initView()
        initData()
    }

    abstract fun setRes()
    abstract fun initView()
    abstract fun initData()
    protected val isImmersionBarEnabled: Boolean
        get() = true

    //触摸事件监听
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Reached only for touches no child view consumed; a press there hides the keyboard if a
        // focused view has a window token.
        if (event.action == MotionEvent.ACTION_DOWN && currentFocus != null && currentFocus!!.windowToken != null) {
            imm!!.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
        return super.onTouchEvent(event)
    }

    protected fun hideSoftKeyboard() {
        // The keyboard is hidden unless the window's soft input mode is exactly
        // SOFT_INPUT_STATE_HIDDEN, and only when some view has focus.
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null) imm!!.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            // v!! holds because isShouldHideKeyBord returns true only for a non-null EditText.
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v!!.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * True only when the focused view is an EditText and the press falls outside its window
     * bounds, edges included. Example: EditText at (100,200) sized 300x50; a press at x=50 gives
     * true, while x=250,y=220 gives false.
     */
    protected fun isShouldHideKeyBord(v: View?, ev: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            return ev.x <= left || ev.x >= right || ev.y <= top || ev.y >= bottom
        }
        return false
    }

    /**
     * Fetches its own InputMethodManager instead of using imm, so it works before init(); a null
     * token does nothing.
     */
    fun hideSoftInput(token: IBinder?) {
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


    /**
     * Branches are tested in order and the first match wins. "retrofit…504" shows DISCONNECT,
     * "retrofit…500" without "Timeout" shows UNKOWN_ERROR, and "retrofit" text containing "null"
     * never reaches the null branch. Unmatched text is shown as is.
     */
    fun showToastMsg(msg: String) {
        if (msg.contains("java.lang.NullPointerException: interceptor")) {
            toast(NetWork.DISCONNECT.state, this)
        } else if (msg.contains("retrofit") && msg.contains("504")) {
            toast(NetWork.DISCONNECT.state, this)
        } else if (msg.contains("retrofit") && msg.contains("502")) {
            toast(NetWork.SEVER_ERROR.state, this)
        } else if (msg.contains("retrofit") && msg.contains("404")) {
            toast(NetWork.CLIENT_ERROR.state, this)
        } else if (msg.contains("Timeout")) {
            toast(NetWork.OUT_TIME.state, this)
        } else if (msg.contains("retrofit")) {
            toast(NetWork.UNKOWN_ERROR.state, this)
        } else if (msg.contains("Null") ||
            msg.contains("null") ||
            msg.contains("NULL")
        ) {
            toast(NetWork.DISCONNECT.state, this)
        } else if (msg.contains("Connet") || msg.contains("Failed")) {
            toast(NetWork.DISCONNECT.state, this)
        } else if (msg.contains("Unable")) {
            toast(NetWork.DISCONNECT.state, this)
        } else {
            toast(msg, this)
        }
    }
}
