package com.tm.common.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.tm.treasure.R;

/**
 * 通用标题栏：左侧返回（及第二个“关闭”）、居中标题、右侧文字按钮。A left title shows only when
 * something handles its click; the right title shows once setmTxtRightTitleShow(true) is called.
 */
public class CommToolbar extends Toolbar {
    private final TextView txtLeftTitle;
    private final TextView txtLeftTitle2;
    private final TextView txtMiddleTitle;
    private final TextView txtRightTitle;

    public CommToolbar(Context context) {
        this(context, null);
    }

    public CommToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_comm_toolbar, this);
        // Drops the Toolbar's default start inset, so the inflated layout spans the full width.
        setContentInsetsAbsolute(0, 0);
        // A set (empty) title keeps the support action bar from showing the window title here.
        setTitle("");
        txtLeftTitle = (TextView) findViewById(R.id.txt_left_title);
        txtLeftTitle2 = (TextView) findViewById(R.id.txt_left_title2);
        txtMiddleTitle = (TextView) findViewById(R.id.txt_main_title);
        txtRightTitle = (TextView) findViewById(R.id.txt_right_title);
    }

    public void setTxtMiddleTitle(String title) {
        txtMiddleTitle.setText(title);
    }

    public void setLeftTitleClickListener(OnClickListener listener) {
        txtLeftTitle.setOnClickListener(listener);
        // Shown at once, since onAttachedToWindow may already have run.
        txtLeftTitle.setVisibility(VISIBLE);
    }

    public void setLeftTitle2ClickListener(OnClickListener listener) {
        txtLeftTitle2.setOnClickListener(listener);
        txtLeftTitle2.setVisibility(VISIBLE);
    }

    public void setRightTitle(String text, OnClickListener listener) {
        txtRightTitle.setText(text);
        // Visibility is left alone here; setmTxtRightTitleShow controls it.
        txtRightTitle.setOnClickListener(listener);
    }

    public void setmTxtRightTitleShow(boolean show) {
        txtRightTitle.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs on every attach, so a listener set before attaching shows its title, and a title
        // with no listener is hidden.
        super.onAttachedToWindow();
        // Screens may also set the left click through the delegate's click helpers.
        txtLeftTitle.setVisibility(txtLeftTitle.hasOnClickListeners() ? VISIBLE : GONE);
        txtLeftTitle2.setVisibility(txtLeftTitle2.hasOnClickListeners() ? VISIBLE : GONE);
    }
}
