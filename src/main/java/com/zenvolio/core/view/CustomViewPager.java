/*
 * Lets a ViewPager's swipe gestures be switched off by one flag that both touch hooks check. Page
 * changes made with setCurrentItem do not pass through these hooks.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be turned off (it is on by default); pages can
 * still be changed in code.
 */
public class CustomViewPager extends ViewPager {
    /**
     * Checked before super is called. While false, the pager neither intercepts its children's
     * touches nor handles its own, so they go to child views and parents.
     */
    private boolean scrollable = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
