/*
 * Shows a full-screen translucent dialog that dims the screen, cuts clear holes over target views
 * and draws a guide image beside each item's targets; a tap anywhere closes it. GuideView's onDraw
 * walks the item list on every draw, so items added before it draws are included. Each target's
 * screen position is converted into the overlay's coordinates. Closing the dialog runs the
 * optional public dismissListener.
 */
package com.tm.common.view.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导：全屏半透明遮罩，目标控件处挖空，旁边显示引导图；点击任意处关闭。
 */
public class GuideDialog extends Dialog {
    private final List<GuideItem> items = new ArrayList<>();
    /**
     * Set directly by callers and invoked from the dialog's own dismiss callback, which fires
     * however the dialog is closed.
     */
    public OnDismissListener dismissListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * A guide picture placed by gravity against its targets' bounds: TOP above them, otherwise
     * below; LEFT / RIGHT / CENTER_HORIZONTAL align it horizontally (default BOTTOM | LEFT).
     */
    public static class GuideItem {
        final int imageRes;
        final int gravity;
        final View[] targets;
        int offsetX;
        int offsetY;

        public GuideItem(int imageRes, View[] targets) {
            this(imageRes, Gravity.BOTTOM | Gravity.LEFT, targets);
        }

        public GuideItem(int imageRes, int gravity, View[] targets) {
            this.imageRes = imageRes;
            this.gravity = gravity;
            this.targets = targets;
        }

        public void setOffset(int x, int y) {
            offsetX = x;
            offsetY = y;
        }
    }

    public GuideDialog(Activity activity) {
        // A translucent fullscreen theme keeps the screen beneath visible through the dimmed
        // overlay.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(new GuideView(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) dismissListener.onDismiss();
            }
        });
    }

    public void addItem(GuideItem item) {
        items.add(item);
    }

    private final class GuideView extends View {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideView(Context context) {
            super(context);
            // Draws into an offscreen software layer so the CLEAR mode erases only this view's
            // pixels, leaving holes through which the window beneath shows.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Dims the whole view with black at alpha 0xB3, which is 179 of 255 or about 70%
            // opacity, before holes are cut.
            canvas.drawColor(0xB3000000);
            int[] origin = new int[2];
            // Targets report screen coordinates, and subtracting this view's own screen origin
            // turns them into canvas coordinates. For example, a target at screen y 300 with the
            // overlay at y 50 is drawn at y 250.
            getLocationOnScreen(origin);
            for (GuideItem item : items) {
                Rect bounds = new Rect();
                int[] location = new int[2];
                for (View target : item.targets) {
                    target.getLocationOnScreen(location);
                    Rect r = new Rect(location[0] - origin[0], location[1] - origin[1],
                            location[0] - origin[0] + target.getWidth(), location[1] - origin[1] + target.getHeight());
                    canvas.drawRect(r, clearPaint);
                    // bounds starts empty, and union with an empty Rect simply takes r, so bounds
                    // ends as the smallest rectangle covering all of the item's targets. With no
                    // targets it stays at 0,0.
                    bounds.union(r);
                }
                // The bitmap is decoded again on every draw. A resource that cannot be decoded
                // skips the image but keeps the item's holes.
                Bitmap image = BitmapFactory.decodeResource(getResources(), item.imageRes);
                if (image == null) continue;
                int horizontal = item.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                // RIGHT aligns the image's right edge with the targets' right edge,
                // CENTER_HORIZONTAL centres it, and any other value, LEFT included, aligns left
                // edges. For example, a 200 px image centred over bounds 100 to 500 starts at x
                // 200.
                int x = horizontal == Gravity.RIGHT ? bounds.right - image.getWidth()
                        : horizontal == Gravity.CENTER_HORIZONTAL ? bounds.centerX() - image.getWidth() / 2 : bounds.left;
                // TOP puts the image's bottom on the targets' top edge; every other vertical
                // gravity puts its top on their bottom edge.
                int y = (item.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? bounds.top - image.getHeight() : bounds.bottom;
                // Offsets are added after gravity has placed the image.
                canvas.drawBitmap(image, x + item.offsetX, y + item.offsetY, null);
            }
        }
    }
}
