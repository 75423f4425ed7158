/*
 * A circular progress view that draws an outer ring and, inside it, a filled pie wedge growing
 * clockwise from the top in proportion to progress over max. All constructors end in the
 * three-argument one, which creates the paints and then reads XML attributes through the public
 * setters, so paint colour and stroke width match the fields. onSizeChanged derives the radius
 * that onDraw uses, and onMeasure falls back to a 100dp size for AT_MOST dimensions. Setters
 * request a redraw with postInvalidate, and the max and progress accessors are synchronized.
 */
package com.welsalor.cpchatpro.java.ui.ProgressBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.welsalor.cpchatpro.R;

public class CircleProgressBar extends View {

    private float mMargin;
    private float mBorderWidth;
    private int mBorderColor;
    private int mProgressColor;
    /**
     * Half the smaller padded side, set in onSizeChanged; it serves as both the centre coordinate
     * and the outer radius when drawing.
     */
    private float mRadius;
    private Paint mStrokePaint;
    private Paint mProgressPaint;
    private int mMax;
    private int mProgress;
    /**
     * Fallbacks used when setMargin or setBorderWidth receive a negative value.
     */
    private int mDefaultMargin;
    private int mDefaultBorderWidth;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paints must exist before initAttrs, because the setters it calls write straight into
        // them.
        initPaint();
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        //边缘圈环
        mBorderColor = arr.getColor(R.styleable.CircleProgressBar_progress_bar_border_color, Color.WHITE);
        mDefaultBorderWidth = dp2px(context, 1);
        mBorderWidth = arr.getDimension(R.styleable.CircleProgressBar_progress_bar_border_width, mDefaultBorderWidth);
        setBorderColor(mBorderColor);
        setBorderWidth(mBorderWidth);
        //进度条圆环
        mProgressColor = arr.getColor(R.styleable.CircleProgressBar_progress_bar_progress_color, Color.WHITE);
        mDefaultMargin = dp2px(context, 2);
        mMargin = arr.getDimension(R.styleable.CircleProgressBar_progress_bar_margin, mDefaultMargin);
        setProgressColor(mProgressColor);
        setMargin(mMargin);
        //进度
        mMax = arr.getInt(R.styleable.CircleProgressBar_progress_bar_max, 100);
        mProgress = arr.getInt(R.styleable.CircleProgressBar_progress_bar_progress, 0);
        // Max is applied before progress because setProgress clamps against the current mMax.
        setMax(mMax);
        setProgress(mProgress);

        arr.recycle();
    }

    private void initPaint() {
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mBorderWidth);
        mStrokePaint.setColor(mBorderColor);

        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setColor(mProgressColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int paddingW = w - getPaddingLeft() - getPaddingRight();
        int paddingH = h - getPaddingTop() - getPaddingBottom();
        mRadius = Math.min(paddingW, paddingH) * 1f / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int mDefaultSize = dp2px(getContext(), 100);

        // When neither side is AT_MOST, the size chosen by super.onMeasure is kept.
        if (modeWidth == MeasureSpec.AT_MOST && modeHeight == MeasureSpec.AT_MOST)
            setMeasuredDimension(mDefaultSize, mDefaultSize);
        else if (modeWidth == MeasureSpec.AT_MOST)
            setMeasuredDimension(mDefaultSize, mHeight);
        else if (modeHeight == MeasureSpec.AT_MOST)
            setMeasuredDimension(mWidth, mDefaultSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        // Subtracting half the stroke keeps the ring inside the view: radius 50 and border 2 give
        // a circle of radius 49 whose stroke spans 48 to 50.
        canvas.drawCircle(mRadius, mRadius, mRadius - mBorderWidth / 2, mStrokePaint);

        // A negative progress or a max of zero or less leaves only the ring drawn.
        if (mProgress >= 0 && mMax > 0 && mProgress <= mMax) {
            // This is a fraction, not degrees: progress 25 of max 100 gives 0.25, which becomes a
            // 90-degree sweep.
            float sweepAngle = mProgress * 1f / mMax;
            // The four-float drawArc overload needs API 21, so older devices show no wedge. The
            // bounds are inset by border plus margin, the arc starts at -90 (the top), and
            // useCenter true fills it as a pie slice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                canvas.drawArc(mBorderWidth + mMargin, mBorderWidth + mMargin,
                        mRadius * 2 - mBorderWidth - mMargin, mRadius * 2 - mBorderWidth - mMargin,
                        -90,
                        sweepAngle * 360,
                        true,
                        mProgressPaint);
        }


    }

    public void setBorderColor(int color) {
        mStrokePaint.setColor(color);
        postInvalidate();
    }

    public void setBorderWidth(float borderWidth) {
        mBorderWidth = borderWidth;
        if (mBorderWidth < 0)
            mBorderWidth = mDefaultBorderWidth;
        mStrokePaint.setStrokeWidth(mBorderWidth);
        postInvalidate();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        postInvalidate();
    }

    public void setMargin(float margin) {
        mMargin = margin;
        if (mMargin < 0)
            mMargin = mDefaultMargin;
        postInvalidate();
    }

    public synchronized void setMax(int max) {
        mMax = max;
        // A non-positive max is stored but triggers no redraw; onDraw then skips the wedge.
        if (max > 0)
            postInvalidate();
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setProgress(int progress) {
        mProgress = progress;
        // A negative progress is stored without a redraw, and values above max are clamped to max.
        if (progress >= 0) {
            if (progress > mMax)
                mProgress = mMax;
            postInvalidate();
        }
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    private int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 1dp at density 2.75 gives
        // 3.25, so 3.
        return (int) (dpValue * scale + 0.5f);
    }

}
