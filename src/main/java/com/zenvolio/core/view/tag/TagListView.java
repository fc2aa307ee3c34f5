/*
 * A LinearLayout that keeps a delete-mode flag, set through setDeleteMode; both constructors pass
 * straight to LinearLayout, so layout and XML attributes work as they do there.
 */
package com.zenvolio.core.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of tag labels; in delete mode a tag can be removed.
 */
public class TagListView extends LinearLayout {

    private boolean deleteMode;

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }
}
