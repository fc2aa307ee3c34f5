/*
 * Resets the password for a fixed account. The login name comes from extra "user_name" and cannot
 * be edited, codes go to forgetSendCodeUrl under "loginName", and submit posts name, code and new
 * password to passwordUpdateUrl. Only a successful reply closes the screen with RESULT_OK; any
 * other reply leaves it open for another try.
 */
package com.zenvolio.core.account.activity;

import android.os.Bundle;

import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * Sets a new password for the account "user_name", checked by a code sent to it. With
 * "extra_send_verify_code_auto" the code is asked for as the screen opens.
 */
public class ForgetPwdActivity2 extends AccountCodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written into the intent before super.onCreate, so anything the base setup reads from the
        // intent already sees false.
        getIntent().putExtra("has_main_account", false);
        super.onCreate(savedInstanceState);
        setTitle("修改密码");
        accountEdit.setText(getIntent().getStringExtra("user_name"));
        accountEdit.setEnabled(false);
        passwordEdit.setHint("请输入新密码");
        // The automatic send runs only after the account field is filled, by calling the send-code
        // click handler as a tap would.
        if (getIntent().getBooleanExtra("extra_send_verify_code_auto", false)) {
            onClick(sendCodeText);
        }
    }

    @Override
    protected String getSendCodeUrl() {
        return ApiUrls.forgetSendCodeUrl;
    }

    @Override
    protected String getSendCodeField() {
        return "loginName";
    }

    @Override
    protected void submit(String account, String verifyCode, String password) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.passwordUpdateUrl);
        // Unlike the bind screens, the response class is set here and the reply is handled in
        // place instead of through sendBind.
        param.setResponseClazz(ApiResponse.class);
        param.putParam("loginName", account);
        param.putParam("verifyCode", verifyCode);
        param.putParam("passWord", password);
        sendGsonRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AppUtils.showToast(ForgetPwdActivity2.this, "密码修改成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
