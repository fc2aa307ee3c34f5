/*
 * Shows one status's coupons for a role and interest id as a paged, pull-to-refresh list.
 * newInstance packs the ids and status into arguments, and onViewCreated reads them back and wires
 * the adapter, empty view, refresh listener and load-more footer. A refresh requests page 1 and
 * replaces the rows. Reaching the last row requests pageNumber and appends, but only while the
 * footer is Idle. The footer state works as the paging gate: a response of fewer than 20 coupons
 * sets it to TheEnd, while a full page or a failed load sets it back to Idle after 300 ms.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.adapter.CouponAdapter;
import com.zenvolio.app.network.restful.api.request.business.CouponListParam;
import com.zenvolio.app.network.restful.api.request.business.CouponListResponse;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.fragment.LazyFragment;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListFragment extends LazyFragment {

    private PullToRefreshListView listView;

    private View emptyView;

    private LoadingFooter loadMoreFooter;

    private BaseListAdapter<OrderSettleResponse.Coupons> adapter;

    /**
     * Read from the "intrest_id" argument in onViewCreated and sent as the request's iid.
     */
    private long interestId;

    private long roleId;

    /**
     * Coupon status from the arguments; it is sent with every request and also picks the
     * empty-view label.
     */
    private int status;

    /**
     * Next page to request when loading more. A refresh sets it to 2 and each appended page adds
     * one, so after a refresh and one appended page it is 3.
     */
    private int pageNumber;

    /**
     * Status codes 1 to 3 mapped to label strings. onViewCreated looks up the fragment's status
     * here to build the empty-view text, so the status given to newInstance is expected to be one
     * of these keys.
     */
    static final Map<Integer, Integer> STATUS_LABELS = new HashMap<>();

    static {
        STATUS_LABELS.put(1, R.string.coupons_un_used);
        STATUS_LABELS.put(2, R.string.coupons_overdue);
        STATUS_LABELS.put(3, R.string.coupons_used);
    }

    /**
     * Builds the fragment with role id, interest id and status in its arguments. onViewCreated
     * reads them back under the same keys, so a key changed here must be changed there too.
     */
    public static CouponListFragment newInstance(long rid, long iid, int status) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("role_id", rid);
        bundle.putLong("intrest_id", iid);
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests the given page of 20 coupons. On success appendCoupons adds the rows, advances
     * pageNumber and sets the footer. An unsuccessful response or a network error returns the
     * footer to Idle, so the next scroll to the end asks for the same page again.
     */
    private void loadCoupons(long rid, long iid, int status, final int page) {
        CouponListParam param = new CouponListParam();
        param.setIid(iid);
        param.setRid(rid);
        param.setStatus(status);
        param.setPageNumber(page);
        param.setPageSize(20);
        sendRequestWithDialog(new ApiRequest(param,
                new MyResponseListener<CouponListResponse>(this.getActivity()) {
                    @Override
                    public void onResponse(CouponListResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            appendCoupons(response.getCoupon());
                        } else {
                            loadMoreFooter.setStateDelayed(LoadingFooter.FooterState.Idle, 300);
                        }
                    }
                }, new MyResponseErrorListener(this.getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                loadMoreFooter.setStateDelayed(LoadingFooter.FooterState.Idle, 300);
            }
        }), false);
    }

    /**
     * Requests page 1 with the same page size and filters. The success and error paths both end
     * the pull-to-refresh animation, but only a successful response replaces the rows, so the old
     * rows stay on failure.
     */
    private void refreshCoupons(long rid, long iid, int status) {
        CouponListParam param = new CouponListParam();
        param.setIid(iid);
        param.setRid(rid);
        param.setStatus(status);
        param.setPageNumber(1);
        param.setPageSize(20);
        sendRequestWithDialog(new ApiRequest(param,
                new MyResponseListener<CouponListResponse>(this.getActivity()) {
                    @Override
                    public void onResponse(CouponListResponse response) {
                        super.onResponse(response);
                        listView.onRefreshComplete();
                        if (response.isSuccess()) {
                            setCoupons(response.getCoupon());
                        }
                    }
                }, new MyResponseErrorListener(this.getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                listView.onRefreshComplete();
            }
        }), false);
    }

    /**
     * Chooses the footer state from the page just received, against a page size of 20. A list of
     * 20 leaves the footer Idle so more can load, while 7 items, 0 items or null mark the end.
     */
    private void updateFooter(List<OrderSettleResponse.Coupons> coupons) {
        if (coupons == null || coupons.size() < 20) {
            loadMoreFooter.setStateDelayed(LoadingFooter.FooterState.TheEnd, 300);
        } else {
            loadMoreFooter.setStateDelayed(LoadingFooter.FooterState.Idle, 300);
        }

    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        if (adapter == null && savedInstanceState == null) {
            listView.setRefreshing(true);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing(adapter.getCount() == 0);
                }
            }, 500);
        }
    }

    /**
     * pageNumber advances before the rows are added, so it already names the following page by the
     * time the footer turns Idle again.
     */
    protected void appendCoupons(List<OrderSettleResponse.Coupons> coupons) {
        pageNumber++;
        adapter.addAll(coupons);
        adapter.notifyDataSetChanged();
        updateFooter(coupons);
    }

    /**
     * The empty view is attached only here, once a refresh response has arrived. pageNumber is
     * reset to 2 because the list now holds page 1.
     */
    protected void setCoupons(List<OrderSettleResponse.Coupons> coupons) {
        listView.setEmptyView(emptyView);
        listView.onRefreshComplete();
        adapter.setItems(coupons);
        adapter.notifyDataSetChanged();
        updateFooter(coupons);
        pageNumber = 2;
    }

    @Override
    protected void onLazyLoad() {
        listView.setRefreshing(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = this.inflater.inflate(R.layout.fragment_list_coupons, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        ((ListView) listView.getRefreshableView()).setBackgroundColor(getResources().getColor(R.color.gray1));
        listView.setBackgroundColor(getResources().getColor(R.color.gray1));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These keys must match the ones written in newInstance.
        interestId = getArguments().getLong("intrest_id");
        roleId = getArguments().getLong("role_id");
        status = getArguments().getInt("status");
        ((ListView) listView.getRefreshableView()).setBackgroundColor(getResources().getColor(R.color.gray1));
        ((ListView) listView.getRefreshableView()).setPadding((int) getResources().getDimension(R.dimen.margin_horizontal), 0, (int) getResources().getDimension(R.dimen.margin_horizontal), 0);
        listView.setBackgroundColor(getResources().getColor(R.color.gray1));
        ((ListView) listView.getRefreshableView()).setDividerHeight(ScreenUtils.dpToPx(11.33f));
        ((ListView) listView.getRefreshableView()).setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Starts empty; rows arrive only through setCoupons and appendCoupons.
        adapter = new CouponAdapter(getActivity(), new ArrayList<OrderSettleResponse.Coupons>());

        // The empty-view text is a fixed prefix, then the label for this status from
        // STATUS_LABELS, then a fixed suffix.
        emptyView = EmptyViewFactory.createEmptyView(getActivity().getLayoutInflater(),
                R.drawable.empty_ic_find, "\u6682\u65e0" + getString(STATUS_LABELS.get(status)) + "\u6ef4\u4f18\u60e0\u5238 (\u00b0\u0f40\u00b0)");
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshCoupons(roleId, interestId, status);
            }
        });

        loadMoreFooter = new LoadingFooter(getActivity());
        // The footer starts at TheEnd, so scrolling to the bottom loads nothing until a refresh
        // response sets it to Idle.
        loadMoreFooter.setState(LoadingFooter.FooterState.TheEnd);
        (listView.getRefreshableView()).addFooterView(loadMoreFooter.getView());
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Only an Idle footer starts a load. Switching it to Loading first stops repeated
                // last-item events from sending the same page again while a request is in flight.
                if (loadMoreFooter.getState() == LoadingFooter.FooterState.Idle) {
                    loadMoreFooter.setState(LoadingFooter.FooterState.Loading);
                    loadCoupons(roleId, interestId, status, pageNumber);
                }
            }
        });
    }

}
