/*
 * Checks the role screen reached after signing up: setUp refuses guests and runs the shared signUp
 * helper, so each test starts on CreateRoleActivity for phone 13800000001, and role() reads that
 * user's role for interest 1001 back from the backend. One test shows the nickname and avatar
 * checks refusing bad input without creating a role; the other shows that an avatar file gone by
 * confirmation still yields a role, with the default head and nothing stored in oss.
 */
package com.zenvolio.app.module.base.account.activity;

import android.app.Activity;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.core.activity.TagsChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.BackendState;

import static com.zenvolio.app.module.base.account.activity.NoVerifyCodeRegisterActivityTest.pickAvatar;
import static com.zenvolio.app.module.base.account.activity.NoVerifyCodeRegisterActivityTest.signUp;
import static com.zenvolio.app.module.base.account.activity.NoVerifyCodeRegisterActivityTest.toast;
import static com.zenvolio.app.module.base.account.activity.NoVerifyCodeRegisterActivityTest.type;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CreateRoleActivityTest {
    private BackendServer backend;
    private Activity create;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        backend.setRefuseGuests(true);
        create = signUp(backend, "13800000001");
    }

    private BackendState.Role role() {
        // Stays null until the role has been created.
        return backend.getState().userByLoginName("13800000001").roleByInterest(1001);
    }

    @Test
    public void nicknameAndAvatarAreCheckedBeforeTheRoleIsCreated() {
        // Each case is typed and submitted in turn: a leading ASCII space, a trailing full-width
        // space and a full-width '#' each fail with their own toast, and a valid nickname without
        // an avatar asks for one. The input is the assertion message so a failing case names
        // itself.
        String[][] cases = {{" 阿山", "昵称输入不规范"}, {"阿山　", "昵称输入不规范"}, {"阿＃山", "昵称含有特殊字符"},
                {"阿山", "请设置头像后，再进行下一步"}};
        for (String[] c : cases) {
            type(create, R.id.nicknameEdt, c[0]);
            create.findViewById(R.id.okBtn).performClick();
            assertEquals(c[0], c[1], toast());
        }
        assertNull(role());
    }

    @Test
    public void failedUploadCreatesTheRoleWithTheDefaultHead() throws Exception {
        type(create, R.id.nicknameEdt, "阿山");
        // The picked file is gone by the time the role is confirmed.
        assertTrue(pickAvatar(create).delete());
        create.findViewById(R.id.okBtn).performClick();
        assertTrue(AppRun.next(create) instanceof TagsChooseActivity);
        assertEquals("http://avatars.example/default/default_user_head.png", role().imgPath);
        assertTrue(backend.getState().oss.objects.isEmpty());
    }
}
