/*
 * Pages through one role's activities with a single request shape; only the list type differs
 * between subclasses. loadData keeps pageNumber as the next page to fetch: a refresh resets it to
 * 1 and clears the adapter once the answer arrives, and each successful page advances it. The
 * loading footer marks the end whenever a page comes back short.
 */
package com.zenvolio.app.module.outdoors.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities and meet-ups of role rid, 10 a page: listType 1 those it published, 2 those it
 * joined. A row opens the activity's page (a meet-up's detail page).
 */
public abstract class UserActivityListFragment extends ActivityListFragment {

    /**
     * Sent as pageSize and also used as the threshold for the last page.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The next page to request; it advances only after a successful response.
     */
    private int pageNumber = 1;

    /** The activities of one page. */
    public static class JoinListResponse extends AbstractResponse {
        private List<ActivityInfo> list;

        public List<ActivityInfo> getList() {
            return list;
        }
    }

    /**
     * Sent as the request's "type": 1 for published, 2 for joined.
     */
    protected abstract int getListType();

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the first page as a refresh as soon as the view exists.
        loadData(true, true);
    }

    @Override
    protected void loadData(boolean isAutoLoad, final boolean isRefresh) {
        // Resetting here, before the request, means a refresh always asks for page 1 even if
        // earlier pages loaded.
        if (isRefresh) {
            pageNumber = 1;
        }
        ApiParam param = new ApiParam(ApiUrls.activityJoinList, JoinListResponse.class);
        param.putParam("iid", itemId);
        param.putParam("rid", roleId);
        param.putParam("type", getListType());
        param.putParam("pageNumber", pageNumber);
        param.putParam("pageSize", PAGE_SIZE);
        sendRequestWithDialog(new ApiRequest<JoinListResponse>(param, new MyResponseListener<JoinListResponse>(activity) {
            @Override
            public void onResponse(JoinListResponse response) {
                super.onResponse(response);
                listView.onRefreshComplete();
                // A failed answer, or one that arrives after the fragment was detached, leaves the
                // list as it was and only frees the footer.
                if (!response.isSuccess() || !isAdded()) {
                    footerView.setState(LoadingFooter.FooterState.Idle);
                    return;
                }
                // A null list is treated as an empty page, so it counts as short and ends paging.
                List<ActivityInfo> list = response.getList() == null ? new ArrayList<ActivityInfo>() : response.getList();
                // The old rows are dropped only now, when the new first page has arrived, so a
                // failed refresh keeps them on screen.
                if (isRefresh) {
                    adapter.setActivities(new ArrayList<ActivityInfo>());
                }
                adapter.addActivities(list);
                adapter.notifyDataSetChanged();
                pageNumber++;
                // Example: 10 rows keeps the footer idle for another page; 7 rows, or 0, marks the
                // end.
                footerView.setState(list.size() < PAGE_SIZE ? LoadingFooter.FooterState.TheEnd : LoadingFooter.FooterState.Idle);
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On a network error the page number stays put, so the same page is asked for
                // again next time.
                listView.onRefreshComplete();
                footerView.setState(LoadingFooter.FooterState.Idle);
            }
        }), false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        // Rows whose item is not an ActivityInfo are ignored.
        if (!(item instanceof ActivityInfo)) {
            return;
        }
        ActivityInfo info = (ActivityInfo) item;
        // Activity type 3 opens the detail page as kind 2 with request code 0; every other type
        // opens the event page without a result.
        if (info.getActivityType() == 3) {
            OutdoorsDetailActivity.startFromFragment(this, 2, String.valueOf(info.getId()), info.getTitle(), 0);
        } else {
            Intent intent = new Intent(activity, EventInfoActivity.class);
            intent.putExtra("id", info.getId());
            intent.putExtra("extra_title", info.getTitle());
            startActivity(intent);
        }
    }
}
