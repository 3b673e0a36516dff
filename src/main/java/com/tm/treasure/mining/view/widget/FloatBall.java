/*
 * Custom FrameLayout that inflates float_ball and keeps public handles to its two animation images
 * and its time text so callers can drive them directly. All three constructors run the same setup,
 * so the child views exist however the view is created.
 */
package com.tm.treasure.mining.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.treasure.R;

public class FloatBall extends FrameLayout {

    private View rootView;
    public ImageView firstAnimImage;
    public ImageView secondAnimImage;
    public TextView timeText;

    public FloatBall(Context context) {
        super(context);
        initViews();
    }

    public FloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FloatBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the root layout params from the XML are not applied; addView
        // then wraps the whole tree as this FrameLayout's single child.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.float_ball, null);
        firstAnimImage = (ImageView) rootView.findViewById(R.id.iv_anim_1);
        secondAnimImage = (ImageView) rootView.findViewById(R.id.iv_anim_2);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        addView(rootView);
    }
}
