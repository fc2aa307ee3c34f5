/*
 * Single JUnit run that starts from StartActivity with a fresh backend and follows each screen the
 * app opens until IndexActivity. It prints every screen's class name on the way, then the visible
 * texts of the home screen.
 */
package com.zenvolio.app;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.start.IntroductionActivity;
import com.zenvolio.app.activity.start.StartActivity;
import com.zenvolio.core.log.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host part (mvn -q -Pstart verify): starts the backend stand-in, launches
 * the manifest's launcher activity with its Application, follows the app's own navigation to the
 * main screen, and prints each screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

    @Test
    public void start() {
        AppRun.backend();
        Activity activity = Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get();
        System.out.println("screen: " + activity.getClass().getName());
        // The loop moves only through screens the app starts itself; if none follows, AppRun.next
        // fails after its ten-second limit.
        while (!(activity instanceof IndexActivity)) {
            if (activity instanceof IntroductionActivity) {
                // The guide's pages end where the user leaves them, once the guest is registered.
                AppRun.waitFor(() -> PrefsUtil.get("login_guest", null) != null);
                // Backing out is what makes the introduction move on; doing it before the guest
                // entry is stored would leave too early.
                activity.onBackPressed();
            }
            activity = AppRun.next(activity);
            System.out.println("screen: " + activity.getClass().getName());
        }
        AppRun.waitFor(() -> true);
        for (String text : AppRun.texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
