/*
 * Adds the same spacing around every RecyclerView item. Each item gets half the gap on every side,
 * so two neighbours together show one full gap.
 */
package com.welsalor.cpchatpro.java.ui.layout;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** An even gap of {@code space} dp around every item of a list or grid (half on each side of a cell). */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Converted from dp on every call with the parent's display metrics, so a density change
        // takes effect on the next layout.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space,
                parent.getResources().getDisplayMetrics());
        int half = px / 2;
        // The odd pixel goes to the right and bottom sides. Example: 5 dp at density 3 is 15 px,
        // so left and top get 7 and right and bottom get 8, and neighbouring items end up 15 px
        // apart.
        outRect.set(half, half, px - half, px - half);
    }
}
