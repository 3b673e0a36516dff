/*
 * Types text into the view one character at a time. setTextString splits the string and starts a
 * ValueAnimator over the character indexes. RevealListener then appends each newly reached
 * character to displayedText and sets that as the text. currentIndex is shared state that stops
 * frames landing on the same index from appending twice, and the listener is notified when the
 * last index is reached.
 */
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
     * Number of entries produced by the split, which is also the animator's end value plus one.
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

    private Rect textBounds = new Rect();

    public StringBuffer  displayedText = new StringBuffer();

    public FadeInTextView(Context context) {
        this(context, null);
    }

    public FadeInTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows text one character every interval ms, then calls listener.
     */
    public void setTextString(String text, TextAnimationListener listener) {
        // Total duration is interval times the entry count: 10 characters at 30 ms run for 300 ms
        // over the values 0 to 9.
        characters = text.split("");
        charCount = characters.length;
        // These are reset before the start so that a second call begins a fresh reveal.
        currentIndex = -1;
        displayedText.setLength(0);
        animationListener = listener;
        animator = ValueAnimator.ofInt(0, charCount - 1);
        animator.setDuration((long) interval * charCount);
        animator.addUpdateListener(new RevealListener(this));
        animator.start();
    }

    /**
     * Animation listener that reveals the view's characters up to each new animated index.
     */
    private static final class RevealListener implements ValueAnimator.AnimatorUpdateListener {

        final FadeInTextView view;

        RevealListener(FadeInTextView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            //得到当前动画的值
            int currentValue = (Integer) animation.getAnimatedValue();
            //如果当前的值与上一次的不同，则自动截取需要显示的当前字符
            if (this.view.currentIndex != currentValue) {
                // Indexes characters directly, so the animated value must stay in 0..characters.length
                // - 1. Characters of frames that were skipped are appended too.
                for (int i = this.view.currentIndex + 1; i <= currentValue; i++) {
                    this.view.displayedText.append(view.characters[i]);
                }
                //更改显示位置
                this.view.currentIndex = currentValue;
                // The finish callback runs before the final setText, so inside the callback the
                // view still shows the text up to the previous index.
                if (this.view.currentIndex == this.view.charCount-1 && this.view.animationListener != null) {
                    //动画结束回调
                    this.view.animationListener.animationFinish();
                }
                //设置要显示的文字
                this.view.setText(this.view.displayedText.toString());
            }
        }
    }
}
