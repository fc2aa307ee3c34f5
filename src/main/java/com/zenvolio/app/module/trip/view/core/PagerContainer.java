/*
 * Wraps a ViewPager that must be its first child, which is checked once inflation finishes. It
 * turns off clipping so that neighbouring pages drawn outside the pager stay visible. Touches that
 * reach the container itself fall outside the pager; they are shifted into the pager's coordinates
 * and passed on, so the side cards can be swiped too. The pager is set only by inflation, so the
 * methods that use it work only after that.
 */
package com.zenvolio.app.module.trip.view.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a ViewPager (its first child) narrower than itself, so the neighbouring cards show beside
 * the current one; touches on those edges reach the pager. With overlap enabled the pages are
 * drawn past the pager's own bounds.
 */
public class PagerContainer extends FrameLayout {
    private ViewPager viewPager;

    public PagerContainer(Context context) {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Without this the container would cut off the pager's pages where they lie outside the
        // pager's bounds.
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is examined, and any other layout throws. A container built in code
        // is not inflated, so onFinishInflate does not run and viewPager stays null.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewPager) {
            viewPager = (ViewPager) getChildAt(0);
            viewPager.setClipChildren(false);
        } else {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOverlapEnabled(boolean overlapEnabled) {
        // Both levels must stop clipping for pages to show beyond the pager's bounds; passing
        // false clips them again.
        viewPager.setClipChildren(!overlapEnabled);
        setClipChildren(!overlapEnabled);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches beside the pager are handed to it, shifted into its coordinates.
        ev.offsetLocation(-viewPager.getLeft(), 0);
        // Returning the pager's answer means the container keeps receiving the rest of a gesture
        // whenever the pager took the down event.
        return viewPager.dispatchTouchEvent(ev);
    }
}
