/*
 * Binds an email address to the logged-in user. The overrides give the base code screen its
 * send-code URL (sendCodeUrl) and the field the address goes under ("loginName"). submit then
 * posts uid, account type 2, address, code and password to accountBindUrl through sendBind.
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
 * Binds an email address to the account (account type 2): a code is sent to the address, then
 * address and code (and a password when there is no main account yet) are sent.
 */
public class BindEmailActivity extends AccountCodeActivity {

    public static Intent createBindIntent(Context context) {
        return new Intent(context, BindEmailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("绑定邮箱");
        accountEdit.setHint("请输入邮箱");
        // The email variation of text input brings up the address keyboard.
        // ChangeBindEmailActivity keeps this input type and only changes the hint and title.
        accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    protected String getSendCodeUrl() {
        return ApiUrls.sendCodeUrl;
    }

    @Override
    protected String getSendCodeField() {
        return "loginName";
    }

    @Override
    protected void submit(String account, String verifyCode, String password) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.accountBindUrl);
        param.putParam("uid", BaseApplication.getLoginUserId().longValue());
        // Type 2 marks the account as an email. The phone bind sends no type and relies on its own
        // URL instead.
        param.putParam("accountType", 2);
        param.putParam("loginName", account);
        param.putParam("verifyCode", verifyCode);
        param.putParam("passWord", password);
        sendBind(param, account);
    }
}
