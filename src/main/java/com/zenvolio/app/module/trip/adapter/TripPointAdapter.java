/*
 * Lists recorded trip path points by address and opens an editor for the tapped one. The points
 * come from setPoints, which only stores them, or from updatePoints, which also refreshes the
 * view. A row click converts its DbTripPath with TripMapActivity.toTripSite and starts
 * LocationTripEditActivity for a result, so the hosting activity gets the edit back in
 * onActivityResult under that request code.
 */
package com.zenvolio.app.module.trip.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.activity.LocationTripEditActivity;
import com.zenvolio.app.module.trip.activity.TripMapActivity;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.database.bean.DbTripPath;

import java.util.List;

public class TripPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<DbTripPath> points;
    private BaseActivity activity;

    public TripPointAdapter(BaseActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // A null points list shows an empty list rather than failing.
        return points != null ? points.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_trip_point, parent, false);
        return new TripPointHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TripPointHolder) {
            ((TripPointHolder) holder).bind(points.get(position), position);
        }
    }

    /**
     * Does not notify the adapter, so call it before the list is attached or follow it with a
     * refresh; updatePoints does both.
     */
    public void setPoints(List<DbTripPath> points) {
        this.points = points;
    }

    public void updatePoints(List<DbTripPath> points) {
        this.points = points;
        notifyDataSetChanged();
    }

    class TripPointHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView titleView;

        public TripPointHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.point_title);
        }

        public void bind(final DbTripPath tripPath, int index) {
            // Rows show only the point's address.
            titleView.setText(tripPath.getAddress());
            // The listener captures this row's tripPath, so a recycled view always edits the point
            // it was last bound to.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                // indexOf runs at click time against the current points list and compares with
                // equals, so a point that appears twice reports its first index.
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, LocationTripEditActivity.class);
                    // The editor receives the point as a TripSite under "obj".
                    intent.putExtra("obj", TripMapActivity.toTripSite(tripPath));
                    // the point's position in the list is used as request code
                    activity.startActivityForResult(intent, points.indexOf(tripPath));
                }
            });
        }
    }
}
