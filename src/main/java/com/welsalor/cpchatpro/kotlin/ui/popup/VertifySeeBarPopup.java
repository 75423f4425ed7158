/*
 * Shows a slider-puzzle captcha in a centered popup and reports its outcome to an optional
 * VertifyCallBack. onCreate picks one of three pictures at random, makes the captcha's cancel view
 * close the popup, and installs a listener. On success it returns the solve time and closes after
 * one second. Each failure reports its count and resets the piece, and reaching the failure limit
 * reports it and closes at once.
 */
package com.welsalor.cpchatpro.kotlin.ui.popup;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.luozm.captcha.Captcha;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.welsalor.cpchatpro.R;

import java.text.DecimalFormat;

public class VertifySeeBarPopup extends CenterPopupView {
    private final Context mContext;
    private final VertifyCallBack vertifyCallBack;

    public VertifySeeBarPopup(Context context, VertifyCallBack vertifyCallBack) {
        super(context);
        this.mContext = context;
        this.vertifyCallBack = vertifyCallBack;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        Captcha captCha = findViewById(R.id.captCha);

        //设置验证图片
        int[] drawArrays = new int[]{
                R.drawable.pic_1,
                R.drawable.pic_2,
                R.drawable.pic_3
        };
        // Math.random() lies in [0,1), so the product truncates to 0, 1 or 2, which is always a
        // valid index into the three pictures.
        int randomNum = (int) (Math.random() * 3);

        captCha.setBitmap(drawArrays[randomNum]);
        // The captcha may have no cancel view, so the click listener is attached only when one
        // exists.
        if (captCha.getCancelView() != null) {
            captCha.getCancelView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        captCha.setCaptchaListener(new Captcha.CaptchaListener() {
            @Override
            public String onAccess(long time) {
                // The callback and dismiss run 1000 ms later, while the returned text goes back to
                // the captcha straight away.
                captCha.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //回调业务方法
                        if (vertifyCallBack != null) {
                            vertifyCallBack.success();
                        }
                        dismiss();
                    }
                }, 1000);
                // time is divided by 1000 and shown with one decimal, for example 2460 becomes
                // 2.5.
                return division(time, 1000) + "s完成拼合,通过验证!";
            }

            @Override
            public String onFailed(int failCount) {
                if (vertifyCallBack != null) {
                    vertifyCallBack.fail(failCount);
                }

                // The piece is moved back to its start after each failure. failCount comes from
                // the captcha and is passed on unchanged.
                captCha.movePictureStart();

                return "验证失败";
            }

            @Override
            public String onMaxFailed() {
                if (vertifyCallBack != null) {
                    vertifyCallBack.limit();
                }
                dismiss();
                return "验证超过次数";
            }
        });
    }


    /**
     * 除法运算
     */
    public String division(long l, long r) {
        // Uses float division and rounds to one decimal, for example 2460/1000 = 2.46 prints 2.5.
        // An r of 0 yields an infinite or NaN float rather than an exception.
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format((float) l / r);
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_vertifyseebar;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    /**
     * Returning false leaves touches on this view unconsumed, so they go back up to its parent
     * views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    public interface VertifyCallBack {
        void success();

        void fail(int currentCountNum);

        void limit();
    }

}
