/*
 * Checks the circle settings screen reached from a circle's page. The club is created when the
 * fields are initialised, with anna as owner. settingsOf taps the page's setting entry and
 * captures the for-result intent, and the tests start that intent themselves. When a member
 * leaves, the test also hands the settings result back to the page.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.view.View;
import backend.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.database.handler.ConversationHandler;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleSettingActivityTest {
    private final BackendServer backend = AppRun.backend();
    private final CircleEndpoints.Club club = backend.getState().circles.addClub(BaseApplication.getInterestId(),
            AppRun.account(backend, "anna"), "徒步圈", 0, 0, "");

    /** The settings as the circle's page opens them. */
    private static ShadowActivity.IntentForResult settingsOf(Activity info) {
        // Settings are started for a result; the returned IntentForResult keeps the intent needed
        // both to start the screen and later to route its result back.
        info.findViewById(R.id.tvSetting).performClick();
        return shadowOf(info).getNextStartedActivityForResult();
    }

    @Test
    public void aMemberLeavesTheCircle() {
        long bob = AppRun.signIn(backend, "bob");
        backend.getState().circles.join(club, bob);
        Activity info = CircleInfoActivityTest.open(club);
        // Opening the chat first creates the local conversation for the circle's channel, so its
        // removal after leaving can be checked.
        info.findViewById(R.id.btnChat).performClick();
        String channel = ChatActivity.getChannelId(club.id);
        assertNotNull(ConversationHandler.getConversationByChannelId(bob, channel));
        ShadowActivity.IntentForResult opened = settingsOf(info);
        Activity setting = AppRun.start(opened.intent);
        setting.findViewById(R.id.quit_club_btn).performClick();
        // Leaving needs this confirmation, and the settings screen finishes only after it is
        // tapped.
        AppRun.tapInDialog("如果退出，本地聊天记录将会被删除？", "确定");
        AppRun.waitFor(setting::isFinishing);

        assertNull(club.member(bob));
        assertNull(ConversationHandler.getConversationByChannelId(bob, channel));
        // Feeding the settings screen's result code and intent back to the page is what makes the
        // page finish as well.
        shadowOf(info).receiveResult(opened.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertTrue(info.isFinishing());
    }

    @Test
    public void theOwnerCannotLeaveButMayCloseTheCircle() {
        AppRun.signIn(backend, "anna");
        Activity setting = AppRun.start(settingsOf(CircleInfoActivityTest.open(club)).intent);
        // The owner has no leave button, so the join restriction row is exercised instead.
        assertEquals(View.GONE, setting.findViewById(R.id.quit_club_btn).getVisibility());
        setting.findViewById(R.id.ll_set_add_limit).performClick();
        AppRun.tapInDialog("不允许任何人加入", "不允许任何人加入");
        // The test waits separately for the backend change and for the label the screen shows,
        // since either may lag the tap.
        AppRun.waitFor(() -> club.intoType == CircleEndpoints.INTO_NOBODY);
        AppRun.waitFor(() -> AppRun.texts(setting).contains("不允许任何人加入"));
    }
}
