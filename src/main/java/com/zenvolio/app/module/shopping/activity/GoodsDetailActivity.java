/*
 * Shows a goods page of the store web site inside a WebView. createIntent carries the goods id and
 * an optional extra id, onCreate builds the URL from them and the current role, and the back key
 * walks the web history before closing. The right title-bar button opens the list of who liked the
 * goods.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

/**
 * A goods item's page of the store web site, seen by the current role. Opened from the goods,
 * flash-sale and footprint lists; a flash-sale entry also carries its own id.
 */
public class GoodsDetailActivity extends TitleBarActivity {

    private WebView webView;

    /**
     * Passes an id of 0, which onCreate reads as "no extra id" and leaves out of the URL.
     */
    public static Intent createIntent(Activity activity, long goodsId) {
        return createIntent(activity, goodsId, 0L);
    }

    public static Intent createIntent(Activity activity, long goodsId, long id) {
        Intent intent = new Intent(activity, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("id", id);
        return intent;
    }

    /**
     * The page of goods goodsId in the store of the role's interest, e.g.
     * http://m.(base domain)/app/store/1001/goods/7?rid=20001.
     */
    public static String getDetailUrl(String goodsId, UserRole role) {
        // The query already starts with "?rid=", so any parameter added later must begin with "&",
        // as onCreate's id does.
        return ApiUrls.appStore + role.getInterestId() + "/goods/" + goodsId + "?rid=" + role.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        setTitle("商品详情");
        setRightIcon(R.drawable.editor_icon_praise_normal);
        long goodsId = getIntent().getLongExtra("goods_id", 0L);
        long id = getIntent().getLongExtra("id", 0L);
        String url = getDetailUrl(String.valueOf(goodsId), AppApplication.getUserRole(appId));
        if (id != 0L) {
            url += "&id=" + id;
        }
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, pages the site links to load inside this WebView instead of
        // going to another app. That keeps them in the history that onBackPressed walks.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onRightTextClick() {
        // Reads the goods id again from the Intent; it is the same value the page was built from,
        // now passed as a string.
        GoodsLikerActivity.start(this, String.valueOf(getIntent().getLongExtra("goods_id", 0L)));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
