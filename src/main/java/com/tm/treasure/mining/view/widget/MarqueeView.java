/*
 * A ViewFlipper whose flip interval, text size, colour, weight, alignment and enter/exit
 * animations are read once from MarqueeViewStyle attributes. Any attribute not set keeps its field
 * default. The one-argument constructor passes null attrs, so every default applies. The notices
 * and the item click listener are only stored here, and getPosition returns the Integer tag of the
 * currently shown child.
 */
package com.tm.treasure.mining.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.AnimRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tm.common.util.DisplayUtils;
import com.tm.treasure.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑马灯效果的视图,包含了垂直方向和水平方向
 */

public class MarqueeView extends ViewFlipper {
    /**
     * 翻页的时间间隔
     */
    private int flipInterval = 3000;
    /**
     * 是否设置了翻页动画的时间
     */
    private boolean hasAnimDuration = false;
    /**
     * 翻页动画的时间
     */
    private int animDuration = 1000;
    /**
     * 文字大小,单位sp
     */
    private int textSize = 14;
    /**
     * 文字颜色
     */
    private int textColor = Color.WHITE;
    /**
     * 文字是否加粗
     */
    private boolean textBold = false;

    /**
     * 对齐方式
     */
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    /**
     * 单条文本对应的点击事件
     */
    private OnItemClickListener itemClickListener;
    /**
     * 是否设置了动画
     */
    private boolean hasAnimStyle = false;
    /**
     * 动画的类型
     */
    private int animStyle = 0;
    /**
     * 进入动画
     */
    @AnimRes
    private int inAnim = R.anim.anim_bottom_in;
    /**
     * 退出动画
     */
    @AnimRes
    private int outAnim = R.anim.anim_top_out;
    /**
     * 要显示的文本内容集合
     */
    private List<? extends CharSequence> notices = new ArrayList<>();

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index 0 to 6 within the styleable array, so the order there must
        // match these reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, 0, 0);
        flipInterval = typedArray.getInteger(0, flipInterval);
        animDuration = typedArray.getInteger(1, animDuration);
        // Records whether index 1 was set, so an explicit value can be told apart from the 1000 ms
        // default.
        hasAnimDuration = typedArray.hasValue(1);
        textBold = typedArray.getBoolean(4, false);
        if (typedArray.hasValue(2)) {
            // getDimension yields pixels; they are converted back to sp to match the unit of the
            // default size of 14.
            textSize = (int) typedArray.getDimension(2, textSize);
            textSize = DisplayUtils.px2sp((float) textSize);
        }

        textColor = typedArray.getColor(3, textColor);
        // 0 is left, 1 is centred horizontally and 2 is right, all vertically centred; any other
        // value keeps the left default.
        int alignValue = typedArray.getInt(5, 0);
        switch (alignValue) {
            case 0:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 1:
                gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
                break;
            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            default:
                break;
        }
        // Styles 0 to 3 pick bottom, top, right or left entry with the opposite exit; an unknown
        // style keeps the field defaults, which equal style 0.
        hasAnimStyle = typedArray.hasValue(6);
        animStyle = typedArray.getInt(6, animStyle);
        if (hasAnimStyle) {
            switch (animStyle) {
                case 0:
                    inAnim = R.anim.anim_bottom_in;
                    outAnim = R.anim.anim_top_out;
                    break;
                case 1:
                    inAnim = R.anim.anim_top_in;
                    outAnim = R.anim.anim_bottom_out;
                    break;
                case 2:
                    inAnim = R.anim.anim_right_in;
                    outAnim = R.anim.anim_left_out;
                    break;
                case 3:
                    inAnim = R.anim.anim_left_in;
                    outAnim = R.anim.anim_right_out;
                    break;
                default:
                    break;
            }
        } else {
            inAnim = R.anim.anim_bottom_in;
            outAnim = R.anim.anim_top_out;
        }
        // Recycled only after every index has been read, since the array must not be used
        // afterwards.
        typedArray.recycle();
        // Applies the interval in milliseconds to the flipper's automatic flipping; the default is
        // 3000.
        setFlipInterval(flipInterval);
    }

    public int getPosition() {
        View view = getCurrentView();
        // The current child's tag must be an Integer, or the cast or unboxing throws.
        return (int) view.getTag();
    }

    /**
     * 获取当前的文本集合
     */
    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    /**
     * 设置文本内容
     */
    public void setNotices(List<? extends CharSequence> notices) {
        // Only replaces the stored list; no child views are built here.
        this.notices = notices;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
