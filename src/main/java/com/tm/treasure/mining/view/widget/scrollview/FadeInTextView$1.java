package com.tm.treasure.mining.view.widget.scrollview;

import android.animation.ValueAnimator;

/**
 * Animation listener that reveals the view's characters up to each new animated index.
 */
public final class FadeInTextView$1 implements ValueAnimator.AnimatorUpdateListener {

  final FadeInTextView view;
  
  public FadeInTextView$1(FadeInTextView view) {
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
            // The finish callback runs before setText, so the last character is not yet shown when
            // it is called.
            if (this.view.currentIndex == this.view.charCount-1 && this.view.animationListener != null) {
                //动画结束回调
                this.view.animationListener.animationFinish();
            }
            //设置要显示的文字
            this.view.setText(this.view.displayedText.toString());
        }
    }
}
