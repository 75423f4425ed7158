/*
 * Converts between dp, sp and pixels using the display metrics, reports the decor view's size, and
 * keeps a button above the soft keyboard. Each of the three keyboard methods registers a
 * global-layout listener on root. On every layout pass the listener compares the window's visible
 * frame with the decor view height. When the keyboard is open, it scrolls root so the button's
 * bottom sits 20dp above the visible frame. The first two methods unregister once the button
 * already fits, while the third stays registered and also shows or hides hideView.
 */
package com.welsalor.cpchatpro.kotlin.utils.screen

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import kotlin.math.roundToInt

class ScreenUtil {
    companion object {
        //dp和像素转换
        fun dpToPx(mAc: Context, dp: Int): Int {
            // The density factor turns dp into pixels, and roundToInt rounds to the nearest pixel;
            // for example, 20dp at density 2.75 gives 55px.
            val density: Float = mAc. resources.displayMetrics.density
            return (dp * density). roundToInt()
        }

         fun px2dp(context: Context, pxValue: Float): Int {
            val scale = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds non-negative results to the nearest integer; for
            // example, 100px at density 3 gives 33.33 + 0.5, which truncates to 33dp.
            return (pxValue / scale + 0.5f).toInt()
        }

        /**
         * 通过滚动fragment 视图实现按钮不被键盘遮挡
         */
        fun buttonBeyondKeyboardLayout(mAc: Activity, root: View, button: View) {
            // Both are vars captured by the listener so it can unregister itself; treeObserver is
            // assigned only after the listener is built, before any callback can run.
            var treeObserver : ViewTreeObserver? = null
            var listener : ViewTreeObserver.OnGlobalLayoutListener?=null
            listener = object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    val rect = Rect()
                    mAc.window.decorView.getWindowVisibleDisplayFrame(rect)//这个函数获取窗口范围，即绘图的区域
                    // This is the height of the decor view that lies below the visible frame,
                    // which is small when no keyboard is shown.
                    val keyboardHeight = mAc.window.decorView.height - rect.bottom
                    // Only a hidden part larger than a third of the decor height counts as an open
                    // keyboard; for example, a 2400px decor needs more than 800px hidden.
                    if (keyboardHeight > mAc.window.decorView.height / 3) {
                        val location = IntArray(2)
                        button.getLocationInWindow(location) //获取按钮在窗口中的坐标
                        val buttonBottom = location[1] + button.height //获取按钮底部距离安卓窗口顶层的高度；
                        // For example, with a visible bottom of 1500, a button bottom of 1600 and
                        // density 2.75, root scrolls to 100 + 55 = 155. The button bottom then
                        // moves to 1445, so the next pass takes this branch and unregisters.
                        if (rect.bottom > buttonBottom) {
                            //可见区域最底部边界大于按钮的位置，说明按钮没有被遮挡。
                            if (listener != null && treeObserver!!.isAlive) {
                                //重要！移除监听。否则会回调多次。
                                treeObserver!!.removeOnGlobalLayoutListener(this)
                            }
                            // Clearing the reference stops any later pass that reaches this branch
                            // from trying to remove the listener again.
                            listener = null
                            return
                        }
                        //获取按钮到键盘顶部的距离，确保按钮错开键盘20dp的距离。这里不是大于号也不是小于号，是等于20dp。消除条件靠buttonBottom > rect.bottom来控制。
                        val buttonHeight = buttonBottom - rect.bottom + dpToPx(mAc, 20)
                        //滚动视图显示被键盘挡住的内容
                        root.scrollTo(0, buttonHeight)
                    } else {
                        // When the keyboard is closed, scrolling back to 0 undoes the offset
                        // applied while it was open.
                        root.scrollTo(0, 0)
                    }
                }

            }
            treeObserver = root.viewTreeObserver
            treeObserver?.addOnGlobalLayoutListener(listener)
        }

        /**
         * 通过滚动fragment 视图实现按钮不被键盘遮挡
         */
        fun buttonBeyondKeyboardLayoutByRec(mAc: Activity, root: View, button: View) {
            // This works like buttonBeyondKeyboardLayout, except that the offset is applied with
            // scrollBy. Each pass where the button is still covered therefore adds to the current
            // scroll instead of setting an absolute position.
            var treeObserver : ViewTreeObserver? = null
            var listener : ViewTreeObserver.OnGlobalLayoutListener?=null
            listener = object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    val rect = Rect()
                    mAc.window.decorView.getWindowVisibleDisplayFrame(rect)//这个函数获取窗口范围，即绘图的区域
                    val keyboardHeight = mAc.window.decorView.height - rect.bottom
                    if (keyboardHeight > mAc.window.decorView.height / 3) {
                        val location = IntArray(2)
                        button.getLocationInWindow(location) //获取按钮在窗口中的坐标
                        val buttonBottom = location[1] + button.height //获取按钮底部距离安卓窗口顶层的高度；
                        if (rect.bottom > buttonBottom) {
                            //可见区域最底部边界大于按钮的位置，说明按钮没有被遮挡。
                            if (listener != null && treeObserver!!.isAlive) {
                                //重要！移除监听。否则会回调多次。
                                treeObserver!!.removeOnGlobalLayoutListener(this)
                            }
                            listener = null
                            return
                        }
                        //获取按钮到键盘顶部的距离，确保按钮错开键盘20dp的距离。这里不是大于号也不是小于号，是等于20dp。消除条件靠buttonBottom > rect.bottom来控制。
                        val buttonHeight = buttonBottom - rect.bottom + dpToPx(mAc, 20)
                        //滚动视图显示被键盘挡住的内容
                        root.scrollBy(0, buttonHeight)
                    } else {
                        root.scrollTo(0, 0)
                    }
                }

            }
            treeObserver = root.viewTreeObserver
            treeObserver?.addOnGlobalLayoutListener(listener)
        }

        /**
         * 通过滚动视图实现按钮不被键盘遮挡，键盘弹出时隐藏hideView
         */
        fun buttonBeyondKeyboardLayoutAdd(mAc: Activity, root: View, button: View, hideView : View, hideTime : Int) {
            // This listener is never removed, so hideView keeps being updated on every keyboard
            // open and close for as long as root's observer is alive.
            var treeObserver : ViewTreeObserver? = null
            var listener : ViewTreeObserver.OnGlobalLayoutListener?=null
            listener = object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    val rect = Rect()
                    mAc.window.decorView.getWindowVisibleDisplayFrame(rect)//这个函数获取窗口范围，即绘图的区域
                    val keyboardHeight = mAc.window.decorView.height - rect.bottom
                    if (keyboardHeight > mAc.window.decorView.height / 3) {
                        val location = IntArray(2)
                        button.getLocationInWindow(location) //获取按钮在窗口中的坐标
                        val buttonBottom = location[1] + button.height //获取按钮底部距离安卓窗口顶层的高度；
                        if (rect.bottom > buttonBottom) {
                            //可见区域最底部边界大于按钮的位置，说明按钮没有被遮挡。
                            // Hidden here too, because this return skips the hide call further
                            // down.
                            hideView.visibility = View.GONE
                            return
                        }
                        //获取按钮到键盘顶部的距离，确保按钮错开键盘20dp的距离。这里不是大于号也不是小于号，是等于20dp。消除条件靠buttonBottom > rect.bottom来控制。
                        val buttonHeight = buttonBottom - rect.bottom + dpToPx(mAc, 20)
                        //滚动视图显示被键盘挡住的内容
                        root.scrollTo(0, buttonHeight)
                        // While the keyboard is open, hideView is always GONE, whether or not
                        // scrolling was needed.
                        hideView.visibility = View.GONE
                    } else {
                        root.scrollTo(0, 0)
                        // A hideTime of 1 keeps hideView gone even after the keyboard closes,
                        // while any other value makes it visible again.
                        if (hideTime == 1){
                            hideView.visibility = View.GONE
                        }
                        else{
                            hideView.visibility = View.VISIBLE
                        }
                    }
                }

            }
            treeObserver = root.viewTreeObserver
            treeObserver?.addOnGlobalLayoutListener(listener)
        }

        /**
         * 获取应用程序宽度像素
         */
        fun getScreenWidth(mAc: Activity): Int {
            val rect = Rect()
            mAc.window.decorView.getWindowVisibleDisplayFrame(rect)
            // The result is the decor view's current width in pixels, which is 0 if the decor view
            // has not been laid out yet.
            return mAc.window.decorView.width
        }

        /**
         * 获取应用程序高度像素
         */
        fun getScreenHeight(mAc : Activity): Int {
            val rect = Rect()
            mAc.window.decorView.getWindowVisibleDisplayFrame(rect)
            // The result is the full decor view height, so it includes any area covered by the
            // keyboard.
            return mAc.window.decorView.height
        }


        fun px2sp(context: Context, pxValue: Float): Int {
            // scaledDensity includes the user's font scale; for example, 48px with a scaledDensity
            // of 3 gives 16 + 0.5, which truncates to 16sp.
            val fontScale = context.resources.displayMetrics.scaledDensity
            return (pxValue / fontScale + 0.5f).toInt()
        }
    }
}
