/*
 * Checks the contact picker in the two modes chosen by the from extra. With 102 it adds contacts
 * beside ones passed in as chosen before; with 101 it adds members to a group channel under a size
 * limit. setUp saves three local contacts owned by alice. row, tap and check find a contact's
 * adapter position by nickname and act on it, and confirm reads the button label that counts new
 * choices.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.bean.GroupChatMember;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.ContactHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsChooseActivityTest {
    private final ArrayList<Contact> friends = new ArrayList<>();
    private Activity a;

    @Before
    public void setUp() {
        long me = AppRun.login(AppRun.backend(), "alice").getId();
        // Ids come from the list size, so bob, carol and dave get 20000, 20001 and 20002.
        for (String name : new String[]{"bob", "carol", "dave"}) {
            Contact c = new Contact(20000 + friends.size());
            c.setMyRoleId(me);
            c.setNickename(name);
            ContactHandler.getInstance().saveContact(c);
            friends.add(c);
        }
    }

    private int row(String name) {
        ListView list = (ListView) a.findViewById(R.id.lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Contact) list.getAdapter().getItem(i)).getNickename().equals(name)) {
                return i;
            }
        }
        // A missing nickname fails the test, with that name as the message.
        throw new AssertionError(name);
    }

    /**
     * Clicks with a null view, so the item click handling must work from the position alone.
     */
    private void tap(String name) {
        ((ListView) a.findViewById(R.id.lv)).performItemClick(null, row(name), 0);
    }

    private CheckBox check(String name) {
        ListView list = (ListView) a.findViewById(R.id.lv);
        // A fresh row view from the adapter reflects the current checked and enabled state,
        // whichever rows the list has laid out.
        return (CheckBox) list.getAdapter().getView(row(name), null, list).findViewById(R.id.cbChoose);
    }

    private String confirm() {
        return ((TextView) a.findViewById(R.id.tvConfirm)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void choosesMoreContactsBesideTheOnesChosenBefore() {
        a = Robolectric.buildActivity(ContactsChooseActivity.class, new Intent().putExtra("from", 102)
                .putExtra("list", new ArrayList<>(friends.subList(0, 1)))).setup().get();
        assertTrue(check("bob").isChecked());
        // A contact chosen before stays checked and cannot be unticked, so tapping bob next must
        // not change the count.
        assertFalse(check("bob").isEnabled());
        tap("bob");
        tap("carol");
        // The label counts only new choices: bob is excluded and carol makes 1.
        assertEquals("确定(1)", confirm());
        assertTrue(check("carol").isChecked());

        a.findViewById(R.id.tvConfirm).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<Contact> chosen = (List<Contact>) shadowOf(a).getResultIntent().getSerializableExtra("list");
        // Only carol comes back; the contacts passed in are not returned again.
        assertEquals(1, chosen.size());
        assertEquals("carol", chosen.get(0).getNickename());
    }

    @Test
    public void aGroupTakesNewMembersOnlyUpToOneHundredFifty() {
        ArrayList<GroupChatMember> members = new ArrayList<>();
        // There are 149 existing members, the first being bob, which leaves room for one more
        // under the limit of 150.
        for (int i = 0; i < 149; i++) {
            GroupChatMember m = new GroupChatMember();
            m.setId(i == 0 ? friends.get(0).getId() : 90000 + i);
            members.add(m);
        }
        a = Robolectric.buildActivity(ContactsChooseActivity.class, new Intent().putExtra("from", 101)
                .putExtra("channel_id", "g1").putExtra("list", members)).setup().get();
        assertTrue(check("bob").isChecked());
        tap("carol");
        tap("dave");
        // dave would make 151, so he is refused with a toast and the count stays at 1.
        assertEquals("最多只能选择1人", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(1)", confirm());
        // Unticking carol frees the slot, so dave can then be chosen.
        tap("carol");
        tap("dave");
        assertTrue(check("dave").isChecked());
    }
}
