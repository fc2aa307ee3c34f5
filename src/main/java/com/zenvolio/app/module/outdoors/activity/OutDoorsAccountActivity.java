/*
 * Shows the current role's point total and sends taps to the related screens. onCreate routes the
 * five entries to this activity's onClick. onResume calls loadPoints every time the page comes
 * back into view, so points gained on a child screen such as sign-in show once the user returns.
 * loadPoints queries coinAccuUrl with the interest id, role id and user id, and writes the sum of
 * given and recharged coins into pointsView.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.base.integral.activity.IntegralRecordActivity;
import com.zenvolio.app.module.base.integral.activity.SignInActivity;
import com.zenvolio.app.module.base.integral.activity.VipActivity;
import com.zenvolio.app.module.shopping.activity.CouponsListActivity;
import com.zenvolio.app.network.restful.api.request.integral.SignInResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

/**
 * The current role's outdoors account: its points (given plus recharged, reloaded each time the
 * page shows) and the ways into points, orders, coupons and membership.
 */
public class OutDoorsAccountActivity extends TitleBarActivity {

    /**
     * Only a successful response with data writes to this view. Until then it shows the layout's
     * text, and if a later load fails it keeps the last value.
     */
    private TextView pointsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoors_account);
        setTitle("我的账户");
        pointsView = (TextView) findViewById(R.id.pointsTv);
        findViewById(R.id.signInTv).setOnClickListener(this);
        findViewById(R.id.pointsRecordTv).setOnClickListener(this);
        findViewById(R.id.ordersTv).setOnClickListener(this);
        findViewById(R.id.couponsTv).setOnClickListener(this);
        findViewById(R.id.vipTv).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on each resume rather than once in onCreate is what refreshes the total after
        // returning from another screen.
        loadPoints();
    }

    private void loadPoints() {
        UserRole role = AppApplication.getUserRole(appId);
        // The access token goes into the constructor; the url and response class are set
        // afterwards on the same param.
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(ApiUrls.coinAccuUrl);
        param.setResponseClazz(SignInResponse.class);
        param.putParam("iid", appId);
        param.putParam("rid", role.getId());
        param.putParam("uid", role.getUid());
        sendGsonRequestOptionalProgress(new ApiRequest<SignInResponse>(param,
                new MyResponseListener<SignInResponse>(this) {
                    @Override
                    public void onResponse(SignInResponse response) {
                        super.onResponse(response);
                        // A failed response or a null T1 leaves pointsView unchanged.
                        if (response.isSuccess() && response.getT1() != null) {
                            // The two coin counts are added as a long. For example, 120 given plus
                            // 30 recharged shows "150".
                            long points = response.getT1().getGive_coin() + response.getT1().getRecharge_coin();
                            pointsView.setText(String.valueOf(points));
                        }
                    }
                }, new MyResponseErrorListener(this)), false);
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first so the base class still handles its own views. Ids not listed
        // below fall through and do nothing.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.signInTv) {
            startActivity(new Intent(this, SignInActivity.class));
        } else if (id == R.id.pointsRecordTv) {
            startActivity(new Intent(this, IntegralRecordActivity.class));
        } else if (id == R.id.ordersTv) {
            startActivity(new Intent(this, OutdoorOrderPageActivity.class));
        } else if (id == R.id.couponsTv) {
            // Coupons is the only target that needs arguments, the app id and the role id; the
            // other screens start with a plain Intent.
            startActivity(CouponsListActivity.newIntent(this, appId, AppApplication.getUserRole(appId).getId()));
        } else if (id == R.id.vipTv) {
            startActivity(new Intent(this, VipActivity.class));
        }
    }
}
