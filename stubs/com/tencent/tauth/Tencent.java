// Stand-in for the QQ open SDK's Tencent entry point (not served by any registry): QQ is not
// installed on this machine, so sign-in and share report onCancel() to the listener, on the main
// thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        // Each call makes a new instance, unlike the library, which keeps and hands back one
        // instance for the same app id.
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        cancelled(listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        cancelled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        cancelled(listener);
    }

    public QQToken getQQToken() {
        return token;
    }

    private static void cancelled(final IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
