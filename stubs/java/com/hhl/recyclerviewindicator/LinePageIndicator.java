// Stand-in for RecyclerViewIndicator's LinePageIndicator (not served): one short line per page of a paged horizontal list, the current page's line highlighted.
package com.hhl.recyclerviewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinePageIndicator extends View {
    private RecyclerView recyclerView;
    private int pageColumn = 1;
    private int currentPage;
    private OnPageChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gap;
    private final float strokeWidth;
    private int selectedColor = Color.parseColor("#1F1F1F");
    private int unselectedColor = Color.parseColor("#D8D8D8");

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        gap = 4 * density;
        strokeWidth = 2 * density;
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (listener != null) listener.onPageScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                int width = rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight();
                if (width <= 0) return;
                int page = Math.round(rv.computeHorizontalScrollOffset() / (float) width);
                if (page != currentPage) {
                    currentPage = page;
                    invalidate();
                    if (listener != null) listener.onPageSelected(page);
                }
            }
        });
        invalidate();
    }

    /** Columns per page: with a grid of N rows, a page holds N x pageColumn items. */
    public void setPageColumn(int pageColumn) {
        this.pageColumn = Math.max(1, pageColumn);
        invalidate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int pageCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null) return 0;
        int count = recyclerView.getAdapter().getItemCount();
        int rows = 1;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            rows = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        }
        int columns = (count + rows - 1) / rows;
        return (columns + pageColumn - 1) / pageColumn;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (strokeWidth + getPaddingTop() + getPaddingBottom() + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pages = pageCount();
        if (pages <= 1) return;
        float total = pages * lineWidth + (pages - 1) * gap;
        float x = (getWidth() - total) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < pages; i++) {
            paint.setColor(i == currentPage ? selectedColor : unselectedColor);
            canvas.drawLine(x, y, x + lineWidth, y, paint);
            x += lineWidth + gap;
        }
    }
}
