/*
 * Reserves room beneath each row (and optionally above the first and below the last) in
 * getItemOffsets and then paints that room in onDraw. Both methods choose a row's lines with the
 * same conditions, so a change to one must be made in the other. Otherwise a line either overlaps
 * a row or leaves an unpainted gap.
 */
package com.zenvolio.core.log;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal lines of one colour between the rows of a vertical RecyclerView. showFirstDivider
 * also draws one above the first row, showLastDivider one below the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    /**
     * Pixel thickness of every line, used both for the space each row gives up and for the painted
     * rectangle.
     */
    private final int height;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DividerItemDecoration(Context context, int colorRes, int height,
                                 boolean showFirstDivider, boolean showLastDivider) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
        paint.setStyle(Paint.Style.FILL);
        // A line thinner than a pixel is still drawn one pixel high.
        this.height = Math.max(1, height);
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views that are being removed during an animation have no adapter position and get no
        // extra space.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        // With count 3 and neither flag set, rows 0 and 1 get height below them and row 2 gets
        // nothing. showFirstDivider adds height only above row 0.
        int top = position == 0 && showFirstDivider ? height : 0;
        int bottom = position < count - 1 || showLastDivider ? height : 0;
        outRect.set(0, top, 0, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Lines stop at the list's padding, not at its outer edges.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Uses the state's item count, the same one getItemOffsets used, so the last row is
        // recognised in the same way by both.
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins and the current translation are included, so the lines sit in the reserved
            // space and move with rows that are animating.
            int childTop = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
            int childBottom = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            if (position == 0 && showFirstDivider) {
                c.drawRect(left, childTop - height, right, childTop, paint);
            }
            if (position < count - 1 || showLastDivider) {
                c.drawRect(left, childBottom, right, childBottom + height, paint);
            }
        }
    }
}
