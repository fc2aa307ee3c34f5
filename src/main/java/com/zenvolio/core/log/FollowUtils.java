/*
 * Sends one follow request for an interest and brings the locally held role list up to date with
 * the reply. followInterest builds the request, and its success listener adds each returned role
 * that the application does not already hold. Success, refusal and network failure all end in
 * deliver, which is the single place the caller's callback is invoked.
 */
package com.zenvolio.core.log;

import android.content.Context;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.RestfulClient;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Following an interest (a world, club or company): the server creates a simple role of the user
 * in it, which is added to the user's roles here. The callback gets 0 and the new roles on
 * success, otherwise the server's error code (or -1 for a network failure) and no roles.
 */
public class FollowUtils {

    /**
     * Told the outcome of a follow. Override the one of the two methods that suits; both are
     * called.
     */
    public static abstract class FollowCallback {
        /**
         * Both methods run for every outcome, onResult first, so a subclass overriding both hears
         * each result twice.
         */
        public void onResult(int status, List<UserRole> roles) {
        }

        public void onFollowResult(int status, List<UserRole> roles) {
        }
    }

    /**
     * Kept as a shorter name for followInterest, with identical behaviour.
     */
    public static void follow(Context context, long interestId, FollowCallback callback) {
        followInterest(context, interestId, callback);
    }

    public static void followInterest(Context context, long interestId, final FollowCallback callback) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.createRoleUrl);
        param.setResponseClazz(FollowResponse.class);
        // Only a single interest id is sent per request.
        param.putParam("interestIds", interestId);
        param.putParam("deviceInfo", AppUtils.getDeviceInfo());
        ApiRequest<FollowResponse> request = new ApiRequest<>(param,
                new MyResponseListener<FollowResponse>(context) {
                    @Override
                    public void onResponse(FollowResponse response) {
                        // The base listener runs first, before the roles are merged and the
                        // callback is told.
                        super.onResponse(response);
                        if (response != null && response.isSuccess()) {
                            // Never null, so a reply without roles loops zero times and delivers
                            // an empty list.
                            List<UserRole> roles = response.getRolesList();
                            for (UserRole role : roles) {
                                // Roles already known by id are skipped, so following again does
                                // not duplicate them. The callback still receives every returned
                                // role.
                                if (BaseApplication.findRoleById(role.getId()) == null) {
                                    BaseApplication.addRole(role);
                                }
                            }
                            deliver(callback, 0, roles);
                        } else {
                            // A reply that arrives but is not a success passes the server's ret
                            // code; a null reply is reported as -1.
                            deliver(callback, response == null ? -1 : response.getRet(), null);
                        }
                    }
                }, new MyResponseErrorListener(context) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                deliver(callback, -1, null);
            }
        });
        // Queued through the shared RestfulClient, and the outcome arrives later through the
        // listeners above.
        RestfulClient.addRequest(request, context, 0L);
    }

    private static void deliver(FollowCallback callback, int status, List<UserRole> roles) {
        // A null callback is allowed, in which case the follow happens silently.
        if (callback != null) {
            callback.onResult(status, roles);
            callback.onFollowResult(status, roles);
        }
    }

    /**
     * The roles created by the follow.
     */
    public static class FollowResponse extends AbstractResponse {
        private List<UserRole> rolesList;

        public List<UserRole> getRolesList() {
            return rolesList == null ? new ArrayList<UserRole>() : rolesList;
        }
    }
}
