/*
 * Draws a badge made of a translucent dark circle, a white three-lobed outlined shape with a
 * downward tip, a thin bar under the tip and an optional centred text label. setScale rebuilds the
 * path geometry from one length unit and redraws, and draw reads scale again to fade the circle
 * and the bar. setLabel only stores text for the next draw. fillPaint and outlinePaint are shared
 * by several shapes, so draw sets their colour and style before each use.
 */
package com.zenvolio.app.view.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.ScreenUtils;

public class BadgeDrawable extends Drawable {

    /**
     * Base length of one grid unit at scale 1; the badge coordinates are multiples of it.
     */
    private final static float UNIT_SIZE = ScreenUtils.dpToPx(10f);

    private int size;
    private float scale; // 缩放比例
    private float offsetX;
    private float offsetY;
    private float unit;
    private Path path;
    private Paint fillPaint;
    private Paint outlinePaint;
    private RectF topArcRect;
    private RectF leftArcRect;
    private RectF rightArcRect;
    private RectF bottomRect;
    private float strokeWidth;
    private String label;
    private float textSize;

    public BadgeDrawable() {
        size = ScreenUtils.dpToPx(59.33f);
        textSize = ScreenUtils.dpToPx(14f);
        scale = 1f;
        unit = UNIT_SIZE;
        strokeWidth = 3f;

        initPaints();
    }

    /**
     * 测量字符串占用的像素宽度
     */
    public static int measureTextWidth(Paint paint, String str) {
        // Rounds each character's width up separately before summing, e.g. widths 7.2 and 7.3 give
        // 8 + 8 = 16 rather than 14.5; null or empty text gives 0.
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        // The path must exist before updatePath, which resets it, and updatePath must run before
        // bottomRect below because it sets offsetX and offsetY.
        path = new Path();
        updatePath();

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTextSize(textSize);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);

        // A stroke-wide vertical bar centred two units across, running from just below the tip at
        // four units down to 4.5 units; it uses UNIT_SIZE and the scale-1 offsets and is not
        // rebuilt by setScale.
        bottomRect = new RectF(offsetX + UNIT_SIZE * 2 - strokeWidth / 2, offsetY + UNIT_SIZE * 4 + strokeWidth,
                offsetX + UNIT_SIZE * 2 + strokeWidth / 2, offsetY + UNIT_SIZE * 4.5f);
    }

    private void updatePath() {
        unit = UNIT_SIZE * scale;

        // The shape spans 4 units across and 4.5 down, and the offsets centre it in size; the (1 -
        // scale) term pushes a shrunken shape down, e.g. with UNIT_SIZE 20 and size 118, scale 1
        // gives offsetY 14 and the tip at 94, while scale 0.5 gives offsetY 56.5 and the tip at
        // 96.5.
        offsetY = (size - unit * 4.5f + (1f - scale) * 4 * UNIT_SIZE) / 2;
        offsetX = (size - unit * 4) / 2;

        path.reset();

        // At scale 0 or below the path stays empty, and draw skips it.
        if (scale > 0) {
            topArcRect = new RectF(offsetX + unit, offsetY + strokeWidth / 2, offsetX + unit * 3,
                    offsetY + unit * 2 + strokeWidth / 2);
            leftArcRect = new RectF(offsetX, offsetY + unit, offsetX + unit * 2, offsetY + unit * 3);
            rightArcRect = new RectF(offsetX + unit * 2, offsetY + unit, offsetX + unit * 4, offsetY + unit * 3);

            // Angles run clockwise from the right and a negative sweep goes counter-clockwise, so
            // this traces the upper half of the top circle from its right edge to its left; arcTo
            // joins each arc to the previous point with a straight line.
            path.arcTo(topArcRect, 0f, -180f);
            // Left lobe, from its top round the left side to its bottom.
            path.arcTo(leftArcRect, 270f, -180f);
            // Curves down to the tip at four units, then back up to the right lobe's bottom, both
            // curves bent toward the point two units across and three down.
            path.quadTo(offsetX + unit * 2, offsetY + unit * 3, offsetX + unit * 2, offsetY + unit * 4);
            path.quadTo(offsetX + unit * 2, offsetY + unit * 3, offsetX + unit * 3, offsetY + unit * 3);
            // Right lobe, from its bottom round the right side to its top, ending near where the
            // top arc began.
            path.arcTo(rightArcRect, 90f, -180f);
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
        updatePath();
        invalidateSelf();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        LogUtil.log(getClass().getSimpleName(), "scale:" + scale);
        if (scale > 0) {
            // The backdrop's alpha grows with scale: 96 at scale 1, 48 at scale 0.5.
            fillPaint.setColor(android.support.v4.graphics.ColorUtils.setAlphaComponent(Color.parseColor("#000000"), (int) (96 * scale)));
            canvas.drawCircle(size / 2, size / 2, size / 2, fillPaint);

            fillPaint.setColor(Color.WHITE);
            canvas.drawPath(path, fillPaint);

            // The style is reset here because the bar and text below switch the shared
            // outlinePaint to FILL.
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setColor(Color.BLACK);
            canvas.drawPath(path, outlinePaint);
        }

        // The bar is drawn even at scale 0, where its alpha of 255 * 0 = 0 hides it.
        outlinePaint.setStyle(Paint.Style.FILL);
        outlinePaint.setColor(android.support.v4.graphics.ColorUtils.setAlphaComponent(Color.BLACK, (int) (0xff * scale)));
        canvas.drawRect(bottomRect, outlinePaint);

        if (!TextUtils.isEmpty(label)) {
            outlinePaint.setColor(Color.parseColor("#F1C500"));
            // Centred horizontally with the same fill paint and text size; size / 2 is integer
            // division and serves as the text baseline, not its vertical centre.
            canvas.drawText(label, (size - measureTextWidth(outlinePaint, label)) / 2, size / 2, outlinePaint);
        }
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
