/*
 * Builds share parameters and hands them to the Tencent SDK for posting to QQ or Qzone. Each
 * target has a short overload that passes a null audio URL, so both variants reach one builder per
 * target. The builder fills title, link and summary and picks an image key: a caller-supplied
 * imgUrl wins, otherwise imgPath becomes a 50x50 thumbnail URL. It switches req_type when an audio
 * URL is given and substitutes a no-op listener for null. It creates a Tencent instance from the
 * qq_key resource on every call.
 */
package com.zenvolio.core.qq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.log.AppUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QqShareHelper {

    public static void shareToQq(Activity context, String targetUrl, String title, String imgPath,
                                 String imgUrl, String summary, IUiListener listener) {
        shareToQq(context, targetUrl, title, imgPath, imgUrl, summary, listener, null);
    }

    public static void shareToQq(Activity context, String targetUrl, String title, String imgPath,
                                 String imgUrl, String summary, IUiListener listener, String audioUrl) {
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        // A non-empty imgUrl is sent as imageLocalUrl and imgPath is then ignored; only without it
        // does imgPath become the remote imageUrl.
        if (!TextUtils.isEmpty(imgUrl)) {
            params.putString("imageLocalUrl", imgUrl);
        } else {
            String realImgPath;
            if (TextUtils.isEmpty(imgPath)) {
                // With neither image given, imageUrl still gets a fixed string, so every request
                // carries one image key.
                realImgPath = "http://";
            } else {
                realImgPath = AppUtils.getThumbnailUrl(imgPath, 50.0F, 50.0F);
            }
            params.putString("imageUrl", realImgPath);
        }
        // The audio case adds audio_url and uses a different req_type value than the plain case.
        if (TextUtils.isEmpty(audioUrl)) {
            params.putInt("req_type", 1);
        } else {
            params.putString("audio_url", audioUrl);
            params.putInt("req_type", 2);
        }
        // The SDK call is always given a listener; a null one becomes an object that ignores every
        // callback.
        if (listener == null) {
            listener = new IUiListener() {
                @Override
                public void onCancel() {
                    // do nothing
                }

                @Override
                public void onError(UiError uiError) {
                    // do nothing
                }

                @Override
                public void onComplete(Object response) {
                    // do nothing
                }
            };
        }
        Tencent tencent = Tencent.createInstance(
                context.getResources().getString(R.string.qq_key),
                BaseApplication.getAppContext());
        tencent.shareToQQ(context, params, listener);
    }

    public static void shareToQzone(Activity context, String targetUrl, String title, String imgPath,
                                    String imgUrl, String summary, IUiListener listener) {
        shareToQzone(context, targetUrl, title, imgPath, imgUrl, summary, listener,null);
    }
    public static void shareToQzone(Activity context, String targetUrl, String title, String imgPath,
                                    String imgUrl, String summary, IUiListener listener,String audioUrl) {
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        if (!TextUtils.isEmpty(imgUrl)) {
            params.putString("imageLocalUrl", imgUrl);
        } else {
            if (TextUtils.isEmpty(imgPath)){
                imgPath = "http://";
            }else{
                imgPath = AppUtils.getThumbnailUrl(imgPath, 50.0F, 50.0F);
            }
            params.putString("imageUrl",imgPath);
        }
        // Bundle keeps one value per key, so this list replaces the imageUrl string stored just
        // above; when imgUrl was given it holds imgPath exactly as the caller passed it.
        ArrayList<String> url = new ArrayList<>();
        url.add(imgPath);
        params.putStringArrayList("imageUrl",url);
        // Here the audio case uses req_type 0, unlike the QQ builder's 2.
        if (TextUtils.isEmpty(audioUrl)){
            params.putInt("req_type", 1);
        }else {
            params.putInt("req_type", 0);
            params.putString("audio_url", audioUrl);
        }
        if (listener == null) {
            listener = new IUiListener() {
                @Override
                public void onCancel() {
                    // do nothing
                }

                @Override
                public void onError(UiError uiError) {
                    // do nothing
                }

                @Override
                public void onComplete(Object response) {
                    // do nothing
                }
            };
        }
        Tencent tencent = Tencent.createInstance(
                context.getResources().getString(R.string.qq_key),
                BaseApplication.getAppContext());
        tencent.shareToQzone(context, params, listener);
    }
}
