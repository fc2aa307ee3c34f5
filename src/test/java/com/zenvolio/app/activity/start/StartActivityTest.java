/*
 * Robolectric tests of how a launch of the start screen chooses its path: registering a guest,
 * reusing the stored session, showing the introduction once, or opening the sign-up page. Each
 * test starts with a new backend and the introduction marked as seen. Each launch builds a new
 * StartActivity, and AppRun.next follows the screen it starts.
 */
package com.zenvolio.app.activity.start;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.account.activity.NoVerifyCodeRegisterActivity;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        // The introduction is shown once; these runs start past it.
        PrefsUtil.put("first", false);
    }

    private Activity launch() {
        return Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get();
    }

    @Test
    public void firstStartRegistersAGuestAndShowsTheTabs() {
        Activity index = AppRun.next(launch());
        assertTrue(index instanceof IndexActivity);
        UserRole role = AppApplication.getUserRole(1001L);
        assertNotNull(role);
        // Exactly one user on the server: the guest this start registered.
        assertEquals(1, backend.getState().users().size());
        assertTrue(AppRun.texts(index).containsAll(java.util.Arrays.asList("首页", "活动", "发现", "我的")));
    }

    @Test
    public void laterStartEntersWithTheStoredSessionWithoutRegistering() {
        AppRun.next(launch());
        // The second launch finds the stored session, so it goes to the start ad instead of
        // registering again, and the server still holds one user.
        Activity flash = AppRun.next(launch());
        assertTrue(flash instanceof ImageFlashActivity);
        assertTrue(AppRun.next(flash) instanceof IndexActivity);
        assertEquals(1, backend.getState().users().size());
    }

    @Test
    public void refusedRegistrationOpensTheSignUpPage() {
        backend.setRefuseGuests(true);
        // When the server refuses guests, the start falls back to the sign-up page.
        Activity next = AppRun.next(launch());
        assertTrue(next instanceof NoVerifyCodeRegisterActivity);
    }

    @Test
    public void firstLaunchShowsTheIntroductionOnce() {
        PrefsUtil.put("first", true);
        // With first set back to true, the launch opens the introduction instead of the usual next
        // screen.
        assertTrue(AppRun.next(launch()) instanceof IntroductionActivity);
        AppRun.waitFor(() -> PrefsUtil.get("login_guest", null) != null);
        // The introduction registered the guest: the next start replays it through the start ad.
        assertTrue(AppRun.next(launch()) instanceof ImageFlashActivity);
    }
}
