/*
 * Shows which withdrawal account, if any, a distributor has bound for an interest and role id
 * pair, and lets the user bind a type 1 (Alipay) or type 2 (WeChat) account or unbind the current
 * one. onCreate reads the ids and calls loadAccount. A successful load stores the BusinessUser in
 * distributor and passes it to refreshAccountState, which rewires every row for the current state.
 * Binding goes through BindAccountActivity with request code 100 or 101 and returns via
 * onActivityResult; unbinding goes through a confirmation dialog to unbindAccount. Both paths
 * change distributor in place, re-render it and set an is_success result, so the last completed
 * action decides what the caller receives.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.app.network.restful.api.request.business.BindAccountGetParam;
import com.zenvolio.app.network.restful.api.request.business.BindAccountGetResponse;
import com.zenvolio.app.network.restful.api.request.business.UnBindPayAccountParam;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

/**
 * description 绑定收款账户
 */
public class BindThreeMoneyAccountActivity extends TitleBarActivity {

    private TextView aliAccountText;
    private TextView weixinAccountText;
    private View aliStatusLayout;
    private View weixinStatusLayout;
    private TextView aliAddText;
    private TextView weixinAddText;
    private ImageView aliIcon;
    private ImageView weixinIcon;
    /**
     * Null until loadAccount succeeds. After that, unbindAccount and onActivityResult change its
     * account and type directly instead of reloading from the server.
     */
    private BusinessUser distributor;
    private long interestId, roleId;

    public static Intent createIntent(Activity activity, long iid, long rid) {
        // The extra keys, including the spelling "intrest_id", must match the ones onCreate reads.
        Intent intent = new Intent(activity, BindThreeMoneyAccountActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("role_id", rid);
        return intent;
    }

    private void initViews() {
        weixinStatusLayout = findViewById(R.id.rl_weixin_status);
        aliStatusLayout = findViewById(R.id.rl_ali_status);
        aliAccountText = (TextView) findViewById(R.id.tv_ali_pay_account);
        weixinAccountText = (TextView) findViewById(R.id.tv_weixin_pay_account);
        weixinAddText = (TextView) findViewById(R.id.tv_weixin_add_account);
        aliAddText = (TextView) findViewById(R.id.tv_ali_add_account);
        weixinIcon = (ImageView) findViewById(R.id.icon_weixin);
        aliIcon = (ImageView) findViewById(R.id.icon_ali);
    }

    /**
     * Renders one of three states from the account and its type: nothing bound, type 1 bound, or
     * type 2 bound. A non-empty account with any other type leaves every listener cleared and the
     * texts and icons unchanged.
     */
    private void refreshAccountState(BusinessUser user) {
        // Listeners are cleared first because this runs again on the same views after each bind or
        // unbind. Without this step, the Alipay row, for example, would still open the bind screen
        // after an account is bound.
        findViewById(R.id.ll_bind_ali).setOnClickListener(null);
        findViewById(R.id.ll_bind_weixin).setOnClickListener(null);
        aliAddText.setOnClickListener(null);
        weixinAddText.setOnClickListener(null);

        aliAddText.setClickable(false);
        weixinAddText.setClickable(false);
        // TextUtils.isEmpty treats null as empty, which is how unbindAccount's setAccount(null)
        // ends up in this branch.
        if (TextUtils.isEmpty(user.getAccount())) {
            weixinStatusLayout.setEnabled(true);
            aliStatusLayout.setEnabled(true);
            weixinAddText.setText(getString(R.string.add_account));
            aliAddText.setText(getString(R.string.add_account));
            aliAccountText.setText(getString(R.string.bind_zfb_account));
            weixinAccountText.setText(getString(R.string.bind_wx_account));
            aliIcon.setImageResource(R.drawable.ic_alipay);
            weixinIcon.setImageResource(R.drawable.ic_wechat);
            // Only in this state do the two rows respond. onClick sends them to the bind screen
            // with type 1 or 2.
            findViewById(R.id.ll_bind_ali).setOnClickListener(this);
            findViewById(R.id.ll_bind_weixin).setOnClickListener(this);
        } else if (user.getAccountType() == 1) {
            aliStatusLayout.setEnabled(true);
            weixinStatusLayout.setEnabled(false);
            aliAccountText.setText(user.getAccount());
            weixinAddText.setText(getString(R.string.add_account));
            aliAddText.setText(getString(R.string.unbind_pay_account));
            aliIcon.setImageResource(R.drawable.ic_alipay);
            weixinIcon.setImageResource(R.drawable.shopping_personne_commission_paywx_gray);
            // The bound side's text now means unbind and leads to the confirmation dialog in
            // onClick. The other side only gets a dialog whose single button dismisses it, and the
            // rows have no listener, so no second account can be bound while one exists.
            aliAddText.setOnClickListener(this);
            weixinAddText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextButtonsDialog dialog = new TextButtonsDialog().create(BindThreeMoneyAccountActivity.this);
                    dialog.setTitle(getString(R.string.bind_account_alert));
                    dialog.addButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        } else if (user.getAccountType() == 2) {
            weixinStatusLayout.setEnabled(true);
            aliStatusLayout.setEnabled(false);
            weixinAccountText.setText(user.getAccount());
            weixinAddText.setText(getString(R.string.unbind_pay_account));
            aliAddText.setText(getString(R.string.add_account));
            aliIcon.setImageResource(R.drawable.shopping_personne_commission_payzfb_gray);
            weixinIcon.setImageResource(R.drawable.ic_wechat);
            // Mirrors the type 1 branch with the two sides swapped.
            weixinAddText.setOnClickListener(this);
            aliAddText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextButtonsDialog dialog = new TextButtonsDialog().create(BindThreeMoneyAccountActivity.this);
                    dialog.setTitle(getString(R.string.bind_account_alert));
                    dialog.addButton(getString(R.string.add_account), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    private void loadAccount(long iid, long rid) {
        BindAccountGetParam param = new BindAccountGetParam();
        param.setIid(String.valueOf(iid));
        param.setRid(String.valueOf(rid));
        ApiRequest request = new ApiRequest(param, new MyResponseListener<BindAccountGetResponse>(this) {
            @Override
            public void onResponse(BindAccountGetResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    // The content view hidden in onCreate becomes visible only here, after a
                    // successful response, so a failed load leaves it hidden.
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    distributor = response.getDistributor();

                    refreshAccountState(distributor);
                }

            }
        }, new MyResponseErrorListener(this));
        sendVolleyRequest(request);
    }

    public void unbindAccount(long iid, long rid) {
        UnBindPayAccountParam param = new UnBindPayAccountParam();
        param.setIid(String.valueOf(iid));
        param.setRid(String.valueOf(rid));

        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    AppUtils.showToast(BindThreeMoneyAccountActivity.this, getString(R.string.unbind_account_succeed));

                    // After a successful unbind, the local state is reset to no account with type
                    // 0 and re-rendered, so both add options return without a reload.
                    distributor.setAccount(null);
                    distributor.setAccountType(0);
                    refreshAccountState(distributor);

                    Intent resultIntent = new Intent();
                    // is_success is false here and true in onActivityResult. Each call overwrites
                    // the earlier result, so binding and then unbinding returns false to the
                    // caller.
                    resultIntent.putExtra("is_success", false);
                    setResult(RESULT_OK, resultIntent);
                }
            }
        }, new MyResponseErrorListener(this));

        sendVolleyRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the bind screen yields RESULT_CANCELED, so the state stays as it was.
        if (resultCode == RESULT_OK && data != null) {
            // Request code 101 (WeChat) maps to type 2, and every other code, here 100 for Alipay,
            // maps to type 1. The "name" extra holds the account string that BindAccountActivity
            // put there.
            int type = requestCode == 101 ? 2 : 1;
            final String name = data.getStringExtra("name");
            distributor.setAccount(name);
            distributor.setAccountType(type);
            refreshAccountState(distributor);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("is_success", true);
            setResult(RESULT_OK, resultIntent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_bind_ali:
                // The argument order is (type, rid, iid), matching
                // BindAccountActivity.createIntent. The request code tells onActivityResult which
                // type was bound.
                startActivityForResult(BindAccountActivity.createIntent(this, 1, roleId, interestId), 100);
                break;
            // Both texts share the unbind confirmation. refreshAccountState sets this activity as
            // listener only on the bound side's text, so this dialog appears only while an account
            // exists.
            case R.id.tv_ali_add_account:
            case R.id.tv_weixin_add_account:
                final TextButtonsDialog dialog = new TextButtonsDialog().create(BindThreeMoneyAccountActivity.this);
                dialog.setTitle(getString(R.string.sure_unbind_pay_account));
                dialog.setMessage(getString(R.string.smape_unbind_pay_account));
                dialog.addButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.addButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog closes before the request is sent. Local state changes only
                        // once the server reports success.
                        unbindAccount(interestId, roleId);
                    }
                });
                break;
            case R.id.ll_bind_weixin:
                startActivityForResult(BindAccountActivity.createIntent(this, 2, roleId, interestId), 101);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.bind_receipt));
        findViewById(R.id.content).setVisibility(View.GONE);
        setContentView(R.layout.activity_bind_pay_account);
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleId = getIntent().getLongExtra("role_id", -1);
        initViews();
        // -1 is the getLongExtra default, so a missing id skips the request and leaves the content
        // hidden.
        if (interestId != -1 && roleId != -1) {
            loadAccount(interestId, roleId);
        } else {
            AppUtils.showToast(this, getString(R.string.load_error_data));
        }
    }

}
