/*
 * Shows a paged list of recommended roles for the current app's interest, with pull-to-refresh and
 * load-more when the last row becomes visible. loadRoles requests the current page of 20. The
 * response handler either replaces the list (while refreshing) or appends to it, advances the
 * page, and moves the footer to TheEnd when fewer than 20 roles came back. The refreshing flag and
 * page counter are shared by onRefresh, onLastItemVisible and the response handler. The footer
 * state keeps load-more from starting a second request while one is pending or after the end.
 * Tapping a row opens that role's profile.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.trip.adapter.TripRoleListAdapter;
import com.zenvolio.app.network.restful.api.request.account.RolesRecommendListResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TripRecommendRoleListActivity extends TitleBarActivity implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    private TripRoleListAdapter adapter;
    private LoadingFooter footer;
    private List<UserRole> roles;
    private int page = 1;
    /**
     * While true, the next successful response replaces the list instead of appending to it. It is
     * cleared after any successful response.
     */
    private boolean refreshing = true;
    /**
     * Created during field initialization on the UI thread, so the delayed initial refresh runs on
     * that thread.
     */
    private Handler handler = new Handler();

    /**
     * Adds the empty view into the list's parent only once, on the first response; later calls see
     * a non-null empty view and skip.
     */
    private void ensureEmptyView(){
        if (listView.getRefreshableView().getEmptyView() == null) {
            View emptyView = EmptyViewFactory.createEmptyView(layoutInflater, R.drawable.empty_ic_find, "暂无数据");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    private void loadRoles() {
        ApiParam param = new ApiParam();
        param.setResponseClazz(RolesRecommendListResponse.class);
        param.setUrl(ApiUrls.rolesRecommendList);
        param.putParam("interestId", AppApplication.getAppInfo(appId).getInterestId());
        // The page size of 20 is also the threshold checked below to decide whether more pages
        // exist.
        param.putParam("pageSize", 20);
        param.putParam("pageNumber", page);
        sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener(this) {
            public void onRolesResponse(RolesRecommendListResponse response) {
                super.onResponse(response);
                ensureEmptyView();
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    if (response.getRoles() != null) {
                        // For example, 20 roles set the footer to Idle so another page can load,
                        // while 13 roles set it to TheEnd after 500 ms.
                        if (response.getRoles().size() < 20) {
                            footer.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                        } else {
                            footer.setState(LoadingFooter.FooterState.Idle);
                        }
                        // The page advances for every non-null roles list, so the next load-more
                        // asks for the following page.
                        page++;
                        if (refreshing) {
                            // Replaces the list with the response's own list object; later pages
                            // are appended into it with addAll.
                            roles = response.getRoles();
                        } else if(roles != null) {
                            roles.addAll(response.getRoles());
                        }else {
                            roles = response.getRoles();
                        }
                        if (adapter != null){
                            adapter.setRoles(roles);
                        }
                    } else {
                        // A refresh that returns no roles list empties the current list, so stale
                        // rows disappear.
                        if (refreshing && roles != null) {
                            roles.clear();
                            adapter.notifyDataSetChanged();
                        }
                        footer.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                    }
                    refreshing = false;
                } else {
                    // A failed status returns the footer to Idle and leaves page and refreshing
                    // unchanged, so the next scroll to the end retries the same page.
                    footer.setState(LoadingFooter.FooterState.Idle);
                }
            }

            @Override
            public void onResponse(Object response) {
                onRolesResponse((RolesRecommendListResponse) response);
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                ensureEmptyView();
                listView.onRefreshComplete();
                // A network error resets the footer to Idle after 500 ms, which allows another
                // load-more attempt.
                footer.setStateDelayed(LoadingFooter.FooterState.Idle, 500);
            }
        }), false);
    }

    @Override
    public void onLastItemVisible() {
        // Loading means a request is already pending and TheEnd means no pages remain; in either
        // case nothing is sent.
        if (footer.getState() == LoadingFooter.FooterState.Loading
                || footer.getState() == LoadingFooter.FooterState.TheEnd) {

        } else {
            footer.setState(LoadingFooter.FooterState.Loading);
            loadRoles();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> ptrFrameLayout) {
        // A pull resets to page 1 in replace mode.
        refreshing = true;
        page = 1;
        loadRoles();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        setTitle("达人");
        roles = new ArrayList<>();
        adapter = new TripRoleListAdapter(this, roles);
        listView = (PullToRefreshListView) findViewById(R.id.fans_listView);
        footer = new LoadingFooter(this);
        ((ListView) listView.getRefreshableView()).addFooterView(footer.getView());
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setAdapter(adapter);
        refreshing = true;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Footer rows added with addFooterView have null data, so taps on the loading
                // footer fall through this null check.
                Object object = adapterView.getItemAtPosition(i);
                if (object != null) {
                    UserRole role = (UserRole) object;
                    Intent intent = ProfileIntents.createIntent(TripRecommendRoleListActivity.this, role.getId());
                    startActivity(intent);
                }
            }
        });
        // The first load runs through the refresh control 500 ms after creation. setRefreshing
        // puts the control into its refreshing state, which calls onRefresh and loads page 1. Its
        // argument only decides whether the header scrolls into view, which here happens only
        // while no roles are shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.setRefreshing(roles.size() == 0);
                }
            }
        },500);
    }

}
