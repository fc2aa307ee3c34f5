package com.zenvolio.app.module.trip.drag;

import android.support.v7.widget.a.a_2;

/**
 * Keeps the callback it was built with; the listener constructor wraps the listener in a
 * DragCallback.
 */
public class DragItemTouchHelper extends a_2 {

    private DragCallback callback;

    public DragItemTouchHelper(DragCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public DragItemTouchHelper(DragListener listener) {
        this(new DragCallback(listener));
    }

}
