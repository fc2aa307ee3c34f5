/*
 * Sends a friend request to the role passed as "role_id", with a message the user can edit. The
 * message starts as a greeting with the user's own nickname. The title bar's right text acts as
 * the send button. Each tap sends a request, and only a successful reply closes the screen.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyParam;
import com.zenvolio.core.network.restful.api.request.account.FriendsApplyResponse;

/**
 * Sends a friend request with a verification message to the role "role_id". On success the
 * screen closes with RESULT_OK.
 */
public class FriendApplyVerifyActivity extends TitleBarActivity {

    private long roleId;
    private EditText messageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_apply_verify);
        setTitle("好友验证");
        setRightTextOnly("发送");
        // This is -1 when the caller passes no id, and the request then goes out with -1 as it is.
        roleId = getIntent().getLongExtra("role_id", -1);
        messageEdit = (EditText) findViewById(R.id.etMessage);
        String message = "我是" + BaseApplication.findUserRole(appId).getNickname();
        messageEdit.setText(message);
        // The cursor is placed at the end so that typing continues after the nickname.
        messageEdit.setSelection(message.length());
    }

    @Override
    public void onRightTextClick() {
        FriendsApplyParam param = new FriendsApplyParam(BaseApplication.getLoginToken());
        param.setApiApplyId(roleId);
        // The message is trimmed before sending, so a field left blank sends an empty message.
        param.setApiMessage(messageEdit.getText().toString().trim());
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<FriendsApplyResponse>(this) {
            @Override
            public void onResponse(FriendsApplyResponse response) {
                super.onResponse(response);
                // On failure the screen stays open and send can be tapped again.
                if (response.isSuccess()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this)));
    }
}
