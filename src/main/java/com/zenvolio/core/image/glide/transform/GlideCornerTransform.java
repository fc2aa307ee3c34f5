/*
 * transform first lets TransformationUtils.centerCrop fill a pooled bitmap of the target size. It
 * then draws that crop as a rounded rectangle through a BitmapShader into a second, cleared
 * bitmap. The intermediate crop goes back to the pool, or is recycled if the pool refuses it,
 * unless centerCrop returned the source itself.
 */
package com.zenvolio.core.image.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the image to the target's proportions (centre crop) and rounds its corners with the given
 * radius in pixels.
 */
public class GlideCornerTransform extends BitmapTransformation {
    private final int radius;

    public GlideCornerTransform(BitmapPool pool, int radius) {
        super(pool);
        this.radius = radius;
    }

    public GlideCornerTransform(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop may return toTransform unchanged when it already has the target size.
        Bitmap cropped = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888),
                toTransform, outWidth, outHeight);
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Clears pooled content so that the cut-off corners are transparent.
        result.eraseColor(0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader draws the crop at 0,0 unscaled, because result has the crop's size; the same
        // radius is used on both axes.
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // The source belongs to the caller and must be neither pooled nor recycled here.
        if (cropped != toTransform && !pool.put(cropped)) {
            cropped.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // The radius in the id keeps differently rounded results apart in the cache.
        return "com.zenvolio.core.image.glide.transform.GlideCornerTransform(" + radius + ")";
    }
}
