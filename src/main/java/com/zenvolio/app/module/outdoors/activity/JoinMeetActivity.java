/*
 * A form for joining a meet-up: onCreate reads a MateInfo from the JSON "obj" extra, titles the
 * screen with it, binds the inputs and prefills name and sex from the current app's user role. On
 * submit the name, sex and phone are checked, then the role for the mate's iid supplies the ids
 * passed to submitContact.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.outdoors.bean.ActivityContactInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;
import java.util.List;

public class JoinMeetActivity extends TitleBarActivity {

    private EditText nameInput;
    private EditText phoneInput;
    private RadioButton manRadio;
    private RadioButton womanRadio;

    private MateInfo mateInfo;

    /**
     * The phone is never prefilled; a null role leaves the form blank, and any sex other than 1,
     * including 0, checks the woman radio.
     */
    private void fillRoleInfo() {
        UserRole userRole = AppApplication.getUserRole(getAppId());
        if (userRole != null) {
            nameInput.setText(userRole.getNickname());
            if (userRole.getSex() == 1) {
                manRadio.setChecked(true);
                womanRadio.setChecked(false);
            } else {
                womanRadio.setChecked(true);
                manRadio.setChecked(false);
            }
        }
    }

    /**
     * Wraps the form values in a one-entry contact list and sends it as the meet-up join request
     * ActivityJoinActivity sends; on success the screen ends with RESULT_OK.
     */
    private void submitContact(long activityId, long iid,
                               long toUid, long toRoleId,
                               String name, String phone, String headIcon, int sex) {
        List<ActivityContactInfo> userList = new ArrayList<>();
        ActivityContactInfo user = new ActivityContactInfo();
        user.setName(name);
        user.setPhone(phone);
        user.setSex(sex);
        userList.add(user);
        ActivityJoinActivity.join(this, ApiUrls.mateJoin, activityId, iid, toRoleId, userList);
    }

    /**
     * Checks name, then sex, then phone, and shows a toast only for the first that fails; text of
     * spaces alone counts as filled, since isEmpty checks length only.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameInput.getText())) {
            AppUtils.showToast(this,"姓名不能为空");
            return false;
        } else if (!manRadio.isChecked() && !womanRadio.isChecked()) {
            AppUtils.showToast(this,"请选择性别");
            return false;
        } else if (TextUtils.isEmpty(phoneInput.getText())) {
            AppUtils.showToast(this,"手机号码不能为空");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click; only the submit button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit: {
                if (validateInput()) {
                    // Sex is coded 1 for man and 2 for woman, the same code fillRoleInfo reads.
                    int sex = 1;
                    if (manRadio.isChecked()) {
                        sex = 1;
                    } else {
                        sex = 2;
                    }
                    // The role comes from the mate's iid, not the current app id; if the user has
                    // no role there, the tap ends with no message and nothing is sent.
                    UserRole userRole = AppApplication.getUserRole(mateInfo.getIid());
                    if (userRole == null) {
                        break;
                    }
                    submitContact(mateInfo.getId(), mateInfo.getIid(),
                            userRole.getUid(), userRole.getId(),
                            nameInput.getText().toString(),
                            phoneInput.getText().toString(),
                            userRole.getBackgroundImgPath(), sex);
                }
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_meet);

        // mateInfo must parse from the extra, since its title is used at once and its id and iid
        // are needed on submit.
        String mate = getIntent().getStringExtra("obj");
        mateInfo = JsonUtils.fromJson(mate, MateInfo.class);
        setTitle(mateInfo.getTitle());
        nameInput = (EditText) findViewById(R.id.et_name);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        Button submit = (Button) findViewById(R.id.btn_submit);

        manRadio = (RadioButton) findViewById(R.id.manRdt);
        womanRadio = (RadioButton) findViewById(R.id.womanRdt);
        submit.setOnClickListener(this);
        // Runs after both radios are bound, since fillRoleInfo sets their checked state.
        fillRoleInfo();
    }
}
