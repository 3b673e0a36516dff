package com.tm.treasure.miningteam.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tm.common.util.DisplayUtils;
import com.tm.treasure.R;

/**
 * 描述：自定义团队成员数量进度条
 */

public class PopProgressBar extends ProgressBar {

    private PopupWindow popup;
    private final TextView countText;

    public PopProgressBar(Context context) {
        this(context, null);
    }

    public PopProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.progress_popup, null);
        countText = popupView.findViewById(R.id.text);
        // The popup is not focusable, so it does not take input focus from the screen.
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The popup content is measured without size limits so that setProgress can use its
        // measured width and height for placement.
        popup.getContentView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // the super constructor calls setProgress before the popup exists
        if (popup != null) {
            countText.setText(getProgress() + "人");
            // The x offset centres the popup on the progress point. For example, progress 30 of
            // 100 on a 300 px bar gives 90 px, minus half of a 40 px popup, so 70. The y offset
            // lifts it above the bar plus a 5 dp gap. If getMax() is 0, the float division gives
            // Infinity or NaN. A popup already shown is dismissed first, as showing it again would
            // leave it where it was.
            popup.dismiss();
            popup.showAsDropDown(this, (int) (((float) getProgress() * getWidth()
                    / getMax()) - (popup.getContentView().getMeasuredWidth() / 2f)),
                    -(getHeight() + popup.getContentView().getMeasuredHeight()
                            + DisplayUtils.dp2px(5)));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // the popup's window goes with the screen that holds the bar
        popup.dismiss();
        super.onDetachedFromWindow();
    }
}
