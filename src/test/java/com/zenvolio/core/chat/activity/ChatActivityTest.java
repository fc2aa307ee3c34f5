/*
 * Tests the chat screen end to end: messages typed in the activity reach the fake backend's chat
 * state and come back to other members. The fields build a fresh backend per test instance, with
 * accounts anna and bob and a circle owned by anna. channel is that circle's chat id, which the
 * assertions use to read the server's messages. clubChat reaches the chat the way a user does,
 * through the circle's page. Later steps switch the signed-in user and pull messages with
 * ChatLogger to check the receiving side's stored conversations.
 */
package com.zenvolio.core.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import backend.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.bean.Emoticon;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.util.ChatLogger;
import com.zenvolio.core.circle.activity.CircleInfoActivityTest;
import com.zenvolio.core.contacts.activity.ContactsChooseActivity;
import com.zenvolio.core.database.bean.*;
import com.zenvolio.core.database.handler.ContactHandler;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.log.JsonUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private final BackendServer backend = AppRun.backend();
    private final long anna = AppRun.account(backend, "anna");
    private final long bob = AppRun.account(backend, "bob");
    private final CircleEndpoints.Club club = backend.getState().circles.addClub(BaseApplication.getInterestId(), anna, "徒步圈", 0, 0, "");
    /**
     * The channel id comes from the club id alone, so the test and the activity agree on it
     * without reading each other's state.
     */
    private final String channel = ChatActivity.getChannelId(club.id);

    /** The circle's chat, as the circle's page opens it. */
    private Activity clubChat() {
        // Bob is made a member first, so the chat button works on the circle page whoever is
        // signed in.
        backend.getState().circles.join(club, bob);
        Activity info = CircleInfoActivityTest.open(club);
        info.findViewById(R.id.btnChat).performClick();
        // Returns the activity that the circle page's chat button started.
        return AppRun.next(info);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.etInput)).setText(text);
        // Sending takes whatever is in the input field at the moment of the click.
        chat.findViewById(R.id.tvSend).performClick();
    }

    @Test
    public void aSentTextIsStoredAndDeliveredToTheOtherMember() {
        AppRun.signIn(backend, "bob");
        Activity chat = clubChat();
        send(chat, "大家好");
        // The server has the message only after the send request completes, so the test waits for
        // it instead of asserting right away.
        AppRun.waitFor(() -> backend.getState().chat.messages(channel).size() == 1);
        assertEquals("大家好", backend.getState().chat.messages(channel).get(0).body.get("text").getAsString());
        // The row first shows the sending marker "发送中" and drops it once the send succeeds, so
        // both conditions are needed to see a finished send.
        AppRun.waitFor(() -> AppRun.texts(chat).contains("大家好") && !AppRun.texts(chat).contains("发送中"));

        // Anna's chat pulls it when it shows, and hears of it as a listener of the messages.
        AppRun.signIn(backend, "anna");
        Activity annas = clubChat();
        AppRun.waitFor(() -> AppRun.texts(annas).contains("大家好"));
        // In the message list, the sender's name is the text just before the message text.
        assertEquals("bob", AppRun.texts(annas).get(AppRun.texts(annas).indexOf("大家好") - 1));
        // Showing the chat marks its conversation read, so Anna's unread count is zero even though
        // the message arrived while she was away.
        assertEquals(0, ConversationHandler.getConversationByChannelId(anna, channel).getUnreadNumber());
    }

    @Test
    public void tappingAnEmoticonOpensItFullSize() {
        long bob = AppRun.signIn(backend, "bob");
        Activity chat = clubChat();
        MessageBody body = new MessageBody();
        // An emoticon message needs only package id, emoticon id, type and size; 300 x 300 matches
        // the detail test's image.
        body.emoticon = JsonUtils.fromJson("{\"pkgid\":\"p1\",\"id\":\"e1\",\"type\":1,\"width\":300,\"height\":300}", Emoticon.class);
        // This calls the static send path with the conversation and the user's role, with no text
        // typed in the input.
        ChatActivity.sendMessage(body, ConversationHandler.getConversationByChannelId(bob, channel),
                BaseApplication.findUserRole(((BaseActivity) chat).getAppId()));
        // An emoticon row's text is the placeholder "[表情]", so its presence shows the message was
        // listed.
        AppRun.waitFor(() -> AppRun.texts(chat).contains("[表情]"));
        ListView list = (ListView) chat.findViewById(R.id.lvMessages);
        // Position 0 is the only message in this fresh chat.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(chat).getNextStartedActivity();
        assertEquals(EmoticonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("e1", JsonUtils.fromJson(detail.getStringExtra("extra_emoticon"), Emoticon.class).getId());
    }

    @Test
    public void aMutedMembersTextIsRefusedAndShownFailed() {
        AppRun.signIn(backend, "bob");
        Activity chat = clubChat();
        // Bob is muted on the server after the chat opened, so only the send itself can find out.
        club.member(bob).forbidden = true;
        send(chat, "还能说话吗");
        AppRun.waitFor(() -> AppRun.texts(chat).contains("发送失败"));
        // A refused send leaves the server's channel empty while the row shows the failure text.
        assertTrue(backend.getState().chat.messages(channel).isEmpty());
    }

    @Test
    public void aOneToOneChatIsNamedAfterTheSenderOnTheOtherSide() {
        AppRun.signIn(backend, "bob");
        // As the circle list's "联系管理员" opens it.
        Contact contact = new Contact();
        contact.setId(anna);
        contact.setUserId(backend.getState().role(anna).uid);
        contact.setNickename("anna");
        // "from" 1 with a Contact extra and type 1 opens a one-to-one chat, as the circle list's
        // contact-the-admin item does.
        send(AppRun.open(ChatActivity.class, "from", 1, "contact", contact, "type", 1), "在吗");
        // The one-to-one channel id is computed here from both role ids, so the test can read the
        // server's messages for it.
        String cid = ChatActivity.getChannelId(0, bob, 0, anna);
        AppRun.waitFor(() -> backend.getState().chat.messages(cid).size() == 1);

        AppRun.signIn(backend, "anna");
        // Pulling fetches Anna's pending messages with no chat screen open, so the conversation is
        // created by the pull alone.
        ChatLogger.pull();
        AppRun.waitFor(() -> ConversationHandler.getConversationByChannelId(anna, cid) != null);
        MessageConversation conversation = ConversationHandler.getConversationByChannelId(anna, cid);
        // The conversation is named after the other side, bob, counts his one message as unread
        // and has type 1, the one-to-one type.
        assertEquals("bob", conversation.getName());
        assertEquals(1, conversation.getUnreadNumber());
        assertEquals(1, conversation.getType());
    }

    @Test
    public void contactsPickedInAOneToOneChatStartAGroupChat() {
        long carol = AppRun.account(backend, "carol");
        long dave = AppRun.account(backend, "dave");
        long eve = AppRun.account(backend, "eve");
        long me = AppRun.signIn(backend, "bob");
        // These contacts are saved under Bob's role so the chooser lists them; eve is saved but
        // never picked, which the inbox check relies on.
        for (String name : new String[]{"carol", "dave", "eve"}) {
            Contact c = new Contact(AppRun.account(backend, name));
            c.setMyRoleId(me);
            c.setNickename(name);
            ContactHandler.getInstance().saveContact(c);
        }
        Contact contact = new Contact(anna);
        contact.setNickename("anna");
        Activity chat = AppRun.open(ChatActivity.class, "from", 1, "contact", contact, "type", 1);
        // In a one-to-one chat the right icon opens the contacts chooser with "from" 100.
        chat.findViewById(R.id.rightIcon).performClick();
        Activity choose = AppRun.next(chat);
        assertEquals(100, choose.getIntent().getIntExtra("from", 0));
        AppRun.clickText(choose.getWindow().getDecorView(), "carol");
        AppRun.clickText(choose.getWindow().getDecorView(), "dave");
        // The confirm button's label carries the number of picks, here 2 for carol and dave.
        AppRun.clickText(choose.getWindow().getDecorView(), "确定(2)");
        // The chooser's result is handed back to the one-to-one chat, which then starts the group
        // chat.
        AppRun.giveBack(chat, choose);
        Activity group = AppRun.next(chat);
        // The group is named after its members joined with "、": the sender bob, the existing peer
        // anna, then the picks in order.
        assertTrue(AppRun.texts(group).contains("bob、anna、carol、dave"));
        send(group, "一起去吗");
        // The group's channel id is read from the conversation JSON in the new chat's "obj" extra.
        String cid = JsonUtils.fromJson(group.getIntent().getStringExtra("obj"), MessageConversation.class).getChannelId();
        AppRun.waitFor(() -> backend.getState().chat.messages(cid).size() == 1);
        for (long rid : new long[]{anna, carol, dave}) {
            // Every member except the sender gets exactly one inbox entry; eve, not picked, has no
            // inbox at all.
            assertEquals(1, backend.getState().chat.inboxes.get(rid).size());
        }
        assertNull(backend.getState().chat.inboxes.get(eve));
        // The server's member set holds the sender as well as the three recipients.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(me, anna, carol, dave)),
                backend.getState().chat.groups.get(cid).members);

        AppRun.signIn(backend, "carol");
        ChatLogger.pull();
        AppRun.waitFor(() -> ConversationHandler.getConversationByChannelId(carol, cid) != null);
        assertEquals("一起去吗", ConversationHandler.getConversationByChannelId(carol, cid).getLatestMsgDesc());
        Activity groups = AppRun.open(ChatGroupListActivity.class);
        // The group list is filled from the group carol received, so it shows the same four-name
        // title.
        AppRun.waitFor(() -> AppRun.texts(groups).contains("bob、anna、carol、dave"));
    }
}
