/*
 * Transforms each pager page from its position. The offset is clamped to one page either side and
 * then drives the page's scale, its turn around the vertical axis and its horizontal shift. The
 * Builder collects the three factors and, when it has been given a pager, installs the new
 * transformer on that pager at build time.
 */
package com.zenvolio.app.module.trip.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A cover-flow look for a pager of cards: pages beside the current one are turned by rotation
 * (degrees per page of offset), shrunk by scale (pixels per page of offset; a negative value
 * shrinks) and moved closer by spacing.
 */
public class CoverFlow implements ViewPager.PageTransformer {
    private final float rotation;
    private final float scale;
    private final float spacing;

    private CoverFlow(float rotation, float scale, float spacing) {
        this.rotation = rotation;
        this.scale = scale;
        this.spacing = spacing;
    }

    @Override
    public void transformPage(View page, float position) {
        // Clamping makes pages two or more away look like the nearest neighbour: position -2.5
        // gives offset -1.
        float offset = Math.max(-1f, Math.min(1f, position));
        float width = page.getWidth();
        // Skipped while the page is unmeasured (width 0), which would otherwise give an infinite
        // scale.
        if (width > 0) {
            // Scale is in pixels per page, divided by the page width: with scale -100, width 500
            // and offset 1, shrink is 1 - 100/500 = 0.8.
            float shrink = 1f + scale * Math.abs(offset) / width;
            page.setScaleX(shrink);
            page.setScaleY(shrink);
        }
        // With rotation 0.5 and offset 1 the page turns -45 degrees. Pages on the other side turn
        // the opposite way.
        page.setRotationY(-rotation * offset * 90f);
        // Positive spacing pulls side pages toward the centre: offset 1 moves a page left by
        // spacing pixels, and offset -1 moves it right.
        page.setTranslationX(-spacing * offset);
    }

    public static class Builder {
        private ViewPager viewPager;
        private float rotation;
        private float scale;
        private float spacing;

        public Builder setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder setRotation(float rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setSpacing(float spacing) {
            this.spacing = spacing;
            return this;
        }

        public CoverFlow build() {
            CoverFlow coverFlow = new CoverFlow(rotation, scale, spacing);
            if (viewPager != null) {
                // Passing false for reverse drawing order keeps the pager drawing its pages in
                // index order.
                viewPager.setPageTransformer(false, coverFlow);
            }
            return coverFlow;
        }
    }
}
