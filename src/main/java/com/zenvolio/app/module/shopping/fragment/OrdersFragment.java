package com.zenvolio.app.module.shopping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.bean.GoodsOrder;
import com.zenvolio.app.network.restful.api.request.business.OrderListParam;
import com.zenvolio.app.network.restful.api.request.business.OrderListResponse;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the buyer's mall orders: all of them (status -1) or those with one status, 10 a
 * page. The hosting activity calls loadData when the tab is shown; a pull reloads page 1 and
 * reaching the last item loads the next page. A tap opens the ordered goods.
 */
public class OrdersFragment extends BaseFragment {
    private static final int PAGE_SIZE = 10;
    private static final String[] STATUS_TEXTS = {"", "待付款", "待发货", "待收货", "待评价", "已完成"};

    private PullToRefreshListView listView;
    private LoadingFooter footer;
    private OrderAdapter adapter;
    private long interestId;
    private long roleId;
    private int status;
    private int pageNumber;

    public static OrdersFragment newInstance(long interestId, long roleId, int status) {
        OrdersFragment fragment = new OrdersFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("intrest_id", interestId);
        bundle.putLong("role_id", roleId);
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reloads page 1 through the pull-to-refresh, unless a load is already running.
     */
    public void loadData() {
        listView.setRefreshing(true);
    }

    class OrderAdapter extends BaseListAdapter<GoodsOrder> {

        OrderAdapter() {
            super(getActivity(), new ArrayList<GoodsOrder>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_goods_order, parent, false);
            }
            GoodsOrder order = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_order_no)).setText("订单号：" + order.getOrderNo());
            ((TextView) convertView.findViewById(R.id.tv_status)).setText(
                    order.getStatus() > 0 && order.getStatus() < STATUS_TEXTS.length ? STATUS_TEXTS[order.getStatus()] : "");
            ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(order.getGoodsName());
            ((TextView) convertView.findViewById(R.id.tv_count)).setText("x" + order.getCount());
            ((TextView) convertView.findViewById(R.id.tv_total_price)).setText(String.format("￥%.2f", order.getTotalPrice()));
            Glide.with(context).load(AppUtils.getResizedImageUrl(order.getImage(), 80, 80))
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .into((ImageView) convertView.findViewById(R.id.iv_goods));
            return convertView;
        }
    }

    private void loadOrders(final boolean refresh, int page) {
        OrderListParam param = new OrderListParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setStatus(status);
        param.setPageSize(PAGE_SIZE);
        param.setPageNumber(page);
        sendRequestWithDialog(new ApiRequest(param, new MyResponseListener<OrderListResponse>(getActivity()) {
            @Override
            public void onResponse(OrderListResponse response) {
                super.onResponse(response);
                if (refresh) {
                    listView.onRefreshComplete();
                }
                if (response.isSuccess() && response.getOrders() != null) {
                    List<GoodsOrder> orders = response.getOrders();
                    if (refresh) {
                        adapter.setItems(orders);
                        pageNumber = 2;
                    } else {
                        adapter.addAll(orders);
                        pageNumber++;
                    }
                    adapter.notifyDataSetChanged();
                    footer.setState(orders.size() < PAGE_SIZE ? LoadingFooter.FooterState.TheEnd
                            : LoadingFooter.FooterState.Idle);
                } else if (!refresh) {
                    footer.setState(LoadingFooter.FooterState.Idle);
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (refresh) {
                    listView.onRefreshComplete();
                } else {
                    footer.setState(LoadingFooter.FooterState.Idle);
                }
            }
        }), false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_list, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        interestId = getArguments().getLong("intrest_id");
        roleId = getArguments().getLong("role_id");
        status = getArguments().getInt("status");
        adapter = new OrderAdapter();
        footer = new LoadingFooter(getActivity());
        // Nothing pages before the first page has arrived.
        footer.setState(LoadingFooter.FooterState.TheEnd);
        listView.getRefreshableView().addFooterView(footer.getView());
        listView.setAdapter(adapter);
        listView.setEmptyView(EmptyViewFactory.createEmptyViewWithText(getActivity().getLayoutInflater(), "暂无订单"));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrders(true, 1);
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (footer.getState() == LoadingFooter.FooterState.Idle) {
                    footer.setState(LoadingFooter.FooterState.Loading);
                    loadOrders(false, pageNumber);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsOrder order = (GoodsOrder) parent.getAdapter().getItem(position);
                if (order != null) {
                    startActivity(GoodsDetailActivity.createIntent(getActivity(), order.getGoodsId()));
                }
            }
        });
    }
}
