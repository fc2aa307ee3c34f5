/*
 * Feeds a staggered grid of trips that may start with a single full-width recommendation row. When
 * roles is non-empty, position 0 is that header and every trip shifts down by one; otherwise
 * positions map straight to trips. The view type decides which holder is built, and binding sets
 * each row's span before filling it.
 */
package com.zenvolio.app.module.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.TripListItem;
import com.zenvolio.app.module.trip.holder.TripListItemHolder;
import com.zenvolio.app.module.trip.holder.TripRecommendHolder;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

public class TripListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the header row built from roles.
     */
    private final int recommendViewType = 1;
    private final int tripViewType = 2;

    private LayoutInflater inflater;
    private List<TripListItem> trips;
    private List<UserRole> roles;
    private BaseActivity activity;

    public TripListAdapter(BaseActivity activity, List<TripListItem> trips) {
        this.trips = trips;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        // Example: five trips with a non-empty roles list give six rows; with roles null or empty
        // they give five.
        int count = trips == null ? 0 : trips.size();
        if (roles != null && roles.size() > 0) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The header exists only while roles has entries, and only at position 0.
        if (roles != null && roles.size() > 0) {
            if (position == 0) {
                return recommendViewType;
            }
        }
        return tripViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (recommendViewType == viewType) {
            View view = inflater.inflate(R.layout.recommend_item_trip, parent, false);
            holder = new TripRecommendHolder(view);
        } else if (tripViewType == viewType) {
            View view = inflater.inflate(R.layout.list_item_trip, parent, false);
            holder = new TripListItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TripListItemHolder) {
            // Trip rows take a single column of the staggered grid.
            setFullSpan(((TripListItemHolder) holder).itemView, false);
            // Subtract one to skip the header: with roles present, position 1 binds trips.get(0).
            if (roles != null && roles.size() > 0) {
                ((TripListItemHolder) holder).bind(trips.get(position - 1));
            } else {
                ((TripListItemHolder) holder).bind(trips.get(position));
            }
        } else if (holder instanceof TripRecommendHolder) {
            // The header spans every column of the grid.
            setFullSpan(((TripRecommendHolder) holder).rootView, true);
            ((TripRecommendHolder) holder).bind(roles, activity, AppUtils.getDisplayMetrics(activity));
        }
    }

    public void setFullSpan(View view, boolean isFull) {
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager; layout params of
        // any other type throw ClassCastException.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        params.setFullSpan(isFull);
        view.setLayoutParams(params);
    }

    /**
     * Only stores the list; the header appears after the next notify call on this adapter.
     */
    public void setRoles(List<UserRole> roles) {
        this.roles = roles;
    }
}
