/*
 * Holds the home tab's list. onCreateView sets up a vertical RecyclerView with a HomeAdapter and
 * loads data straight away. loadData requests the page content for the activity's app id and, on
 * success, hands the block list to the adapter.
 */
package com.zenvolio.app.module.base.homepage.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.network.restful.api.request.home.PageContentListParam;
import com.zenvolio.app.network.restful.api.request.home.PageContentListResponse;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * The home page tab (menu item type 1): the current interest's home page blocks, loaded from the
 * server and shown through HomeAdapter.
 */
public class HomeFragment extends BaseFragment {

    private HomeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is a field from BaseFragment, filled here for the base class.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new HomeAdapter(activity);
        recyclerView.setAdapter(adapter);
        // Content is requested every time the view is created, so a rebuilt view reloads from the
        // server.
        loadData();
        return rootView;
    }

    /**
     * Lets other code reach the adapter, for example to call refreshItem.
     */
    public HomeAdapter getAdapter() {
        return adapter;
    }

    private void loadData() {
        PageContentListParam param = new PageContentListParam();
        // The request is scoped to the current app id.
        param.setIid(activity.getAppId());
        sendRequestWithDialog(new ApiRequest<PageContentListResponse>(param,
                new MyResponseListener<PageContentListResponse>(activity) {
                    @Override
                    public void onResponse(PageContentListResponse response) {
                        super.onResponse(response);
                        // The isAdded check drops a response that arrives after the fragment has
                        // been detached. A failed response leaves the rows as they were.
                        if (response.isSuccess() && isAdded()) {
                            adapter.setData(response.getList());
                        }
                    }
                }, new MyResponseErrorListener(activity)), false);
    }
}
