/*
 * ImageView that, in bitmap mode, paints its image itself through a BitmapShader scaled to cover
 * the whole view and centred, adding a pressed overlay and an optional drawable pinned to the
 * bottom-right corner. When the view carries a tag under glide_view_tag_id, setImageDrawable
 * switches to drawable mode, where ImageView draws the image and this class adds a border and a
 * pressed overlay, rounded when corner radii are set. Each image setter ends in updateShader,
 * which waits for construction and a known size, prepares the paints and, in bitmap mode, the
 * shader matrix, then invalidates. setFrame sets layoutDone, which holds back the corner
 * drawable's bounds until the view has a size.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvolio.app.R;

/**
 * 按照原图片比例显示的ImageView
 */
public class ThumbnailImageView extends ImageView {

    /**
     * The only scale type accepted: getScaleType always reports it and setScaleType ignores any
     * other.
     */
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.FIT_START;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF imageRect = new RectF();
    private final RectF borderInnerRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint borderPaint = new Paint();
    private final Paint bitmapPaint = new Paint();
    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * ImageView's constructor can call the overridden setters before this class's constructor body
     * runs; ready stays false until initialize, and pendingUpdate records a shader update asked
     * for in that window so it can be replayed.
     */
    private boolean ready;
    private boolean pendingUpdate; // 需要更新
    /**
     * Set on the first setFrame; before that, width and height are 0, so the bottom-right bounds
     * are not computed.
     */
    private boolean layoutDone = false;
    private ColorFilter colorFilter;
    private boolean borderOverlay = false;
    private boolean drawableMode;
    private boolean pressed;
    private Paint pressedPaint = new Paint();
    private int pressedColor;
    private Drawable rightBottomDrawable;
    private int cornerRadiusX;
    private int cornerRadiusY;

    public ThumbnailImageView(Context context) {
        super(context);
        pressedColor = getResources().getColor(R.color.list_item_pressed);
        initialize();
    }

    public ThumbnailImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbnailImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by raw index into the CircleImageView styleable: 2 border overlay, 3
        // pressed colour, 4 corner drawable, 5 and 6 corner radii.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);

        borderOverlay = a.getBoolean(2, false);
        pressedColor = a.getColor(3, getResources().getColor(R.color
                .list_item_pressed));
        rightBottomDrawable = a.getDrawable(4);
        cornerRadiusX = a.getDimensionPixelOffset(5, 0);
        cornerRadiusY = a.getDimensionPixelOffset(6, 0);

        // layoutDone is still false here, so this call sets no bounds yet; setFrame applies them
        // after layout.
        if (rightBottomDrawable != null) {
            updateDrawableBounds();
            invalidate();
        }

        a.recycle();

