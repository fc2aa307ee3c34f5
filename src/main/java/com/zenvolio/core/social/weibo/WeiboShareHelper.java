/*
 * Shares a link card to Weibo through one helper shared across the process. getInstance creates
 * that helper lazily under a lock. share builds the share API on its first use, wraps the page in
 * a multi-message request and sends it with the token from WeiboTokenStore. When that token is
 * empty because there is none or it has expired, the SDK authorizes first. On completion the
 * returned values are parsed into a token and saved, so later shares can reuse it.
 */
package com.zenvolio.core.social.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.log.AppUtils;

/**
 * Shares a web page (title, description, thumbnail, link) to Weibo with the stored Weibo session;
 * without one the SDK signs in first, and a new session is kept in WeiboTokenStore.
 */
public class WeiboShareHelper {

    private static WeiboShareHelper instance;

    /**
     * Created on the first share and reused afterwards, so registerApp runs only once per helper.
     */
    private IWeiboShareAPI shareApi;

    private WeiboShareHelper() {
    }

    public static synchronized WeiboShareHelper getInstance() {
        if (instance == null) {
            instance = new WeiboShareHelper();
        }
        return instance;
    }

    public void share(final Activity activity, String title, String description, Bitmap thumb, String url) {
        String appKey = BaseApplication.getAppContext().getString(R.string.weibo_key);
        if (shareApi == null) {
            shareApi = WeiboShareSDK.createWeiboAPI(BaseApplication.getAppContext(), appKey);
            shareApi.registerApp();
        }
        WebpageObject page = new WebpageObject();
        // The current time in milliseconds gives each page object its own id; the request
        // transaction below is set the same way.
        page.identify = String.valueOf(System.currentTimeMillis());
        page.title = title;
        page.description = description;
        page.actionUrl = url;
        page.defaultText = title;
        // A missing thumbnail is allowed; the page is then sent without one.
        if (thumb != null) {
            page.setThumbImage(thumb);
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.mediaObject = page;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        // The AuthInfo is handed to the SDK along with the stored token, for the case where it has
        // to sign in before sharing.
        AuthInfo authInfo = new AuthInfo(activity, appKey, "http://api.weibo.com/oauth2/default.html", "email");
        shareApi.sendRequest(activity, request, authInfo, WeiboTokenStore.getAccessToken(activity),
                new WeiboAuthListener() {
                    @Override
                    public void onComplete(Bundle values) {
                        // Every completed request saves the token parsed from the returned values,
                        // replacing the one stored before; saveToken ignores a null token.
                        WeiboTokenStore.saveToken(activity, Oauth2AccessToken.parseAccessToken(values));
                        // A toast is shown for each of the three outcomes: success, SDK error and
                        // cancellation.
                        AppUtils.showToast(activity, "分享成功");
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        AppUtils.showToast(activity, "分享失败");
                    }

                    @Override
                    public void onCancel() {
                        AppUtils.showToast(activity, "分享已取消");
                    }
                });
    }
}
