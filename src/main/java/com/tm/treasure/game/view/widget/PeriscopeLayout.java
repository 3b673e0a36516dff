/*
 * Spawns heart bubbles that float up from the bottom centre along random cubic curves and fade
 * out. addBubble adds an ImageView using the shared bottom-centre layout params. It plays a 500 ms
 * appear animation and then a 3000 ms path animation, paced by one randomly chosen interpolator.
 * The path's update listener moves and fades the bubble, and an end listener removes it. Start and
 * control points come from the width and height cached in onMeasure, so bubbles can only be added
 * after the layout has been measured.
 */
package com.tm.treasure.game.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tm.treasure.R;

import java.util.Random;

/**
 *        @描述     : 直播心跳泡
 */

public class PeriscopeLayout extends RelativeLayout {
    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * One of these four is picked at random for each bubble, so bubbles vary in pace.
     */
    public Interpolator[] interpolators;
    public Random random = new Random();
    /**
     * Cached in onMeasure and zero until the first measure; they bound the random points and the
     * start position.
     */
    public int width;
    public int height;
    public Drawable icon;
    /**
     * The same params object is given to every bubble, so they all share the icon's intrinsic size
     * and bottom-centre rules.
     */
    public RelativeLayout.LayoutParams iconParams;
    public int iconHeight, iconWidth;

    public PeriscopeLayout(Context context) {
        super(context);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        icon = getResources().getDrawable(R.mipmap.hart4);
        iconHeight = icon.getIntrinsicHeight();
        iconWidth = icon.getIntrinsicWidth();
        iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        // Anchors each bubble at the bottom centre.
        iconParams.addRule(CENTER_HORIZONTAL, TRUE);
        iconParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);

        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public static AnimatorSet createAppearAnimator(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2F, 1.0F);
        // Math.random() is in [0, 1), so the final scale falls in (0.5, 1.0]: a draw of 0.3 gives
        // 0.85.
        float scale = (float) (1.0D - Math.random() * 0.5D);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.2F, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.2F, scale);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500L);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(alpha, scaleX, scaleY);
        set.setTarget(target);
        return set;
    }

    /**
     * x lies in [0, width-100) and y in [0, height-100) divided by div with integer division. For
     * example, height 500, div 2 and a draw of 300 give y = 150. nextInt needs a positive bound,
     * so both sides must exceed 100 pixels.
     */
    public final PointF randomPoint(int div) {
        PointF point = new PointF();
        point.x = random.nextInt(width - 100);
        point.y = random.nextInt(height - 100) / div;
        return point;
    }

    /**
     * 添加一个心形气泡，沿随机曲线上浮，结束后移除
     */
    public void addBubble() {
        ImageView bubble = new ImageView(getContext());
        bubble.setImageDrawable(icon);
        bubble.setLayoutParams(iconParams);
        addView(bubble);
        AnimatorSet appearSet = createAppearAnimator(bubble);
        // The curve starts at the bottom centre and ends at a random x along the top edge. The
        // first control point, from randomPoint(2), stays in the upper half; the second may fall
        // anywhere.
        ValueAnimator pathAnimator = ValueAnimator.ofObject(new CubicBezierEvaluator(randomPoint(2), randomPoint(1)),
                new PointF((width - iconWidth) / 2, height - iconHeight), new PointF(random.nextInt(getWidth()), 0));
        pathAnimator.addUpdateListener(new BubbleFadeListener(bubble));
        pathAnimator.setTarget(bubble);
        pathAnimator.setDuration(3000);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(appearSet);
        // The bubble first appears in place, then follows its path; the remove listener fires when
        // both are done.
        set.playSequentially(appearSet, pathAnimator);
        // An AnimatorSet's interpolator is applied to its child animations, so this random choice
        // also replaces the linear pace set by createAppearAnimator.
        set.setInterpolator(interpolators[random.nextInt(4)]);
        set.setTarget(bubble);
        set.addListener(new BubbleRemoveListener(bubble));
        set.start();
    }

    public final class BubbleRemoveListener extends AnimatorListenerAdapter {
        private View bubble;

        public BubbleRemoveListener(View bubble) {
            this.bubble = bubble;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            // Removing each finished bubble stops views from piling up while the bubble loop keeps
            // adding them.
            removeView(bubble);
        }
    }

    public final class BubbleFadeListener implements ValueAnimator.AnimatorUpdateListener {
        private View bubble;

        public BubbleFadeListener(View bubble) {
            this.bubble = bubble;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            PointF pointF = (PointF) valueAnimator.getAnimatedValue();
            bubble.setX(pointF.x);
            bubble.setY(pointF.y);
            // Alpha falls as the interpolated fraction rises: a fraction of 0.25 gives 0.75, and
            // the bubble is fully transparent at the end.
            bubble.setAlpha(1.0F - valueAnimator.getAnimatedFraction());
        }
    }

    /**
     * Uses the Bernstein form of the cubic curve: weights (1-t)³, 3(1-t)²t, 3(1-t)t² and t³ on
     * start, control1, control2 and end. At t = 0.5 these are 0.125, 0.375, 0.375 and 0.125.
     */
    public final class CubicBezierEvaluator implements TypeEvaluator {
        private PointF control1;
        private PointF control2;

        public CubicBezierEvaluator(PointF control1, PointF control2) {
            this.control1 = control1;
            this.control2 = control2;
        }

        /**
         * t 为百分比
         * Bt=P0+3(P1-P0)t+3(P0-2P1+P2)t^2+(P3-3P2+3P1-P0)t^3
         */
        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            PointF startPoint = (PointF) startValue;
            PointF endPoint = (PointF) endValue;

            float temp = 1.0F - t;
            PointF pointF = new PointF();
            pointF.x = temp * temp * temp * startPoint.x + 3.0F * temp * temp * t * control1.x
                    + 3.0F * temp * t * t * control2.x + t * t * t * endPoint.x;
            pointF.y = temp * temp * temp * startPoint.y + 3.0F * temp * temp * t * control1.y
                    + 3.0F * temp * t * t * control2.y + t * t * t * endPoint.y;

            return pointF;
        }
    }
}