        initialize();
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // A colour is uniform, so a 2x2 bitmap is enough; the CLAMP shader stretches its edge
            // pixels over the view.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                // createBitmap throws IllegalArgumentException for a width or height of 0 or less,
                // such as a drawable with no intrinsic size (-1), and can run out of memory; both
                // cases return null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } catch (Error | IllegalArgumentException e) { // 可能会出现内存不足的情况
            e.printStackTrace();
            return null;
        }
    }

    private void initialize() {
        super.setScaleType(DEFAULT_SCALE_TYPE);
        // From here on updateShader may run; a request made during the super constructor is
        // replayed once.
        ready = true;

        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    private void updateDrawableBounds() {
        if (rightBottomDrawable != null && layoutDone) {
            rightBottomDrawable.setBounds(
                    getWidth() - rightBottomDrawable.getIntrinsicWidth(),
                    getHeight() - rightBottomDrawable.getIntrinsicHeight(),
                    getWidth(), getHeight());
        }
    }

    private void updateShader() {
        if (!ready) {
            pendingUpdate = true;
            return;
        }

        // Before the first size change there is nothing to fit; onSizeChanged calls back here
        // later.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // Without a bitmap only a redraw is needed, and onDraw then draws no image.
        if (bitmap == null && !drawableMode) {
            invalidate();
            return;
        }

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        // The inner area shrinks by twice the border width but keeps its origin at 0, 0; e.g. a
        // 200x100 view with border 4 gives 192x92.
        borderInnerRect.set(0, 0, getWidth() - (borderWidth * 2), getHeight() - (borderWidth * 2));

        pressedPaint.setAntiAlias(true);
        pressedPaint.setColor(pressedColor);

        // Drawable mode stops after setting paints, because ImageView itself draws the image.
        if (!drawableMode) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setShader(shader);

            imageRect.set(borderInnerRect);
            bitmapHeight = bitmap.getHeight();
            bitmapWidth = bitmap.getWidth();

            updateShaderMatrix();
            invalidate();
        }
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Compares aspect ratios without dividing; the image is scaled to cover the rect and the
        // overflow is split evenly, e.g. a 200x100 bitmap in a 100x100 rect gets scale 1 and dx
        // -50, showing the middle half.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels by truncating dx + 0.5, so -50 becomes (int) -49.5 =
        // -49.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageRect.left, (int) (dy + 0.5f) + imageRect.top);

        shader.setLocalMatrix(shaderMatrix);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // Only records the state that onDraw reads for the overlay, then redraws.
        if (pressed) {
            this.pressed = true;
            invalidate();
        } else {
            this.pressed = false;
            invalidate();
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawableMode) {
            super.onDraw(canvas);
            // Border and pressed overlay use the whole view bounds, rounded with cornerRadiusX and
            // cornerRadiusY when either is positive.
            if (borderWidth != 0) {
                if (cornerRadiusX > 0 || cornerRadiusY > 0) {
                    canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadiusX, cornerRadiusY,
                            borderPaint);
                } else {
                    canvas.drawRect(0f, 0f, getWidth(), getHeight(), borderPaint);
                }
            }
            // A pressed colour of 0 turns the overlay off.
            if (pressed && pressedColor != 0) {
                if (cornerRadiusX > 0 || cornerRadiusY > 0) {
                    canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadiusX, cornerRadiusY,
                            pressedPaint);
                } else {
                    canvas.drawRect(0f, 0f, getWidth(), getHeight(), pressedPaint);
                }
            }
        } else {
            if (bitmap != null) {
                // The shader paint covers the full view; its matrix decides which part of the
                // bitmap shows.
                canvas.drawRect(0f, 0f, getWidth(), getHeight(), bitmapPaint);
            }
            if (pressed && pressedColor != 0) {
                canvas.drawRect(0f, 0f, getWidth(), getHeight(), pressedPaint);
            }
        }

        // Drawn last so it sits above the image and the overlays.
        if (rightBottomDrawable != null) {
            rightBottomDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is now known, so the shader geometry can be built.
        updateShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only true is rejected; false is ignored and never reaches ImageView.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }

        this.borderOverlay = borderOverlay;
        updateShader();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        // The border width changes the inner rect, so the shader is rebuilt.
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        // Only the bitmap paint gets the filter, so it affects bitmap mode alone.
        bitmapPaint.setColorFilter(colorFilter);
        invalidate();
    }

    public void setDrawableRightBottomResource(@DrawableRes int id) {
        rightBottomDrawable = ContextCompat.getDrawable(getContext(), id);
        updateDrawableBounds();
        invalidate();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // From now on, width and height are valid for the corner drawable's bounds.
        layoutDone = true;

        updateDrawableBounds();

        return changed;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        drawableMode = false;
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // drawableMode is set only when the tag is present and otherwise keeps its previous value;
        // only the bitmap, resource and URI setters reset it to false.
        Object image = getTag(R.id.glide_view_tag_id);
        if (image != null) {
            drawableMode = true;
            // Runs before super.setImageDrawable, so in drawable mode it only refreshes the
            // paints.
            updateShader();
        }

        super.setImageDrawable(drawable);

        if (!drawableMode) {
            // Converted after super has stored the drawable; a null drawable gives a null bitmap.
            bitmap = drawableToBitmap(drawable);
            updateShader();
        }
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        drawableMode = false;
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        drawableMode = false;
        super.setImageURI(uri);
        // A null URI clears the bitmap, so bitmap mode then draws no image.
        bitmap = (uri != null)
                ? drawableToBitmap(getDrawable())
                : null;
        updateShader();
    }

    public void setRx(int rx) {
        // Read on the next draw, which this setter does not request.
        this.cornerRadiusX = rx;
    }

    public void setRy(int ry) {
        this.cornerRadiusY = ry;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other scale type is dropped, and ImageView keeps FIT_START.
        if (scaleType == DEFAULT_SCALE_TYPE) {
            super.setScaleType(scaleType);
        }
    }
}
