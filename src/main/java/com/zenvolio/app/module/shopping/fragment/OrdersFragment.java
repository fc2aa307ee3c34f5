/*
 * Fills the shared paged list with the buyer's orders for one interest, role and status. These
 * arrive as fragment arguments from newInstance and are read back in onViewCreated before the base
 * sets up the list. Each page request carries those three values together with the page number and
 * size. Rows show the order number, a status label, goods, count, total and image, and a tap opens
 * the ordered goods by goodsId. Unlike the goods list, nothing loads when the view is created;
 * loading waits for loadData.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.bean.GoodsOrder;
import com.zenvolio.app.network.restful.api.request.business.OrderListParam;
import com.zenvolio.app.network.restful.api.request.business.OrderListResponse;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiParam;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the buyer's mall orders: all of them (status -1) or those with one status, 10 a
 * page. The hosting activity calls loadData when the tab is shown; a pull reloads page 1 and
 * reaching the last item loads the next page. A tap opens the ordered goods.
 */
public class OrdersFragment extends PagedShoppingListFragment<GoodsOrder, OrderListResponse> {
    /**
     * Indexed by status code: index 0 is blank and codes 1 to 5 map to their labels in order.
     */
    private static final String[] STATUS_TEXTS = {"", "待付款", "待发货", "待收货", "待评价", "已完成"};

    /**
     * Restored from the arguments each time the view is created, so they survive the fragment
     * being recreated.
     */
    private long interestId;
    private long roleId;
    private int status;

    /**
     * The values go into the argument bundle, which a recreated fragment gets back, unlike its
     * fields. The keys must match those read in onViewCreated, including intrest_id as spelled.
     */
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
        // listView is assigned in onCreateView, so this works only once the fragment's view
        // exists.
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

    @Override
    protected BaseListAdapter<GoodsOrder> createAdapter() {
        return new OrderAdapter();
    }

    @Override
    protected String getEmptyText() {
        return "暂无订单";
    }

    @Override
    protected ApiParam createPageParam(int page) {
        OrderListParam param = new OrderListParam();
        // Ids travel as text, e.g. 7 as "7"; status goes as the int, with -1 asking for all
        // orders.
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        param.setStatus(status);
        param.setPageSize(PAGE_SIZE);
        param.setPageNumber(page);
        return param;
    }

    @Override
    protected List<GoodsOrder> getItems(OrderListResponse response) {
        return response.getOrders();
    }

    @Override
    protected void onItemClicked(GoodsOrder order) {
        // Opens the goods, not the order, by the order's goodsId.
        startActivity(GoodsDetailActivity.createIntent(getActivity(), order.getGoodsId()));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Read before super, so the fields are set before the base installs the refresh that
        // builds requests from them.
        interestId = getArguments().getLong("intrest_id");
        roleId = getArguments().getLong("role_id");
        status = getArguments().getInt("status");
        super.onViewCreated(view, savedInstanceState);
    }
}
