/*
 * transform centre-crops the source to the target size and clears a result bitmap of that size. It
 * draws the mask drawable over the result, stretched to the full bounds, then draws the crop with
 * SRC_IN so that only pixels under the mask survive, weighted by its alpha. The intermediate crop
 * goes back to the pool, or is recycled, unless it is the source itself.
 */
package com.zenvolio.core.image.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Shows the image only where a mask drawable is opaque: the image, centre-cropped to the target,
 * is kept inside the mask's shape (e.g. a portrait frame) and cut away outside it.
 */
public class MaskTransformation extends BitmapTransformation {
    private final Context context;
    private final int maskId;

    public MaskTransformation(Context context, int maskId) {
        super(context);
        // Keeps only the application context, so the transformation does not hold an activity
        // while it is cached or reused.
        this.context = context.getApplicationContext();
        this.maskId = maskId;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888),
                toTransform, outWidth, outHeight);
        int width = cropped.getWidth();
        int height = cropped.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.eraseColor(0);
        Canvas canvas = new Canvas(result);
        Drawable mask = ContextCompat.getDrawable(context, maskId);
        // If the drawable cannot be loaded nothing is drawn, and SRC_IN then leaves the whole
        // result transparent.
        if (mask != null) {
            mask.setBounds(0, 0, width, height);
            mask.draw(canvas);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps the image where the destination, here the mask, has alpha: an opaque mask
        // pixel shows the image, a transparent one shows nothing.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        if (cropped != toTransform && !pool.put(cropped)) {
            cropped.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // The mask id in the cache key gives each mask its own cached results.
        return "com.zenvolio.core.image.glide.transform.MaskTransformation(" + maskId + ")";
    }
}
