/*
 * Plays the hatching sequence for a newly bred cat inside an inflated layout of three box images,
 * a small cat and a hidden confirm button. startAnim chains four stages through end listeners.
 * First the whole view flies in along a curve while scaling up. Then box3 tilts and slides as the
 * cat rises; after a pause, the box tips further while the cat rises faster. Finally the boxes are
 * hidden, the cat pops into place, and the confirm button appears, which finishes the host
 * activity. setCatImage should run before startAnim so the cat shown is the new one.
 */
package com.tm.treasure.game.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.tm.common.util.DisplayUtils;
import com.tm.treasure.R;

public class CatAnimView extends RelativeLayout implements View.OnClickListener {

    public ImageView box1;
    ImageView box2, box3;
    ImageView smallCat;
    Button confirmButton;

    public CatAnimView(Context context) {
        this(context, null);
    }

    public CatAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CatAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attachToRoot true makes the layout's children part of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.cat_anim_layout, this, true);
        box1 = (ImageView) findViewById(R.id.box_1);
        box2 = (ImageView) findViewById(R.id.box_2);
        box3 = (ImageView) findViewById(R.id.box_3);
        smallCat = (ImageView) findViewById(R.id.small_cat);
        confirmButton = (Button) findViewById(R.id.bt_confirm);

        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Finishes the host only when the context is an Activity; for the breeding screen, that
        // finish posts the state event and opens the main screen.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public void setCatImage(String url) {
        Glide.with(getContext()).load(url).fitCenter().into(smallCat);
    }

    /**
     * Quadratic Bezier: B(t) = (1-t)²·start + 2t(1-t)·control + t²·end, with each coordinate
     * truncated to an int. With start and control both (100, -200), end (0, 0) and t = 0.5: x = 25
     * + 50 + 0 = 75 and y = -150.
     */
    public final class BezierEvaluator implements TypeEvaluator {

        private PointF control;

        public BezierEvaluator(PointF control) {
            this.control = control;
        }

        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            PointF startPoint = (PointF) startValue;
            PointF endPoint = (PointF) endValue;
            float x = (1 - t) * (1 - t) * startPoint.x + 2 * t * (1 - t) * control.x + t * t * endPoint.x;
            float y = (1 - t) * (1 - t) * startPoint.y + 2 * t * (1 - t) * control.y + t * t * endPoint.y;
            return new PointF((int) x, (int) y);
        }
    }

    public void startAnim() {
        AnimatorSet set = new AnimatorSet();
        // offScreen, off the top-right of the screen, is used both as the start point and the
        // control point, so the path moves straight toward (0,0).
        PointF offScreen = new PointF(DisplayUtils.getScreenWidth() - box1.getLeft(), -DisplayUtils.getScreenHeight() + box1.getBottom());
        PointF origin = new PointF(0, 0);

        // The bounce interpolator reshapes the fraction, so the view reaches the origin early and
        // bounces back toward it near the end of the 1500 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(offScreen), offScreen, origin);
        valueAnimator.setInterpolator(new BounceInterpolator());
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF value = (PointF) animation.getAnimatedValue();
                // setX and setY set the position within the parent, so the end point (0, 0) puts
                // the view at the parent's top-left corner.
                setX(value.x);
                setY(value.y);
            }
        });

        // The scale runs 1200 ms, finishing before the 1500 ms path, so the view is full size
        // while it is still bouncing.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(CatAnimView.this, View.SCALE_X, 0.1F, 1f);
        scaleXAnimator.setDuration(1200);
        scaleXAnimator.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(CatAnimView.this, View.SCALE_Y, 0.1F, 1f);
        scaleYAnimator.setDuration(1200);
        scaleYAnimator.setInterpolator(new AccelerateInterpolator());

        set.play(valueAnimator).with(scaleXAnimator).with(scaleYAnimator);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimatorSet set = new AnimatorSet();

                // The first stage lasts 1500 ms at a linear pace. The cat rises 45dp while box3
                // turns 30 degrees and shifts 50dp right.
                ObjectAnimator catRiseAnim = ObjectAnimator.ofFloat(smallCat, View.TRANSLATION_Y, 0, -DisplayUtils.dp2px(45));
                catRiseAnim.setDuration(1500);
                catRiseAnim.setInterpolator(new LinearInterpolator());

                ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(box3, View.ROTATION, 0, 30);
                rotationAnim.setDuration(1500);
                rotationAnim.setInterpolator(new LinearInterpolator());

                ObjectAnimator transXAnim = ObjectAnimator.ofFloat(box3, View.TRANSLATION_X, 0, DisplayUtils.dp2px(50));
                transXAnim.setDuration(1500);
                transXAnim.setInterpolator(new LinearInterpolator());

                set.playTogether(catRiseAnim, rotationAnim, transXAnim);

                // The second stage starts from the values where the first stage ends. The cat goes
                // from 45dp to 150dp up, and box3 goes from 30 to 75 degrees. Box3 also moves from
                // 50dp to its own width minus 50dp, and drops by its own height.
                ObjectAnimator catRiseTwoAnim = ObjectAnimator.ofFloat(smallCat, View.TRANSLATION_Y, -DisplayUtils.dp2px(45), -DisplayUtils.dp2px(150));
                catRiseTwoAnim.setDuration(500);
                catRiseTwoAnim.setInterpolator(new AccelerateInterpolator());

                ObjectAnimator rotationTwoAnim = ObjectAnimator.ofFloat(box3, View.ROTATION, 30, 75);
                rotationTwoAnim.setDuration(500);
                rotationTwoAnim.setInterpolator(new AccelerateInterpolator());

                ObjectAnimator transTwoXAnim = ObjectAnimator.ofFloat(box3, View.TRANSLATION_X, DisplayUtils.dp2px(50), box3.getWidth() - DisplayUtils.dp2px(50));
                transTwoXAnim.setDuration(500);
                transTwoXAnim.setInterpolator(new AccelerateInterpolator());

                ObjectAnimator transTwoYAnim = ObjectAnimator.ofFloat(box3, View.TRANSLATION_Y, 0, box3.getHeight());
                transTwoYAnim.setDuration(500);
                transTwoYAnim.setInterpolator(new AccelerateInterpolator());

                // after(1700) starts this group 1700 ms after the set starts, which is 200 ms
                // after the 1500 ms first group ends.
                set.play(catRiseTwoAnim).with(rotationTwoAnim).with(transTwoXAnim).with(transTwoYAnim).after(1700);
                set.start();
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        box3.setVisibility(View.GONE);
                        box1.setVisibility(View.GONE);
                        box2.setVisibility(View.GONE);
                        // The final pop moves the cat from its top minus 195dp to its top minus
                        // 45dp, and from its left to its left plus 30dp. It also scales the cat to
                        // 1.2 over 300 ms, with an anticipate-overshoot pace applied to all four
                        // animators.
                        int top = smallCat.getTop();
                        AnimatorSet overSet = new AnimatorSet();
                        ObjectAnimator overYAnim = ObjectAnimator.ofFloat(smallCat, View.TRANSLATION_Y,
                                top - DisplayUtils.dp2px(195), top - DisplayUtils.dp2px(45));
                        ObjectAnimator overXAnim = ObjectAnimator.ofFloat(smallCat, View.TRANSLATION_X,
                                smallCat.getLeft(), smallCat.getLeft() + DisplayUtils.dp2px(30));
                        ObjectAnimator overScaleYAnim = ObjectAnimator.ofFloat(smallCat, View.SCALE_Y, 1.f, 1.2f);
                        ObjectAnimator overScaleXAnim = ObjectAnimator.ofFloat(smallCat, View.SCALE_X, 1.0f, 1.2f);
                        overSet.setInterpolator(new AnticipateOvershootInterpolator());
                        overSet.playTogether(overYAnim, overXAnim, overScaleYAnim, overScaleXAnim);
                        overSet.setDuration(300);
                        overSet.start();

                        overSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The confirm button appears only after every stage has ended, so
                                // the screen cannot be closed mid-animation through it.
                                confirmButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        });
    }
}
