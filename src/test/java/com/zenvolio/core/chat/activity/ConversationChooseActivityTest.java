/*
 * Tests the conversation chooser that the share dialog opens. The first test makes the circle chat
 * a recent conversation, shares a card, picks that conversation and checks the card message the
 * server stored, plus the chooser's result and toast. fromTheIcon opens the chooser directly with
 * a card (type 8) and follows its right icon's menu. The other tests check that the group list or
 * circle list is started with the same content extras.
 */
package com.zenvolio.core.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import backend.*;
import com.google.gson.JsonObject;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.card.share.*;
import com.zenvolio.core.circle.activity.CircleInfoActivityTest;
import com.zenvolio.core.circle.activity.CircleListActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationChooseActivityTest {

    @Test
    public void sendsTheSharedCardToTheChosenConversation() {
        BackendServer backend = AppRun.backend();
        long anna = AppRun.signIn(backend, "anna");
        CircleEndpoints.Club club = backend.getState().circles.addClub(BaseApplication.getInterestId(), anna, "徒步圈", 0, 0, "");
        String channel = ChatActivity.getChannelId(club.id);
        // The circle's chat is a recent conversation once its page opened it.
        BaseActivity info = (BaseActivity) CircleInfoActivityTest.open(club);
        info.findViewById(R.id.btnChat).performClick();
        // The chat's start intent is taken off the queue here, so the later AppRun.next(info) gets
        // the chooser and not the chat.
        shadowOf(info).getNextStartedActivity();
        // The share dialog's "发送给朋友" opens the chooser.
        CardDispatcher.getInstance().share(info, CardShareDialogTest.feedCard());
        AppRun.tapInDialog("发送给朋友", "发送给朋友");
        Activity chooser = AppRun.next(info);
        // The chooser loads its list asynchronously, so the test waits for the circle's name.
        AppRun.waitFor(() -> AppRun.texts(chooser).contains("徒步圈"));

        ListView list = (ListView) chooser.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The confirm dialog names the chosen conversation, so finding "确定发送给：徒步圈" also proves row
        // 1 was the circle.
        AppRun.tapInDialog("确定发送给：徒步圈", "是");
        AppRun.waitFor(() -> backend.getState().chat.messages(channel).size() == 1);
        JsonObject body = backend.getState().chat.messages(channel).get(0).body;
        // A shared card is sent as message type 12, with the card itself in "cardString".
        assertEquals(12, body.get("type").getAsInt());
        assertTrue(body.get("cardString").toString().contains("一张卡"));
        assertTrue(chooser.isFinishing());
        // After sending, the chooser finishes with RESULT_OK and shows the "已发送" toast.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
    }

    /** The chooser as the share dialog opens it (a card, type 8); returns what item of its icon starts. */
    private static Intent fromTheIcon(String item) {
        // The card JSON is only a title, enough to check that the extra is passed along unchanged.
        Activity chooser = AppRun.open(ConversationChooseActivity.class, "type", 8, "card_obj", "{\"cardTitle\":\"一张卡\"}");
        chooser.findViewById(R.id.rightIcon).performClick();
        AppRun.tapInDialog(item, item);
        // Returns the intent of the activity started by the tapped menu item.
        return shadowOf(chooser).getNextStartedActivity();
    }

    @Test
    public void theIconsGroupChatsGetTheSameContent() {
        AppRun.login(AppRun.backend(), "anna");
        Intent groups = fromTheIcon("群聊");
        assertEquals(ChatGroupListActivity.class.getName(), groups.getComponent().getClassName());
        // The group list gets the same type 8 and card JSON, so a group picked there sends the
        // same card.
        assertEquals(8, groups.getIntExtra("type", 0));
        assertEquals("{\"cardTitle\":\"一张卡\"}", groups.getStringExtra("card_obj"));
    }

    @Test
    public void theIconsCirclesSendTheContentIntoAnOwnCircle() {
        long anna = AppRun.login(AppRun.backend(), "anna").getId();
        Intent circles = fromTheIcon("圈子");
        assertEquals(CircleListActivity.class.getName(), circles.getComponent().getClassName());
        // The circle list is opened in mode 3, with the content type moved to "club_send_type" and
        // the signed-in role in "id", so it lists that user's own circles.
        assertEquals(3, circles.getIntExtra("type", 0));
        assertEquals(8, circles.getIntExtra("club_send_type", 0));
        assertEquals(anna, circles.getLongExtra("id", 0));
        assertEquals("{\"cardTitle\":\"一张卡\"}", circles.getStringExtra("card_obj"));
    }
}
