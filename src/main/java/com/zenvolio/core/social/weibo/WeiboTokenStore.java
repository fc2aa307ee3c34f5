/*
 * Stores and reads one Weibo session in a private preferences file named by PREFS. saveToken
 * writes uid, token and expiry together in one apply, and getAccessToken compares the stored
 * expiry with the current time on every call.
 */
package com.zenvolio.core.social.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo session of the last authorization (uid, token, expiry) in its own preferences.
 */
public class WeiboTokenStore {

    private static final String PREFS = "weibo_token";

    public static void saveToken(Context context, Oauth2AccessToken token) {
        // A null context or token is ignored, and the previous session is kept.
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putLong("expires_time", token.getExpiresTime());
        editor.apply();
    }

    /** The stored access token while it has not expired, else "". */
    public static String getAccessToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A missing expiry reads as 0, so an empty store counts as expired. An expiry equal to the
        // current time also counts as expired.
        if (prefs.getLong("expires_time", 0) <= System.currentTimeMillis()) {
            return "";
        }
        return prefs.getString("access_token", "");
    }
}
