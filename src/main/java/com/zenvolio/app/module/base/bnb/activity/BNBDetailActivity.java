/*
 * Shows one homestay's web page inside this screen; start() is the entry point that puts the
 * homestay id into the intent.
 */
package com.zenvolio.app.module.base.bnb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.activity.TitleBarActivity;

/**
 * A homestay's detail page (the site's bnb page for extra "id") in a WebView.
 */
public class BNBDetailActivity extends TitleBarActivity {

    private WebView webView;

    /** Opens the detail of homestay id. */
    public static void start(long id, Activity activity) {
        Intent intent = new Intent(activity, BNBDetailActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        setTitle("民宿详情");
        webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link taps inside this WebView rather than handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // Builds host + "/app/bnb/" + company interest id + "/" + id. For example, id 42 loads
        // ".../app/bnb/<interest id>/42"; a missing extra loads id 0.
        webView.loadUrl(ApiUrls.mHost + "/app/bnb/" + getString(R.string.company_interest_id) + "/"
                + getIntent().getLongExtra("id", 0));
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView frees its resources when the screen goes away.
        webView.destroy();
        super.onDestroy();
    }
}
