package com.zenvolio.app.module.trip.drag;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.a.a_2;

/**
 * Forwards moves and swipes to a DragListener.
 */
public class DragCallback extends a_2.a_3 {

    private DragListener listener;

    /**
     * Neither flag is reassigned in this class, so drag and swipe both stay enabled.
     */
    private boolean dragEnabled = true;

    private boolean swipeEnabled = true;

    public DragCallback(DragListener listener) {
        this.listener = listener;
    }

    // Drag along the list's orientation, swipe across it; no movement for other layout managers.
    @Override
    public int a(RecyclerView recyclerView, RecyclerView.u viewHolder) {
        int dragFlags = 0;
        int swipeFlags = 0;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            if (((LinearLayoutManager)layoutManager).f() == LinearLayoutManager.VERTICAL) {
                dragFlags = a_2.UP | a_2.DOWN;
                swipeFlags = a_2.RIGHT | a_2.LEFT;
            } else {
                dragFlags = a_2.LEFT | a_2.RIGHT;
                swipeFlags = a_2.DOWN | a_2.UP;
            }
        }
        return b(dragFlags, swipeFlags);
    }

    @Override
    public boolean b() {
        return swipeEnabled;
    }

    @Override
    public void a(RecyclerView.u viewHolder, int direction) {
        // The swipe direction is passed through unchanged; handling the swiped item is left to the
        // listener.
        listener.onItemSwipe(viewHolder, direction);
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.u
            source, RecyclerView.u target) {

        // The listener's result is returned unchanged.
        return listener.onItemMove(recyclerView, source, target);
    }

    @Override
    public boolean a() {
        return dragEnabled;
    }

}
