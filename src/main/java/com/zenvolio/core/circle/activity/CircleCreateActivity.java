/*
 * Builds a create request from three text fields with the login token and sends it. On success it
 * hands the new club back to the caller as JSON. Only the name is checked before sending. A failed
 * reply leaves the form filled in so it can be sent again.
 */
package com.zenvolio.core.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.circle.ClubProfileResponse;
import com.zenvolio.core.network.restful.api.request.circle.ClubsCreateParam;

/**
 * Creates a circle owned by the current role from its name, description and place. It finishes
 * with RESULT_OK and the new circle's JSON under "club" once the server has made it.
 */
public class CircleCreateActivity extends TitleBarActivity {

    private EditText nameEdit;
    private EditText descEdit;
    private EditText locEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_create);
        setTitle("创建圈子");
        setRightTextOnly("创建");
        nameEdit = (EditText) findViewById(R.id.club_name_et);
        descEdit = (EditText) findViewById(R.id.desc_et);
        locEdit = (EditText) findViewById(R.id.club_loc_et);
    }

    @Override
    public void onRightTextClick() {
        // Only the name is trimmed and required; a name of only spaces becomes empty and is
        // refused here.
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            AppUtils.showTip(this, "请输入圈子名称");
            return;
        }
        ClubsCreateParam param = new ClubsCreateParam(BaseApplication.getLoginToken());
        param.setApiClubName(name);
        // Description and place are sent as typed, untrimmed, and may be empty.
        param.setApiClubDesc(descEdit.getText().toString());
        param.setApiLoc(locEdit.getText().toString());
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ClubProfileResponse>(this) {
            @Override
            public void onResponse(ClubProfileResponse response) {
                super.onResponse(response);
                // On failure there is no toast and no result, and the activity stays open.
                if (response.isSuccess()) {
                    AppUtils.showToast(getApplicationContext(), "创建成功");
                    Intent data = new Intent();
                    // The club is serialized back to JSON, so the caller must parse it with
                    // JsonUtils into the same type.
                    data.putExtra("club", JsonUtils.toJson(response.getClub()));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
