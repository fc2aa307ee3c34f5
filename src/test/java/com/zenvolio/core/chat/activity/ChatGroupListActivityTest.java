/*
 * Tests the group chat list: setUp has bob and then anna join one server group through
 * ChatLogger.createGroup, then opens the list as anna and waits until the group row appears. The
 * tests tap that row to open its chat, or long-press it to remove the group, and check both the
 * server's group state and the local GroupListHandler store.
 */
package com.zenvolio.core.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import backend.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.util.ChatLogger;
import com.zenvolio.core.database.handler.GroupListHandler;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatGroupListActivityTest {
    private static final String GROUP = "CHANNEL_GROUP_1";
    private final BackendServer backend = AppRun.backend();
    private long anna;
    private Activity groups;
    private ListView list;

    /** The user now logged in joins the group chat, as the app's group chat does. */
    private static void joinGroup() throws Exception {
        // A one-element array lets the callback lambda write the reply code, which a captured
        // local could not.
        int[] code = new int[1];
        ChatLogger.createGroup(new JSONObject().put("cid", GROUP), message -> code[0] = message.getBodyJson().optInt("code"));
        // Code 200 in the reply body marks the join as done; until then the group is not on the
        // server.
        AppRun.waitFor(() -> code[0] == 200);
    }

    @Before
    public void setUp() throws Exception {
        AppRun.signIn(backend, "bob");
        // Each user joins while signed in, so both roles become members; bob joins first, and the
        // row title lists bob before anna.
        joinGroup();
        anna = AppRun.signIn(backend, "anna");
        joinGroup();
        groups = AppRun.open(ChatGroupListActivity.class);
        list = (ListView) groups.findViewById(R.id.group_list);
        // The title "bob、anna" appears only once the list has loaded the group with both members.
        AppRun.waitFor(() -> AppRun.texts(groups).contains("bob、anna"));
    }

    @Test
    public void opensTheChatOfAGroup() {
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(groups).getNextStartedActivity();
        // The chat is opened with the group's conversation as JSON in "obj", so the channel id
        // shows in that string.
        assertTrue(chat.getStringExtra("obj").contains(GROUP));
        assertTrue(AppRun.texts(AppRun.start(chat)).contains("bob、anna"));
        // Opening a chat also finishes the list screen.
        assertTrue(groups.isFinishing());
    }

    @Test
    public void aLongPressRemovesTheGroupFromTheContacts() {
        // The long-click listener is called directly, so the test does not depend on how a long
        // press is simulated.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AppRun.tapInDialog("bob、anna", "从通讯录移除");
        AppRun.waitFor(() -> list.getAdapter().getCount() == 0);
        // Removal is recorded on the server per member, and the local group list for anna is
        // cleared too.
        assertTrue(backend.getState().chat.groups.get(GROUP).removed.contains(anna));
        assertTrue(GroupListHandler.getGroupListByMyRoleId(anna).isEmpty());
    }
}
