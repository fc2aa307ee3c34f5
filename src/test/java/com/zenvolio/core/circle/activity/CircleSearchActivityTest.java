/*
 * Drives the circle search screen against the in-process backend. setUp creates two circles owned
 * by anna, signs bob in and opens the screen, and each test types into the search box and then
 * checks the texts the screen shows. Results arrive asynchronously, so every check after an edit
 * polls with AppRun.waitFor instead of asserting at once.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import backend.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleSearchActivityTest {
    private final BackendServer backend = AppRun.backend();
    private CircleEndpoints.Club hiking;
    private Activity search;
    private EditText box;

    @Before
    public void setUp() {
        long anna = AppRun.account(backend, "anna");
        AppRun.signIn(backend, "bob");
        hiking = backend.getState().circles.addClub(BaseApplication.getInterestId(), anna, "徒步圈", 0, 0, "");
        backend.getState().circles.addClub(BaseApplication.getInterestId(), anna, "登山圈", 0, 0, "");
        search = AppRun.open(CircleSearchActivity.class);
        box = (EditText) search.findViewById(R.id.insert_search_et);
    }

    @Test
    public void findsACircleByNameAndOpensIt() {
        // The unfiltered list must show both circles first, so the later disappearance of 登山圈
        // proves the query took effect.
        AppRun.waitFor(() -> AppRun.texts(search).contains("登山圈"));
        // The query has a space between the two characters, yet 徒步圈 is still expected to stay
        // listed.
        box.setText("徒 步");
        AppRun.waitFor(() -> !AppRun.texts(search).contains("登山圈"));
        assertTrue(AppRun.texts(search).contains("徒步圈"));
        ListView list = (ListView) search.findViewById(R.id.club_list);
        // After filtering only 徒步圈 remains, so row 0 is the circle whose id must travel as apiCid.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent info = shadowOf(search).getNextStartedActivity();
        assertEquals(CircleInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(hiking.id, info.getLongExtra("apiCid", 0));
    }

    @Test
    public void anEditWhileASearchIsPendingIsSearchedAfterItAndClearingEmptiesTheList() {
        box.setText("登山");
        // 徒步圈 still showing right after the edit means the search for 登山 has not run yet.
        AppRun.waitFor(() -> AppRun.texts(search).contains("徒步圈"));
        // Advancing the main looper clock by a second lets the delayed work queued for the edit
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.waitFor(() -> !AppRun.texts(search).contains("徒步圈"));
        assertTrue(AppRun.texts(search).contains("登山圈"));
        // Clearing empties the adapter and shows the insert_search_tv prompt at once, so no wait
        // is needed before the asserts.
        search.findViewById(R.id.clear_iv).performClick();
        assertEquals(0, ((ListView) search.findViewById(R.id.club_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.insert_search_tv).getVisibility());
        AppRun.waitFor(() -> !AppRun.texts(search).contains("登山圈"));
    }
}
