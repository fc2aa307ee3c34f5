/*
 * Drives the feed home screen. setUp stores one feed by bob, signs in anna and waits until that
 * text is drawn, so each test starts from a loaded list holding one feed. pick opens the title
 * bar's publish menu and returns the screen it started for a result. publish fills in and submits
 * that screen, waits until it finishes, then hands its result back to the caller;
 * FeedListActivityTest reuses it. The tests cover a trimmed text post and a refused blank one.
 */
package com.zenvolio.core.feed.activity;

import android.app.Activity;
import android.widget.EditText;

import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.FeedEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedContainerActivityTest {
    private BackendServer backend;
    private Activity home;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        backend.getState().feeds.add(AppRun.account(backend, "bob"), 1, "{\"text\":\"周末去露营\"}", 0, null);
        AppRun.signIn(backend, "anna");
        home = AppRun.open(FeedContainerActivity.class);
        // Waiting here ensures the seeded feed is already listed, so the later order comparison
        // compares two drawn rows.
        AppRun.waitFor(() -> AppRun.texts(home).contains("周末去露营"));
    }

    /** The title bar's publish menu, one of its items; returns the screen it opened. */
    private IntentForResult pick(int item) {
        home.findViewById(R.id.rightIcon).performClick();
        home.findViewById(item).performClick();
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** Publishes text on the publish screen and hands its result back to the caller. */
    static void publish(Activity caller, IntentForResult started, String text) {
        Activity pub = AppRun.start(started.intent);
        ((EditText) pub.findViewById(R.id.etContent)).setText(text);
        pub.findViewById(R.id.rightTextView).performClick();
        // The result is handed back only after the publish screen is finishing, so the caller
        // never receives a result before the submission has completed.
        AppRun.waitFor(pub::isFinishing);
        AppRun.giveBack(caller, pub);
    }

    @Test
    public void textIsPostedAndListedBackOnTop() {
        publish(home, pick(R.id.tvPublishText), "  今天爬了北山  ");
        // Index 1 is the new post because setUp stored the only earlier feed at index 0.
        FeedEndpoints.Feed posted = backend.getState().feeds.feeds.get(1);
        assertEquals(1, posted.type);
        assertEquals(0, posted.cid);
        // The stored JSON holds the quoted text without its surrounding spaces, so the input was
        // trimmed before sending. Passing content as the message prints the stored JSON if the
        // check fails.
        assertTrue(posted.content, posted.content.contains("\"今天爬了北山\""));
        AppRun.waitFor(() -> AppRun.texts(home).contains("今天爬了北山"));
        // A lower index in the collected texts means the new post is drawn above the seeded one.
        assertTrue(AppRun.texts(home).indexOf("今天爬了北山") < AppRun.texts(home).indexOf("周末去露营"));
    }

    @Test
    public void emptyTextIsRefused() {
        Activity pub = AppRun.start(pick(R.id.tvPublishText).intent);
        ((EditText) pub.findViewById(R.id.etContent)).setText("   ");
        pub.findViewById(R.id.rightTextView).performClick();
        // Letting time pass gives any request a chance to run. Together, the toast, the still-open
        // screen and the single stored feed show that nothing was posted.
        AppRun.pass(500);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(pub.isFinishing());
        assertEquals(1, backend.getState().feeds.feeds.size());
    }
}
