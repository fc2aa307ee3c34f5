/*
 * Ties an image's height to its width, so a grid's cells line up whatever picture each one holds.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cell of a grid or cover row: an ImageView as tall as its width times its ratio
 * (height / width, 0.71 by default: a 304 × 216 picture).
 */
public class AnimationRatioImageView extends ImageView {

    /**
     * 216 / 304 is about 0.71, so a cell 304 wide is 216 high.
     */
    private float ratio = 216f / 304f;

    public AnimationRatioImageView(Context context) {
        super(context);
    }

    public AnimationRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes onMeasure run again with the new ratio.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is forced EXACTLY, ignoring the parent's height spec, and the product is
        // truncated: width 100 gives height 71.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * ratio), MeasureSpec.EXACTLY));
    }
}
