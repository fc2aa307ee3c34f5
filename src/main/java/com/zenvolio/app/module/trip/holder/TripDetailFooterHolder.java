/*
 * Footer row of the trip detail list, with no views of its own to look up.
 */
package com.zenvolio.app.module.trip.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.trip.bean.LocalTripContent;

import java.util.List;

/**
 * Footer of the trip detail list. Tapping anywhere on it calls the activity's expandMap.
 */
public class TripDetailFooterHolder extends RecyclerView.ViewHolder {

    public TripDetailFooterHolder(View itemView) {
        super(itemView);
    }

    /**
     * The data list is never read. Each bind replaces the item view's listener, so a recycled
     * footer calls the activity passed most recently.
     */
    public void bind(final TripDetailActivity activity, List<LocalTripContent> data) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.expandMap();
            }
        });
    }
}
