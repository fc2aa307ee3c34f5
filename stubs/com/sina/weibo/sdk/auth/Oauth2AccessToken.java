// Stand-in for the Weibo SDK's Oauth2AccessToken (not served by any registry): reads uid,
// access_token and expires_in (seconds) from an authorisation result bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) return null;
        // Only uid, token and expiry are read; the library also keeps the refresh token from the
        // bundle.
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.uid = bundle.getString("uid", "");
        t.token = bundle.getString("access_token", "");
        String expiresIn = bundle.getString("expires_in");
        try {
            if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
                t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            }
        } catch (NumberFormatException ignored) {
            t.expiresTime = 0;
        }
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
