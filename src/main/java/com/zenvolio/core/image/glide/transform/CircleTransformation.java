/*
 * transform takes the shorter side of the source as the crop square and the shorter side of the
 * target as the output size, never larger than the crop. It then paints the source through a
 * BitmapShader whose matrix centres and scales that square onto a disc filling the output.
 */
package com.zenvolio.core.image.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Cuts the image to a circle: the centre square of the image, scaled to the smaller side of the
 * target, drawn as a disc on a transparent ground. Used for avatars.
 */
public class CircleTransformation extends BitmapTransformation {

    public CircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int source = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // For example, an 800x600 source into a 200x300 target gives a source side of 600 and a
        // size of 200.
        int size = Math.min(source, Math.max(1, Math.min(outWidth, outHeight)));
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        // A pooled bitmap may hold old pixels; clearing keeps the area outside the disc
        // transparent.
        result.eraseColor(0);
        float scale = (float) size / source;
        Matrix matrix = new Matrix();
        // Moves the crop square to the origin and then scales it: for 800x600, x shifts by -100
        // and the scale is 200/600.
        matrix.setTranslate(-(toTransform.getWidth() - source) / 2f, -(toTransform.getHeight() - source) / 2f);
        matrix.postScale(scale, scale);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        float r = size / 2f;
        new Canvas(result).drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        return "com.zenvolio.core.image.glide.transform.CircleTransformation";
    }
}
