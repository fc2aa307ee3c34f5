/*
 * Loads a homestay page built from URL_PREFIX, the company interest id and the "id" extra into a
 * WebView that keeps link navigation in place.
 */
package com.zenvolio.app.module.base.bnb.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.config.ApiUrls;

/**
 * A homestay's page (URL_PREFIX + company interest id + "/detail/" + the
 * "id" extra) in a web view.
 */
public class MatingDetailActivity extends TitleBarActivity {

    /**
     * Shared with BNBDetailActivity's URL shape, but this page appends "/detail/" before the id.
     */
    public static final String URL_PREFIX = ApiUrls.mHost + "/app/bnb/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        setTitle("民宿");
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        // The id is read as a String extra, unlike BNBDetailActivity's long, so callers must put a
        // String under "id".
        webView.loadUrl(URL_PREFIX + getString(R.string.company_interest_id) + "/detail/"
                + getIntent().getStringExtra("id"));
    }
}
