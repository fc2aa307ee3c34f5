/*
 * Tests logging in from the sign-up page: setUp refuses guests so the start screen opens sign-up,
 * and adds an account with a known password. loginFromSignUp types a name and password on the
 * sign-up page, taps its login link and starts the login screen from the intent that produced. One
 * test logs in and checks the session and the saved username; the other checks that a wrong and an
 * empty password are refused with no token or saved name.
 */
package com.zenvolio.app.module.base.account.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.log.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.BackendServer;

import static com.zenvolio.app.module.base.account.activity.NoVerifyCodeRegisterActivityTest.signUpPage;
import static com.zenvolio.app.module.base.account.activity.NoVerifyCodeRegisterActivityTest.toast;
import static com.zenvolio.app.module.base.account.activity.NoVerifyCodeRegisterActivityTest.type;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private BackendServer backend;
    private long uid;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        backend.setRefuseGuests(true);
        uid = AppRun.addAccount(backend, "13800000005", "secret123");
    }

    /** The sign-up page's "log in" hands what was typed there to the login page. */
    private Activity loginFromSignUp(String name, String password) {
        Activity reg = signUpPage();
        type(reg, R.id.usernameEdt, name);
        type(reg, R.id.passwordEdt, password);
        reg.findViewById(R.id.loginTv).performClick();
        Intent next = Shadows.shadowOf(reg).getNextStartedActivity();
        // The intent must carry from = 3; the default 0 would mean the extra is missing.
        assertEquals(3, next.getIntExtra("from", 0));
        return AppRun.start(next);
    }

    @Test
    public void knownAccountLogsInAndEntersTheApp() {
        Activity login = loginFromSignUp("13800000005", "secret123");
        assertTrue(login instanceof LoginActivity);
        login.findViewById(R.id.loginBtn).performClick();
        // The role for interest 1001 now belongs to the account added in setUp, and the login name
        // is saved in preferences.
        assertTrue(AppRun.next(login) instanceof IndexActivity);
        assertEquals(uid, AppApplication.getUserRole(1001L).getUid());
        assertEquals("13800000005", PrefsUtil.get("login_username", null));
    }

    @Test
    public void wrongOrMissingPasswordIsRefusedAndShown() {
        Activity login = loginFromSignUp("13800000005", "secret124");
        login.findViewById(R.id.loginBtn).performClick();
        // The wrong password is judged by the server, so its toast is polled for; the empty
        // password's toast is already there when the click returns.
        AppRun.waitFor(() -> "密码错误".equals(toast()));
        assertNull(AppApplication.getToken());
        type(login, R.id.passwordEdt, "");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入账号和密码", toast());
        assertFalse(login.isFinishing());
        assertNull(PrefsUtil.get("login_username", null));
    }
}
