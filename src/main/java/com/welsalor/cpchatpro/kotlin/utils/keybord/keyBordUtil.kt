/*
 * Detects the soft keyboard from the window's visible display frame and moves or hides views in
 * response. The layout helpers register a global layout listener on root's ViewTreeObserver, so
 * their logic runs on each layout pass, not once. In each pass the keyboard counts as shown when
 * it covers more than a third of the decor view's height. The helpers either scroll root so a
 * button sits above the keyboard, toggle a hideView, or both. Closing the keyboard scrolls root
 * back to zero. The show, hide and toggle helpers call InputMethodManager directly.
 */
package com.welsalor.cpchatpro.kotlin.utils.keybord

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.welsalor.cpchatpro.kotlin.ext.dp2Px
import kotlin.math.roundToInt

object keyBordUtil {

    /**
     * 判断键盘是否显示
     * @param mAc
     * @return 键盘是否显示
     */
    fun isSoftShowing(mAc: Activity): Boolean {
        //获取当前屏幕的大小
        val screenHeight: Int = mAc.window.decorView.height

        //获取View可见区域的bottom
        val rect = Rect()
        //DecorView即为activity的顶级view
        mAc.window.decorView.getWindowVisibleDisplayFrame(rect)

        //考虑到虚拟导航栏的情况(虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度)
        return screenHeight * 2 / 3 > rect.bottom
    }

