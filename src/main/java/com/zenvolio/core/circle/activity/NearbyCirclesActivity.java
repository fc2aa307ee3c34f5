/*
 * Shows clubs near the device's position in a pull-to-refresh list paged 20 at a time, ordered
 * nearest first within each page. locateAndLoad starts the location client and, once a usable fix
 * arrives, stores latitude and longitude and refreshes. Later refreshes and page loads reuse those
 * stored coordinates together with the user's interest id. requestNearbyClubs writes each
 * successful response into the locations list the adapter shows, and the footer state decides
 * whether scrolling to the end may load another page. Creating a club from the empty view locates
 * again and reloads.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.circle.adapter.LocationClubsAdapter;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.log.LocationHelper;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.LbsNearbyClubsListParam;
import com.zenvolio.core.network.restful.api.request.circle.LbsNearbyClubsListResponse;
import com.zenvolio.core.network.restful.api.request.circle.LocationClub;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NearbyCirclesActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;
    private LocationClubsAdapter adapter;
    private LoadingFooter footerView;

    private LocationHelper locationHelper;
    /**
     * Set only by an accepted fix in locateAndLoad; every request sends them.
     */
    private double latitude, longitude;
    /**
     * Zero-based page to request when paging. A refresh fetches page 0 and then sets this to 1.
     */
    private int page = 0;
    private List<LocationClub> locations = new ArrayList<>();

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv);

        adapter = new LocationClubsAdapter(this, 0, locations);
        listView.setAdapter(adapter);

        footerView = new LoadingFooter(this);
        ((ListView) listView.getRefreshableView()).addFooterView(footerView.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loads only from Idle and not during a pull refresh. Setting Loading first keeps
                // repeated end-of-list callbacks from sending duplicate requests.
                if (footerView.getState().equals(LoadingFooter.FooterState.Idle)
                        && !listView.isRefreshing()) {
                    footerView.setState(LoadingFooter.FooterState.Loading);
                    requestNearbyClubs(false, false);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestNearbyClubs(false, true);
            }
        });
        listView.setOnItemClickListener(this);
    }

    /**
     * With refresh true it asks for page 0 and replaces the list; with false it asks for page and
     * appends. showProgress controls the request's own progress indicator.
     */
    private void requestNearbyClubs(boolean showProgress, final boolean refresh) {
        LbsNearbyClubsListParam param = new LbsNearbyClubsListParam(BaseApplication.getLoginToken());
        if (refresh) {
            param.setApiPageNo(0);
        } else {
            param.setApiPageNo(page);
        }
        param.setApiLat(latitude);
        param.setApiLng(longitude);
        param.setApiPageSize(20);
        param.setApiInterestId(BaseApplication.findUserRole(appId).getInterestId());

        sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener<LbsNearbyClubsListResponse>(this) {
                    @Override
                    public void onResponse(LbsNearbyClubsListResponse response) {
                        super.onResponse(response);
                        // Builds the empty view on the first response; later calls do nothing.
                        ensureEmptyView();
                        hideProgress();
                        listView.onRefreshComplete();

                        if (response.isSuccess()) {
                            List<LocationClub> locations = response.getLocations();
                            // sort by distance, nearest first
                            for (int i = 0; i < locations.size() - 1; i++) {
                                // Bubble sort done in place on the response's list by swapping
                                // through set, ordering only this page and not the combined list.
                                // Lists of 0 or 1 items skip the loop. Example with distances
                                // 3,1,2: pass i=0 swaps to 1,3,2 and then 1,2,3, and pass i=1
                                // finds nothing to swap.
                                for (int l = 1; l < locations.size() - i; l++) {
                                    if (locations.get(l - 1).getDistance() > locations.get(l).getDistance()) {
                                        LocationClub temp = locations.get(l - 1);
                                        locations.set(l - 1, locations.get(l));
                                        locations.set(l, temp);
                                    }
                                }
                            }
                            if (refresh) {
                                NearbyCirclesActivity.this.locations.clear();
                                NearbyCirclesActivity.this.locations.addAll(locations);
                                // After page 0, the next page to ask for is 1.
                                page = 1;
                                listView.onRefreshComplete();
                            } else {
                                NearbyCirclesActivity.this.locations.addAll(locations);
                                // Advances even when this page is short; the footer set below then
                                // blocks further loads.
                                page++;
                            }

                            // Fewer than 20 means the last page. For example, 20 returned keeps
                            // the footer Idle, while 12 sets TheEnd.
                            if (locations.size() < 20) {
                                footerView.setState(LoadingFooter.FooterState.TheEnd);
                            } else {
                                footerView.setState(LoadingFooter.FooterState.Idle);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            // An unsuccessful response leaves the footer Idle so the next scroll
                            // to the end retries.
                            footerView.setState(LoadingFooter.FooterState.Idle);
                        }
                    }
                },

                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        listView.onRefreshComplete();
                        // Returns the footer to Idle after 500 ms so the failed load can be
                        // retried by scrolling.
                        footerView.setStateDelayed(LoadingFooter.FooterState.Idle, 500);
                    }
                }), showProgress);
    }

    private void ensureEmptyView() {
        // The empty view is built and added to the list's parent only once.
        if (((ListView) listView.getRefreshableView()).getEmptyView() == null) {
            View emptyView = EmptyViewFactory.createEmptyViewWithAction(layoutInflater,
                    R.drawable.empty_ic_club,
                    "你附近还没有圈子",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NearbyCirclesActivity.this, CircleCreateActivity.class);
                            startActivityForResult(intent, 100);
                        }
                    },
                    "创建圈子");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * 定位并更新列表
     */
    private void locateAndLoad() {
        // The progress indicator stays up until the first response after a fix hides it.
        showProgress();
        locationHelper.startLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Ignores fixes that are null or have a latitude or longitude not above 0, and the
                // client keeps running. The first accepted fix stops the client and refreshes from
                // page 0.
                if (location != null && location.getLatitude() > 0.0 && location.getLongitude() > 0.0) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    locationHelper.stopLocation();
                    requestNearbyClubs(false, true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Request code 100 comes from the empty view's create action. On success the
                // screen locates again before reloading.
                if (resultCode == RESULT_OK) {
                    locateAndLoad();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_circles);
        setTitle("周边圈子");

        locationHelper = new LocationHelper();

        initListView();
        locateAndLoad();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the activity is torn down.
        locationHelper.stopLocation();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row added with addFooterView carries no data, so getItem returns null there
        // and the click is ignored.
        LocationClub location = (LocationClub) parent.getAdapter().getItem(position);
        if (location == null) {
            return;
        }

        Intent intent = new Intent(this, CircleInfoActivity.class);
        // Passes the wrapped club's id, and the chat channel id that ChatActivity.getChannelId
        // derives from it, to the info screen.
        intent.putExtra("apiCid", location.getClub().getId());
        intent.putExtra("channel_id", ChatActivity.getChannelId(location.getClub().getId()));
        startActivity(intent);
    }
}
