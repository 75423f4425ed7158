// Stand-in for the slider-puzzle captcha view (not served): drag the slider until the piece covers the gap.
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

public class Captcha extends LinearLayout {
    public interface CaptchaListener {
        String onAccess(long time);

        String onFailed(int failCount);

        String onMaxFailed();
    }

    private static final int MAX = 100;
    private static final int TOLERANCE = 3;
    private static final int MAX_FAILED = 3;

    private final ImageView picture;
    private final View gap;
    private final View piece;
    private final SeekBar seekBar;
    private final TextView message;
    private final int target;
    private CaptchaListener listener;
    private int failCount;
    private long startTime;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        target = 20 + new Random().nextInt(MAX - 30);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (40 * density);
        FrameLayout frame = new FrameLayout(context);
        picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.FIT_XY);
        frame.addView(picture, new FrameLayout.LayoutParams(-1, (int) (150 * density)));
        // The gap and the piece are plain semi-transparent squares in this stub, unlike the real
        // Captcha, which cuts the piece's shape out of the picture and shades the matching gap.
        gap = new View(context);
        gap.setBackgroundColor(0x99000000);
        frame.addView(gap, new FrameLayout.LayoutParams(size, size, Gravity.CENTER_VERTICAL));
        piece = new View(context);
        piece.setBackgroundColor(0xCCFFFFFF);
        frame.addView(piece, new FrameLayout.LayoutParams(size, size, Gravity.CENTER_VERTICAL));
        addView(frame);
        seekBar = new SeekBar(context);
        seekBar.setMax(MAX);
        addView(seekBar);
        message = new TextView(context);
        message.setTextColor(Color.DKGRAY);
        message.setText("拖动滑块完成拼图");
        addView(message);
        frame.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place(gap, target));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                place(piece, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                startTime = SystemClock.uptimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                check(bar.getProgress());
            }
        });
    }

    private void place(View v, int progress) {
        View frame = (View) v.getParent();
        v.setTranslationX((frame.getWidth() - v.getWidth()) * progress / (float) MAX);
    }

    private void check(int progress) {
        if (listener == null) return;
        if (Math.abs(progress - target) <= TOLERANCE) {
            message.setText(listener.onAccess(SystemClock.uptimeMillis() - startTime));
            seekBar.setEnabled(false);
        } else if (++failCount >= MAX_FAILED) {
            message.setText(listener.onMaxFailed());
        } else {
            message.setText(listener.onFailed(failCount));
        }
    }

    public void setBitmap(int resId) {
        picture.setImageResource(resId);
    }

    public View getCancelView() {
        return null;
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void movePictureStart() {
        seekBar.setProgress(0);
    }
}
