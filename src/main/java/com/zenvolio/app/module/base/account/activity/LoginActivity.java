/*
 * Signs a user in with a login name and password and then hands the result to a GuestLoginHandler.
 * onCreate reads the "from" source (default 1) and may prefill both fields. The login button runs
 * login(), which posts the device info, the login name and the encrypted password. On success it
 * stores the account details, creates the handler once and passes it the response; a failed result
 * or a network error clears the app token instead. onDestroy releases the handler.
 */
package com.zenvolio.app.module.base.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginResponse;
import com.zenvolio.app.util.common.GuestLoginHandler;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.database.handler.HistoryAccountHandler;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EncryptUtils;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * Logs a user in with login name and password, then enters the app the way sign-up does. "Sign
 * up" opens the registration page, or goes back to it when it opened this page ("from" 3).
 */
public class LoginActivity extends TitleBarActivity {
    private EditText usernameEdit;
    private EditText passwordEdit;
    private GuestLoginHandler loginManager;
    /**
     * Where this page was opened from. The value 3 makes the register link close this page, and
     * the value is also passed to GuestLoginHandler.
     */
    private int fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        fromSource = getIntent().getIntExtra("from", 1);
        usernameEdit = (EditText) findViewById(R.id.usernameEdt);
        passwordEdit = (EditText) findViewById(R.id.passwordEdt);
        // The password is prefilled only when a user name was passed; a missing "pass_word" extra
        // leaves the field showing empty text.
        if (getIntent().getStringExtra("user_name") != null) {
            usernameEdit.setText(getIntent().getStringExtra("user_name"));
            passwordEdit.setText(getIntent().getStringExtra("pass_word"));
        }
        findViewById(R.id.loginBtn).setOnClickListener(this);
        findViewById(R.id.registerTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.loginBtn) {
            login();
        } else if (v.getId() == R.id.registerTv) {
            // The page that opened login with "from" 3 is already below in the stack, so finishing
            // returns to it instead of stacking a second registration page.
            if (fromSource == 3) {
                finish();
            } else {
                Intent intent = new Intent(this, NoVerifyCodeRegisterActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
            }
        }
    }

    private void login() {
        final String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // Either field empty stops here with a toast, before any request is built.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            AppUtils.showToast(this, "请输入账号和密码");
            return;
        }
        ApiParam param = new ApiParam("");
        param.setUrl(ApiUrls.registerLogin);
        param.setResponseClazz(RegisterV2LoginResponse.class);
        param.putParam("deviceInfo", AppUtils.getDeviceInfo());
        param.putParam("loginName", username);
        String encryptPassword = null;
        try {
            // The encrypted text joins the login name, the literal "&FINGER&" and the password.
            // For example, user "amy" with password "123" encrypts "amy&FINGER&123".
            encryptPassword = EncryptUtils.encrypt(username + "&FINGER&" + password, "YOUR_PASSWORD_KEY");
            param.putParam("passWord", encryptPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final local so the anonymous response listener can save it into the
        // account history.
        final String finalEncryptPassword = encryptPassword;
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<RegisterV2LoginResponse>(this) {
            @Override
            public void onResponse(RegisterV2LoginResponse loginResponse) {
                super.onResponse(loginResponse);
                if (!loginResponse.isSuccess()) {
                    // An unsuccessful login clears the stored token, so no earlier session token
                    // stays active.
                    AppApplication.setToken((String) null);
                } else {
                    PrefsUtil.put("discovery_show", loginResponse.getDiscoverType());
                    PrefsUtil.put("login_username", username);
                    // Records this account with the current time and the encrypted password as a
                    // history entry.
                    HistoryAccountHandler.saveHistoryAccount(
                            username, System.currentTimeMillis(), finalEncryptPassword, "");
                    AppApplication.setCurrentUid(loginResponse.getUid());
                    PrefsUtil.put("account_bind_phone", loginResponse.getLoginName());
                    // Created lazily on the first successful login and reused on later taps. It
                    // stays null if no login succeeded, which is why onDestroy checks it.
                    if (loginManager == null) {
                        loginManager = new GuestLoginHandler(LoginActivity.this, fromSource);
                    }
                    loginManager.handleLoginResponse(loginResponse, 104);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A network failure clears the token just as an unsuccessful response does.
                AppApplication.setToken((String) null);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        if (loginManager != null) {
            loginManager.release();
        }
        super.onDestroy();
    }
}
