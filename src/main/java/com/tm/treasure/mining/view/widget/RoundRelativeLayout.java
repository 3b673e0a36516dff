package com.tm.treasure.mining.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with the rounded, stroked background of the RoundLinearLayout attributes, drawn
 * by its RoundBackgroundHelper.
 */
public class RoundRelativeLayout extends RelativeLayout {
    private final RoundBackgroundHelper delegate;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundBackgroundHelper(this, context, attrs);
        // Applied here, from the attributes passed to the constructor.
        delegate.refresh();
    }

    public RoundBackgroundHelper getDelegate() {
        return delegate;
    }
}
