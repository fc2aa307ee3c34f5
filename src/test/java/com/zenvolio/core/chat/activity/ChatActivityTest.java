package com.zenvolio.core.chat.activity;

import android.app.Activity;
import android.widget.EditText;
import backend.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.util.ChatLogger;
import com.zenvolio.core.circle.activity.CircleInfoActivityTest;
import com.zenvolio.core.database.bean.*;
import com.zenvolio.core.database.handler.ConversationHandler;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private final BackendServer backend = AppRun.backend();
    private final long anna = AppRun.account(backend, "anna");
    private final long bob = AppRun.account(backend, "bob");
    private final CircleEndpoints.Club club = backend.getState().circles.addClub(BaseApplication.getInterestId2(), anna, "徒步圈", 0, 0, "");
    private final String channel = ChatActivity.getChannelId(club.id);

    /** The circle's chat, as the circle's page opens it. */
    private Activity clubChat() {
        backend.getState().circles.join(club, bob);
        Activity info = CircleInfoActivityTest.open(club);
        info.findViewById(R.id.btnChat).performClick();
        return AppRun.next(info);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.etInput)).setText(text);
        chat.findViewById(R.id.tvSend).performClick();
    }

    @Test
    public void aSentTextIsStoredAndDeliveredToTheOtherMember() {
        AppRun.signIn(backend, "bob");
        Activity chat = clubChat();
        send(chat, "大家好");
        AppRun.waitFor(() -> backend.getState().chat.messages(channel).size() == 1);
        assertEquals("大家好", backend.getState().chat.messages(channel).get(0).body.get("text").getAsString());
        AppRun.waitFor(() -> AppRun.texts(chat).contains("大家好") && !AppRun.texts(chat).contains("发送中"));

        // Anna's chat pulls it when it shows, and hears of it as a listener of the messages.
        AppRun.signIn(backend, "anna");
        Activity annas = clubChat();
        AppRun.waitFor(() -> AppRun.texts(annas).contains("大家好"));
        assertEquals("bob", AppRun.texts(annas).get(AppRun.texts(annas).indexOf("大家好") - 1));
        assertEquals(0, ConversationHandler.getConversationByChannelId2(anna, channel).getUnreadNumber());
    }

    @Test
    public void aMutedMembersTextIsRefusedAndShownFailed() {
        AppRun.signIn(backend, "bob");
        Activity chat = clubChat();
        club.member(bob).forbidden = true;
        send(chat, "还能说话吗");
        AppRun.waitFor(() -> AppRun.texts(chat).contains("发送失败"));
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
        send(AppRun.open(ChatActivity.class, "from", 1, "contact", contact, "type", 1), "在吗");
        String cid = ChatActivity.getChannelId(0, bob, 0, anna);
        AppRun.waitFor(() -> backend.getState().chat.messages(cid).size() == 1);

        AppRun.signIn(backend, "anna");
        ChatLogger.pull();
        AppRun.waitFor(() -> ConversationHandler.getConversationByChannelId2(anna, cid) != null);
        MessageConversation conversation = ConversationHandler.getConversationByChannelId2(anna, cid);
        assertEquals("bob", conversation.getName());
        assertEquals(1, conversation.getUnreadNumber());
        assertEquals(1, conversation.getType());
    }
}
