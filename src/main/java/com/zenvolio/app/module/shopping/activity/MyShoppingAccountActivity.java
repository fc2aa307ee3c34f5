/*
 * Shows a store owner's commission total and payout account, loaded from the server with the role
 * and interest ids from the launching Intent. loadAccount runs when the screen is created and
 * again whenever the payout-account screen returns RESULT_OK, so the account text follows a bind
 * or an unbind. The three rows open the commission details, the payout-account screen for a
 * result, and the coupon tabs, all with the same two ids.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.app.network.restful.api.request.business.BindAccountGetParam;
import com.zenvolio.app.network.restful.api.request.business.BindAccountGetResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * A store owner's account: the commission earned and the bound payout account, leading to the
 * commission bills, the payout account and the coupons.
 */
public class MyShoppingAccountActivity extends TitleBarActivity {

    private long interestId;
    private long roleId;
    private TextView totalCommissionText;
    private TextView payAccountText;

    public static Intent newIntent(Activity activity, long interestId, long roleId) {
        Intent intent = new Intent(activity, MyShoppingAccountActivity.class);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("role_id", roleId);
        return intent;
    }

    /**
     * Requests the bound account for this interest and role, sending both ids as strings. On a
     * failure, or when the answer has no distributor, nothing is written, so the previous text
     * stays.
     */
    private void loadAccount() {
        BindAccountGetParam param = new BindAccountGetParam();
        param.setIid(String.valueOf(interestId));
        param.setRid(String.valueOf(roleId));
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<BindAccountGetResponse>(this) {
            @Override
            public void onResponse(BindAccountGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getDistributor() != null) {
                    BusinessUser distributor = response.getDistributor();
                    // Formats the total with two decimals; for example, a total of 12.5 shows as
                    // "￥12.50".
                    totalCommissionText.setText(String.format("￥%.2f", distributor.getTotalCommission()));
                    // A null or empty account shows the add-account prompt instead, so the row
                    // invites binding.
                    payAccountText.setText(TextUtils.isEmpty(distributor.getAccount())
                            ? getString(R.string.add_account) : distributor.getAccount());
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_commission_detail:
                startActivity(CommissionDetailActivity.createIntent(this, interestId, roleId));
                break;
            case R.id.ll_pay_account:
                // Request code 1 is the one onActivityResult checks before reloading.
                startActivityForResult(BindThreeMoneyAccountActivity.createIntent(this, interestId, roleId), 1);
                break;
            case R.id.ll_coupons:
                startActivity(CouponsListActivity.newIntent(this, interestId, roleId));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The payout account screen answers RESULT_OK after a bind or an unbind.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadAccount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的账户");
        setContentView(R.layout.activity_my_shopping_account);
        // Same extra names as newIntent, including "intrest_id"; a missing extra gives -1.
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        // The views are found before loadAccount is called, because its response writes into them.
        totalCommissionText = (TextView) findViewById(R.id.tv_total_commission);
        payAccountText = (TextView) findViewById(R.id.tv_pay_account);
        findViewById(R.id.ll_commission_detail).setOnClickListener(this);
        findViewById(R.id.ll_pay_account).setOnClickListener(this);
        findViewById(R.id.ll_coupons).setOnClickListener(this);
        loadAccount();
    }
}
