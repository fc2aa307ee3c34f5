/*
 * Builds a filter panel at runtime from OutdoorFilterItem groups and keeps the chosen value of
 * each group in chosen, keyed by group title. bind clears both the panel and the map, so calling
 * it again starts with nothing chosen. Each option's click handler toggles the selection within
 * its own row and then sends the listener a copy of the map. Because group titles are the keys,
 * two groups with the same title share one entry.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.bean.OutdoorFilterItem;
import com.zenvolio.core.log.ScreenUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows filter groups as rows of options: at most one option of a group is chosen, and tapping the
 * chosen one again clears it. Every change reports the chosen value of each group, by group title.
 */
public class OutdoorFilterConfig {

    /** An option: the text shown and the value sent. */
    public static class FilterOption {
        public String name;
        public String value;
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(Map<String, String> chosen);
    }

    /**
     * Insertion order is kept. Choosing another value in a group keeps that group's place, while
     * clearing it and choosing again moves it to the end.
     */
    private final Map<String, String> chosen = new LinkedHashMap<>();

    /** Puts one row per group into panel and shows it when there is any. */
    public void bind(Context context, LinearLayout panel, List<OutdoorFilterItem> filters,
                     final OnFilterChangedListener listener) {
        panel.removeAllViews();
        chosen.clear();
        for (final OutdoorFilterItem filter : filters) {
            // Groups with null or empty items get no row at all.
            if (filter.getItems() == null || filter.getItems().isEmpty()) {
                continue;
            }
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            final LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // 6 dp converted to pixels; options get twice this padding on the left and right.
            int pad = ScreenUtils.dpToPx(6);
            TextView title = new TextView(context);
            title.setText(filter.getTitle());
            title.setPadding(pad, pad, pad, pad);
            row.addView(title);
            for (final FilterOption option : filter.getItems()) {
                final TextView text = new TextView(context);
                text.setText(option.name);
                text.setPadding(pad * 2, pad, pad * 2, pad);
                text.setBackgroundResource(R.drawable.filter_option_selector);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new state is read before the row is cleared, because clearing also
                        // resets this option's own flag.
                        boolean select = !text.isSelected();
                        // Starts at index 1 to skip the group title at index 0. Clearing every
                        // option first keeps at most one chosen per row.
                        for (int i = 1; i < row.getChildCount(); i++) {
                            row.getChildAt(i).setSelected(false);
                        }
                        text.setSelected(select);
                        // For example, tapping "A" and then "B" in group "Price" gives {Price=B};
                        // tapping "B" again gives {}.
                        if (select) {
                            chosen.put(filter.getTitle(), option.value);
                        } else {
                            chosen.remove(filter.getTitle());
                        }
                        // The listener gets a copy, so a map it keeps does not change when later
                        // taps change chosen.
                        listener.onFilterChanged(new LinkedHashMap<>(chosen));
                    }
                });
                row.addView(text);
            }
            scroll.addView(row);
            panel.addView(scroll);
        }
        // The panel is hidden when no group produced a row, such as with an empty filter list.
        panel.setVisibility(panel.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
