/*
 * Shows a paged list of BusinessItem entries for one type and passes a tapped entry to a
 * BusinessListActivity host. onActivityCreated loads the first page. Reaching the end of the list
 * loads more, while the LoadingFooter state blocks overlapping requests. pageNumber is shared by
 * the scroll listener and the response handler, and it advances only after a full page of 10
 * arrives.
 */
package com.zenvolio.app.module.trip.fragment;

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
import com.zenvolio.app.module.trip.activity.BusinessListActivity;
import com.zenvolio.app.module.trip.adapter.BusinessItemAdapter;
import com.zenvolio.app.module.trip.bean.BusinessItem;
import com.zenvolio.app.module.trip.bean.response.BusinessListResponse;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class BusinessListFragment extends BaseFragment {

    /**
     * Sent as "type". onCreate overwrites it from the arguments bundle, where a missing key gives
     * 0.
     */
    private int type = 1;
    /**
     * Next page to request. While it is 1, a reply replaces items rather than appending to them.
     */
    private int pageNumber = 1;
    private ListView listView;
    private List<BusinessItem> items = new ArrayList<>();
    private BusinessItemAdapter adapter;
    private LoadingFooter footer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_business_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new BusinessItemAdapter(activity, items);
        listView.setAdapter(adapter);
        footer = new LoadingFooter(activity);
        listView.addFooterView(footer.getView());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row, the footer, is on screen. For example, with 10 items
                // plus the footer, rows 6 to 10 visible give 6 + 5 == 11.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // Loading stops a second request while one is in flight, and TheEnd stops
                    // paging after the last page. Setting Loading before loadData means repeated
                    // scroll callbacks already see it.
                    if (footer.getState() != LoadingFooter.FooterState.Loading
                            && footer.getState() != LoadingFooter.FooterState.TheEnd) {
                        footer.setState(LoadingFooter.FooterState.Loading);
                        loadData();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps are ignored unless the host is a BusinessListActivity.
                if(activity instanceof BusinessListActivity){
                    ((BusinessListActivity)activity).finishWithItem((BusinessItem) adapterView.getAdapter().getItem(i));
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the first page once the host activity is attached, since loadData reads the
        // activity's app id.
        loadData();
    }

    private void loadData() {
        ApiParam param = new ApiParam(ApiUrls.tripBusinessList, BusinessListResponse.class);
        param.putParam("", activity.getAppId());
        param.putParam("", AppApplication.getUserRole(activity.getAppId()).getId());
        param.putParam("type", type);
        // Must match the size >= 10 test in the handler that decides whether another page exists.
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        sendRequestWithDialog(new ApiRequest(param, new MyResponseListener(activity) {
            // A full page of 10 or more advances pageNumber and reopens the footer, and a shorter
            // or empty page marks TheEnd after 500 ms. For example, pages of 10 and then 4 rows
            // leave pageNumber at 2 and 14 items. An unsuccessful reply only resets the footer to
            // Idle, so the next scroll retries the same page.
            public void handleResponse(BusinessListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    if (pageNumber == 1) {
                        items.clear();
                    }
                    if (response.getData() != null && response.getData().size() > 0) {
                        if (response.getData().size() >= 10) {
                            pageNumber++;
                            footer.setState(LoadingFooter.FooterState.Idle);
                        } else {
                            footer.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500L);
                        }
                        items.addAll(response.getData());
                    } else {
                        footer.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500L);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    footer.setState(LoadingFooter.FooterState.Idle);
                }
            }

            @Override
            public void onResponse(Object o) {
                // The cast relies on the ApiParam having been built with
                // BusinessListResponse.class.
                handleResponse((BusinessListResponse) o);
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // pageNumber is untouched, so once the footer is Idle again a later scroll
                // requests the same page.
                footer.setStateDelayed(LoadingFooter.FooterState.Idle, 500L);
            }
        }), false);
    }

}
