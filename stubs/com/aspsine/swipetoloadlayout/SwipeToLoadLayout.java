// Stand-in for Aspsine's SwipeToLoadLayout (not served by any registry): a FrameLayout around its
// content with a refreshing state; setRefreshing(true) starts a refresh and calls onRefresh, no
// swipe gesture or header is drawn.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private boolean refreshing;

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) return;
        this.refreshing = refreshing;
        // Calls onRefresh at once; the library first scrolls its header into view.
        if (refreshing && refreshListener != null) refreshListener.onRefresh();
    }
}
