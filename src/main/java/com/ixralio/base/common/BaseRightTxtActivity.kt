/*
 * A base screen that stacks a shared title bar (back button, title, right-hand text action) above
 * a subclass layout, and adds edge swipe-back, a white status bar with dark icons, and hiding of
 * the soft keyboard on touch. In onCreate, the swipe helper is created first, then setRes() must
 * supply the layout id in res before it is inflated. After the view tree is set, initView() and
 * then initData() run. Subclasses also get showToastMsg, which turns error text into a
 * network-state toast.
 */
package com.ixralio.base.common

import android.app.Activity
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

/**
 * Subclasses implement setRes, initView, initData and rightClick; the swipe-back and click
 * interfaces are satisfied here.
 */
abstract class BaseRightTxtActivity : AppCompatActivity(),
    BGASwipeBackHelper.Delegate, ClickAction {
    /**
     * Layout resource inflated under the title bar; the subclass must assign it inside setRes(),
     * because onCreate inflates it right after that call.
     */
    @JvmField protected var res = 0
    protected fun setRes(res: Int) { this.res = res }
    var imm: InputMethodManager? = null
    protected lateinit var titleBarView: View
    protected lateinit var titlebar_back: RelativeLayout
    protected lateinit var titlebar_title: TextView
    protected lateinit var right_txt: TextView
    protected lateinit var mImmersionBar: ImmersionBar
    protected lateinit var mSwipeBackHelper: BGASwipeBackHelper
    //是否支持滑动返回
    var isEnableBack = true

    /**
     * Called in onCreate before any view is built, so it may only set res and must not touch
     * views.
     */
    abstract fun setRes()

    /**
     * Runs after setContentView and after imm is obtained, so findViewById and the title bar
     * fields are usable here.
     */
    abstract fun initView()

    abstract fun initData()

    /**
     * Invoked when the right_txt view in the title bar is tapped.
     */
    abstract fun rightClick()

    //默认着色状态栏
    protected val isImmersionBarEnabled: Boolean
        get() = true

    /**
     * 初始化滑动返回。
     */
    private fun initSwipeBackFinish() {
        // Runs before super.onCreate; onBackPressed and onSwipeBackLayoutExecuted both dereference
        // this lateinit field, so it has to exist first.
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
        // 设置导航栏是否覆盖在内容上
        mSwipeBackHelper.setIsNavigationBarOverlap(false)
    }


    override fun isSupportSwipeBack(): Boolean {
        // The same flag also makes onBackPressed ignore the back key, so turning it off blocks
        // both ways of leaving the screen.
        return isEnableBack
    }

    override fun onSwipeBackLayoutSlide(slideOffset: Float) {}

    override fun onSwipeBackLayoutCancel() {}

    override fun onSwipeBackLayoutExecuted() {
        mSwipeBackHelper.swipeBackward()
    }

    override fun onBackPressed() {
        if(!isEnableBack){
            return
        }
        // 正在滑动返回的时候取消返回按钮事件
        if (mSwipeBackHelper.isSliding) {
            return
        }
        // Leaves through the helper's backward() rather than super.onBackPressed().
        mSwipeBackHelper.backward()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        setRes()
        // Paired with ActivityManager.finishActivity in onDestroy.
        ActivityManager.addActivity(this)
        val root = LinearLayout(this)
        // The root is passed only so the title bar gets layout params; attachToRoot is false and
        // it is added at the top explicitly below.
        titleBarView = LayoutInflater.from(this)
            .inflate(R.layout.common_titlebar_rightxt, root, false)
        titlebar_back = titleBarView.findViewById(R.id.titlebar_back)
        titlebar_back.setOnClickListener { finish() }
        titlebar_title = titleBarView.findViewById(R.id.titlebar_title)
        right_txt = titleBarView.findViewById(R.id.right_txt)
        right_txt.setOnClickListener { rightClick() }
        // Inflated with a null parent, so its own root layout params are dropped; the MATCH_PARENT
        // params below replace them.
        val contentView = View.inflate(this, res, null)
        root.orientation = LinearLayout.VERTICAL
        root.addView(titleBarView)
        root.addView(
            contentView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        setContentView(root)
        // The property is a non-open getter returning true, so this branch always runs.
        if (isImmersionBarEnabled) {
            initImmersionBar()
        }
        // Called last so initView sees the finished view tree.
        init()
    }

    protected fun initImmersionBar() {
        // titleBarMarginTop pushes the title bar below the status bar so content is not drawn
        // under it.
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
     * 点击空白位置 隐藏软键盘
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // onTouchEvent only receives touches no child view consumed, such as taps on empty space.
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (currentFocus != null && currentFocus!!.windowToken != null) {
                imm!!.hideSoftInputFromWindow(
                    currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 隐藏键盘
     */
    protected fun hideSoftKeyboard() {
        // Skipped when the window's soft input mode is already SOFT_INPUT_STATE_HIDDEN.
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null) imm!!.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * 重写了事件分发方法
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Runs for every touch before children handle it, unlike onTouchEvent.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            //获取当前界面被获取焦点的view
            val view = currentFocus
            if (isShouldHideKeyBord(view, ev)) {
                hideSoftInput(view!!.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     */
    protected fun isShouldHideKeyBord(v: View?, ev: MotionEvent): Boolean {
        // Example: an EditText at window position (0,100), 300 wide and 50 high. A tap at
        // (150,120) is inside, so this returns false and the keyboard stays. A tap at (150,200) is
        // outside, so it returns true. Strict comparisons count a tap exactly on an edge as
        // outside.
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            //点击event点在EditText范围内，说明点到的是EidtText，其它情况隐藏软键盘
            return !(ev.x > left && ev.x < right
                    && ev.y > top && ev.y < bottom)
        }
        // No focus, or focus on a non-EditText, never hides the keyboard here.
        return false
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftInput(token: IBinder?) {
        if (token != null) {
            // Fetches the manager afresh instead of using imm, so a null imm does not matter.
            val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 消息提示
     */
    fun showToastMsg(s: String) {
        // Branches are tried in order and the first match wins. For example, "retrofit … 504
        // Timeout" shows DISCONNECT, not OUT_TIME, and "Timeout" is matched case-sensitively.
        if (s.contains("java.lang.NullPointerException: interceptor")) {
            toast(NetWork.DISCONNECT.state, this)
        } else if (s.contains("retrofit") && s.contains("504")) {
            toast(NetWork.DISCONNECT.state, this)
        } else if (s.contains("retrofit") && s.contains("502")) {
            toast(NetWork.SEVER_ERROR.state, this)
        } else if (s.contains("retrofit") && s.contains("404")) {
            toast(NetWork.CLIENT_ERROR.state, this)
        } else if (s.contains("Timeout")) {
            toast(NetWork.OUT_TIME.state, this)
        } else if (s.contains("retrofit")) {
            toast(NetWork.UNKOWN_ERROR.state, this)
        } else if (s.contains("Null") || s.contains("null") || s.contains("NULL")) {
            toast(NetWork.DISCONNECT.state, this)
        } else if (s.contains("Connet") || s.contains("Failed")) {
            toast(NetWork.DISCONNECT.state, this)
        } else if (s.contains("Unable")) {
            toast(NetWork.DISCONNECT.state, this)
        } else {
            // Text matching none of the patterns is shown unchanged.
            toast(s, this)
        }
    }
}
