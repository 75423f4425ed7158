/*
 * Abstract base activity that puts a shared chat title bar above each subclass layout, with
 * swipe-back navigation, a coloured status bar and keyboard handling. onCreate builds the
 * swipe-back helper, calls super, asks setRes for a layout id and registers with ActivityManager.
 * It then inflates common_chatbar and res, stacks them in a vertical LinearLayout that becomes the
 * content view, applies the immersion bar, and finally fetches imm and runs initView and initData.
 * Subclasses reach the bar through tv_bar_title, chat_more and more_img, which are bound before
 * initView runs. showToastMsg maps raw error text to short toasts on ActivityManager's current
 * activity, and showDialog and hideDialog forward to LoadingUtils.
 */
package com.welsalor.cpchatpro.java.common;

import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.gyf.immersionbar.ImmersionBar;
import com.ixralio.base.common.ActivityManager;
import com.umeng.socialize.view.BaseDialog;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils;

/**
 * 带聊天标题栏的通用 Activity 模版
 * 1.提供了可快速开关沉浸式状态栏的开关参数
 * 2.提供了 错误提示显示
 *
 */

public abstract class BaseWithChatBarActivity extends AppCompatActivity implements BGASwipeBackHelper.Delegate {
    /**
     * 沉浸式管理类
     */
    protected ImmersionBar mImmersionBar;

    /**
     * 软键盘 InputMethodManager:输入法窗口的管理类
     */
    protected InputMethodManager imm;
    /**
     * res is inflated with View.inflate and a null parent, so the root layout_* attributes of that
     * layout are dropped; the LayoutParams added in onCreate supply MATCH_PARENT instead.
     */
    protected int res = 0;

    public abstract void setRes();
    /**
     * These bar views are set in onCreate and stay null before it; subclasses can change the title
     * text or the more icon in initView.
     */
    public TextView tv_bar_title;
    public RelativeLayout chat_more;
    public ImageView more_img;
    protected BGASwipeBackHelper mSwipeBackHelper;
    protected RelativeLayout titlebar_parent;
    /**
     * The real content root: the bar first, with the subclass layout below it.
     */
    protected LinearLayout p_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 滑动返回需在 super.onCreate 之前初始化
        initSwipeBackFinish();
        super.onCreate(savedInstanceState);
        //获取布局id
        setRes();
        ActivityManager.INSTANCE.addActivity(this);
        //设置窗口软键盘弹出模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Inflated without a parent, so addView gives the bar the vertical LinearLayout defaults
        // of MATCH_PARENT width and WRAP_CONTENT height.
        View tittle = View.inflate(this,R.layout.common_chatbar,null);
        titlebar_parent = tittle.findViewById(R.id.titlebar_parent);
        tv_bar_title = tittle.findViewById(R.id.tv_bar_title);
        chat_more = tittle.findViewById(R.id.chat_more);
        more_img = tittle.findViewById(R.id.more_img);

        View contentView = View.inflate(this, res, null);
        p_layout = new LinearLayout(this);
        p_layout.setOrientation(LinearLayout.VERTICAL);
        p_layout.addView(tittle);
        // A MATCH_PARENT height placed after the wrap-content bar makes the subclass layout take
        // the remaining height below the bar.
        p_layout.addView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Must follow the lookups above; initImmersionBar needs titlebar_parent to exist.
        setContentView(p_layout);

        if (isImmersionBarEnabled())
            initImmersionBar();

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

    @Override
    public void onBackPressed() {
        // A back press during a swipe is dropped; otherwise the helper's backward performs the
        // exit.
        if (mSwipeBackHelper.isSliding()) {
            return;
        }
        mSwipeBackHelper.backward();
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
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this).titleBarMarginTop(titlebar_parent)

