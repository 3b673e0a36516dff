/*
 * Animates the shown text from 0 up to a stored number over a set duration. The withNumber
 * overloads store the target and its format, setDuration and setOnEndListener set options, and
 * start() runs the animation. Settings only take effect on the next start().
 */
package com.tm.treasure.mining.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that counts up from 0 to its number over the duration: whole numbers as integers,
 * others with two decimals.
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

    public interface EndListener {
        void onEndFinish();
    }

    private float number;
    /**
     * Set by the withNumber overload that was last called: true for the int version, false for the
     * float version.
     */
    private boolean whole;
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void withNumber(int number) {
        this.number = number;
        whole = true;
    }

    @Override
    public void withNumber(float number) {
        this.number = number;
        whole = false;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setOnEndListener(EndListener callback) {
        endListener = callback;
    }

    @Override
    public void start() {
        // Creates a new animator on every call. A negative number counts down from 0 instead of
        // up.
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Whole numbers are truncated, not rounded, on each frame. Other numbers use two
                // decimals, so 3.456 ends as "3.46".
                setText(whole ? String.valueOf((int) value) : String.format(Locale.CHINA, "%.2f", value));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    // Runs when the animation finishes, after the text has reached its final
                    // value.
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
