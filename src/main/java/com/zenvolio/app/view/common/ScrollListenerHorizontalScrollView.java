/*
 * Passes each change of a HorizontalScrollView's horizontal offset to a single listener that can
 * be set.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scrolling to a listener.
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        /**
         * Receives the new and previous horizontal offsets in pixels; the vertical values are
         * dropped.
         */
        void onScrollChanged(int x, int oldX);
    }

    private OnScrollListener onScrollListener;

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // A new listener replaces the old one, and null stops the reports.
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, so the view's state is already updated when the listener hears
        // of the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, oldl);
        }
    }
}
