/*
 * Takes a trimmed nickname from the text field and asks the server for the role with that nickname
 * within the current role's interest. A match opens that role's profile screen. The search
 * button's clicks go to the activity's own onClick, which passes every click to the base class
 * first. An empty field sends no request, and a failed reply opens nothing.
 */
package com.zenvolio.core.contacts.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.profile.RoleProfileResponse;
import com.zenvolio.core.util.profile.ProfileIntents;

/**
 * Finds a person of the current interest by nickname and opens their profile, where they can be
 * followed or added as a friend. An unknown nickname shows the server's message.
 */
public class FriendAddActivity extends TitleBarActivity {

    private EditText nicknameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);
        setTitle("添加朋友");
        nicknameEdit = (EditText) findViewById(R.id.etNickname);
        // The activity itself is the listener, and onClick picks out the search button by its id.
        findViewById(R.id.tvSearch).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class still gets every click, so whatever it does with them keeps running.
        super.onClick(view);
        if (view.getId() == R.id.tvSearch) {
            String nickname = nicknameEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(nickname)) {
                search(nickname);
            }
        }
    }

    private void search(String nickname) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.roleProfileUrl);
        param.setResponseClazz(RoleProfileResponse.class);
        param.putParam("nickname", nickname);
        // The interest comes from the current user's role for this app, so the search stays within
        // that interest.
        param.putParam("interestId", BaseApplication.findUserRole(appId).getInterestId());
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<RoleProfileResponse>(this) {
            @Override
            public void onResponse(RoleProfileResponse response) {
                super.onResponse(response);
                // A successful reply without a role object opens nothing.
                if (response.isSuccess() && response.getRoles() != null) {
                    startActivity(ProfileIntents.createIntent(FriendAddActivity.this,
                            response.getRoles().getId()));
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
