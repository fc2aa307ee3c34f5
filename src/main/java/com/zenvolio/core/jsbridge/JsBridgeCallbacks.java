/*
 * Only a holder for PageListener. MyBridgeWebView's WebViewClient forwards each load event to it,
 * and its shouldOverrideUrlLoading result decides whether the web view skips the URL; alwaysLogin
 * is always passed as false.
 */
package com.zenvolio.core.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What a bridge web view tells its screen about page loading.
 */
public class JsBridgeCallbacks {

    public interface PageListener {
        boolean shouldOverrideUrlLoading(WebView view, String url, boolean alwaysLogin);

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap icon);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }
}
