/*
 * Registers itself as the ListView's scroll listener in every constructor and overrides
 * setOnScrollListener, so an outside listener is only stored and is called from this view's own
 * callbacks. onScroll works out whether the last data row is visible. It fires
 * OnLastItemVisibleListener only on a change from not visible to visible, remembering the result
 * in lastItemVisible.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that says when its last row comes into view, so the next page can be loaded. A scroll listener set from outside still gets every event.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private OnLastItemVisibleListener lastItemVisibleListener;
    private OnScrollListener outerScrollListener;
    private boolean lastItemVisible;

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public LoadMoreListView(Context context) {
        super(context);
        // Goes through super because the override below only stores an outer listener and would
        // never hook the list itself.
        super.setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(this);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.lastItemVisibleListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Replaces only the forwarded listener. The list keeps reporting to this view, so the
        // last-row check keeps working.
        this.outerScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only data rows count: a list holding just its header and footer views has no last row.
        boolean visible = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        // Told each time the last row comes into view, including when all rows fit on screen.
        if (visible && !lastItemVisible && lastItemVisibleListener != null) {
            lastItemVisibleListener.onLastItemVisible();
        }
        // Saved after the check so the next call fires only on a change. Example: 20 data rows
        // plus 1 footer give totalItemCount 21; with first 12 and count 9, 12 + 9 ≥ 21, so the
        // listener fires once and not again until the last row has left the screen.
        lastItemVisible = visible;
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
