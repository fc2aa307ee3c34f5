/*
 * Lets the user change the current role's nickname, sex and signature and save them to the server.
 * onCreate fills the form and keeps the role id and avatar URL from the launching intent. Tapping
 * the title bar's right text calls onRightTextClick, which checks the nickname and posts the form.
 * Only a successful response updates the cached role and closes the screen with the result. A
 * failed request or a failed response changes nothing locally, and the screen stays open.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

/**
 * Edits the own role's nickname, sex and signature. Saving sends them to the role info update,
 * updates the stored role and returns "user_name", "user_sex", "extra_signature" and the unchanged
 * "extra_avatar_url" with RESULT_OK.
 */
public class UserInfoEditActivity extends TitleBarActivity {

    /**
     * Sent to the server as "rid"; it is -1 when the launching intent has no "role_id".
     */
    private long roleId;
    /**
     * Not editable here; it is kept only so the result can carry the avatar back unchanged.
     */
    private String avatarUrl;
    private EditText nameEdit;
    private EditText signatureEdit;
    private RadioButton manButton;
    private RadioButton womanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        setTitle("编辑资料");
        setRightTextOnly("保存");
        Intent intent = getIntent();
        roleId = intent.getLongExtra("role_id", -1);
        avatarUrl = intent.getStringExtra("extra_avatar_url");
        nameEdit = (EditText) findViewById(R.id.etName);
        signatureEdit = (EditText) findViewById(R.id.etSignature);
        manButton = (RadioButton) findViewById(R.id.rbMan);
        womanButton = (RadioButton) findViewById(R.id.rbWoman);
        nameEdit.setText(intent.getStringExtra("user_name"));
        signatureEdit.setText(intent.getStringExtra("extra_signature"));
        // Sex is coded 1 for man and anything else for woman; a missing extra defaults to 1, so
        // the man button is checked.
        if (intent.getIntExtra("user_sex", 1) == 1) {
            manButton.setChecked(true);
        } else {
            womanButton.setChecked(true);
        }
    }

    @Override
    public void onRightTextClick() {
        // Both texts are trimmed, so a nickname of only spaces counts as empty and is rejected
        // below.
        final String nickname = nameEdit.getText().toString().trim();
        final String signature = signatureEdit.getText().toString().trim();
        // onCreate always checks one of the two buttons, so 2 is sent whenever the man button is
        // not checked.
        final int sex = manButton.isChecked() ? 1 : 2;
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The role comes from the application's role cache by the inherited appId. It supplies the
        // uid and is later edited in place by the listener.
        final UserRole role = BaseApplication.findUserRole(appId);
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.apiHost + "/v1/roles/info/update");
        param.setResponseClazz(ApiResponse.class);
        param.putParam("rid", roleId);
        param.putParam("uid", role.getUid());
        param.putParam("nickname", nickname);
        param.putParam("sex", sex);
        param.putParam("signature", signature);
        // The request is asynchronous: this method returns at once, and the listener below
        // finishes the screen.
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                // A non-success response leaves the role, the cache and the screen untouched;
                // transport errors go to MyResponseErrorListener instead.
                if (response.isSuccess()) {
                    role.setNickname(nickname);
                    role.setSex(sex);
                    role.setSignature(signature);
                    // The cached role is updated before the result is set, so the caller and the
                    // cache agree on what the server accepted.
                    BaseApplication.updateRole(role, true);
                    Intent data = new Intent();
                    data.putExtra("user_name", nickname);
                    data.putExtra("user_sex", sex);
                    data.putExtra("extra_signature", signature);
                    data.putExtra("extra_avatar_url", avatarUrl);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
