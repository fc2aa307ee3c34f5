/*
 * Shows one filtered list of a role's outdoor orders. newInstance stores iid, rid and type as
 * arguments, and onCreateView builds the list and its adapter. loadData sends those arguments plus
 * "keys" to the order list endpoint with a dialog, then swaps the adapter's items and toggles the
 * empty text. onResume loads only when a "keys" argument exists; otherwise loadData is called from
 * outside. Tapping an order opens its detail for a result, and any return from there reloads the
 * list.
 */
package com.zenvolio.app.module.outdoors.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One tab of the user's outdoor orders: type 0 all, 1 valid (paid), 2 waiting for payment, 3
 * cancelled; the "keys" argument keeps only the orders of one activity or meet-up. An order opens
 * its detail, and the list reloads when the user comes back.
 */
public class OutdoorOrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Created in onCreateView; loadData checks it, so a call made before the view exists does
     * nothing.
     */
    private OrderAdapter adapter;
    private TextView emptyText;

    /**
     * Leaves out "keys", so a fragment made here does not load itself in onResume.
     */
    public static OutdoorOrderListFragment newInstance(long iid, long rid, int type) {
        OutdoorOrderListFragment fragment = new OutdoorOrderListFragment();
        Bundle args = new Bundle();
        args.putLong("iid", iid);
        args.putLong("rid", rid);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /** The orders of a role, 100 at most. */
    public static class OrderListResponse extends AbstractResponse {
        /**
         * Null when the reply carries no list; loadData treats that as empty.
         */
        private List<OutdoorOrder> list;

        public List<OutdoorOrder> getList() {
            return list;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_outdoor_orders, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.listview);
        emptyText = (TextView) rootView.findViewById(R.id.tv_empty);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes arguments were set, as newInstance does. Only a fragment given "keys" reloads
        // each time it resumes, which also covers the first time it is shown.
        if (getArguments().containsKey("keys")) {
            loadData();
        }
    }

    public void loadData() {
        // Returns early when called before attach or before the view is built.
        if (activity == null || adapter == null) {
            return;
        }
        ApiParam param = new ApiParam(ApiUrls.orderHost + "/v1/order/list", OrderListResponse.class);
        param.putParam("iid", getArguments().getLong("iid"));
        param.putParam("rid", getArguments().getLong("rid"));
        param.putParam("type", getArguments().getInt("type"));
        // Sent even when absent, in which case keys is null.
        param.putParam("keys", getArguments().getString("keys"));
        sendRequestWithDialog(new ApiRequest<OrderListResponse>(param, new MyResponseListener<OrderListResponse>(activity) {
            @Override
            public void onResponse(OrderListResponse response) {
                super.onResponse(response);
                // isAdded skips UI updates if the fragment left its activity while the request
                // ran.
                if (response.isSuccess() && isAdded()) {
                    // A null list becomes an empty one, so the adapter never holds null.
                    adapter.setItems(response.getList() == null ? new ArrayList<OutdoorOrder>() : response.getList());
                    adapter.notifyDataSetChanged();
                    // The empty text follows the new count: 0 orders show it, and any orders hide
                    // it.
                    emptyText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        }, new MyResponseErrorListener(activity)), false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OutdoorOrder order = adapter.getItem(position);
        // Uses request code 1; newIntent takes rid before iid.
        startActivityForResult(OutdoorOrderDetailActivity.newIntent(activity, getArguments().getLong("rid"),
                getArguments().getLong("iid"), order.getId()), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, including a cancel, so the list shows the orders' state
        // after the detail screen closes.
        loadData();
    }

    private class OrderAdapter extends BaseListAdapter<OutdoorOrder> {

        OrderAdapter() {
            // Starts with an empty list that loadData later replaces through setItems.
            super(activity, new ArrayList<OutdoorOrder>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_outdoor_order, parent, false);
            }
            // A pay price of 0 or below shows "免费", and a positive one shows "￥" followed by the
            // value. The create time is taken as milliseconds by new Date.
            OutdoorOrder order = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(order.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_status)).setText(order.getStatusName());
            ((TextView) convertView.findViewById(R.id.tv_price)).setText(order.getPayPrice() > 0 ? "￥" + order.getPayPrice() : "免费");
            ((TextView) convertView.findViewById(R.id.tv_create_time)).setText(
                    TimeUtil.DATE_TIME_FORMAT.format(new Date(order.getCreateTime())));
            return convertView;
        }
    }
}
