/*
 * The title is taken straight from the extra. Only type 3 maps to a URL, ApiUrls.protocolUrl, so
 * any other or missing type leaves the WebView blank. The WebView lives as long as the activity
 * and is destroyed in onDestroy.
 */
package com.zenvolio.core.activity.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.config.ApiUrls;

/**
 * Shows one of the site's information pages in a WebView: extra "type" picks the page (3 the user
 * agreement), extra "title" is the title.
 */
public class HtmlActivity extends TitleBarActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        setTitle(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.webView);
        // With a plain WebViewClient set, links tapped on the page load inside this WebView
        // instead of being handed to a browser app.
        webView.setWebViewClient(new WebViewClient());
        String url = null;
        switch (getIntent().getIntExtra("type", 0)) {
            case 3:
                url = ApiUrls.protocolUrl;
                break;
        }
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity it belongs to still
        // exists.
        webView.destroy();
        super.onDestroy();
    }
}
