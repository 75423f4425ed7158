/*
 * Abstract base activity for detail screens with a transparent status bar, swipe-back navigation
 * and keyboard handling. onCreate runs a fixed order: build the swipe-back helper, call super, ask
 * the subclass for a layout id through setRes, register with ActivityManager, set the soft input
 * mode, inflate res, apply the immersion bar, then fetch the input method service and call
 * initView followed by initData. Touches outside a focused EditText hide the keyboard, and
 * showToastMsg turns raw error text into short messages. onDestroy unregisters from
 * ActivityManager and hides the keyboard.
 */
package com.welsalor.cpchatpro.java.common;

import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.gyf.immersionbar.ImmersionBar;
import com.ixralio.base.common.ActivityManager;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil;

/**
 * 背景广场详情页面，使用透明沉浸式状态栏
 */
public abstract class BasePicThreadDetailActivity extends AppCompatActivity implements BGASwipeBackHelper.Delegate{

    /**
     * 沉浸式管理类
     */
    protected ImmersionBar mImmersionBar;

    /**
     * 软键盘 InputMethodManager:输入法窗口的管理类
     */
    private InputMethodManager imm;
    /**
     * Layout id passed to setContentView; a subclass must assign it in setRes, because the default
     * 0 is not a valid layout resource.
     */
    protected int res = 0;

    /**
     * Called after super.onCreate and before setContentView; its job is to assign res.
     */
    public abstract void setRes();


    /**
     * Created in initSwipeBackFinish at the very start of onCreate, so it is non-null by the time
     * any other method here reads it.
     */
    protected BGASwipeBackHelper mSwipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 滑动返回需在 super.onCreate 之前初始化
        initSwipeBackFinish();
        super.onCreate(savedInstanceState);
        //获取布局id
        setRes();
        // Paired with finishActivity in onDestroy.
        ActivityManager.INSTANCE.addActivity(this);
        //设置窗口软键盘弹出模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Must come after setRes so that res holds the subclass layout; initImmersionBar and init
        // then work on the inflated views.
        setContentView(res);

        if (isImmersionBarEnabled())
            initImmersionBar();

        // init also fetches imm; onTouchEvent and hideSoftKeyboard call methods on imm, so they
        // depend on init having run.
        init();
    }

    private void initSwipeBackFinish() {
        mSwipeBackHelper = new BGASwipeBackHelper(this, this);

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

    @Override
    public boolean isSupportSwipeBack() {
        return true;
    }
    @Override
    public void onSwipeBackLayoutSlide(float v) {

    }
    @Override
    public void onSwipeBackLayoutExecuted() {
        // Once the helper reports a completed swipe, swipeBackward hands the exit back to the
        // helper.
        mSwipeBackHelper.swipeBackward();
    }
    @Override
    public void onSwipeBackLayoutCancel() {

    }

    /**
     * 是否可以实现沉浸式，默认为true
     *
     * @return
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {

        // transparentBar lets content draw behind the system bars, keyboardEnable lets the bar
        // library adjust for the keyboard, and statusBarDarkFont(false) keeps the status bar icons
        // light.
        mImmersionBar = ImmersionBar.with(this).transparentBar().keyboardEnable(true).statusBarDarkFont(false);
        mImmersionBar.init();
    }

    @Override
    public void onBackPressed() {
        // A back press during a swipe is dropped; otherwise the helper's backward performs the
        // exit in place of super.onBackPressed.
        if (mSwipeBackHelper.isSliding()) {
            return;
        }
        mSwipeBackHelper.backward();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.INSTANCE.finishActivity(this);
        hideSoftKeyboard();
    }


    private void init() {
        // Cached for onTouchEvent and hideSoftKeyboard; hideSoftInput fetches its own instance
        // instead.
        imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        // initView runs before initData, and both run after setContentView, so either one can look
        // up views from res.
        initView();
        initData();
    }

    public abstract void initView();

    public abstract void initData();

    /**
     * 屏幕触摸事件 触摸隐藏键盘
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {//有焦点窗口的情况才做处理

            // The null checks skip the hide when nothing has focus or the focused view is not
            // attached to a window.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏软键盘
            }

        }

        return super.onTouchEvent(event);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        // The hide is skipped only when the mode equals exactly SOFT_INPUT_STATE_HIDDEN; onCreate
        // set STATE_ALWAYS_HIDDEN combined with ADJUST_RESIZE, so unless something changes the
        // mode, the hide is attempted whenever a view has focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees each touch before child views do, so taps that an inner view
        // would consume still hide the keyboard, and the event is still passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否应该隐藏键盘
     *
     * @param v
     * @param event
     * @return
     */
    protected boolean isShouldHideKeyBord(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; for null or for any other focused view the
        // result is false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Example: an EditText at (40, 600) sized 300x80 gives left 40, right 340, top 600,
            // bottom 680. A tap at (100, 650) is inside and returns false, and a tap at (100, 700)
            // returns true. The comparisons are strict, so a tap at exactly x 40 counts as
            // outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * @param token:得到焦点的EditText的windowToken
     */
    private void hideSoftInput(IBinder token) {
        // A null token, from a view with no window, is ignored.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示msg toast
     *
     * @param msg
     */
    public void showToastMsg(String msg) {
        // Checks run from top to bottom and the first match returns, so order matters: a message
        // containing both retrofit and 504 gets the 504 text before the general retrofit branch. A
        // null msg throws at this first contains call.
        if (msg.contains("java.lang.NullPointerException: interceptor")) {
            ToastUtil.INSTANCE.toast( "服务器未知错误");
            return;
        }
        if (msg.contains("retrofit") && msg.contains("504")) {
            ToastUtil.INSTANCE.toast( "服务器错误~");
            return;
        }
        if (msg.contains("retrofit") && msg.contains("502")) {
            ToastUtil.INSTANCE.toast(  "服务器错误502~");
            return;
        }
        if (msg.contains("retrofit") && msg.contains("404")) {
            ToastUtil.INSTANCE.toast(  "服务器错误404~");
            return;
        }
        // Tested before the plain retrofit branch, so a timeout message that also mentions
        // retrofit shows the timeout text.
        if (msg.contains("Timeout")) {
            ToastUtil.INSTANCE.toast(  "网络连接超时，请重试");
            return;
        }
        if (msg.contains("retrofit")) {
            ToastUtil.INSTANCE.toast(  "服务器未知错误");
            return;
        }
        // Catches any remaining text that contains Null, null or NULL, for example a "null object"
        // message, and shows a generic server error.
        if (msg.contains("Null") ||msg.contains("null") || msg.contains("NULL") ) {
            ToastUtil.INSTANCE.toast(  "服务器错误~");
            return;
        }
        if ( msg.contains("Connet") ||msg.contains("Failed")  ) {
            ToastUtil.INSTANCE.toast(  "服务器错误~");
            return;
        }
        if (  msg.contains("Unable")  ) {
            ToastUtil.INSTANCE.toast(  "服务器错误~");
            return;
        }
        // Text that matches none of the patterns is shown unchanged.
        ToastUtil.INSTANCE.toast(  msg);
    }



}
