/*
 * Checks logout end to end. A signed-in user opens the Me tab of the index screen, taps its right
 * icon to reach settings, and taps logout. The test then inspects the login intent, which screens
 * are finishing, and the app-wide session values left behind. Finally it tears down the index
 * controller.
 */
package com.zenvolio.core.activity.setting;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.core.R;
import com.zenvolio.core.log.PendingActionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void loggingOutFromTheMeTabEndsTheSessionAndOpensTheLoginPage() {
        AppRun.login(AppRun.backend(), "alice");
        ActivityController<IndexActivity> main = Robolectric.buildActivity(IndexActivity.class).setup();
        Activity index = main.get();
        AppRun.clickText(index.getWindow().getDecorView(), "我的");
        // The right icon is only shown once the Me tab is on screen, so a click before this wait
        // could hit a hidden view.
        AppRun.waitFor(() -> index.findViewById(R.id.rightIcon).isShown());
        index.findViewById(R.id.rightIcon).performClick();
        Activity setting = AppRun.next(index);
        assertTrue(setting instanceof SettingActivity);

        setting.findViewById(R.id.logoutTv).performClick();
        Intent login = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK together with both screens finishing means nothing of the
        // signed-in task remains under the login page.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(setting.isFinishing());
        assertTrue(index.isFinishing());
        assertNull(AppApplication.getAccessToken());
        assertTrue(PendingActionManager.isEnabled());
        // The controller is driven through the rest of its lifecycle so the index activity does
        // not outlive the test.
        main.pause().stop().destroy();
    }
}
