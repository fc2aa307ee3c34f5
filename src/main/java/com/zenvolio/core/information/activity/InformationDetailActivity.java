/*
 * Loads one article's web page in a WebView. The address is built from the server host, the app's
 * company_interest_id string resource and the "information_id" extra. A plain WebViewClient keeps
 * link navigation inside this view instead of handing links to a browser.
 */
package com.zenvolio.core.information.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.config.ApiUrls;

/**
 * An information article's page (URL_PREFIX + company interest id + "/detail/" + the
 * "information_id" extra) in a web view.
 */
public class InformationDetailActivity extends TitleBarActivity {

    public static final String URL_PREFIX = ApiUrls.mHost + "/app/information/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        setTitle("资讯");
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URL_PREFIX + getString(R.string.company_interest_id) + "/detail/"
                + getIntent().getStringExtra("information_id"));
    }
}
