/*
 * Builds a horizontal, scrollable row of text tabs from a TripDetailActivity and keeps one tab
 * highlighted. setActivity must come first: it rebuilds every tab from the activity's site count
 * and locations, then selects the activity's current site. A tap asks the activity to scroll to
 * its site and then selects the tab itself, without waiting for the list. Only the text color
 * marks the selection, and the strip tries to centre the selected tab.
 */
package com.zenvolio.app.module.trip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.core.log.ScreenUtils;

/**
 * The row of site tabs over the trip detail list: one tab per site that has content, titled with
 * its location. Tapping a tab scrolls the list to that site; the list marks the site it shows
 * with setCurrentPosition.
 */
public class TripPagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Opaque ARGB colors, one for unselected tabs and one for the selected tab.
     */
    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFFEA2E49;

    /**
     * The scroll view's single child. Tabs are added in site order, so a tab's child index equals
     * its site index, which setCurrentPosition relies on.
     */
    private final LinearLayout tabsContainer;
    private TripDetailActivity activity;
    /**
     * It may hold an out-of-range index; then no tab is colored as selected and no scroll happens.
     */
    private int currentPosition;

    public TripPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public TripPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A width that wraps its content lets the row grow wider than the strip so it can scroll,
        // and the matching height lets the tabs fill the strip.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Builds one tab per site of the activity's list. */
    public void setActivity(TripDetailActivity activity) {
        this.activity = activity;
        // Clears the old tabs so that a repeat call replaces them instead of appending a second
        // set.
        tabsContainer.removeAllViews();
        int padding = ScreenUtils.dpToPx(12);
        for (int i = 0; i < activity.getSiteCount(); i++) {
            // Copied to a final local because the click listener captures it.
            final int siteId = i;
            TextView tab = new TextView(getContext());
            tab.setText(activity.getSiteLocation(siteId));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TripPagerSlidingTabStrip.this.activity.scrollToSite(siteId);
                    setCurrentPosition(siteId);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Runs after the loop, so the tab for the current site exists when it is colored and
        // scrolled to.
        setCurrentPosition(activity.getCurrentSiteId());
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Marks the tab of site position and scrolls it into view. */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        // Recolors every tab, not only the old and new ones, so no earlier highlight survives.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(position);
            // Centres the tab: with a strip width of 400, a tab left of 600 and a tab width of
            // 100, the scroll x is 600 - 150 = 450. Near the start the result is clamped to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }
}
