/*
 * Lets a member buy VIP. onCreate loads the plans for the current app and role into a list of
 * labels. Tapping a plan needs a phone number, then creates and pays an order through
 * PayOrderTask. Only after onPaid does createVipCode request the member code, and success finishes
 * with the plan's days. The plans list and the adapter's labels are filled in the same order, so a
 * list position indexes both.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Buying VIP: the member's phone and one of the server's plans are chosen, the plan is ordered and
 * paid. Once paid, the member code is made, and the screen goes back with RESULT_OK and the plan's
 * days as "count"; an unpaid order goes back with nothing.
 */
public class BindVipPhoneActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * The plans in the same order as the adapter's labels; onItemClick relies on this to map a
     * position to a plan.
     */
    private final List<VipPlan> plans = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_vip_phone);
        setTitle("开通会员");
        phoneEdit = (EditText) findViewById(R.id.phoneEdt);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadPlans();
    }

    private void loadPlans() {
        // appId is inherited from the base activity; the role's id is sent as "rid".
        UserRole role = AppApplication.getUserRole(appId);
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.vipRechargeListUrl);
        param.setResponseClazz(VipPlanListResponse.class);
        param.putParam("iid", appId);
        param.putParam("rid", role.getId());
        sendGsonRequest(new ApiRequest<VipPlanListResponse>(param, new MyResponseListener<VipPlanListResponse>(this) {
            @Override
            public void onResponse(VipPlanListResponse response) {
                super.onResponse(response);
                // A failed or empty response leaves the previous plans and labels in place.
                if (response.isSuccess() && response.data != null) {
                    plans.clear();
                    plans.addAll(response.data);
                    adapter.clear();
                    for (VipPlan plan : plans) {
                        // For example, a plan named "Gold" with 30 days and price "99" shows as
                        // "Gold  30天  ￥99".
                        adapter.add(plan.name + "  " + plan.days + "天  ￥" + plan.price);
                    }
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The phone number is trimmed, and an empty one stops before any order is made.
        final String mobile = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            AppUtils.showToast(this, "请输入手机号");
            return;
        }
        final VipPlan plan = plans.get(position);
        final UserRole role = AppApplication.getUserRole(appId);
        // PayOrderTask calls onPaid with the order id once paid; the code is then made for that
        // order.
        new PayOrderTask(this) {
            @Override
            protected void onPaid(String orderId) {
                createVipCode(orderId, role, plan);
            }
        }.createAndPay("vip", plan.id, appId, role.getId(), mobile);
    }

    /**
     * Runs only after payment. Success sets RESULT_OK with "count" set to the plan's days and
     * closes the screen; a failed response leaves the screen open.
     */
    private void createVipCode(String orderId, UserRole role, final VipPlan plan) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.vipCreateCode);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("orderId", orderId);
        param.putParam("iid", appId);
        param.putParam("rid", role.getId());
        sendGsonRequest(new ApiRequest<AbstractResponse>(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    setResult(RESULT_OK, new Intent().putExtra("count", plan.days));
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Filled from the plan list response. price is kept as text and shown as received.
     */
    public static class VipPlan {
        long id;
        String name;
        String price;
        long days;
    }

    public static class VipPlanListResponse extends AbstractResponse {
        List<VipPlan> data;
    }
}
