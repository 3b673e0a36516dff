/*
 * Draws one dot per page in a horizontal row and paints the selected page's dot differently from
 * the rest. setPageCounts rebuilds the dots and then calls setSelectedPage, which repaints every
 * dot. The selected index is kept across rebuilds.
 */
package com.tm.treasure.mining.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tm.treasure.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of page dots, the selected page's dot highlighted.
 */
public class PageIndicatorView extends LinearLayout {
    public List<View> indicatorViews = new ArrayList<>();
    private int selected;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setPageCounts(int count) {
        removeAllViews();
        indicatorViews.clear();
        // Each dot is size by size pixels with a margin of half a size on each side, so
        // neighbouring dots sit one full dot size apart.
        int size = getResources().getDimensionPixelSize(R.dimen.indicator_size);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
            indicatorViews.add(dot);
        }
        // Keeps the old selection but clamps it to the new last page: with 5 dots selected at 4, a
        // rebuild to 3 selects 2. With a count of 0 this selects -1, so no dot is painted.
        setSelectedPage(Math.min(selected, count - 1));
    }

    public void setSelectedPage(int page) {
        selected = page;
        for (int i = 0; i < indicatorViews.size(); i++) {
            indicatorViews.get(i).setBackgroundResource(i == page ? R.drawable.indicator_sel : R.drawable.indicator_def);
        }
    }

    public int getCurSelecdIndex() {
        return selected;
    }
}
