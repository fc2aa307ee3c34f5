/*
 * transform shrinks the source by SAMPLING into a pooled or new ARGB bitmap and copies its pixels
 * into an int array. It runs three rounds of boxBlur, each a horizontal pass into a second array
 * and a vertical pass back, then writes the pixels into the reduced bitmap. boxBlur walks each row
 * or column through index and clamp, keeping a running sum per channel. getId carries the radius,
 * so results for different radii are cached apart.
 */
package com.zenvolio.core.image.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs the image, e.g. for a backdrop behind a header. The image is drawn at a quarter of its
 * size and smoothed by three box-blur passes each way (close to a Gaussian blur of the given
 * radius, in pixels of the reduced image, at most 25); the view scales it back up.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final int SAMPLING = 4;
    private final int radius;

    public BlurTransformation(Context context, float radius) {
        super(context);
        // Rounded and kept within 1 to 25: 30 becomes 25, and 0.4 rounds to 0 and becomes 1.
        this.radius = Math.max(1, Math.min(25, Math.round(radius)));
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // At least 1 pixel, so a source under 4 px on a side still gives a valid bitmap; a 400x300
        // source becomes 100x75.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        // The canvas scale draws the whole source into the quarter-size bitmap, and bitmap
        // filtering smooths the reduction.
        canvas.scale(1f / SAMPLING, 1f / SAMPLING);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Three box passes of a third of the radius each approximate one Gaussian pass.
        int box = Math.max(1, radius / 3);
        // Each horizontal pass writes into buffer and each vertical pass writes back into pixels,
        // so the result ends in pixels. With radius 10, box is 3 and each pass averages 7 pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, box, true);
            boxBlur(buffer, pixels, width, height, box, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One running-average pass along rows (horizontal) or columns from src into dst; the edge
     * pixels stand in for the area outside the image.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Each output is the mean of window samples centred on it: r=3 gives 7.
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // Seeds the sum for position 0; indices below 0 clamp to the first pixel, so with r=1
            // the seed is p0+p0+p1.
            for (int i = -r; i <= r; i++) {
                int p = src[index(line, clamp(i, length), width, horizontal)];
                // Alpha uses the unsigned shift so that its high bit is not carried as a sign.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
                // Slides the window one step by dropping the sample at i-r and adding the one at
                // i+r+1, both clamped, so each line costs one pass whatever r is.
                int out = src[index(line, clamp(i - r, length), width, horizontal)];
                int in = src[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                blue += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Rows are contiguous in the array; for columns, line is x and i is y.
        return horizontal ? line * width + i : i * width + line;
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    @Override
    public String getId() {
        return "com.zenvolio.core.image.glide.transform.BlurTransformation(" + radius + ")";
    }
}
