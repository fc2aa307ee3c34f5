/*
 * Sends a report for the item given by extras "type" and "id". onCreate builds one radio button
 * per reason. The right title text checks that a reason is chosen, joins it with any extra words
 * into one "content" string, and posts type, id and content. Only a successful reply shows the
 * toast and closes the screen.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.VolleyError;
import com.zenvolio.core.R;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * Report screen: extras "type" (what is reported: a feed, a circle, a room, ...) and "id" (its id,
 * as a string). The user picks a reason, may add words, and the title-bar button sends the report
 * to commonReportUrl; the screen closes once the server accepts it.
 */
public class InformActivity extends TitleBarActivity {

    /**
     * Order matters here: a button's id is its index plus one, and the submit step maps the
     * checked id back into this array.
     */
    private static final String[] REASONS = {"色情低俗", "广告骚扰", "政治敏感", "欺诈骗钱", "违法犯罪", "其他"};

    private int type;
    private String id;
    private RadioGroup reasonGroup;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);
        setTitle("举报");
        setRightTextOnly("提交");
        // A missing "type" extra is sent as 0.
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getStringExtra("id");
        reasonGroup = (RadioGroup) findViewById(R.id.inform_reasons);
        contentEdit = (EditText) findViewById(R.id.inform_content);
        for (int i = 0; i < REASONS.length; i++) {
            RadioButton button = new RadioButton(this);
            // Ids start at 1, which keeps every button above zero, the range the submit check
            // accepts as a choice. For example, the third reason gets id 3.
            button.setId(i + 1);
            button.setText(REASONS[i]);
            reasonGroup.addView(button);
        }
    }

    @Override
    public void onRightTextClick() {
        int checked = reasonGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId gives -1 when nothing is checked, so any id up to 0 means no
        // reason was chosen.
        if (checked <= 0) {
            AppUtils.showToast(this, "请选择举报原因");
            return;
        }
        // Subtracting one maps the id back to its reason, so id 3 gives REASONS[2].
        String content = REASONS[checked - 1];
        String extra = contentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(extra)) {
            // Extra words follow the reason after a single space. Blank extra text sends the
            // reason alone.
            content = content + " " + extra;
        }
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.commonReportUrl);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("type", type);
        param.putParam("id", id);
        param.putParam("content", content);
        sendVolleyRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener(this) {
            @Override
            public void onResponse(Object o) {
                super.onResponse(o);
                if (((ApiResponse) o).isSuccess()) {
                    AppUtils.showToast(InformActivity.this, "举报成功");
                    finish();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }
}
