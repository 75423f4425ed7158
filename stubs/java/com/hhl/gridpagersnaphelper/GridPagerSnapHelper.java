// Stand-in for GridPagerSnapHelper (not served): makes a horizontal grid scroll a page (rows x columns items) at a time.
package com.hhl.gridpagersnaphelper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class GridPagerSnapHelper extends SnapHelper {
    private int row = 1;
    private int column = 1;
    private RecyclerView recyclerView;

    public GridPagerSnapHelper setRow(int row) {
        this.row = Math.max(1, row);
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        this.column = Math.max(1, column);
        return this;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    private int pageSize() {
        return row * column;
    }

    private int pageWidth() {
        return recyclerView == null ? 0 : recyclerView.getWidth() - recyclerView.getPaddingLeft()
                - recyclerView.getPaddingRight();
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = targetView.getLeft() - layoutManager.getPaddingLeft();
        } else {
            out[1] = targetView.getTop() - layoutManager.getPaddingTop();
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int width = pageWidth();
        if (recyclerView == null || width <= 0) return null;
        int page = Math.round(recyclerView.computeHorizontalScrollOffset() / (float) width);
        return layoutManager.findViewByPosition(page * pageSize());
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int width = pageWidth();
        int count = layoutManager.getItemCount();
        if (recyclerView == null || width <= 0 || count == 0) return RecyclerView.NO_POSITION;
        int page = recyclerView.computeHorizontalScrollOffset() / width;
        if (velocityX > 0) page++;
        int lastPage = (count - 1) / pageSize();
        page = Math.max(0, Math.min(page, lastPage));
        return page * pageSize();
    }
}
