/*
 * Stand-in for WaveProgressBar (no registry serves it): a square progress view whose water level
 * rises with the progress (0-100) under two moving waves. The protected fields keep the short names
 * that the app's subclass uses: l side, t/u/v half/quarter/eighth side, x height of one percent,
 * j progress, d wave shift, e wave height, b/c paint and path, r/s back/front wave colours, w frame,
 * y whether the frame and the percentage are drawn. a() stops the waves, a(Canvas) draws them.
 */
package cjh.WaveProgressBarlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class WaveProgressBar extends View {

    protected final Paint b = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Path c = new Path();
    protected float d;
    protected float e;
    protected float j;
    protected int l;
    protected int r = 0x8090CAF9;
    protected int s = 0xFF2196F3;
    protected float t;
    protected float u;
    protected float v;
    protected RectF w = new RectF();
    protected int x;
    protected boolean y = true;
    private boolean waving;

    public WaveProgressBar(Context context) {
        super(context);
    }

    public WaveProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setProgress(int progress) {
        j = Math.max(0, Math.min(100, progress));
        waving = true;
        invalidate();
    }

    /** Stops the wave animation. */
    public void a() {
        waving = false;
        d = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        l = Math.min(width, height);
        t = l / 2f;
        u = l / 4f;
        v = l / 8f;
        x = l / 100;
        e = l / 20f;
        w = new RectF(0, 0, l, l);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        a(canvas);
        if (y) {
            b.setColor(s);
            b.setStyle(Paint.Style.STROKE);
            canvas.drawOval(w, b);
            b.setStyle(Paint.Style.FILL);
            b.setTextSize(l / 5f);
            b.setTextAlign(Paint.Align.CENTER);
            canvas.drawText((int) j + "%", w.centerX(), w.centerY() - (b.ascent() + b.descent()) / 2, b);
        }
        if (waving && l > 0) {
            d = (d + l / 50f) % l;
            postInvalidateOnAnimation();
        }
    }

    /** Fills the part under the two waves, whose level is the progress's share of the side. */
    protected void a(Canvas canvas) {
        float level = l - l * j / 100f;
        b.setStyle(Paint.Style.FILL);
        for (int wave = 0; wave < 2; wave++) {
            c.reset();
            b.setColor(wave == 0 ? r : s);
            c.moveTo(-l + d - wave * v, level);
            for (int i = 0; i < 3; i++) {
                c.rQuadTo(u, wave == 0 ? -e : e, t, 0);
                c.rQuadTo(u, wave == 0 ? e : -e, t, 0);
            }
            c.lineTo(l, l);
            c.lineTo(0, l);
            c.close();
            canvas.drawPath(c, b);
        }
    }
}
