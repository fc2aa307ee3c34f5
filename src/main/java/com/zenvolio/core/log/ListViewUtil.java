/*
 * Measures every adapter row at the list's content width, then writes the sum, plus dividers and
 * vertical padding, into the list's layout params as a fixed height.
 */
package com.zenvolio.core.log;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView that sits inside a scrolling parent, where it would otherwise show one row.
 */
public class ListViewUtil {

    /**
     * Sets the list's height to that of all its rows and dividers, measured at the list's width.
     * A list without an adapter is left alone.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        // Before the first layout the width is 0, so rows are measured without a width limit
        // rather than at zero width.
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh with no recycled view, so the cost grows with the row
            // count.
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                // Rows inflated without a parent have no layout params. Giving them match_parent
                // and wrap_content lets measure work on them.
                item.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers. Three 100px rows with a 2px divider and 8px padding top and
        // bottom give 300 + 4 + 16 = 320. An empty adapter leaves only the padding.
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
