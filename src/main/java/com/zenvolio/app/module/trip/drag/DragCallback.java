/*
 * Connects ItemTouchHelper's callback to a DragListener. ItemTouchHelper detects a long-press drag
 * or a swipe and this callback passes it on to the listener, whose onItemMove answer decides
 * whether a move is accepted. The allowed directions come from the orientation of the
 * RecyclerView's LinearLayoutManager. Drag and swipe are both on, because their flags start true
 * and nothing here changes them.
 */
package com.zenvolio.app.module.trip.drag;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every swipe and move; it is used without a null check, so the constructor must be
     * given a listener.
     */
    private DragListener listener;

    /**
     * Returned by isLongPressDragEnabled, so a long press on any row starts a drag.
     */
    private boolean dragEnabled = true;

    private boolean swipeEnabled = true;

    public DragCallback(DragListener listener) {
        this.listener = listener;
    }

    // Drag along the list's orientation, swipe across it; no movement for other layout managers.
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            if (((LinearLayoutManager)layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT;
            } else {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.DOWN | ItemTouchHelper.UP;
            }
        }
        // For any other layout manager both masks stay 0, so rows can be neither dragged nor
        // swiped.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwipe(viewHolder, direction);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder
            source, RecyclerView.ViewHolder target) {

        // ItemTouchHelper treats true as meaning the item now sits at target's adapter position.
        return listener.onItemMove(recyclerView, source, target);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

}
