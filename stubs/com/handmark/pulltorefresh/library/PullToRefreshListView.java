// Stand-in for Chris Banes' Android-PullToRefresh PullToRefreshListView (not served by any
// registry): a PullToRefreshBase holding a real ListView (getRefreshableView()), forwarding adapter,
// item-click, scroll and empty-view calls to it, and calling the OnLastItemVisibleListener when the
// list has scrolled to its last item. Its first row is the pull header. Inflatable from XML.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private AbsListView.OnScrollListener scrollListener;
    private OnLastItemVisibleListener lastItemVisibleListener;
    private boolean lastItemVisible;
    private boolean lastItemReported;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        // The XML attributes are the widget's: the list itself always shows, filling the widget.
        list.setVisibility(View.VISIBLE);
        // Like the library, the pull header is the list's first (unselectable) row, so item
        // positions count it.
        list.addHeaderView(new View(context), null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && !lastItemReported) {
                    reportLastItem();
                }
                if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                boolean wasVisible = lastItemVisible;
                // The library only reports the last item when scrolling goes idle; here it is also
                // reported as soon as scrolling reaches the end, and then only once until the end
                // leaves view.
                lastItemVisible = total > 0 && first + visible >= total;
                if (!lastItemVisible) {
                    lastItemReported = false;
                } else if (!wasVisible && first > 0) {
                    // Reached the end by scrolling (a list that fits the screen is not reported).
                    reportLastItem();
                }
                if (scrollListener != null) scrollListener.onScroll(view, first, visible, total);
            }
        });
        return list;
    }

    private void reportLastItem() {
        lastItemReported = true;
        if (lastItemVisibleListener != null) lastItemVisibleListener.onLastItemVisible();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    /**
     * The library moves the empty view into the widget itself; here the ListView only switches its
     * visibility, so the view must already sit in a layout.
     */
    public final void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }
}
