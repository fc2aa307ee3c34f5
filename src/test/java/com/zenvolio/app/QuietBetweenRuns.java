/*
 * Robolectric plugin whose onSetupApplicationState runs before each test's application is set up.
 * It reaches the previous test's leftovers through the static RestfulClient queue and the activity
 * lifecycle monitor. Every earlier screen gets only the lifecycle calls it still lacks. Then the
 * AsyncTask pool is waited on for up to five seconds.
 */
package com.zenvolio.app;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.AsyncTask;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.android.volley.RequestQueue;
import com.zenvolio.core.network.restful.RestfulClient;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Ends the earlier run before Robolectric sets up the next one (listed in META-INF/services).
 * Robolectric leaves a run's screens open and its requests and tasks going, and what their
 * threads post to the main looper while the next run has no application in place yet fails that
 * run's start (a sign-up page's resend countdown, a start ad's timer). So the earlier run ends as
 * the app closes on a device: its requests are dropped, its open screens are paused, stopped and
 * destroyed, and its background tasks are let finish.
 */
public final class QuietBetweenRuns implements TestEnvironmentLifecyclePlugin {
    /**
     * Every screen found in any of these stages is still alive and is destroyed below.
     */
    private static final Stage[] OPEN = {Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.RESTARTED,
            Stage.STOPPED, Stage.CREATED};

    @Override
    public void onSetupApplicationState() {
        RequestQueue requests = RestfulClient.getInstance();
        if (requests == null) {
            return; // no earlier run in this sandbox
        }
        requests.cancelAll((RequestQueue.RequestFilter) request -> true);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Stage stage : OPEN) {
            for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                // Only resumed screens need a pause. Paused, started and restarted ones go
                // straight to stop; stopped and created ones only to destroy. A resumed screen
                // therefore gets pause, stop and destroy, in that order.
                if (stage == Stage.RESUMED) {
                    instrumentation.callActivityOnPause(screen);
                }
                if (stage != Stage.STOPPED && stage != Stage.CREATED) {
                    instrumentation.callActivityOnStop(screen);
                }
                instrumentation.callActivityOnDestroy(screen);
            }
        }
        // The pool is cast to ThreadPoolExecutor so that its active and queued task counts can be
        // read.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The wait is capped at five seconds, so a task that never ends cannot hold the next test;
        // after that, setup goes on anyway.
        long end = System.currentTimeMillis() + 5000;
        try {
            while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and the flag is set again for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
