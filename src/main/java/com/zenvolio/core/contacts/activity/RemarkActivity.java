/*
 * Shows the current remark from the starting Intent in an edit field. When the title bar's save
 * text is tapped, it sends the trimmed text with the type and target id. Only after the server
 * accepts it is the remark stored locally under the current role and handed back to the caller. On
 * failure the screen stays open. createIntent writes the extras that onCreate reads, so their keys
 * must stay matched.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.database.handler.RemarkDao;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * Edits the remark name the current role gives to a role (type 1) or a circle (type 3). Saving
 * sends it to the server, stores it in RemarkDao and returns it as "result_new_remark" with
 * RESULT_OK. An empty remark removes it.
 */
public class RemarkActivity extends TitleBarActivity {

    private int type;
    private String targetId;
    private EditText remarkEdit;

    /**
     * remark may be null, and onCreate then leaves the field empty.
     */
    public static Intent createIntent(Context context, int type, String targetId, String remark) {
        Intent intent = new Intent(context, RemarkActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("target_id", targetId);
        intent.putExtra("remark", remark);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        setTitle("备注");
        setRightTextOnly("保存");
        // type defaults to 1 when the extra is missing.
        type = getIntent().getIntExtra("type", 1);
        targetId = getIntent().getStringExtra("target_id");
        remarkEdit = (EditText) findViewById(R.id.etRemark);
        String remark = getIntent().getStringExtra("remark");
        if (remark != null) {
            remarkEdit.setText(remark);
            // The cursor is placed after the existing remark so editing continues at its end.
            remarkEdit.setSelection(remark.length());
        }
    }

    @Override
    public void onRightTextClick() {
        // The text is made final and captured here, so the response handler stores and returns
        // exactly what was sent, even if the field changes while the request runs.
        final String remark = remarkEdit.getText().toString().trim();
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.addRemarkUrl);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("type", type);
        param.putParam("targetId", targetId);
        param.putParam("remark", remark);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The local copy is keyed by the current role's id, the type and the target,
                    // the same three values the request carried.
                    RemarkDao.saveRemark(BaseApplication.findUserRole(appId).getId(), type, targetId, remark);
                    Intent data = new Intent();
                    data.putExtra("result_new_remark", remark);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
