// Stand-in for the tooltips library's ToolTip (com.tomergoldst.tooltips, customised fork; not
// served by any registry): what to show, where (anchor, root, position 0 = above / 1 = below,
// align 0 = centre / 1 = left / 2 = right, vertical offset) and how (arrow, background colour).
package com.tomergoldst.tooltips;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class ToolTip {
    final Context context;
    final View anchor;
    final ViewGroup root;
    final String message;
    final int position;
    final int offsetY;
    final int align;
    final Drawable arrow;
    final Integer backgroundColor;

    private ToolTip(Builder b) {
        context = b.context;
        anchor = b.anchor;
        root = b.root;
        message = b.message;
        position = b.position;
        offsetY = b.offsetY;
        align = b.align;
        arrow = b.arrow;
        backgroundColor = b.backgroundColor;
    }

    public static class Builder {
        private final Context context;
        private final View anchor;
        private final ViewGroup root;
        private final String message;
        private final int position;
        private int offsetY;
        private int align;
        private Drawable arrow;
        private Integer backgroundColor;

        public Builder(Context context, View anchor, ViewGroup root, String message, int position) {
            this.context = context;
            this.anchor = anchor;
            this.root = root;
            this.message = message;
            this.position = position;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setAlign(int align) {
            this.align = align;
            return this;
        }

        public Builder setArrowDrawable(Drawable arrow) {
            this.arrow = arrow;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public ToolTip build() {
            return new ToolTip(this);
        }
    }
}
