// Stand-in for WaveSideBar (not served): a vertical A–Z index; touching or sliding over a letter reports it, the touched letter is drawn large beside the bar.
package com.gjiazhe.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class WaveSideBar extends View {
    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private static final String[] DEFAULT_INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private String[] indexItems = DEFAULT_INDEX_ITEMS;
    private OnSelectIndexItemListener listener;
    private int currentIndex = -1;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final float barWidth;
    private int textColor = Color.parseColor("#969696");
    private int selectedColor = Color.parseColor("#1F1F1F");

    public WaveSideBar(Context context) {
        this(context, null);
    }

    /**
     * The XML attributes are passed on only to View; WaveSideBar itself reads styled attributes
     * for text colour, position and more, which this stub ignores.
     */
    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        bubblePaint.setColor(Color.parseColor("#BEBEBE"));
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    private float itemHeight() {
        return Math.max(textSize * 1.4f, 1f);
    }

    private float top() {
        return (getHeight() - itemHeight() * indexItems.length) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantW = (int) (barWidth + getPaddingLeft() + getPaddingRight());
        int wantH = (int) (itemHeight() * indexItems.length + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float top = top();
        float x = getWidth() - barWidth / 2f - getPaddingRight();
        for (int i = 0; i < indexItems.length; i++) {
            boolean selected = i == currentIndex;
            textPaint.setColor(selected ? selectedColor : textColor);
            textPaint.setTextSize(textSize);
            textPaint.setFakeBoldText(selected);
            float baseline = top + h * i + h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(indexItems[i], x, baseline, textPaint);
        }
        // Here the touched letter sits in a plain circle and the other letters stay where they
        // are; WaveSideBar instead pushes the letters near the finger outward in a wave.
        if (currentIndex >= 0 && getWidth() > barWidth * 3) {
            // The touched letter, large, in a bubble to the left of the bar.
            float cy = top + h * currentIndex + h / 2f;
            float r = barWidth;
            float cx = getWidth() - barWidth * 2.5f;
            canvas.drawCircle(cx, cy, r, bubblePaint);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(textSize * 2);
            canvas.drawText(indexItems[currentIndex], cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < getWidth() - barWidth * 1.5f) return false;
                select(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                select(event.getY());
                return true;
            // Letters are reported while the finger slides and never on release; WaveSideBar can
            // instead be set to report only the letter under the finger when it lifts.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(float y) {
        int index = (int) ((y - top()) / itemHeight());
        index = Math.max(0, Math.min(indexItems.length - 1, index));
        if (index == currentIndex) return;
        currentIndex = index;
        invalidate();
        if (listener != null) listener.onSelectIndexItem(indexItems[index]);
    }
}
