/*
 * Shows the user's own shop as a web page in a bridge-enabled WebView and lets the user share it
 * as a card. onCreate reads the role and interest ids, the shop name and the image URL from the
 * Intent, configures the WebView and loads the shop URL built from the two ids. While the page
 * loads, ProgressHandler adds one percent every 100 ms until MyWebChromeClient sees real progress
 * above 60. PageLoadListener then hides and resets the bar when the page finishes or fails. The
 * title-bar back button and the system back key both step back through web history before closing
 * the activity.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.card.share.CardDispatcher;
import com.zenvolio.core.jsbridge.DefaultBridgeHandler;
import com.zenvolio.core.jsbridge.JsBridgeCallbacks;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.LogUtil;

import org.json.JSONObject;

public class MyStoreActivity extends TitleBarActivity {


    private MyBridgeWebView webView;
    private ProgressBar progressBar;
    private ProgressHandler progressHandler;

    private long roleId;
    private long interestId;
    private String imageUrl;
    private String shopName;


    /**
     * The extra keys must match the ones read in onCreate, including the spelling "intrest_id".
     * The image URL becomes the share card's image, and the name becomes its title.
     */
    public static Intent newIntent(Activity activity, long roleId, long interestId, String shopName, String image) {
        Intent intent = new Intent(activity, MyStoreActivity.class);
        intent.putExtra("role_id", roleId);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("name", shopName);
        intent.putExtra("imageUrl", image);
        return intent;
    }

    /**
     * The title-bar back button and the system back key both route here. Going back through
     * in-page navigation first keeps a back press from closing the whole shop after the user has
     * followed links.
     */
    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            this.finish();
        }
    }


    /**
     * Resets the value to 0 and cancels any pending simulated tick, so a later page start does not
     * resume the fake count from an old value.
     */
    private void hideProgressBar() {
        progressBar.setProgress(0);
        if (progressHandler.hasMessages(1)) {
            progressHandler.removeMessages(1);
        }
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Builds a share card of type 2000. Its click payload is a JSON string with the ids. For
     * example, rid 34 and iid 12 give {"rid":34,"iid":12}. JSONObject.put can throw, which lands
     * in the catch, so no card is shared in that case.
     */
    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        try {

            CommonCard commonCard = new CommonCard();
            commonCard.setCardTitle(shopName+"的小店");
            commonCard.setCardType(2000);
            commonCard.setCardDescr("");
            JSONObject json = new JSONObject();
            json.put("rid",roleId);
            json.put("iid",interestId);
            commonCard.setCardImage(imageUrl);
            commonCard.setCardClick(json.toString());
            CardDispatcher.getInstance().shareCard(this, commonCard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackClick() {
        goBackOrFinish();
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves -1. These ids are not checked here and go into the URL as they
        // are.
        roleId = getIntent().getLongExtra("role_id", -1);
        interestId = getIntent().getLongExtra("intrest_id", -1);
        shopName = getIntent().getStringExtra("name");
        imageUrl = getIntent().getStringExtra("imageUrl");
        setContentView(R.layout.activity_activity_info);
        setTitle("我的小店");
        setRightIcon(R.drawable.appbar_more_selector);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressHandler = new ProgressHandler();
        // Starts the simulated progress before the WebView is set up. The first tick fires 100 ms
        // later.
        progressHandler.sendEmptyMessageDelayed(1, 100);
        progressBar.setVisibility(View.VISIBLE);
        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);
        // The chrome client drives real progress and the page listener hides the bar. Together
        // they replace the simulated ticks once the page responds.
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setListener(new PageLoadListener());
        webView.setDefaultHandler(new DefaultBridgeHandler());
        // For example, interest 12 and role 34 give mHost + "/app/store/" + encode("12") +
        // "/myshop?rid=" + encode("34"). Both ids are passed through AppUtils.encode first.
        String url = ApiUrls.mHost + "/app/store/" + AppUtils.encode(String.valueOf(interestId))
                + "/myshop?rid=" + AppUtils.encode(String.valueOf(roleId));
        webView.loadUrl(url);

    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Real progress is used only when it is above 60 and ahead of the bar, so the bar
            // never moves backwards. Example: with the bar at 30, a report of 45 is ignored and
            // ticking goes on. A report of 70 sets the bar to 70 and removes the queued tick.
            // Because only handleMessage reposts, the ticks then stop for good.
            if (progressBar.getProgress() < newProgress && newProgress > 60) {
                progressBar.setProgress(newProgress);
                if (progressHandler.hasMessages(1)) {
                    progressHandler.removeMessages(1);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    // Slowly advances the progress bar until the page reports real progress.
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick re-queues the next one only while the value is at most 95. Starting from
            // 0, the bar therefore stops at 96 after about 9.6 seconds unless real progress takes
            // over.
            if (progressBar.getProgress() <= 95) {
                progressBar.setProgress(progressBar.getProgress() + 1);
                progressHandler.sendEmptyMessageDelayed(1, 100);
            }
        }
    }

    private class PageLoadListener implements JsBridgeCallbacks.PageListener {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.log("url", url);
            // Only shows the bar again. The value stays where hideProgressBar reset it, and no simulated
            // ticks are restarted.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isReload) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A successful load and an error both end the same way: the bar is reset and hidden.
            hideProgressBar();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hideProgressBar();
        }
    }
}
