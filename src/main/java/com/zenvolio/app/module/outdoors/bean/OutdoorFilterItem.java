/*
 * Pairs a filter group's heading with its selectable options; both have setters, so a group can be
 * built in code as well as read.
 */
package com.zenvolio.app.module.outdoors.bean;

import com.zenvolio.app.module.outdoors.adapter.OutdoorFilterConfig;

import java.util.List;

/**
 * A filter group of an outdoor list ("类型", "难易程度", "行程天数") and its options.
 */
public class OutdoorFilterItem {
    private String title;
    /**
     * The options reuse the adapter's FilterOption type. The list stays null until setItems is
     * called, so readers must expect that.
     */
    private List<OutdoorFilterConfig.FilterOption> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<OutdoorFilterConfig.FilterOption> getItems() {
        return items;
    }

    public void setItems(List<OutdoorFilterConfig.FilterOption> items) {
        this.items = items;
    }
}
