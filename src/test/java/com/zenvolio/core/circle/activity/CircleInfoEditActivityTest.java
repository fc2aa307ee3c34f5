/*
 * Tests editing a circle's name. setUp signs anna in as owner of "徒步圈" and gives bob a second
 * circle, "登山圈", so a taken name exists. It then opens the edit page from the circle page's edit
 * button. rename types into the name dialog and confirms it; shownName reads the name on the edit
 * page. The tests check the server's club, the page, the toast and the result intent.
 */
package com.zenvolio.core.circle.activity;

import android.app.Activity;
import android.widget.TextView;
import backend.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.view.dialog.InputDialog;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleInfoEditActivityTest {
    private final BackendServer backend = AppRun.backend();
    /**
     * signIn returns anna's role id, so she is both signed in and the owner when the club is
     * added.
     */
    private final CircleEndpoints.Club club = backend.getState().circles.addClub(BaseApplication.getInterestId(),
            AppRun.signIn(backend, "anna"), "徒步圈", 0, 0, "");
    private Activity edit;

    /** The owner reaches it from the circle's page. */
    @Before
    public void setUp() {
        // Bob's circle exists only to give a name that is already in use.
        backend.getState().circles.addClub(BaseApplication.getInterestId(), AppRun.account(backend, "bob"), "登山圈", 0, 0, "");
        Activity info = CircleInfoActivityTest.open(club);
        info.findViewById(R.id.tvEdit).performClick();
        // The edit page is started for a result, so the test starts it from that recorded intent.
        edit = AppRun.start(shadowOf(info).getNextStartedActivityForResult().intent);
    }

    private void rename(String name) {
        edit.findViewById(R.id.club_name_v).performClick();
        ((InputDialog) ShadowDialog.getLatestDialog()).getInputEdit().setText(name);
        AppRun.tapInDialog("名称", "确定");
    }

    private String shownName() {
        return ((TextView) edit.findViewById(R.id.club_name_tv)).getText().toString();
    }

    @Test
    public void renamesTheCircle() {
        rename("周末徒步圈");
        AppRun.waitFor(() -> "周末徒步圈".equals(shownName()));
        assertEquals("周末徒步圈", club.clubName);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The result intent carries the updated club as JSON, so the opener gets the new name
        // without reloading.
        assertTrue(shadowOf(edit).getResultIntent().getStringExtra("club").contains("\"clubName\":\"周末徒步圈\""));
    }

    @Test
    public void aBlankOrTakenNameIsRefused() {
        rename("   ");
        // A blank name is refused by the app itself with a toast, with no server call and no wait.
        assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refusal, so the next name is typed into the same dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((InputDialog) ShadowDialog.getLatestDialog()).getInputEdit().setText("登山圈");
        AppRun.tapInDialog("名称", "确定");
        AppRun.waitFor(() -> "圈子名称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("徒步圈", club.clubName);
        // A name the server refuses changes neither the stored club nor the shown name.
        assertEquals("徒步圈", shownName());
    }
}
