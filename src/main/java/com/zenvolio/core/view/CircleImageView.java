/*
 * Draws an ImageView's content clipped to a centred circle, then adds decorations in a fixed order
 * in onDraw. The image and any pressed tint are drawn inside the clip; the border ring and the
 * badge are drawn after it is lifted. Styled attributes set borderWidth, the border colour (white
 * by default), borderOverlay, pressedColor and badge once in the constructor. The setters and
 * dispatchSetPressed change that state and invalidate, so the next onDraw picks it up.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvolio.core.R;

/**
 * An ImageView that shows its image inside the largest circle centred in the view, for avatars.
 * Optional, from the CircleImageView attributes or the setters: a border ring (drawn inside the
 * circle, or over the image with civ_border_overlay), a colour laid over the circle while
 * pressed, and a badge (e.g. the sex icon) at the lower right, over the image.
 */
public class CircleImageView extends ImageView {
    /**
     * Reused by every onDraw and reset each time, so no Path is allocated per frame.
     */
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;
    private boolean borderOverlay;
    private int pressedColor;
    /**
     * Mirrors the last press state seen in dispatchSetPressed, so only a real change triggers a
     * redraw.
     */
    private boolean pressed;
    private Drawable badge;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read with defStyleAttr so a theme style can supply defaults. The TypedArray is recycled
        // right after, so every value needed later is copied into fields here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_border_color, 0xffffffff));
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        pressedColor = a.getColor(R.styleable.CircleImageView_civ_pressed_color, 0);
        badge = a.getDrawable(R.styleable.CircleImageView_civ_right_bottom_drawable);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        pressedPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The badge at the lower right; 0 removes it.
     */
    public void setDrawableRightBottomResource(int resId) {
        badge = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    /**
     * The badge at the lower right when show is true, none otherwise.
     */
    public void setBadge(int resId, boolean show) {
        setDrawableRightBottomResource(show ? resId : 0);
    }

    /**
     * Only forwards to setBadge, so it sets the lower-right badge, not the main image.
     */
    public void setDefaultAvatar(int resId, boolean show) {
        setBadge(resId, show);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        if (this.pressed != pressed) {
            this.pressed = pressed;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Skips drawing until layout has given the view a size, since the radius would be zero.
        if (width == 0 || height == 0) {
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;
        // Example: a 100 x 80 view with a 4 px border gives cx 50, cy 40 and radius 40. The image
        // radius is then 36 without overlay, or 40 with it.
        float radius = Math.min(width, height) / 2f;
        // Without overlay the image shrinks inside the ring.
        float imageRadius = borderOverlay ? radius : radius - borderWidth;
        clipPath.reset();
        // Clamped at zero, so a border wider than the radius gives an empty clip instead of a
        // negative circle.
        clipPath.addCircle(cx, cy, Math.max(0f, imageRadius), Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        if (pressed && pressedColor != 0) {
            pressedPaint.setColor(pressedColor);
            canvas.drawCircle(cx, cy, imageRadius, pressedPaint);
        }
        // Restoring here lets the ring and badge draw outside the image clip; the badge can reach
        // past the image circle.
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the path is pulled in by half the width to keep
            // the ring inside the view. With radius 40 and border 4, the path sits at 38 and the
            // ring covers 36 to 40.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
        if (badge != null) {
            // Drawables without an intrinsic size get a side of half the radius.
            int badgeWidth = badge.getIntrinsicWidth() > 0 ? badge.getIntrinsicWidth() : Math.round(radius / 2f);
            int badgeHeight = badge.getIntrinsicHeight() > 0 ? badge.getIntrinsicHeight() : Math.round(radius / 2f);
            // The badge's lower-right corner sits 0.85 of the radius right of and below the
            // centre. With cx 50, cy 40 and radius 40, that corner is (84, 74).
            int right = Math.round(cx + radius * 0.85f);
            int bottom = Math.round(cy + radius * 0.85f);
            badge.setBounds(right - badgeWidth, bottom - badgeHeight, right, bottom);
            badge.draw(canvas);
        }
    }
}
