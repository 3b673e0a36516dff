/*
 * Plays an array of strings as a marquee. setTextArrays resets the index and calls showNext, which
 * sets the next string and animates scrollX so the text enters from the right edge and leaves past
 * the left. Each animation's end calls showNext again, and after the last string the completion
 * listener fires once. onDestory breaks this chain by clearing the array and the animator's
 * listeners.
 */
package com.tm.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * Scrolls each text of an array across the view from right to left, one after another, then
 * reports completion.
 */
public class MarqueeTextView extends TextView {
    /** Scroll speed in dp per second. */
    private static final float SPEED_DP = 80f;

    private String[] texts;
    private int index;
    private ObjectAnimator animator;
    private OnCompleteListener completeListener;

    public interface OnCompleteListener {
        void onComplete();
    }

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // Keeps the text on one unwrapped line, so its full width can be measured and scrolled.
        setHorizontallyScrolling(true);
    }

    public void setTextArrays(String[] texts) {
        this.texts = texts;
        index = 0;
        showNext();
    }

    public void setCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    private void showNext() {
        // texts is null before any array is set or after onDestory, so a late call stops here.
        if (texts == null) return;
        if (index >= texts.length) {
            if (completeListener != null) completeListener.onComplete();
            return;
        }
        setText(texts[index++]);
        // Before layout the width is 0, so the screen width stands in for it.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int textWidth = (int) getPaint().measureText(getText().toString());
        // Starting at scrollX -width places the text just past the right edge, and ending at
        // textWidth moves it fully off the left. For example, a 300 px view with 200 px of text
        // scrolls 500 px.
        animator = ObjectAnimator.ofInt(this, "scrollX", -width, textWidth);
        animator.setInterpolator(new LinearInterpolator());
        // Duration is distance divided by speed in pixels. At density 2 the speed is 160 px/s, so
        // 500 px lasts 3125 ms.
        animator.setDuration((long) ((width + textWidth) * 1000 / (SPEED_DP * getResources().getDisplayMetrics().density)));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showNext();
            }
        });
        animator.start();
    }

    /**
     * Stops scrolling; no completion is reported afterwards.
     */
    public void onDestory() {
        texts = null;
        if (animator != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would start the next string.
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
