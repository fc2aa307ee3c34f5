/*
 * Tests the circle members screen against a club owned by anna. shows checks how many member rows
 * the list has by leaving out header and footer views from the adapter count. The tests check that
 * members are listed newest first, that the list loads 20 members per page as it scrolls, and that
 * searching filters by nickname.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.*;
import backend.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CircleMembersActivityTest {
    private final BackendServer backend = AppRun.backend();
    private final CircleEndpoints.Club club = backend.getState().circles.addClub(BaseApplication.getInterestId(),
            AppRun.signIn(backend, "anna"), "徒步圈", 0, 0, "");

    /** As the circle's page opens it. */
    private Activity open() {
        // The "channel_id" extra is given the club id itself here.
        return AppRun.open(CircleMembersActivity.class, "channel_id", club.id);
    }

    /** Whether the list shows n members. */
    private static boolean shows(ListView list, int n) {
        // Example: 20 members with one header and one footer makes an adapter count of 22.
        return list.getAdapter().getCount() == list.getHeaderViewsCount() + n + list.getFooterViewsCount();
    }

    @Test
    public void listsTheMembersNewestFirst() {
        backend.getState().circles.join(club, AppRun.account(backend, "bob"));
        Activity members = open();
        AppRun.waitFor(() -> AppRun.texts(members).contains("anna"));
        List<String> texts = AppRun.texts(members);
        // Bob joined after anna, so newest first puts bob above anna; the texts are printed if the
        // check fails.
        assertTrue(texts.toString(), texts.indexOf("bob") >= 0 && texts.indexOf("bob") < texts.indexOf("anna"));
    }

    @Test
    public void pagesByTwentyAndSearchesByNickname() {
        for (int i = 1; i <= 20; i++) {
            // With the owner, 21 members exist, one more than a page.
            backend.getState().circles.join(club, AppRun.account(backend, "m" + i));
        }
        Activity members = open();
        ListView list = (ListView) members.findViewById(R.id.list_view);
        AppRun.waitFor(() -> shows(list, 20));
        // Scrolling to the last row loads the next page, which adds the single remaining member.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppRun.waitFor(() -> shows(list, 21));

        EditText search = (EditText) ((ViewGroup) members.findViewById(R.id.search_view)).getChildAt(0);
        search.setText("m1");
        // The search runs on the keyboard's search action, not while the text is typed.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // m1 and m10 to m19
        AppRun.waitFor(() -> shows(list, 11));
        search.setText("");
        // Clearing the text brings back all 21 at once, without waiting on the server.
        assertTrue(shows(list, 21));
    }
}
