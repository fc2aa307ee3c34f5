package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JoinMeetActivityTest {

    @Test
    public void theFormIsPrefilledFromTheRoleAndAnEmptyNameOrPhoneIsRefused() {
        BackendServer backend = AppRun.backend();
        long id = backend.getState().outdoors.addAct(3, backend.getState().user(backend.addUser("leader@x.com", "pw")).roles.get(0), "周末约伴", 0, 0, "").id;
        AppRun.login(backend, "13800000001");
        // Nothing in the tree starts it; it reads the meet-up ("obj", MateInfo JSON).
        Activity join = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), JoinMeetActivity.class)
                .putExtra("obj", "{\"id\":" + id + ",\"iid\":1001,\"title\":\"周末约伴\"}"));
        TextView name = (TextView) join.findViewById(R.id.et_name);
        assertTrue(AppRun.texts(join).contains("周末约伴"));
        assertEquals("13800000001", name.getText().toString());
        assertTrue(((RadioButton) join.findViewById(R.id.manRdt)).isChecked());

        name.setText("");
        join.findViewById(R.id.btn_submit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("小王");
        join.findViewById(R.id.btn_submit).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
