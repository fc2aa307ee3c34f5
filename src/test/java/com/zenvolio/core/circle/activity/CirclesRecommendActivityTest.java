/*
 * Checks the recommended-circles screen. The test builds three circles owned by anna: one with no
 * extra member, one joined by carl and one joined by bob. It then reads the shown texts for order
 * and exclusion, and taps rows to check which circle page starts.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import backend.*;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.activity.ChatActivity;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CirclesRecommendActivityTest {

    @Test
    public void recommendsTheCirclesNotJoinedMostMembersFirst() {
        BackendServer backend = AppRun.backend();
        long anna = AppRun.account(backend, "anna");
        long bob = AppRun.signIn(backend, "bob");
        CircleEndpoints.Data circles = backend.getState().circles;
        long iid = BaseApplication.getInterestId();
        CircleEndpoints.Club small = circles.addClub(iid, anna, "登山圈", 0, 0, "");
        circles.join(circles.addClub(iid, anna, "徒步圈", 0, 0, ""), AppRun.account(backend, "carl"));
        circles.join(circles.addClub(iid, anna, "骑行圈", 0, 0, ""), bob);

        // As the card action (aid 42) opens it.
        Activity rec = AppRun.open(CirclesRecommendActivity.class);
        AppRun.waitFor(() -> AppRun.texts(rec).contains("登山圈"));
        List<String> texts = AppRun.texts(rec);
        // bob already belongs to 骑行圈, so it must not be recommended.
        assertFalse(texts.contains("骑行圈"));
        // 徒步圈 has one member beside the owner and 登山圈 none, so the larger one is listed first.
        assertTrue(texts.toString(), texts.indexOf("徒步圈") < texts.indexOf("登山圈"));

        ListView list = ((PullToRefreshListView) rec.findViewById(R.id.lv)).getRefreshableView();
        // Positions count header views; past them, the first data row is 徒步圈 and the next is 登山圈,
        // the club saved as small.
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getChildAt(row), row, row);
        Intent info = shadowOf(rec).getNextStartedActivity();
        assertEquals(small.id, info.getLongExtra("apiCid", 0));
        assertEquals(ChatActivity.getChannelId(small.id), info.getStringExtra("channel_id"));
        // The last position is the loading footer; tapping it with a null view must start nothing.
        int footer = list.getCount() - 1; // the loading footer, tapped
        list.performItemClick(null, footer, footer);
        assertNull(shadowOf(rec).getNextStartedActivity());
    }

    @Test
    public void theTitleBarIconOpensTheCircleSearch() {
        AppRun.signIn(AppRun.backend(), "bob");
        Activity rec = AppRun.open(CirclesRecommendActivity.class);
        rec.findViewById(R.id.rightIcon).performClick();
        assertEquals(CircleSearchActivity.class.getName(), shadowOf(rec).getNextStartedActivity().getComponent().getClassName());
    }
}
