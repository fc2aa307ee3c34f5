package com.zenvolio.app;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.start.StartActivity;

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
        while (!(activity instanceof IndexActivity)) {
            activity = AppRun.next(activity);
            System.out.println("screen: " + activity.getClass().getName());
        }
        AppRun.waitFor(() -> true);
        for (String text : AppRun.texts(activity)) {
            System.out.println("  " + text);
        }
    }
}
