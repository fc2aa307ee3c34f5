/*
 * Builds the bar's tabs as TabChildView text views in a horizontal LinearLayout, each with equal
 * weight so they share the width. Every tab records its position when added and reports clicks to
 * this bar. The bar then marks the tab with that index selected and blue, turns the rest grey, and
 * tells OnTabSelectedListener. select can also be called directly to set the highlight without a
 * callback.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom bar: one tab a menu item, evenly spread; a tap selects the tab and
 * tells the listener.
 */
public class TabBottomTool extends LinearLayout implements View.OnClickListener {
    private final List<TabChildView> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;

    public TabBottomTool(Context context) {
        super(context);
    }

    public TabBottomTool(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListner(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public TabChildView addTab(String title, Drawable icon) {
        // The index is the list size at the time of adding, so tabs are numbered 0, 1, 2 in order.
        // removeAllTabs clears the list, so numbering restarts at 0.
        TabChildView tab = new TabChildView(getContext(), tabs.size());
        tab.setText(title);
        tab.setIcon(icon);
        tab.setOnClickListener(this);
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    public void removeAllTabs() {
        tabs.clear();
        removeAllViews();
    }

    public List<TabChildView> getTabs() {
        return tabs;
    }

    public void select(int index) {
        for (TabChildView tab : tabs) {
            tab.setSelected(tab.getIndex() == index);
            // An index that matches no tab leaves every tab unselected and grey.
            tab.setTextColor(getResources().getColor(tab.getIndex() == index ? R.color.blue : R.color.gray));
        }
    }

    @Override
    public void onClick(View v) {
        // The cast holds because addTab sets this listener only on TabChildView instances.
        TabChildView tab = (TabChildView) v;
        select(tab.getIndex());
        if (listener != null) {
            listener.onTabSelected(tab);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabChildView tabChild);
    }

    public static class TabChildView extends TextView {
        private final int index;
        private Drawable icon;

        public TabChildView(Context context, int index) {
            super(context);
            this.index = index;
            setGravity(Gravity.CENTER);
            setTextSize(12);
        }

        public int getIndex() {
            return index;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
            setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }

        public void setRedPointVisible(boolean visible) {
            // The dot goes in the right compound slot while the saved icon is set again on top;
            // this is why setIcon keeps the drawable in a field.
            setCompoundDrawablesWithIntrinsicBounds(null, icon, visible ? getResources().getDrawable(R.drawable.red_dot) : null, null);
        }
    }
}
