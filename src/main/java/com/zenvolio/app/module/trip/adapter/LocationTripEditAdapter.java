/*
 * Lists a location's trip contents for editing as text, image, video, voice and business items,
 * with at most one item expanded. Content types 1 to 5 pass through as view types, and each gets
 * an editing holder that is a TripContentBaseHolder subtype. Binding sets the expanded flag from
 * selectedPosition and then hands the holder the activity, item and position. Voice holders are
 * released when recycled.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.holder.BusinessHolder;
import com.zenvolio.app.module.trip.holder.TripContentBaseHolder;
import com.zenvolio.app.module.trip.holder.TripImageEditHolder;
import com.zenvolio.app.module.trip.holder.TripTextEditHolder;
import com.zenvolio.app.module.trip.holder.VideoContentHolder;
import com.zenvolio.app.module.trip.holder.VoiceContentHolder;

import java.util.List;

public class LocationTripEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TripSiteContent> items;

    private LayoutInflater inflater;

    private LocationTripEditActivity activity;

    /**
     * Position of the expanded row. NO_POSITION, the starting value, means no row is expanded.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public LocationTripEditAdapter(LocationTripEditActivity activity, List<TripSiteContent> items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        TripSiteContent content = this.items.get(position);
        // Types 1 to 5 keep their number as the view type; any other type maps to 0.
        return content.getType() == 1 ? 1 :
                content.getType() == 2 ? 2 :
                        content.getType() == 3 ? 3 :
                                content.getType() == 4 ? 4 :
                                        content.getType() == 5 ? 5 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Declared as the shared base type, so every branch produces a TripContentBaseHolder.
        TripContentBaseHolder holder = null;
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.trip_holder_item_text, parent, false);
            holder = new TripTextEditHolder(view);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.trip_holder_item_image, parent, false);
            holder = new TripImageEditHolder(view);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.trip_holder_item_video, parent, false);
            holder = new VideoContentHolder(view);
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.trip_holder_item_voice, parent, false);
            holder = new VoiceContentHolder(view);
        } else if (viewType == 5) {
            View view = inflater.inflate(R.layout.trip_holder_item_business, parent, false);
            holder = new BusinessHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every branch calls setExpanded before bind, comparing selectedPosition with this
        // position, so bind runs with the expanded state already set.
        if (holder instanceof TripImageEditHolder) {
            ((TripImageEditHolder) holder).setExpanded(selectedPosition == position);
            ((TripImageEditHolder) holder).bind(activity, items.get(position), position);
        } else if (holder instanceof TripTextEditHolder) {
            ((TripTextEditHolder) holder).setExpanded(selectedPosition == position);
            ((TripTextEditHolder) holder).bind(activity, items.get(position), position);
        } else if (holder instanceof VoiceContentHolder) {
            ((VoiceContentHolder) holder).setExpanded(selectedPosition == position);
            ((VoiceContentHolder) holder).bind(activity, items.get(position), position);
        } else if (holder instanceof VideoContentHolder) {
            ((VideoContentHolder) holder).setExpanded(selectedPosition == position);
            ((VideoContentHolder) holder).bind(activity, items.get(position), position);
        } else if (holder instanceof BusinessHolder) {
            ((BusinessHolder) holder).setExpanded(selectedPosition == position);
            ((BusinessHolder) holder).bind(activity, items.get(position), position);
        }
    }

    /**
     * Stores the position without notifying the adapter, so rows change their expanded state only
     * when they are next bound. The caller has to notify the changed rows for the new state to
     * show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof VoiceContentHolder) {
            ((VoiceContentHolder) holder).release();
        }
    }
}
