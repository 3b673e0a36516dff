/*
 * Reserves size pixels on the right and bottom of each child and paints those strips with the
 * kit_divider color beneath the children.
 */
package com.tm.common.ireyclerview.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tm.treasure.R;

/**
 * Draws a one-dp line below and to the right of every cell, for lists and grids.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;

    public DividerItemDecoration(Context context) {
        // Density is truncated but never falls below 1: 2.75 gives 2 and 0.75 gives 1.
        size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.kit_divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip runs size past the right edge to fill the corner where the two
            // strips meet.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
        }
    }
}
