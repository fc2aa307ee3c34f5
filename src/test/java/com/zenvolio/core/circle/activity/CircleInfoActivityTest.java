/*
 * Tests the circle's info page against a backend club owned by anna, with location "西湖". open is
 * the shared entry point other tests use: it starts the page with the club id and the club's chat
 * channel id, and returns only once the club name is shown, so callers get a loaded page. The
 * tests cover joining, a circle that refuses joins, and the owner opening the circle's feeds.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import backend.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.feed.activity.FeedListActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleInfoActivityTest {
    private final BackendServer backend = AppRun.backend();
    /**
     * Anna's account is created and made owner when the test instance is built, before any
     * sign-in.
     */
    private final CircleEndpoints.Club club = backend.getState().circles.addClub(BaseApplication.getInterestId(),
            AppRun.account(backend, "anna"), "徒步圈", 0, 0, "西湖");

    /** As the circle lists open it, for the member now logged in. */
    public static Activity open(CircleEndpoints.Club club) {
        // The page takes both the API club id and the chat channel id derived from it.
        Activity info = AppRun.open(CircleInfoActivity.class, "apiCid", club.id, "channel_id", ChatActivity.getChannelId(club.id));
        AppRun.waitFor(() -> AppRun.texts(info).contains(club.clubName));
        return info;
    }

    @Test
    public void joinsTheCircle() {
        long bob = AppRun.signIn(backend, "bob");
        Activity info = open(club);
        // Only the owner is a member at first, hence "1人已加入".
        assertTrue(AppRun.texts(info).contains("1人已加入"));
        info.findViewById(R.id.btnJoin).performClick();
        // The chat button becomes visible only once the join succeeds, so it is the signal that
        // the join finished.
        AppRun.waitFor(() -> info.findViewById(R.id.btnChat).getVisibility() == View.VISIBLE);
        assertNotNull(club.member(bob));
        assertEquals("已加入", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.texts(info).contains("2人已加入"));
        assertEquals(View.GONE, info.findViewById(R.id.btnJoin).getVisibility());
        // A successful join sets RESULT_OK on the page.
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }

    @Test
    public void aClosedCircleRefusesAndSaysWhy() {
        // The join rule is changed before the page opens, and the server refuses the join with the
        // toast below.
        club.intoType = CircleEndpoints.INTO_NOBODY;
        long bob = AppRun.signIn(backend, "bob");
        Activity info = open(club);
        info.findViewById(R.id.btnJoin).performClick();
        AppRun.waitFor(() -> "该圈子不允许任何人加入".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(club.member(bob));
        // After a refusal the join button stays visible.
        assertEquals(View.VISIBLE, info.findViewById(R.id.btnJoin).getVisibility());
    }

    @Test
    public void theOwnerOpensTheCirclesFeeds() {
        // The logo path is set before the page loads the club, so the page passes it on to the
        // feeds.
        club.imgPath = "club/logo.png";
        AppRun.signIn(backend, "anna");
        Activity info = open(club);
        info.findViewById(R.id.tvFeeds).performClick();
        Intent feeds = shadowOf(info).getNextStartedActivity();
        assertEquals(FeedListActivity.class.getName(), feeds.getComponent().getClassName());
        // The feeds list is opened in mode 2 with the club's id, its logo and the viewer's role,
        // here OWNER because anna created the club.
        assertEquals(2, feeds.getIntExtra("type", 0));
        assertEquals(club.id, feeds.getLongExtra("club_id", 0));
        assertEquals("club/logo.png", feeds.getStringExtra("club_logo"));
        assertEquals(CircleEndpoints.OWNER, feeds.getIntExtra("club_role", 0));
    }
}
