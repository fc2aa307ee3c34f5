/*
 * Shows a paged list of the current role's rescue tasks filtered by type, ten per page, and loads
 * more as the user scrolls to the footer. loadRescueList requests the page in pageNumber and on
 * success replaces or extends rescueList, which the adapter shares, then moves the footer to Idle
 * or TheEnd. The footer state also guards against overlapping requests, because scrolling loads
 * only while it is neither Loading nor TheEnd. Tapping a row opens the task screen for that rescue
 * id.
 */
package com.zenvolio.app.module.rescue.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.rescue.adapter.RescueDetailAdapter;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.module.rescue.bean.response.RescueTaskListResponse;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class RescueListFragment extends BaseFragment {
    private ListView listView;
    private RescueDetailAdapter adapter;
    private LoadingFooter loadMoreFooter;
    /**
     * Shared with the adapter, so it is changed in place and never replaced.
     */
    private List<RescueDetail> rescueList = new ArrayList<>();
    private int type;
    /**
     * The next page to request; it only advances after a full page of 10 arrives.
     */
    private int pageNumber = 1;

    private void loadRescueList() {
        ApiParam param = new ApiParam(ApiUrls.rescueMyList, RescueTaskListResponse.class);
        param.putParam("iid", activity.getAppId());
        param.putParam("rid", AppApplication.getCurrentRole(activity.getAppId()).getId());
        param.putParam("type", type);
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        sendRequestWithDialog(new ApiRequest(param, new MyResponseListener<RescueTaskListResponse>(activity) {
            @Override
            public void onResponse(RescueTaskListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // With 25 tasks, pages 1 and 2 each return 10 and move pageNumber to 3. Page 3
                    // returns 5, so the footer ends and pageNumber stays 3.
                    if (pageNumber == 1)
                        rescueList.clear();
                    if (response.getData() == null || response.getData().size() <= 0) {
                        // TheEnd is applied after 500 ms. Until then the footer is still Loading,
                        // which keeps onScroll from requesting again.
                        loadMoreFooter.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500L);
                    } else {
                        if (response.getData().size() >= 10) {
                            pageNumber++;
                            loadMoreFooter.setState(LoadingFooter.FooterState.Idle);
                        } else {
                            loadMoreFooter.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500L);
                        }
                        rescueList.addAll(response.getData());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed response returns the footer to Idle so the next scroll retries the
                    // same page.
                    loadMoreFooter.setState(LoadingFooter.FooterState.Idle);
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                loadMoreFooter.setStateDelayed(LoadingFooter.FooterState.Idle, 500L);
            }
        }), false);
    }

    /**
     * Must be called before onCreateView, where the adapter receives the type, and before
     * onActivityCreated, which sends the first request.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marking the footer Loading first keeps onScroll from sending a second request for page
        // 1.
        loadMoreFooter.setState(LoadingFooter.FooterState.Loading);
        loadRescueList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rescue_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new RescueDetailAdapter(activity, rescueList, type);
        listView.setAdapter(adapter);

        loadMoreFooter = new LoadingFooter(activity);
        listView.addFooterView(loadMoreFooter.getView());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once a footer is added, parent.getAdapter() wraps the list adapter and returns
                // null for the footer row, which the check below skips.
                RescueDetail detail = (RescueDetail) parent.getAdapter().getItem(position);
                if (detail == null)
                    return;
                startActivity(RescueTaskActivity.createRescueIntent(activity, detail.getId()));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the footer comes into view
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && loadMoreFooter.getState() != LoadingFooter.FooterState.Loading
                        && loadMoreFooter.getState() != LoadingFooter.FooterState.TheEnd) {
                    loadMoreFooter.setState(LoadingFooter.FooterState.Loading);
                    loadRescueList();
                }
            }
        });
        return rootView;
    }
}