                .keyboardEnable(true)
                .statusBarColor(R.color.picsel_indicator)//状态栏颜色
                .statusBarDarkFont(true)//状态栏字体是深色
                .navigationBarColor(android.R.color.white)//导航栏颜色
                .navigationBarDarkIcon(true);
        mImmersionBar.init();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.INSTANCE.finishActivity(this);
        hideSoftKeyboard();
    }


    private void init() {
        // Protected here, so subclasses can use the cached manager once init has run.
        imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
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
        // onCreate set STATE_ALWAYS_VISIBLE combined with ADJUST_RESIZE, which differs from
        // STATE_HIDDEN, so unless the mode changes, the hide is attempted whenever a view has
        // focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {

                // v is non-null here because isShouldHideKeyBord returns true only for a non-null
                // EditText.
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
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Example: an EditText at (20, 900) sized 500x100 spans x 20 to 520 and y 900 to 1000.
            // A tap at (300, 950) keeps the keyboard, and a tap at (300, 850) hides it. The edges
            // count as outside because the comparisons are strict.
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
    public void hideSoftInput(IBinder token) {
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
        // A message naming an interceptor NullPointerException is dropped without any toast. The
        // remaining branches are tested in order and return at the first match, and a null msg
        // throws here.
        if (msg.contains("java.lang.NullPointerException: interceptor")) {
            return;
        }
        if (msg.contains("retrofit") && msg.contains("504")) {
            // The toast goes to ActivityManager's current activity rather than to this one, and
            // nothing is shown when it reports none.
            if (!(ActivityManager.INSTANCE.currentActivity() == null)) {
                Toast.makeText(ActivityManager.INSTANCE.currentActivity(), "服务器错误~", Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (msg.contains("retrofit") && msg.contains("502")) {
            if (!(ActivityManager.INSTANCE.currentActivity() == null)) {
                Toast.makeText(ActivityManager.INSTANCE.currentActivity(), "服务器错误502~", Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (msg.contains("retrofit") && msg.contains("404")) {
            if (!(ActivityManager.INSTANCE.currentActivity() == null)) {
                Toast.makeText(ActivityManager.INSTANCE.currentActivity(), "服务器错误404~", Toast.LENGTH_LONG).show();
            }
            return;
        }
        // Tested before the plain retrofit branch, so a timeout message that also mentions
        // retrofit shows the timeout text.
        if (msg.contains("Timeout")) {
            if (!(ActivityManager.INSTANCE.currentActivity() == null)) {
                Toast.makeText(ActivityManager.INSTANCE.currentActivity(), "网络连接超时，请重试", Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (msg.contains("retrofit")) {
            if (!(ActivityManager.INSTANCE.currentActivity() == null)) {
                Toast.makeText(ActivityManager.INSTANCE.currentActivity(), "服务器未知错误", Toast.LENGTH_LONG).show();
            }
            return;
        }
        // Any remaining text containing Null, null or NULL gets the generic server error.
        if (msg.contains("Null") ||msg.contains("null") || msg.contains("NULL") ) {
            if (!(ActivityManager.INSTANCE.currentActivity() == null)) {
                Toast.makeText(ActivityManager.INSTANCE.currentActivity(), "服务器错误~", Toast.LENGTH_LONG).show();
            }
            return;
        }
        if ( msg.contains("Connet") ||msg.contains("Failed")  ) {
            if (!(ActivityManager.INSTANCE.currentActivity() == null)) {
                Toast.makeText(ActivityManager.INSTANCE.currentActivity(), "服务器错误~", Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (  msg.contains("Unable")  ) {
            if (!(ActivityManager.INSTANCE.currentActivity() == null)) {
                Toast.makeText(ActivityManager.INSTANCE.currentActivity(), "服务器错误~", Toast.LENGTH_LONG).show();
            }
            return;
        }

            // Text that matches no pattern is shown unchanged as a long toast.
            if (!(ActivityManager.INSTANCE.currentActivity() == null)) {
                Toast.makeText(ActivityManager.INSTANCE.currentActivity(), msg, Toast.LENGTH_LONG).show();
            }

    }
    private BaseDialog mDialog;

    /**
     * The Dialog total.
     */
    private int mDialogTotal;

    /**
     * 显示dialog
     */
    public void showDialog() {
        // Forwards to the shared LoadingUtils object; this class keeps no count of show and hide
        // calls of its own.
        LoadingUtils.INSTANCE.showLoading();
    }

    /**
     * 描述：隐藏dialog.
     */
    public void hideDialog() {
        LoadingUtils.INSTANCE.hideLoading();
    }


}
