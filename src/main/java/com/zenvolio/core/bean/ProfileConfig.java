/*
 * The outer class holds one row's layout, and the nested Item holds each cell of it. Both are
 * filled from JSON by field name, so the field names must match the keys in profileConf. isGap is
 * an int, not a boolean, and its getter returns the int as it is.
 */
package com.zenvolio.core.bean;

import java.util.List;

/**
 * One row of the "me" menu, from the interest's profileConf JSON: lineType cells per row, isGap 1
 * for a divider above the row, and the row's items (title, icon url, type of the screen opened).
 */
public class ProfileConfig {
    private int lineType;
    private int isGap;
    private List<Item> items;

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    /**
     * Named like a boolean getter but returns the int: 1 puts a divider above the row, so compare
     * it with 1 rather than treating it as true or false.
     */
    public int isGap() {
        return isGap;
    }

    public void setIsGap(int isGap) {
        this.isGap = isGap;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Static, so Items can be built from JSON without an enclosing ProfileConfig. type selects the
     * screen a tap on the cell opens.
     */
    public static class Item {
        private String title;
        private String icon;
        private int type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
