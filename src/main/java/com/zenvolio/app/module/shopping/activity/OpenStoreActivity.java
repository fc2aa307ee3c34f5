/*
 * Sends one open-store request when the button is pressed, using the current role's interest from
 * AppApplication and the role id from the Intent. Only a successful answer shows a toast,
 * broadcasts the profile update, sets RESULT_OK and finishes. A failed answer leaves the screen
 * open, so the button can be pressed again.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.business.OpenStoreParam;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * Opens a little store for the role in the current interest. On success the profile pages are
 * told to reload (the "me" page then offers the store) and the screen closes.
 */
public class OpenStoreActivity extends TitleBarActivity {

    private long roleId;

    public static Intent newIntent(Activity activity, long roleId) {
        Intent intent = new Intent(activity, OpenStoreActivity.class);
        intent.putExtra("role_id", roleId);
        return intent;
    }

    private void openStore() {
        OpenStoreParam param = new OpenStoreParam();
        // The interest comes from the role appId names at the moment of the press, not from the
        // Intent.
        param.setIid(String.valueOf(AppApplication.getUserRole(appId).getInterestId()));
        param.setRid(String.valueOf(roleId));
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AppUtils.showToast(OpenStoreActivity.this, "开店成功");
                    // The action is this literal string, so only receivers registered with exactly
                    // the same text on the LocalBroadcastManager hear it, and only within this
                    // app's process.
                    LocalBroadcastManager.getInstance(OpenStoreActivity.this)
                            .sendBroadcast(new Intent("LocalBroadcastUtils.ACTION_PROFILE_UPDATE"));
                    // Set before finish so a caller that used startActivityForResult receives
                    // RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_open_store) {
            openStore();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我要开店");
        setContentView(R.layout.activity_open_store);
        // Gives -1 when the extra is missing; the value is sent as it stands.
        roleId = getIntent().getLongExtra("role_id", -1);
        findViewById(R.id.btn_open_store).setOnClickListener(this);
    }
}
