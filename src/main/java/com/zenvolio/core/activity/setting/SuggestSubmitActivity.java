/*
 * Collects free-text feedback and posts it to the report endpoint. The title bar's right text acts
 * as the submit button. A TextWatcher recolors that button between a disabled color and a selector
 * as the field becomes empty or non-empty. A click on it checks the text and sends one request,
 * and a successful response shows a thanks toast and closes the screen.
 */
package com.zenvolio.core.activity.setting;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

public class SuggestSubmitActivity extends TitleBarActivity {

    private EditText feedbackEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_submit);
        setTitle("意见反馈");
        // Starts in the disabled color because the field is empty at creation. The color is only a
        // visual cue, since onRightTextClick does its own emptiness check whatever color is shown.
        setRightText("确定", ContextCompat.getColor(this, R.color.navigation_text_disabled), 0, 0);
        feedbackEdit = (EditText) findViewById(R.id.feedbackEdt);
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change and resets the right text each time. The selector color
                // list is used once the field holds at least one character, and the disabled color
                // returns when it is cleared.
                if (feedbackEdit.getText().toString().equals("")) {
                    setRightText("确定", ContextCompat.getColor(SuggestSubmitActivity.this, R.color.navigation_text_disabled), 0, 0);
                } else {
                    setRightText("确定", ContextCompat.getColorStateList(SuggestSubmitActivity.this, R.color.appbar_text_selector), 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void onRightTextClick() {
        String content = feedbackEdit.getText().toString();
        // TextUtils.isEmpty is true only for null or zero length, so whitespace-only feedback
        // passes this check and is submitted.
        if (TextUtils.isEmpty(content)) {
            AppUtils.showToast(getApplicationContext(), "请输入您的意见");
        } else {
            submitSuggestion(content);
        }
    }

    private void submitSuggestion(String content) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.reportUrl);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("content", content);
        // handleResponse is not an override. The raw object from onResponse is cast to
        // ApiResponse, matching the response class set above, and the base listener's onResponse
        // runs before the success check. A non-success response leaves the screen open.
        ApiRequest<ApiResponse> request = new ApiRequest<ApiResponse>(param, new MyResponseListener(this) {
            public void handleResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AppUtils.showToast(SuggestSubmitActivity.this, "感谢您的宝贵意见");
                    finish();
                }
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((ApiResponse) o);
            }
        },new MyResponseErrorListener(this){
            // Adds nothing to the base error handling, and the screen stays open so the user can
            // send again.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        sendVolleyRequest(request);
    }
}
