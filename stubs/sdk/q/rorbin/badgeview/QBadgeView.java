/*
 * Stand-in for QBadgeView (no registry serves the badge library): a badge (a number, a text or a
 * dot on a red round shape) drawn over its target view through the target's overlay; the view's
 * own visibility shows or hides it.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * QBadgeView wraps the target in a container that it puts into the target's parent, and draws
 * itself there; this stub draws through the target's overlay and is never added to a layout
 * itself.
 */
public class QBadgeView extends View implements Badge {

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BadgeDrawable drawable = new BadgeDrawable();
    private View target;
    private int badgeNumber;
    private String badgeText;
    /**
     * The stub starts centred until a() is called, whereas QBadgeView's own default gravity is END
     * | TOP.
     */
    private int badgeGravity = Gravity.CENTER;
    private float textSize;
    private float edgeOffsetFraction;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        textSize = 12 * density;
    }

    @Override
    public Badge a(View target) {
        if (this.target != null) {
            this.target.getOverlay().remove(drawable);
        }
        this.target = target;
        drawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.getOverlay().add(drawable);
        target.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (v == this.target) {
                drawable.setBounds(0, 0, right - left, bottom - top);
            }
        });
        return this;
    }

    @Override
    public Badge a(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        badgeText = null;
        drawable.invalidateSelf();
        return this;
    }

    @Override
    public Badge a(String badgeText) {
        this.badgeText = badgeText;
        badgeNumber = 0;
        drawable.invalidateSelf();
        return this;
    }

    @Override
    public Badge a() {
        badgeGravity = Gravity.END | Gravity.TOP;
        drawable.invalidateSelf();
        return this;
    }

    @Override
    public Badge b() {
        textSize = 10 * density;
        drawable.invalidateSelf();
        return this;
    }

    @Override
    public Badge c() {
        edgeOffsetFraction = 0.25f;
        drawable.invalidateSelf();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        drawable.invalidateSelf();
    }

    private final class BadgeDrawable extends Drawable {

        @Override
        public void draw(Canvas canvas) {
            if (getVisibility() != VISIBLE || (badgeText == null && badgeNumber == 0)) {
                return;
            }
            // A negative number shows here as its digits, e.g. "-3", whereas QBadgeView draws a
            // plain dot for any negative number.
            String shown = badgeText != null ? badgeText : badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
            paint.setTextSize(textSize);
            float pad = 3 * density;
            int height = (int) (shown.isEmpty() ? 8 * density : textSize + 2 * pad);
            int width = (int) Math.max(height, paint.measureText(shown) + 2 * pad);
            Rect bounds = getBounds();
            int margin = (int) (2 * density);
            Rect out = new Rect();
            Gravity.apply(badgeGravity, width, height, bounds, margin + (int) (bounds.width() * edgeOffsetFraction),
                    margin, out, target.getLayoutDirection());
            paint.setColor(Color.RED);
            canvas.drawRoundRect(new RectF(out), height / 2f, height / 2f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(shown, out.exactCenterX(), out.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
