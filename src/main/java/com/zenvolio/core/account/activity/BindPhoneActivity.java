/*
 * Binds a phone number to the logged-in user. The code request goes to sendBindCodeUrl with the
 * number under "mobile". submit posts uid, number, code and password to bindMobileUrl and hands
 * the param and number to sendBind, as the email screen does.
 */
package com.zenvolio.core.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;

/**
 * Binds a phone number to the account: a code is sent to the number, then number and code (and a
 * password when there is no main account yet) are sent.
 */
public class BindPhoneActivity extends AccountCodeActivity {

    public static Intent createBindIntent(Context context) {
        return new Intent(context, BindPhoneActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("绑定手机号");
        accountEdit.setHint("请输入手机号");
        // Phone input limits the keyboard to dial characters, and it stays in force for
        // ChangeBindPhoneActivity.
        accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    protected String getSendCodeUrl() {
        return ApiUrls.sendBindCodeUrl;
    }

    @Override
    protected String getSendCodeField() {
        return "mobile";
    }

    @Override
    protected void submit(String account, String verifyCode, String password) {
        ApiParam param = new ApiParam();
        // Unlike the email bind, no accountType is sent, so the URL alone selects the mobile bind.
        param.setUrl(ApiUrls.bindMobileUrl);
        param.putParam("uid", BaseApplication.getLoginUserId().longValue());
        param.putParam("mobile", account);
        param.putParam("verifyCode", verifyCode);
        param.putParam("passWord", password);
        sendBind(param, account);
    }
}
