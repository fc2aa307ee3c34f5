/*
 * Lets the user edit a note's title, summary and text, then sends the whole note to the update
 * endpoint. startForEdit packs every field into Intent extras: tags are joined with commas and a
 * null trip length becomes 0. onCreate fills the three inputs from those extras. onRightTextClick
 * reads the inputs back and sends them together with the extras the screen never shows (image,
 * tags, trip length, id). Callers must start it through startForEdit, because the result RESULT_OK
 * is set only after a successful response.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * Edits a note: its title, summary and text (the cover, tags and trip length are kept). "保存"
 * saves it and ends with RESULT_OK.
 */
public class NoteInfoWriteActivity extends TitleBarActivity {

    private EditText titleInput, descInput, contentInput;

    /**
     * The extra keys written here must match the ones read in onCreate and onRightTextClick. For
     * example, tags {"a","b"} are stored as "a,b" and reach the server as that single string.
     */
    public static void startForEdit(Activity activity, int requestCode, String image, String[] tags,
                                    String title, Integer tripDur, String desc, String content, String noteId) {
        Intent intent = new Intent(activity, NoteInfoWriteActivity.class);
        intent.putExtra("image", image);
        // Null tags stay a null extra, so getStringExtra("tags") later returns null and null is
        // what goes into the request.
        intent.putExtra("tags", tags == null ? null : TextUtils.join(",", tags));
        intent.putExtra("extra_title", title);
        // A null trip length is stored as 0, the same default getIntExtra uses when the request is
        // built.
        intent.putExtra("trip_dur", tripDur == null ? 0 : tripDur);
        intent.putExtra("desc", desc);
        intent.putExtra("content", content);
        intent.putExtra("id", noteId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_write);
        setTitle(String.format("编辑%s", getString(R.string.company_note_name)));
        setRightTextOnly("保存");
        titleInput = (EditText) findViewById(R.id.et_name);
        descInput = (EditText) findViewById(R.id.et_desc);
        contentInput = (EditText) findViewById(R.id.et_article_content);
        titleInput.setText(getIntent().getStringExtra("extra_title"));
        descInput.setText(getIntent().getStringExtra("desc"));
        contentInput.setText(getIntent().getStringExtra("content"));
    }

    @Override
    public void onRightTextClick() {
        // Only the title is required; an empty title stops here before any request is made, while
        // the summary and text may be empty.
        if (TextUtils.isEmpty(titleInput.getText())) {
            AppUtils.showToast(this, "标题不能为空");
            return;
        }
        ApiParam param = new ApiParam(ApiUrls.apiHost + "/v1/activity/note/update/app", ApiResponse.class);
        param.putParam("noteId", getIntent().getStringExtra("id"));
        // The role id comes from the current user role for this screen's appId.
        param.putParam("rid", AppApplication.getUserRole(appId).getId());
        param.putParam("title", titleInput.getText().toString());
        param.putParam("desc", descInput.getText().toString());
        param.putParam("content", contentInput.getText().toString());
        param.putParam("image", getIntent().getStringExtra("image"));
        param.putParam("tags", getIntent().getStringExtra("tags"));
        param.putParam("tripDur", getIntent().getIntExtra("trip_dur", 0));
        sendGsonRequest(new ApiRequest<ApiResponse>(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                // The base listener runs first. The screen closes only when the response reports
                // success; otherwise it stays open and keeps the user's edits.
                super.onResponse(response);
                if (response.isSuccess()) {
                    // RESULT_OK is how the caller learns that the note changed.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
