/*
 * Tests the user's circle list: creating a circle from it, and the limit on owned circles. open
 * starts the list the way the profile does, with a title and the role id. Creating goes through an
 * activity started for result with request code 101. Robolectric does not return results by
 * itself, so the test hands the create page's result back to the list.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import backend.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.database.bean.Contact;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleListActivityTest {
    private final BackendServer backend = AppRun.backend();

    /** As the profile's circles item opens it. */
    private Activity open(long role) {
        return AppRun.open(CircleListActivity.class, "extra_title", "圈子", "id", role);
    }

    @Test
    public void createsACircleAndListsIt() {
        long anna = AppRun.signIn(backend, "anna");
        Activity list = open(anna);
        // A user in no circle sees this empty-list text.
        AppRun.waitFor(() -> AppRun.texts(list).contains("你还没有加入圈子（▼へ▼メ)"));
        list.findViewById(R.id.createClub).performClick();
        // The create page is started after some asynchronous step, so the test waits for the
        // started intent before taking it.
        AppRun.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        Activity create = AppRun.start(started.intent);
        ((EditText) create.findViewById(R.id.club_name_et)).setText("徒步圈");
        ((EditText) create.findViewById(R.id.club_loc_et)).setText("西湖");
        // The right text button submits the form, and the create page finishes once the server
        // accepts it.
        create.findViewById(R.id.rightTextView).performClick();
        AppRun.waitFor(create::isFinishing);

        // Index 0 is this club, since the test created no other.
        CircleEndpoints.Club club = backend.getState().circles.clubs.get(0);
        assertEquals("徒步圈", club.clubName);
        assertEquals("西湖", club.loc);
        assertEquals(CircleEndpoints.OWNER, club.member(anna).clubRole);
        // The list refreshes only when it gets the create page's result, which is passed to it
        // here.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        AppRun.waitFor(() -> AppRun.texts(list).contains("徒步圈"));
    }

    @Test
    public void aFourthCircleIsRefusedAndTheAdminOffered() {
        long admin = AppRun.account(backend, "admin");
        long anna = AppRun.signIn(backend, "anna");
        // Anna is given as many circles as MAX_OWNED allows, so the next create is over the limit.
        for (int i = 1; i <= CircleEndpoints.MAX_OWNED; i++) {
            backend.getState().circles.addClub(BaseApplication.getInterestId(), anna, "圈" + i, 0, 0, "");
        }
        Activity list = open(anna);
        // "圈3" shows that the listed circles have loaded before the create button is tapped.
        AppRun.waitFor(() -> AppRun.texts(list).contains("圈3"));
        list.findViewById(R.id.createClub).performClick();
        // The refusal dialog names the admin account, and its button opens a one-to-one chat with
        // that account.
        AppRun.tapInDialog("请联系admin申请创建圈子的权限", "联系管理员");
        Intent chat = shadowOf(list).getNextStartedActivity();
        // The chat gets a Contact whose id is the admin account's role id.
        assertEquals(admin, ((Contact) chat.getSerializableExtra("contact")).getId());
    }
}
