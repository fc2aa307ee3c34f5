/*
 * Collects a payee name, an 11-digit contact phone number and a payout account of at most 20
 * characters, then sends them to the server to bind a withdrawal account for one role and interest
 * id pair and pay type. The caller passes the ids and the type through createIntent, and onCreate
 * reads them back. The text watcher enables submit only while all three fields hold non-blank
 * text. onClick validates the input before bindAccount sends it. On success the activity returns
 * RESULT_OK with the account and closes.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvolio.app.R;
import com.zenvolio.app.network.restful.api.request.business.BindPayAccountParam;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * description 绑定提现账户
 */

public class BindAccountActivity extends TitleBarActivity implements TextWatcher {

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText accountEdit;
    private Button submitButton;

    /**
     * All three are read from the launching intent in onCreate, default to -1 when an extra is
     * absent, and go to bindAccount unchanged.
     */
    private long roleId;
    private long interestId;
    private int payType;

    /**
     * @param type    1.支付宝 2.微信
     */
    public static Intent createIntent(Activity context, int type, long rid, long iid) {
        // The extra keys, including the spelling "intrest_id", must match the ones onCreate reads.
        // BindThreeMoneyAccountActivity passes type 1 or 2 here.
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("role_id", rid);
        intent.putExtra("intrest_id", iid);
        return intent;
    }

    private void initViews() {
        nameEdit = (EditText) findViewById(R.id.tv_name);
        phoneEdit = (EditText) findViewById(R.id.tv_phone);
        accountEdit = (EditText) findViewById(R.id.tv_account);
        submitButton = (Button) findViewById(R.id.btn_submit);

        // All three fields share this activity as their watcher, so an edit to any one of them
        // re-checks every field in afterTextChanged.
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        accountEdit.addTextChangedListener(this);

        // Clicks reach onClick below, which calls super.onClick before it matches the id.
        submitButton.setOnClickListener(this);
    }

    /**
     * Whitespace-only text counts as empty: for example, "   " trims to "" and is reported empty.
     */
    private boolean isFieldEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString())
                || TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * Converts both ids to strings for the request. Only the success branch is handled here, so an
     * unsuccessful response leaves the form open with its input intact.
     */
    public void bindAccount(long iid, long rid, int payType, final String name, String phone, final String account) {
        BindPayAccountParam param = new BindPayAccountParam();
        param.setIid(String.valueOf(iid));
        param.setRid(String.valueOf(rid));
        param.setPayType(payType);
        param.setPayAccount(account);
        param.setName(name);
        param.setContactMobile(phone);

        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AppUtils.showToast(BindAccountActivity.this, "绑定成功");
                    Intent intent = new Intent();
                    // The account string, not the name, goes back under the key "name".
                    // BindThreeMoneyAccountActivity reads that key in onActivityResult and shows
                    // the value as the bound account.
                    intent.putExtra("name", account);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this));

        sendVolleyRequest(request);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputed after every edit. The button is enabled only once all three fields are
        // non-blank.
        if (isFieldEmpty(nameEdit) || isFieldEmpty(phoneEdit) || isFieldEmpty(accountEdit)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                String phone = phoneEdit.getText().toString();
                // The number must be exactly 11 characters, all ASCII digits. "13800138000"
                // passes, while a 10-digit number or one containing a space or "+" fails.
                if (phone.length() == 11 && phone.matches("[0-9]+")) {
                    String account = accountEdit.getText().toString();
                    // Only the length is limited: 20 characters are accepted and 21 are rejected.
                    // The break leaves the switch without sending anything.
                    if (account.length() > 20) {  //不做是否含中文的判断
                        AppUtils.showToast(this, "账户格式错误，请重新输入");
                        break;
                    }
                    bindAccount(interestId, roleId, payType, nameEdit.getText().toString(), phone, account);
                } else {
                    AppUtils.showToast(this, "请输入正确手机号码");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("绑定收款账号");
        setContentView(R.layout.activity_set_bind_account);
        initViews();
        // These are read after initViews. The order is harmless because the values are used only
        // when submit is clicked.
        roleId = getIntent().getLongExtra("role_id", -1);
        interestId = getIntent().getLongExtra("intrest_id", -1);
        payType = getIntent().getIntExtra("type", -1);
    }
}
