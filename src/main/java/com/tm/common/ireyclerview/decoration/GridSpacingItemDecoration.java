/*
 * Splits spacing between neighbouring cells so that each column loses the same width.
 */
package com.tm.common.ireyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid of spanCount columns; rows as wide as the grid get none.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Fallback for rows without grid layout params; for grid rows, the span index and size
        // replace it below.
        int column = parent.getChildAdapterPosition(view) % spanCount;
        int span = 1;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            column = params.getSpanIndex();
            span = params.getSpanSize();
        }
        if (span >= spanCount) return;
        // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left 0, 10, 20 and right
        // 20, 10, 0. Each cell loses 20 px and each gap is 30.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + span) * spacing / spanCount;
        outRect.bottom = spacing;
    }
}
