/*
 * Builds an ItemTouchHelper straight from a DragListener by wrapping it in a new DragCallback, and
 * keeps that callback in a field.
 */
package com.zenvolio.app.module.trip.drag;

import android.support.v7.widget.helper.ItemTouchHelper;

public class DragItemTouchHelper extends ItemTouchHelper {

    private DragCallback callback;

    public DragItemTouchHelper(DragCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public DragItemTouchHelper(DragListener listener) {
        this(new DragCallback(listener));
    }

}
