/*
 * Overrides the base class's drawing routine a to paint two closed wave paths, each with its own
 * colour, reusing the same path and paint objects. The first path runs two up-then-down quadratic
 * periods, and the second runs three down-then-up periods starting further left by v. The
 * two-argument constructor clears y, and a size change forces x off zero and replaces w.
 */
package com.tm.treasure.mining.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import cjh.WaveProgressBarlibrary.WaveProgressBar;

public class MyWaveProgressBar extends WaveProgressBar {

    public MyWaveProgressBar(Context context) {
        super(context);
    }

    public MyWaveProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        y = false;
    }

    @Override
    protected final void a(Canvas canvas) {
        // With x forced off zero in onSizeChanged, this becomes l minus j times x; if x were zero,
        // it would equal l whatever j was.
        float waveY = l - j * x;
        float startX = ((float) (-l)) + d;
        // Clamped so the wave starts at or left of the left edge: l=100, d=30 gives -70, while
        // d=150 gives 50, which becomes 0.
        if (startX > 0.0f) {
            startX = 0.0f;
        }
        c.reset();
        b.setColor(r);
        c.moveTo(startX, waveY);
        for (int i = 0; i < 2; i++) {
            // When j is 0, the control point is flat and the wave draws as a straight line.
            c.rQuadTo(u, j == 0.0f ? 0.0f : -e, t, 0.0f);
            c.rQuadTo(u, j == 0.0f ? 0.0f : e, t, 0.0f);
        }
        // The path closes along y = -l, so the filled area lies between the wave and that line.
        c.lineTo((float) l, (float) (-l));
        c.lineTo(0.0f, (float) (-l));
        c.close();
        canvas.drawPath(c, b);
        c.reset();
        b.setColor(s);
        // Shifted left by v with the opposite phase, so the two waves are out of step.
        c.moveTo(startX - v, waveY);
        for (int i = 0; i < 3; i++) {
            c.rQuadTo(u, j == 0 ? 0.0f : e, t, 0.0f);
            c.rQuadTo(u, j == 0 ? 0.0f : -e, t, 0.0f);
        }
        c.lineTo((float) l, (float) (-l));
        c.lineTo(0.0f, (float) (-l));
        c.close();
        canvas.drawPath(c, b);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (x == 0) {
            // Keeps x from being zero, which would otherwise cancel j in the wave height.
            x = 1;
        }
        w = new RectF(200.0f, 200.0f, (float) l, (float) l);
    }
}
