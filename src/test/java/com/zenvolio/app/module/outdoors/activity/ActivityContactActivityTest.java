/*
 * Drives signing up for an outdoor activity through its contacts screen. setUp creates an activity
 * owned by another account, logs in "me" and seeds one saved contact, 老张. open starts the sign-up
 * screen from activity JSON and opens the contacts list. addForm fills and submits the add-contact
 * form. The tests check that a chosen contact is signed up, and that a missing choice or a missing
 * required field is refused.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.BackendState;
import backend.OutdoorsEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ActivityContactActivityTest {
    private BackendServer backend;
    private BackendState.Role me;
    private OutdoorsEndpoints.Act act;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        // The activity belongs to the leader account's first role, so the logged-in role signs up
        // to someone else's activity.
        act = backend.getState().outdoors.addAct(1, backend.getState().user(backend.addUser("leader@x.com", "pw")).roles.get(0), "环湖骑行", 0, 0, "");
        me = backend.getState().role(AppRun.login(backend, "13800000001").getId());
        OutdoorsEndpoints.Contact c = new OutdoorsEndpoints.Contact();
        c.id = backend.getState().outdoors.nextId();
        // The contact is keyed to me.uid so that it appears in the logged-in role's contact list.
        c.uid = me.uid;
        c.nickName = "老张";
        c.mobile = "13900000000";
        backend.getState().outdoors.contacts.put(c.id, c);
    }

    /** The sign-up screen as a page's "enroll" opens it (type 2), and the contacts screen it opens. */
    private Activity[] open(String needInfos) {
        // needInfos is pasted into the JSON unquoted: "\"\"" gives an empty string, and the second
        // test passes an escaped JSON string listing a required field.
        Activity join = AppRun.start(ActivityJoinActivity.newIntent(RuntimeEnvironment.getApplication(), "{\"id\":" + act.id
                + ",\"iid\":1001,\"activityType\":1,\"title\":\"环湖骑行\",\"subType\":1,\"isNeedIdCode\":0,\"needInfos\":" + needInfos + "}")
                .putExtra("type", 2));
        join.findViewById(R.id.tv_add_members).performClick();
        final Activity contacts = AppRun.next(join);
        // The contact list loads from the backend, so the screens are returned only once 老张 is
        // shown.
        AppRun.waitFor(() -> AppRun.texts(contacts).contains("老张"));
        return new Activity[]{join, contacts};
    }

    private static Activity addForm(Activity contacts, String name) {
        contacts.findViewById(R.id.tv_add_members).performClick();
        Activity add = AppRun.next(contacts);
        ((TextView) add.findViewById(R.id.et_name)).setText(name);
        ((TextView) add.findViewById(R.id.et_phone_num)).setText("13700000000");
        // The form is submitted without waiting, so callers can check either the saved contact or
        // the refusal toast.
        add.findViewById(R.id.womanRdt).performClick();
        add.findViewById(R.id.rightTextView).performClick();
        return add;
    }

    @Test
    public void aNewAttendeeIsAddedChosenAndSignedUp() {
        final Activity[] screens = open("\"\"");
        Activity add = addForm(screens[1], "小李");
        AppRun.waitFor(add::isFinishing);
        assertTrue(backend.getState().outdoors.contacts.values().stream().anyMatch(c -> c.nickName.equals("小李") && c.uid == me.uid));

        // Handing the result back lets the contacts screen list 小李 so that it can be chosen.
        AppRun.giveBack(screens[1], add);
        AppRun.waitFor(() -> AppRun.texts(screens[1]).contains("小李"));
        AppRun.clickText(screens[1].findViewById(R.id.lv_members), "小李");
        screens[1].findViewById(R.id.btn_submit).performClick();
        // Submitting the choice returns it to the sign-up screen, which then shows 小李 before the
        // final submit.
        AppRun.giveBack(screens[0], screens[1]);
        assertTrue(AppRun.texts(screens[0]).contains("小李"));
        screens[0].findViewById(R.id.btn_submit).performClick();
        AppRun.waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(act.joined.contains(me.id));
        // One chosen attendee makes joinNumber 1.
        assertEquals(1, act.joinNumber);
    }

    @Test
    public void noChoiceOrAMissingRequiredFieldIsRefused() {
        Activity contacts = open("\"{\\\"need\\\":[{\\\"name\\\":\\\"血型\\\",\\\"ph\\\":\\\"请输入\\\"}]}\"")[1];
        // Submitting with nothing chosen is refused first.
        contacts.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        // 老张 has no 血型 value, so choosing him is refused with a request to edit him.
        AppRun.clickText(contacts.findViewById(R.id.lv_members), "老张");
        contacts.findViewById(R.id.btn_submit).performClick();
        assertEquals("请编辑老张，完善信息", ShadowToast.getTextOfLatestToast());

        // The add form asks for the activity's required field too, and sends nothing without it.
        Activity add = addForm(contacts, "小李");
        assertTrue(AppRun.texts(add).contains("血        型:"));
        assertEquals("血型不能为空", ShadowToast.getTextOfLatestToast());
        // The refused form sends nothing, so the backend still holds only 老张.
        assertEquals(1, backend.getState().outdoors.contacts.size());
    }
}
