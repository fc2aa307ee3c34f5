/*
 * Registers itself as the Weibo auth listener of a LoginButton and turns a valid token into a
 * createUser request.
 */
package com.zenvolio.app.login.weibo;

import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.login.ThirdLoginHelper;
import com.zenvolio.app.view.common.LoginButton;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.social.weibo.WeiboTokenStore;

/**
 * Weibo sign-in through the screen's LoginButton: a valid Weibo session names the uid with which
 * the account is created or found. A cancelled or failed sign-in is only reported.
 */
public class WeiboLogin implements WeiboAuthListener {

    /**
     * Cleared by release; every callback checks it first, so results after release are dropped
     * without a message.
     */
    private BaseActivity activity;

    public WeiboLogin(BaseActivity activity, LoginButton button) {
        this.activity = activity;
        // Built from R.string.weibo_key with the email scope; the button, not this class, starts
        // the auth flow.
        AuthInfo authInfo = new AuthInfo(activity, activity.getString(R.string.weibo_key),
                "http://api.weibo.com/oauth2/default.html", "email");
        button.setWeiboAuthInfo(activity, authInfo, this);
    }

    @Override
    public void onComplete(Bundle values) {
        if (activity == null) {
            return;
        }
        // A null token, or one whose session isn't valid, is reported as a failure and nothing is
        // sent.
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        if (token == null || !token.isSessionValid()) {
            Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The token is saved before the request, so it is kept even if account creation then
        // fails.
        WeiboTokenStore.saveToken(activity, token);
        ApiParam param = new ApiParam();
        param.putParam("weiboUid", token.getUid());
        param.putParam("accessToken", token.getToken());
        param.putParam("deviceInfo", AppUtils.getDeviceInfo());
        // Sends the Weibo uid and token, with no third-party profile.
        ThirdLoginHelper.createUser(activity, ApiUrls.registerCreateWeiboUser, param, null);
    }

    @Override
    public void onWeiboException(WeiboException e) {
        if (activity != null) {
            // Shows the SDK's exception message as it is.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancel() {
        if (activity != null) {
            Toast.makeText(activity, "取消授权", Toast.LENGTH_SHORT).show();
        }
    }

    public void release() {
        activity = null;
    }
}
