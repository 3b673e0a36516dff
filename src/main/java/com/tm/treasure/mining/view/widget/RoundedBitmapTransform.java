/*
 * Glide bitmap transformation that copies the source into a same-sized ARGB_8888 bitmap drawn as a
 * rounded rectangle through a bitmap shader. A negative radius makes each corner radius half the
 * shorter side.
 */
package com.tm.treasure.mining.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the image's corners by a radius in pixels; without a radius the
 * image is cut to a circle (avatars).
 */
public class RoundedBitmapTransform extends BitmapTransformation {
    private final int radius;

    public RoundedBitmapTransform(Context context) {
        // A radius of -1 selects the half-shorter-side corner in transform.
        this(context, -1);
    }

    public RoundedBitmapTransform(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Reuses a pooled bitmap when one of the right size is free, otherwise allocates one.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A square 100x100 image with no radius gets r = 50 and comes out a circle. A 200x100
        // image gets r = 50 and comes out a pill shape.
        float r = radius < 0 ? Math.min(width, height) / 2f : radius;
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // Putting the radius in the id keeps Glide's cached results for different radii apart.
        return getClass().getName() + radius;
    }
}