    /**
     * 切换系统键盘的显示状态
     */
    fun toggleSoftInput(context: Context) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
            0,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * Looks up InputMethodManager from context on each call; view is used only for its window
     * token, with no flags.
     */
    fun hideSoftInput(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            view.windowToken,
            0
        )
    }

    /**
     * Requests the keyboard for view with no flags, using the same service lookup as
     * hideSoftInput.
     */
    fun showSoftInput(context: Context, view: View) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            view,
            0
        )
    }

    /**
     * dp转px
     * @param mAc
     * @param dp
     * @return 像素值
     */
    fun dpToPx(mAc: Activity, dp: Int): Int {
        // density is pixels per dp, so density 2.75 and dp 20 give 55.0, which rounds to 55.
        val scale: Float = mAc.resources.displayMetrics.density
        return (scale * dp).roundToInt()
    }

    /**
     * 解决键盘顶起布局时，固定按钮没有顶起来的bug
     * @param mAc
     * @param root
     * @param button
     */
    fun buttonBeyondKeyboardLayout(mAc: Activity,root: View,button:View){
        // These are declared before the listener so the object can capture them. mTreeObserver is
        // set after the listener is built but before it is registered, so the !! inside the
        // callback always sees a value.
        var mTreeObserver:ViewTreeObserver? = null
        var mListener: ViewTreeObserver.OnGlobalLayoutListener? = null
        var mButtonHeight = 0
        mListener = object :ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout(){
                val r = Rect()
                mAc.window.decorView.getWindowVisibleDisplayFrame(r)
                // 进行可视高度与布局高度判断
                val isKeyboardShow =
                    mAc.window.decorView.height - r.bottom > mAc.window.decorView.height / 3
                // Keyboard test example: decor height 2400 and visible bottom 1400 leave 1000
                // hidden, which is more than 800, so it counts as shown.
                if (isKeyboardShow) {
                    // 获取按钮在窗口的顶部坐标，位置不变
                    val location = IntArray(2)
                    button.getLocationInWindow(location)
                    // Bottom edge of the button in window coordinates. Once root is scrolled, the
                    // button is drawn higher, so this value already includes the scroll.
                    val buttonBottom = location[1] + button.height
                    // 当键盘高度小于按钮距离底部高度时，不进行布局移动。直接放弃监听，避免不必要的界面异常
                    if (r.bottom > buttonBottom && root.scrollY == 0) {
                        // The button is already above the keyboard without scrolling, so the
                        // listener removes itself and later keyboard changes no longer move root.
                        // After root has scrolled, scrollY is non-zero, so this branch is skipped
                        // and the listener stays.
                        if (mListener != null && mTreeObserver!!.isAlive) {
                            mTreeObserver!!.removeOnGlobalLayoutListener(this)
                        }
                        mListener = null
                    } else if (r.bottom <= buttonBottom) {
                        // 取按钮距离底部间距加上键盘收起高度以及偏差
                        mButtonHeight = buttonBottom - r.bottom + dpToPx(mAc,20)
                        root.scrollTo(0, mButtonHeight)
                    }
                } else {
                    // The keyboard is closed, so scrolling resets. This also makes scrollY zero
                    // again, which lets the self-removal branch run on the next show.
                    root.scrollTo(0, 0)
                }

            }
        }

        mTreeObserver = root.viewTreeObserver
        // Each call adds another listener to root's observer. The self-removal branch is the only
        // place one is taken off.
        mTreeObserver?.addOnGlobalLayoutListener(mListener)

    }




    /**
     * This follows buttonBeyondKeyboardLayout, but the extra gap is margin in dp and hideView is
     * hidden while the keyboard shows and shown after it closes.
     */
    fun buttonBeyondKeyboardLayoutWithMarigin(mAc: Activity, root: View, button:View, margin: Int,hideView:View) {
        var mTreeObserver: ViewTreeObserver? = null
        var mListener: ViewTreeObserver.OnGlobalLayoutListener? = null
        var mButtonHeight = 0
        mListener = object :ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                mAc.window.decorView.getWindowVisibleDisplayFrame(r)
                // 进行可视高度与布局高度判断
                val isKeyboardShow =
                    mAc.window.decorView.height - r.bottom > mAc.window.decorView.height / 3
                if (isKeyboardShow) {
                    // 获取按钮在窗口的顶部坐标，位置不变
                    val location = IntArray(2)
                    button.getLocationInWindow(location)
                    val buttonBottom = location[1] + button.height
                    // 当键盘高度小于按钮距离底部高度时，不进行布局移动。直接放弃监听，避免不必要的界面异常
                    if (r.bottom > buttonBottom && root.scrollY == 0) {
                        if (mListener != null && mTreeObserver!!.isAlive) {
                            mTreeObserver!!.removeOnGlobalLayoutListener(this)
                        }
                        mListener = null
                    } else if (r.bottom <= buttonBottom) {
                        // 取按钮距离底部间距加上键盘收起高度以及偏差
                        mButtonHeight = buttonBottom - r.bottom + dpToPx(mAc,margin)
                        root.scrollTo(0, mButtonHeight)
                    }
                    // This runs even in the pass where the listener removes itself, so hideView
                    // then stays GONE because no further callbacks arrive.
                    hideView.visibility = View.GONE
                } else {
                    root.scrollTo(0, 0)
                    // hideView returns only on a pass that still sees the keyboard closed,
                    // together with the scroll reset.
                    hideView.visibility = View.VISIBLE
                }
            }
        }
        mTreeObserver = root.viewTreeObserver
        mTreeObserver?.addOnGlobalLayoutListener(mListener)
    }


    /**
     * This is the same flow as the margin variant, with a fixed 20f gap taken through the dp2Px
     * extension, and hideTime deciding what happens to hideView after the keyboard closes.
     */
    fun buttonBeyondKeyboardLayoutAdd(mAc: Activity, root: View, button:View, hideView:View, hideTime:Int) {
        var mTreeObserver:ViewTreeObserver? = null
        var mListener: ViewTreeObserver.OnGlobalLayoutListener? = null
        var mButtonHeight = 0
        mListener = object :ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                mAc.window.decorView.getWindowVisibleDisplayFrame(r)
                // 进行可视高度与布局高度判断
                val isKeyboardShow =
                    mAc.window.decorView.height - r.bottom > mAc.window.decorView.height / 3
                if (isKeyboardShow) {
                    // 获取按钮在窗口的顶部坐标，位置不变
                    val location = IntArray(2)
                    button.getLocationInWindow(location)
                    val buttonBottom = location[1] + button.height
                    // 当键盘高度小于按钮距离底部高度时，不进行布局移动。直接放弃监听，避免不必要的界面异常
                    if (r.bottom > buttonBottom && root.scrollY == 0) {
                        if (mListener != null && mTreeObserver!!.isAlive) {
                            mTreeObserver!!.removeOnGlobalLayoutListener(this)
                        }
                        mListener = null
                    } else if (r.bottom <= buttonBottom) {
                        // 取按钮距离底部间距加上键盘收起高度以及偏差
                        mButtonHeight = buttonBottom - r.bottom + dp2Px(20f)
                        root.scrollTo(0, mButtonHeight)
                    }
                    hideView.visibility = View.GONE
                } else {
                    root.scrollTo(0, 0)
                    // When hideTime is 1, hideView stays GONE after the keyboard closes; any other
                    // value makes it visible again.
                    if(hideTime == 1) {
                        hideView.visibility = View.GONE
                    }else{
                        hideView.visibility = View.VISIBLE
                    }
                }
            }
        }
        mTreeObserver = root.viewTreeObserver
        mTreeObserver?.addOnGlobalLayoutListener(mListener)

    }




    /**
     * 软键盘弹出时隐藏hideView，收起时复位布局并显示hideView
     * @param root
     */
    fun hideView(mAc: Activity, root: View,hideView:View) {
        // Unlike the scrolling helpers, this listener never removes itself and never scrolls up.
        // It only resets root's scroll and toggles hideView on each layout pass.
        var mListener: ViewTreeObserver.OnGlobalLayoutListener? = null
        mListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                mAc.window.decorView.getWindowVisibleDisplayFrame(r)
                // 进行可视高度与布局高度判断
                val isKeyboardShow =
                    mAc.window.decorView.height - r.bottom > mAc.window.decorView.height / 3
                if (isKeyboardShow) {
                    hideView.visibility = View.GONE
                } else {
                    root.scrollTo(0, 0)
                    hideView.visibility = View.VISIBLE
                }
            }
        }
        root.viewTreeObserver?.addOnGlobalLayoutListener(mListener)
    }



    /**
     * 键盘弹出时隐藏hideView，收起时根据isMaster决定是否显示
     * @param root
     * @param hideView
     * @param isMaster 为1时键盘收起后显示hideView，否则保持隐藏
     */
    fun hideViewWithMaster(mAc: Activity, root: View, hideView: View, isMaster: Int) {
        var mListener: ViewTreeObserver.OnGlobalLayoutListener? = null
        mListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                mAc.window.decorView.getWindowVisibleDisplayFrame(r)
                // 进行可视高度与布局高度判断
                val isKeyboardShow =
                    mAc.window.decorView.height - r.bottom > mAc.window.decorView.height / 3
                if (isKeyboardShow) {
                    hideView.visibility = View.GONE
                } else {
                    root.scrollTo(0, 0)
                    // Only an isMaster of 1 brings hideView back after the keyboard closes; any
                    // other value keeps it GONE in both states.
                    if (isMaster == 1) {
                        hideView.visibility = View.VISIBLE
                    } else {
                        hideView.visibility = View.GONE
                    }
                }
            }
        }
        // Each call registers a further listener, and none of them is removed here.
        root.viewTreeObserver?.addOnGlobalLayoutListener(mListener)
    }



    /**
     * 获取屏幕宽度px
     * @return
     */
    fun getScreenWidth(mAc: Activity): Int {
        //获取View可见区域的bottom
        val rect = Rect()
        //DecorView即为activity的顶级view
        mAc.window.decorView.getWindowVisibleDisplayFrame(rect)
        // The width comes from the decor view's current size in px, so it is 0 before the first
        // layout.
        return mAc.window.decorView.width
    }


    /**
     * 获取屏幕高度px
     */
    fun getScreenHegiht(mAc: Activity): Int {
        val rect = Rect()
        mAc.window.decorView.getWindowVisibleDisplayFrame(rect)
        // The height comes from the decor view in the same way, including any area the keyboard
        // covers, and it is 0 before layout.
        return mAc.window.decorView.height
    }




}
