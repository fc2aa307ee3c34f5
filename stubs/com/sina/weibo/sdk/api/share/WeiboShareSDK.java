// Stand-in for the Weibo SDK's WeiboShareSDK (not served by any registry): Weibo is not installed
// on this machine and there is no web sign-in, so a share reports onCancel() to the listener, on
// the main thread, like the sign-in stand-in (auth.sso.SsoHandler).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    /**
     * The context and app key are ignored, and every call answers false whatever the device has
     * installed.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, final WeiboAuthListener listener) {
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancel();
                        }
                    });
                }
                return false;
            }
        };
    }
}
