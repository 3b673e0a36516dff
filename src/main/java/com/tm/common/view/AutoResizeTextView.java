/*
 * Keeps the size requested through setTextSize as a ceiling. Whenever the text, that size or the
 * view's size changes, refit starts from the ceiling and steps the size down one pixel at a time
 * until the text, measured on one line, fits the width inside the compound paddings.
 */
package com.tm.common.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, from the size last set, until one line fits its width.
 */
public class AutoResizeTextView extends TextView {
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Stores the requested size, converted to pixels, as the new ceiling instead of applying
        // it directly; refit applies the final size.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        refit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit();
    }

    private void refit() {
        // The TextView constructor sets its text before maxTextSize is known.
        if (maxTextSize <= 0) return;
        float size = maxTextSize;
        // Before layout this width is 0 or less, so the ceiling is applied unshrunk and refit runs
        // again from onSizeChanged.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width > 0) {
            TextPaint paint = new TextPaint(getPaint());
            paint.setTextSize(size);
            // Stops at 1 px so very long text cannot drive the size to 0. For example, with a 20
            // px ceiling and text that is too wide at 20 and 19 but fits at 18, the loop ends at
            // 18.
            while (size > 1 && paint.measureText(getText().toString()) > width) {
                paint.setTextSize(--size);
            }
        }
        // Calls the superclass directly so the override above does not replace the ceiling with
        // the shrunk size.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
