/*
 * Shows trips for the current app and user role in a two-column staggered grid, fetched from the
 * trip list API ten per page. Pull-to-refresh and the "publish_trip" local broadcast reset page to
 * 1 and call loadTrips. Scrolling down onto the last item requests the next page, and a
 * "delete_trip" broadcast removes one trip locally. The trips list is shared with TripListAdapter,
 * and each change to it here is followed by notifyDataSetChanged. page and hasMore carry the
 * paging state between loadTrips, its callbacks and the scroll listener.
 */
package com.zenvolio.app.module.trip.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.trip.adapter.TripListAdapter;
import com.zenvolio.app.module.trip.bean.TripListItem;
import com.zenvolio.app.module.trip.bean.response.TripListResponse;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

public class TripListFragment extends BaseFragment{


    private TripListAdapter adapter;


    private SwipeToLoadLayout swipeLayout;

    private RecyclerView recyclerView;

    /**
     * Handed to TripListAdapter by reference in onCreateView, so the adapter reads this list
     * directly. It is cleared on a successful first-page response and appended to for later pages.
     */
    private List<TripListItem> trips = new ArrayList<>();

    /**
     * Page number sent with the next request. It starts at 1 and advances in handleTripList only
     * when a full page of ten arrives.
     */
    private int page = 1;

    private StaggeredGridLayoutManager layoutManager;

    private LocalBroadcastManager broadcastManager;

    /**
     * True when the last response was a full page and no scroll-triggered load is running. The
     * scroll listener clears it before loading, so repeated onScrolled calls start at most one
     * request.
     */
    private boolean hasMore;


    private BroadcastReceiver tripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Deletion searches by id and removes only the first match. An intent without "id"
            // yields 0, which removes nothing unless a trip has id 0.
            if ("delete_trip".equals(intent.getAction())) {
                long tripId = intent.getLongExtra("id", 0);
                for (int i = 0 ; i < trips.size() ; i++) {
                    if(trips.get(i).getId() == tripId) {
                        trips.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if ("publish_trip".equals(intent.getAction())) {
                // Resetting page before loading makes handleTripList clear and refill the list, so
                // the newly published trip appears from the first page.
                page = 1;
                loadTrips();
            }

        }
    };

    /**
     * Returns the highest last-visible position across the grid's spans, or -1 if no layout
     * manager is set yet. With two columns whose last visible items are 7 and 8,
     * findLastVisibleItemPositions gives {7, 8} and the result is 8.
     */
    private int getLastVisiblePosition() {
        int position = -1;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            position = 0;
            int[] lastPositions = layoutManager.findLastVisibleItemPositions((int[])null);
            if (lastPositions != null) {
                for(int value : lastPositions) {
                    position = Math.max(position, value);
                }
            }
        }
        return position;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens here and is undone in onDestroy, so both broadcasts are handled
        // only between these two callbacks.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delete_trip");
        intentFilter.addAction("publish_trip");
        broadcastManager.registerReceiver(tripReceiver, intentFilter);
        // Fragment lifecycle runs onCreateView before this, so swipeLayout is already set. This
        // call only turns the indicator on; the list is filled once loadTrips runs.
        showRefreshing();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trip_list, container, false);
        // Two vertical columns; getLastVisiblePosition depends on this being a
        // StaggeredGridLayoutManager.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        adapter = new TripListAdapter(activity, trips);

        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(layoutManager);
        SpacingDecoration  decoration = new SpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.my_photo_grid_view_spacing));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int positon = getLastVisiblePosition();

                // load the next page once the last item is reached while scrolling down
                if (dy > 0 && positon == adapter.getItemCount() - 1) {
                    if (hasMore) {
                        // Cleared before loadTrips so later scroll events cannot start a second
                        // request. handleTripList sets it again on a full page.
                        hasMore = false;
                        loadTrips();
                    }
                }

            }
        });
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset and reload run 10 ms after onRefresh through the layout's message
                // queue, not inside the callback itself.
                swipeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loadTrips();
                    }
                }, 10);

            }
        });
        return rootView;
    }


    /**
     * Gives each cell except the adapter's first item half the spacing on each side and the full
     * spacing on top, and adds bottom space only below the last item. With a spacing of 12 px, a
     * middle item gets left 6, right 6, top 12 and bottom 0.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // the first item gets no spacing
            if (position != 0) {
                // The last item's bottom margin is the spacing dimension when hosted by
                // IndexActivity and 5 dp anywhere else.
                if (adapter.getItemCount() - 1 == position) {
                    if (activity instanceof IndexActivity) {
                        outRect.bottom = spacing;
                    } else {
                        outRect.bottom = ScreenUtils.dpToPx(5);
                    }
                } else {
                    outRect.bottom = 0;
                }
                outRect.top = spacing;
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }

    }

    @Override
    public void onDestroy() {
        // The null checks cover a fragment destroyed before onActivityCreated created the manager.
        if (broadcastManager != null && tripReceiver != null)
            broadcastManager.unregisterReceiver(tripReceiver);
        super.onDestroy();

    }

    private void showRefreshing() {
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Requests page `page` with 10 items for the current app and role. The result goes to
     * handleTripList; an error runs the default error listener, stops the refresh indicator and
     * re-enables paging for a scroll-triggered load.
     */
    private void loadTrips() {
        ApiParam param = new ApiParam(ApiUrls.tripList, TripListResponse.class);
        param.putParam("iid", activity.getAppId());
        param.putParam("rid", AppApplication.getUserRole(activity.getAppId()).getId());
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", page);
        ApiRequest request = new ApiRequest<TripListResponse>(param, new MyResponseListener<TripListResponse>(activity) {
            @Override
            public void onResponse(TripListResponse response) {
                super.onResponse(response);
                handleTripList(response);

            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                swipeLayout.setRefreshing(false);
                // Only a scroll-triggered load requests a page above 1, and it cleared hasMore.
                if (page > 1)
                    hasMore = true;
            }
        });
        sendRequestWithDialog(request, false);
    }

    private void handleTripList(TripListResponse response) {
        swipeLayout.setRefreshing(false);
        if (response.isSuccess()) {
            // A first page replaces the list and updates the adapter's roles from getData1; later
            // pages only append.
            if (page == 1) {
                if (adapter != null)
                    adapter.setRoles(response.getData1());
                trips.clear();
            }
             // Ten matches the pageSize sent in loadTrips. For example, 10 items on page 1 move
             // page to 2 and allow scroll loading. Then 4 items on page 2 leave page at 2 and
             // hasMore unchanged, which after a scroll load is false, so paging stops.
             if (response.getData().size() >= 10) {
                page++;
                hasMore = true;
             }
            trips.addAll(response.getData());
            adapter.notifyDataSetChanged();
        }
    }
}
