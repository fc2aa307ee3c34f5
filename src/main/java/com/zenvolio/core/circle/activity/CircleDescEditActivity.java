/*
 * Lets the user edit a circle's description and save it to the server. The text arrives in the
 * launching Intent and is sent as a ClubsUpdateDescParam request when the title bar's right-hand
 * text is tapped. On a successful response the screen hands the edited text back under "club_desc"
 * with RESULT_OK and closes. A failure only shows a toast, and the screen stays open for another
 * try.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubsUpdateDescParam;

public class CircleDescEditActivity extends TitleBarActivity {

    /**
     * Circle id from the "apiCid" extra, which defaults to -1 when the extra is absent; it is sent
     * to the server unchanged.
     */
    private long cid;
    private EditText descEditText;

    private void saveDesc(){
        String newDesc = descEditText.getText().toString();
        ClubsUpdateDescParam param = new ClubsUpdateDescParam(BaseApplication.getLoginToken());
        // An empty field is sent as an empty string with the clean flag set, rather than as an
        // omitted value.
        if (TextUtils.isEmpty(newDesc)) {
            newDesc = "";
            param.setApiIsCleanClubDesc(true);
        }
        param.setApiCid(cid);
        param.setApiClubDesc(newDesc);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                if (!apiResponse.isSuccess()) {
                    AppUtils.showToast(getApplicationContext(), "修改简介失败");
                } else {
                    AppUtils.showToast(getApplicationContext(), "修改简介成功");
                    Intent intent = new Intent(CircleDescEditActivity.this, CircleInfoEditActivity.class);
                    // The field is read again when the response arrives, not taken from newDesc,
                    // so the result carries whatever the field holds at that moment; a cleared
                    // description comes back as "".
                    intent.putExtra("club_desc", descEditText.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                AppUtils.showToast(getApplicationContext(), "修改简介失败");
            }
        }));
    }

    @Override
    public void onRightTextClick() {
        saveDesc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_club_desc);
        setTitle(getString(R.string.edit_club_desc));
        setRightTextOnly("确定");
        cid = getIntent().getLongExtra("apiCid", -1);
        descEditText = (EditText) findViewById(R.id.desc_et);
        descEditText.setText(getIntent().getStringExtra("club_desc"));
        // Selecting everything lets the first keystroke replace the old description.
        descEditText.selectAll();
        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The toast fires only when the length lands exactly on 500, for example on typing
                // the 500th character; lengths above 500 do not trigger it.
                if (descEditText.getText().toString().length() == 500) {
                    AppUtils.showToast(getApplicationContext(), getString(R.string.limit_words));
                }
            }
        });
    }

}
