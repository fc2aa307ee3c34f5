/*
 * Checks the meet-up join form: it is prefilled from the logged-in role, it checks its fields in
 * order, and it records the join. A type-3 meet-up by another user is created, and the form is
 * started with that meet-up as JSON. The test first checks the prefilled values, then submits with
 * a blank name and with a missing phone, and finally submits a full form and expects the result OK
 * and the role in the joined set.
 */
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
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.OutdoorsEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JoinMeetActivityTest {

    @Test
    public void theFormIsPrefilledFromTheRoleAnEmptyNameOrPhoneIsRefusedAndAFilledOneJoins() {
        BackendServer backend = AppRun.backend();
        // The leader is another account, so the join below is by a role that is not the owner.
        OutdoorsEndpoints.Act act = backend.getState().outdoors.addAct(3, backend.getState().user(backend.addUser("leader@x.com", "pw")).roles.get(0), "周末约伴", 0, 0, "");
        // The logged-in role's id is what the backend must add to the meet-up's joined set.
        long rid = AppRun.login(backend, "13800000001").getId();
        // The meet-up page's "joinState" starts it with the meet-up ("obj", MateInfo JSON).
        Activity join = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), JoinMeetActivity.class)
                .putExtra("obj", "{\"id\":" + act.id + ",\"iid\":1001,\"title\":\"周末约伴\"}"));
        TextView name = (TextView) join.findViewById(R.id.et_name);
        assertTrue(AppRun.texts(join).contains("周末约伴"));
        // The name field starts with the login phone number, and the male option starts checked.
        assertEquals("13800000001", name.getText().toString());
        assertTrue(((RadioButton) join.findViewById(R.id.manRdt)).isChecked());

        name.setText("");
        // The name is checked before the phone, so the first refusal is about the name even though
        // the phone is also empty.
        join.findViewById(R.id.btn_submit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("小王");
        join.findViewById(R.id.btn_submit).performClick();
        // The phone field starts empty, which gives this second refusal.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) join.findViewById(R.id.et_phone_num)).setText("13900000000");
        join.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the server accepts the join, so the toast, the result
        // code and the joined set are checked after that.
        AppRun.waitFor(join::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(join).getResultCode());
        assertTrue(act.joined.contains(rid));
    }
}
