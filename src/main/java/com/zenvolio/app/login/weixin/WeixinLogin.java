/*
 * Receives the WeChat auth code through a static instance and turns a non-empty code into a
 * createUser request.
 */
package com.zenvolio.app.login.weixin;

import android.text.TextUtils;

import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.login.ThirdLoginHelper;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.wechat.AuthCodeListener;
import com.zenvolio.core.wechat.WxShareHelper;

/**
 * WeChat sign-in: WXEntryActivity hands the auth code of a "finger_login" request to the live
 * instance. Without WeChat installed no code can come, so the screen's progress is ended and the
 * user told at once.
 */
public class WeixinLogin implements AuthCodeListener {

    /**
     * The most recently constructed instance, which getInstance returns; it becomes null once that
     * instance is released.
     */
    private static WeixinLogin instance;
    private BaseActivity activity;

    public WeixinLogin(BaseActivity activity) {
        this.activity = activity;
        // Registered even when WeChat is missing, so getInstance always moves on to the newest
        // screen.
        instance = this;
        if (!WxShareHelper.getInstance().isWxAppInstalled()) {
            activity.hideProgress();
            AppUtils.showToast(activity, activity.getString(R.string.is_no_weixin));
        }
    }

    public static AuthCodeListener getInstance() {
        return instance;
    }

    @Override
    public void onAuthCode(String code) {
        // After release, incoming codes are ignored.
        if (activity == null) {
            return;
        }
        // A null or empty code ends the progress and reports failure without sending anything.
        if (TextUtils.isEmpty(code)) {
            activity.hideProgress();
            AppUtils.showToast(activity, "授权失败");
            return;
        }
        ApiParam param = new ApiParam();
        param.putParam("code", code);
        param.putParam("deviceInfo", AppUtils.getDeviceInfo());
        ThirdLoginHelper.createUser(activity, ApiUrls.registerCreateWxUser, param, null);
    }

    public void release() {
        // Clears the static slot only if it still holds this instance, so releasing an older
        // screen doesn't unhook a newer one.
        if (instance == this) {
            instance = null;
        }
        activity = null;
    }
}
