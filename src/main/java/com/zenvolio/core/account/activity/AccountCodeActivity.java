/*
 * Provides the shared form and its requests for account screens that confirm an account with a
 * code. onCreate finds the layout's views. The send-code link posts the account to the URL and
 * field the subclass supplies. The submit button checks the fields and hands account, code and
 * encrypted password to the subclass's submit, which can finish through sendBind. The password
 * field appears only when the intent says there is no main account yet.
 */
package com.zenvolio.core.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EncryptUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * The form the bind, change and password screens share: an account (phone or email), a code sent
 * to it, and a password where one is needed. "has_main_account" false means the account bound here
 * becomes the main account, so a password is asked for.
 */
public abstract class AccountCodeActivity extends TitleBarActivity {

    protected TextView currentText;
    protected EditText accountEdit;
    protected EditText verifyCodeEdit;
    protected TextView sendCodeText;
    protected EditText passwordEdit;
    /**
     * Read once from the intent; a missing extra counts as true, which hides the password field.
     */
    protected boolean hasMainAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        currentText = (TextView) findViewById(R.id.tvCurrent);
        accountEdit = (EditText) findViewById(R.id.etAccount);
        verifyCodeEdit = (EditText) findViewById(R.id.etVerifyCode);
        sendCodeText = (TextView) findViewById(R.id.tvSendCode);
        passwordEdit = (EditText) findViewById(R.id.etPassword);
        Button submitButton = (Button) findViewById(R.id.btnSubmit);
        // The activity handles both clicks itself, and onClick below tells them apart by id.
        sendCodeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        hasMainAccount = getIntent().getBooleanExtra("has_main_account", true);
        // The field's visibility is the switch: onClick checks it to decide whether a password is
        // required and sent.
        passwordEdit.setVisibility(hasMainAccount ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSendCode) {
            String account = accountEdit.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                // An empty account shows the field's hint as the message.
                AppUtils.showToast(this, accountEdit.getHint().toString());
            } else {
                sendCode(account);
            }
        } else if (id == R.id.btnSubmit) {
            String account = accountEdit.getText().toString().trim();
            String code = verifyCodeEdit.getText().toString().trim();
            // The password is not trimmed, unlike the account and the code.
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
                AppUtils.showToast(this, "请输入账号和验证码");
            } else if (passwordEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(password)) {
                AppUtils.showToast(this, "请输入密码");
            } else {
                // The visibility test chooses between the encrypted password and the null that
                // submit expects when none was asked for.
                submit(account, code, passwordEdit.getVisibility() == View.VISIBLE ? encrypt(account, password) : null);
            }
        } else {
            // Any other view goes to the base activity's click handling.
            super.onClick(v);
        }
    }

    /** The password as the login screens send it: name and password joined, then encrypted. */
    protected static String encrypt(String account, String password) {
        try {
            return EncryptUtils.encrypt(account + "&FINGER&" + password, "YOUR_PASSWORD_KEY");
        } catch (Exception e) {
            // If encryption throws, the stack trace is printed and null is returned.
            e.printStackTrace();
            return null;
        }
    }

    /** The URL the code is asked from, and the form field the account goes in. */
    protected abstract String getSendCodeUrl();

    protected abstract String getSendCodeField();

    /** Sends the filled form; password is null when none was asked for. */
    protected abstract void submit(String account, String verifyCode, String password);

    private void sendCode(final String account) {
        // The link stays disabled for the length of the request, so one tap sends one code; both
        // the answer and an error enable it again.
        sendCodeText.setEnabled(false);
        ApiParam param = new ApiParam();
        param.setUrl(getSendCodeUrl());
        param.setResponseClazz(ApiResponse.class);
        param.putParam(getSendCodeField(), account);
        sendGsonRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                sendCodeText.setEnabled(true);
                // An unsuccessful answer enables the link again without this toast.
                if (response.isSuccess()) {
                    AppUtils.showToast(AccountCodeActivity.this, "验证码已发送到：" + account);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                sendCodeText.setEnabled(true);
            }
        }));
    }

    /** Posts param; on success closes with RESULT_OK and the bound account under "phone". */
    protected void sendBind(ApiParam param, final String account) {
        // The response class is set here, so subclasses only need to fill in the URL and fields.
        param.setResponseClazz(ApiResponse.class);
        sendGsonRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The bound account goes under "phone" even when it is an email address.
                    setResult(RESULT_OK, new Intent().putExtra("phone", account));
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
