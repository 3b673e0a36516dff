/*
 * Builds rounded, stroked backgrounds for a host view from XML attributes and applies them,
 * together with a pressed look. The constructor reads the attributes once. refresh() then fills
 * the two reusable GradientDrawables through applyDrawable and installs either a RippleDrawable
 * (API 21+ with ripple on) or a StateListDrawable, plus a pressed text color when the view is a
 * TextView. Each setter changes one value and calls refresh, so every setter call rebuilds the
 * whole background. Integer.MAX_VALUE marks a pressed color as not set.
 */
package com.tm.treasure.mining.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tm.treasure.R;

public final class RoundBackgroundHelper {
    private int backgroundColor;
    private int cornerRadius;
    private int strokeWidth;
    private int pressedBackgroundColor;
    private int pressedStrokeColor;
    private int pressedTextColor;
    /**
     * Per-corner radii in pixels; if any of them is above zero, they replace cornerRadius for all
     * four corners.
     */
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    boolean enableBorder;
    boolean enableShadow;
    public int strokeColor;
    private Context context;
    private boolean useRipple;

    private View view;

    /**
     * Both drawables are created once and changed in place on every refresh, so the same objects
     * are handed to the view each time.
     */
    private GradientDrawable normalDrawable = new GradientDrawable();
    private GradientDrawable pressedDrawable = new GradientDrawable();
    /**
     * Holds eight values as x/y pairs in the order top-left, top-right, bottom-right, bottom-left,
     * which is the layout GradientDrawable.setCornerRadii expects.
     */
    private float[] cornerRadii = new float[8];

    public RoundBackgroundHelper(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;

        // Attributes are read by their index in R.styleable.RoundLinearLayout
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundLinearLayout);
        this.backgroundColor = a.getColor(0, 0x00000000);
        this.pressedBackgroundColor = a.getColor(1, Integer.MAX_VALUE);
        this.cornerRadius = (int) a.getDimensionPixelSize(2, 0);
        this.strokeWidth = (int) a.getDimensionPixelSize(3, 0);
        this.strokeColor = a.getColor(4, 0x00000000);
        this.pressedStrokeColor = a.getColor(5, Integer.MAX_VALUE);
        this.pressedTextColor = a.getColor(6, Integer.MAX_VALUE);

        this.enableBorder = a.getBoolean(7, false);
        this.enableShadow = a.getBoolean(8, false);

        this.topLeftRadius = a.getDimensionPixelSize(9, 0);
        this.topRightRadius = a.getDimensionPixelSize(10, 0);
        this.bottomLeftRadius = a.getDimensionPixelSize(11, 0);
        this.bottomRightRadius = a.getDimensionPixelSize(12, 0);

        this.useRipple = a.getBoolean(13, true);

        // Returns the TypedArray for reuse, so it must not be read after this call.
        a.recycle();
    }

    public final void setBackgroundColor(int bgColor) {
        this.backgroundColor = bgColor;
        refresh();
    }

    public final void setCornerRadius(int radius) {
        // Converts dp to pixels, rounding to the nearest value: radius 8 at density 2.0 gives
        // 16.5, which is stored as 16. It has no visible effect while any per-corner radius is
        // set.
        this.cornerRadius = (int) (radius * context.getResources().getDisplayMetrics().density + 0.5f);
        refresh();
    }

    private void applyDrawable(GradientDrawable drawable, int bgColor, int strokeColor) {
        drawable.setColor(bgColor);

        // Example: topLeftRadius 12 with the rest 0 gives {12,12,0,0,0,0,0,0}, so only the
        // top-left corner is rounded.
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
            cornerRadii[0] = topLeftRadius;
            cornerRadii[1] = topLeftRadius;

            cornerRadii[2] = topRightRadius;
            cornerRadii[3] = topRightRadius;

            cornerRadii[4] = bottomRightRadius;
            cornerRadii[5] = bottomRightRadius;

            cornerRadii[6] = bottomLeftRadius;
            cornerRadii[7] = bottomLeftRadius;
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }

        // The stroke color comes from the caller, so the normal and pressed drawables can have
        // different border colors.
        drawable.setStroke(strokeWidth, strokeColor);
    }

    public final void refresh() {
        StateListDrawable bg = new StateListDrawable();

        // The ripple path is taken on API 21+ unless the useRipple attribute is false;
        // pressedStrokeColor is not used on this path, and an unset pressed background color falls
        // back to the normal one.
        if (Build.VERSION.SDK_INT >= 21 && useRipple) {
            applyDrawable(normalDrawable, backgroundColor, strokeColor);

            final int normalColor         = backgroundColor;
            // When no pressed color is set, the pressed, focused and activated entries all equal
            // backgroundColor.
            final int pressedColor        = pressedBackgroundColor == Integer.MAX_VALUE ? backgroundColor : pressedBackgroundColor;
            final int focusedColor        = pressedColor;
            final int activatedColor      = pressedColor;

            // Entries are matched in order and the first match wins, so the empty state set has to
            // stay last as the fallback.
            ColorStateList colorStateList = new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_focused},
                    new int[]{android.R.attr.state_activated},
                    new int[]{}
            }, new int[]{
                    pressedColor, focusedColor, activatedColor, normalColor
            });

            // normalDrawable is the content layer, and the ripple is drawn over it in the state
            // list's color.
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, normalDrawable, null);

            setViewBackgroundDrawable(rippleDrawable);
        } else {
            applyDrawable(normalDrawable, backgroundColor, strokeColor);

            // This state matches whenever the view is not pressed.
            bg.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);

            // The pressed state is added only when a pressed background or stroke color is set;
            // whichever of the two is unset falls back to its normal value.
            if (pressedBackgroundColor != Integer.MAX_VALUE || pressedStrokeColor != Integer.MAX_VALUE) {
                applyDrawable(pressedDrawable, pressedBackgroundColor == Integer.MAX_VALUE ? backgroundColor : pressedBackgroundColor, pressedStrokeColor == Integer.MAX_VALUE ? strokeColor : pressedStrokeColor);
                bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            }

            setViewBackgroundDrawable(bg);
        }

        // Keeps the text's current default color when not pressed and shows pressedTextColor while
        // pressed.
        if (view instanceof TextView && pressedTextColor != Integer.MAX_VALUE) {
            ColorStateList csl = ((TextView) view).getTextColors();
            ColorStateList cslNew = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_pressed}, new int[]{android.R.attr.state_pressed}}, new int[]{csl.getDefaultColor(), pressedTextColor});
            ((TextView) view).setTextColor(cslNew);
        }
    }

    private void setViewBackgroundDrawable(Drawable drawable) {
        // setBackground exists from API 16 on; older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
