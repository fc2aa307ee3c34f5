/*
 * Base for collapsible trip-content rows in the edit list: it finds the type label, count label
 * and fold/unfold icon, and registers itself as the icon's click handler so that subclasses'
 * onClick overrides get the taps.
 */
package com.zenvolio.app.module.trip.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;

public class TripContentBaseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected TextView typeText;
    protected TextView countText;
    protected ImageView toggleButton;

    /**
     * Whether this row is unfolded. The subclasses' bind methods read it to pick the icon and to
     * show or hide their content.
     */
    protected boolean expanded;

    public TripContentBaseHolder(View view) {
        super(view);
        typeText = (TextView) view.findViewById(R.id.tvType);
        countText = (TextView) view.findViewById(R.id.tvContentCount);
        toggleButton = (ImageView) view.findViewById(R.id.ivShow);
        toggleButton.setOnClickListener(this);

        // During construction expanded still holds its default false, so this always sets the
        // folded icon.
        if (!expanded) {
            toggleButton.setImageResource(R.drawable.editor_icon_unfold_normal);
        } else {
            toggleButton.setImageResource(R.drawable.editor_icon_unfold_pressed);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The flag only takes effect on the next bind, because bind is what reads it.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
