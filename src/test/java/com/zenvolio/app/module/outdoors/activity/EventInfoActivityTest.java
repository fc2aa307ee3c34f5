/*
 * Checks that an activity with a price is joined through its order and not by a direct sign-up.
 * The shared setup puts one type-1 activity, led by a separately added user, into the backend and
 * then logs in a different user by phone. The first test drives the detail screen and reads the
 * intent its submit button starts. The second test fills the join form by hand and expects the
 * backend to refuse it.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;
import backend.OutdoorsEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J11 for a priced activity: it is joined through its order, not by a plain sign-up. */
@RunWith(RobolectricTestRunner.class)
public class EventInfoActivityTest {
    /**
     * The activity created in setUp; the tests read its id and, after a refused join, its joined
     * set.
     */
    private OutdoorsEndpoints.Act act;

    @Before
    public void setUp() {
        BackendServer backend = AppRun.backend();
        // Type 1, cost 88, start time 0 and no tags; the leader is a separate account, so the
        // logged-in user is never its owner.
        act = backend.getState().outdoors.addAct(1, backend.getState().user(backend.addUser("leader@x.com", "pw")).roles.get(0), "山野徒步", 88, 0, "");
        AppRun.login(backend, "13800000001");
    }

    @Test
    public void aPricedActivitysSignUpOpensItsOrder() {
        final Activity info = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), EventInfoActivity.class).putExtra("id", act.id));
        // The price text only appears once the detail has loaded; the 88 is shown with one decimal
        // as "￥88.0".
        AppRun.waitFor(() -> AppRun.texts(info).contains("￥88.0"));
        info.findViewById(R.id.btn_submit).performClick();
        Intent order = shadowOf(info).getNextStartedActivity();
        assertEquals(OutdoorsOrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets the activity id as a string under "keys".
        assertEquals(String.valueOf(act.id), order.getStringExtra("keys"));
    }

    @Test
    public void aDirectJoinOfAPricedActivityIsRefused() {
        // The join screen is built straight from a JSON activity that carries the cost, which
        // skips the order step.
        Activity join = AppRun.start(ActivityJoinActivity.newIntent(RuntimeEnvironment.getApplication(),
                "{\"id\":" + act.id + ",\"iid\":1001,\"activityType\":1,\"title\":\"山野徒步\",\"cost\":88}"));
        join.findViewById(R.id.tv_add_members).performClick();
        ActivityContact contact = new ActivityContact();
        contact.setNickName("老张");
        ArrayList<ActivityContact> contacts = new ArrayList<>();
        contacts.add(contact);
        // Tapping add-members starts a picker for a result, and that request is answered here with
        // one contact, so the form has a member to submit.
        shadowOf(join).receiveResult(shadowOf(join).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("contact", contacts));
        join.findViewById(R.id.btn_submit).performClick();
        // The refusal arrives as a toast after the server replies, hence the wait.
        AppRun.waitFor(() -> "请先下单并支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(join.isFinishing());
        // Both the screen staying open and the empty joined set show that no sign-up was recorded.
        assertTrue(act.joined.isEmpty());
    }
}
