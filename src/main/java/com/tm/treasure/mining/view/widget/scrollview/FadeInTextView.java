package com.tm.treasure.mining.view.widget.scrollview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public  class FadeInTextView extends AppCompatTextView {
    //用来逐个显示字符的ValueAnimator
    public ValueAnimator animator;
    //需要显示的字符串的数组形式，方便每次取出一个字符进行显示
    public String[] characters;
    //保存上一个字符改变的位置，防止重复刷新
    public int currentIndex = -1;

    /**
     * Number of characters to show; the update listener fires the finish callback when the index
     * reaches charCount - 1.
     */
    public int charCount;
    //每个字符显示之间的间隔时间
    public int interval = 30;
    //动画过程的结束回调
    public TextAnimationListener animationListener;

    /**
     * 动画结束的监听回调
     */
    public interface TextAnimationListener {
        void animationFinish();
    }

    /**
     * Reusable rectangle for text measurements, so no new Rect is allocated per call.
     */
    private Rect textBounds = new Rect();

    /**
     * Holds the characters revealed so far; each animation step appends one and sets the whole
     * text again.
     */
    public StringBuffer  displayedText = new StringBuffer();

    public FadeInTextView(Context context) {
        this(context, null);
    }

    public FadeInTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows text one character every interval ms, then calls listener. No anonymous class here:
     * javac would name it like the update listener FadeInTextView$1.
     */
    public void setTextString(String text, TextAnimationListener listener) {
        characters = text.split("");
        charCount = characters.length;
        currentIndex = -1;
        displayedText.setLength(0);
        animationListener = listener;
        animator = ValueAnimator.ofInt(0, charCount - 1);
        animator.setDuration((long) interval * charCount);
        animator.addUpdateListener(new FadeInTextView$1(this));
        animator.start();
    }
}
