/*
 * Callback for the HighLight guide that places the tip through margins taken from the highlighted
 * rectangle.
 */
package com.zenvolio.app.module.guide;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBaseCallback;

/**
 * Places a guide tip above the highlighted view, left-aligned with it, offset pixels higher.
 */
public class GuideOffset extends OnBaseCallback {

    public GuideOffset(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = rectF.left;
        // Raising the tip's bottom edge by the view's height plus offset puts it above the view:
        // bottomMargin 300, height 80 and offset 10 give 390.
        marginInfo.bottomMargin = bottomMargin + rectF.height() + offset;
    }
}
