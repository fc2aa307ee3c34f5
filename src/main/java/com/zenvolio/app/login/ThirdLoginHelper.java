/*
 * Holds the single request that every third-party sign-in ends in.
 */
package com.zenvolio.app.login;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.account.activity.CreateRoleActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserResponse;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.model.user.ThirdUserInfo;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * What the WeChat, QQ and Weibo sign-ins share once the third party has named the user: the
 * account is created (or found) by the third-party id, the session token is kept, and the first
 * role is created with the third party's profile.
 */
public class ThirdLoginHelper {

    /**
     * Changes the caller's param: the url and the response class are set on it before sending.
     * userInfo is passed straight to CreateRoleActivity, and all three sign-ins here pass null for
     * it.
     */
    public static void createUser(final BaseActivity screen, String url, ApiParam param,
                                  final ThirdUserInfo userInfo) {
        param.setUrl(url);
        param.setResponseClazz(RegisterV2CreateUserResponse.class);
        screen.sendGsonRequest(new ApiRequest<RegisterV2CreateUserResponse>(param,
                new MyResponseListener<RegisterV2CreateUserResponse>(screen) {
                    @Override
                    public void onResponse(RegisterV2CreateUserResponse response) {
                        super.onResponse(response);
                        // Only a success response moves on. The token is stored before the role
                        // screen starts, then the sign-in screen is finished so Back doesn't
                        // return to it. A failed response leaves the screen open after
                        // MyResponseListener's own handling.
                        if (response.isSuccess()) {
                            AppApplication.setToken(response.getToken());
                            CreateRoleActivity.start(screen, response.getIid(), response.getUid(),
                                    response.getLoginName(), userInfo);
                            screen.finish();
                        }
                    }
                }, new MyResponseErrorListener(screen) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Adds nothing beyond MyResponseErrorListener's own handling, so the
                        // screen stays open.
                        super.onErrorResponse(error);
                    }
                }));
    }
}
