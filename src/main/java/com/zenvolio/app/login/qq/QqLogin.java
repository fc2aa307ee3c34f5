/*
 * Drives QQ sign-in through the Tencent SDK and, on success, hands the openid and access token to
 * ThirdLoginHelper.createUser.
 */
package com.zenvolio.app.login.qq;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.login.ThirdLoginHelper;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiParam;

import org.json.JSONObject;

/**
 * QQ sign-in: the QQ SDK signs the user in and names its openid, with which the account is created
 * or found. A cancelled or failed sign-in is only reported.
 */
public class QqLogin {

    /**
     * Set by login and cleared by release; onComplete checks it so that a result arriving after
     * release is dropped.
     */
    private Activity activity;
    private Tencent tencent;

    public void login(final Activity activity) {
        this.activity = activity;
        // Makes a new Tencent instance for each login, using the key from R.string.qq_key.
        tencent = Tencent.createInstance(activity.getString(R.string.qq_key), activity);
        tencent.login(activity, "get_simple_userinfo", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                // Checks the field rather than the captured activity parameter, since release
                // clears only the field.
                if (QqLogin.this.activity == null) {
                    return;
                }
                // A null response or a non-zero ret counts as failure.
                if (json == null || json.optInt("ret") != 0) {
                    Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                ApiParam param = new ApiParam();
                // The openid comes from the SDK's token, and the access token from the response
                // JSON.
                param.putParam("openId", tencent.getQQToken().getOpenId());
                param.putParam("accessToken", json.optString("access_token"));
                param.putParam("deviceInfo", AppUtils.getDeviceInfo());
                // The activity must be a BaseActivity, or this cast throws ClassCastException.
                ThirdLoginHelper.createUser((BaseActivity) activity, ApiUrls.registerCreateQqUser, param, null);
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "取消登录", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void release() {
        activity = null;
    }
}
