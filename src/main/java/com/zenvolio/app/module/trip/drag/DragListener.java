/*
 * Receives the move and swipe events that DragCallback forwards from ItemTouchHelper.
 */
package com.zenvolio.app.module.trip.drag;

import android.support.v7.widget.RecyclerView;

public interface DragListener {
    /**
     * Return true only if the adapter really moved source to target's position.
     */
    boolean onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder
            source, RecyclerView.ViewHolder target);
    void onItemSwipe(RecyclerView.ViewHolder viewHolder, int direction);
}
