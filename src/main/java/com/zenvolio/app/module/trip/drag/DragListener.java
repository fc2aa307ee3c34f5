package com.zenvolio.app.module.trip.drag;

import android.support.v7.widget.RecyclerView;

/**
 * Receives the moves and swipes DragCallback forwards; onItemMove's result is passed back
 * unchanged.
 */
public interface DragListener {
    boolean onItemMove(RecyclerView recyclerView, RecyclerView.u
            source, RecyclerView.u target);
    void onItemSwipe(RecyclerView.u viewHolder, int direction);
}
