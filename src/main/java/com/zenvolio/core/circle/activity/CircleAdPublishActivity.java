/*
 * Reads the circle id from the intent once. The title bar's right-hand text then sends the typed
 * announcement to the club update endpoint, and only a successful reply hands the text back to the
 * caller. A failed reply leaves the screen open with nothing returned.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * Publishes the announcement of circle "apiCid". It finishes with RESULT_OK and the text under
 * "club_ANN" once the server has taken it.
 */
public class CircleAdPublishActivity extends TitleBarActivity {

    private long cid;
    private EditText annEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_ad_publish);
        setTitle("圈子公告");
        setRightTextOnly("发布");
        // A missing extra gives -1, which is sent to the server as the cid unchanged.
        cid = getIntent().getLongExtra("apiCid", -1);
        annEdit = (EditText) findViewById(R.id.ann_et);
    }

    @Override
    public void onRightTextClick() {
        // Final so the response listener can return exactly the text that was sent.
        final String text = annEdit.getText().toString();
        // Text made only of whitespace is rejected, but text that passes is sent untrimmed, spaces
        // included.
        if (TextUtils.isEmpty(text.trim())) {
            AppUtils.showTip(this, "请输入公告内容");
            return;
        }
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.updateClubUrl);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("cid", cid);
        param.putParam("announcement", text);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                // The base listener runs first for every reply, before the success check here.
                super.onResponse(response);
                if (response.isSuccess()) {
                    Intent data = new Intent();
                    // The caller receives the announcement itself, not a reloaded club, so it can
                    // show it without another request.
                    data.putExtra("club_ANN", text);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
