/*
 * Lets the user buy points. onCreate shows the balance passed in as "count", sets up a plain
 * string list and calls loadItems, which fetches the recharge packages for this app id and role.
 * Each package is kept in items and shown as one points-and-price string at the same position in
 * the adapter. A tap hands the matching package to a PayOrderTask. When that order is paid, onPaid
 * sets RESULT_OK with the package's points and closes the screen; an unpaid order leaves the
 * screen open.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharging points: the balance ("count") and the server's packages are shown; a tapped package
 * is ordered and paid. A paid package goes back with RESULT_OK and its points as "count".
 */
public class PayIntegralActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept in step with the adapter's strings, so a tapped position indexes the same package here.
     */
    private final List<RechargeItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_integral);
        setTitle("积分充值");
        ((TextView) findViewById(R.id.countTv)).setText("当前积分：" + getIntent().getLongExtra("count", 0));
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadItems();
    }

    private void loadItems() {
        UserRole role = AppApplication.getUserRole(appId);
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.coinRechargeListUrl);
        param.setResponseClazz(RechargeListResponse.class);
        param.putParam("iid", appId);
        param.putParam("rid", role.getId());
        sendGsonRequest(new ApiRequest<RechargeListResponse>(param, new MyResponseListener<RechargeListResponse>(this) {
            @Override
            public void onResponse(RechargeListResponse response) {
                super.onResponse(response);
                // Only a successful response with data replaces the packages; otherwise the
                // previous ones stay.
                if (response.isSuccess() && response.data != null) {
                    items.clear();
                    items.addAll(response.data);
                    // The adapter is cleared and refilled in the same order as items, so positions
                    // keep matching.
                    adapter.clear();
                    for (RechargeItem item : items) {
                        // For example, coin 100 with price "6.00" renders as "100积分  ￥6.00"; the
                        // price string is shown exactly as the server sent it.
                        adapter.add(item.coin + "积分  ￥" + item.price);
                    }
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final RechargeItem item = items.get(position);
        UserRole role = AppApplication.getUserRole(appId);
        // Orders goods type "coin" with the package id, the app id and the role id, and with no
        // mobile number.
        new PayOrderTask(this) {
            @Override
            protected void onPaid(String orderId) {
                // The returned "count" is the bought package's points, not the new balance.
                setResult(RESULT_OK, new Intent().putExtra("count", item.coin));
                finish();
            }
        }.createAndPay("coin", item.id, appId, role.getId(), null);
    }

    public static class RechargeItem {
        long id;
        long coin;
        String price;
    }

    public static class RechargeListResponse extends AbstractResponse {
        List<RechargeItem> data;
    }
}
