/*
 * Tests the likers list reached from a feed's detail screen. bob and then cara each sign in, open
 * anna's feed through FeedDetailActivityTest.open, and like it. A fresh detail screen then shows
 * the two-likes row, and tapping it opens the likers screen. There the later liker must be listed
 * first, and tapping her row must open PersonalProfileActivity with her role id.
 */
package com.zenvolio.core.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.FeedEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedLikeListActivityTest {
    @Test
    public void theLikersRowOpensTheLikersNewestFirst() {
        BackendServer backend = AppRun.backend();
        FeedEndpoints.Feed feed = backend.getState().feeds.add(AppRun.account(backend, "anna"), 1, "{\"text\":\"湖边\"}", 0, null);
        // The loop overwrites this with each liker in turn, so it ends holding cara's id.
        long cara = 0;
        for (String name : new String[]{"bob", "cara"}) {
            final long liker = AppRun.signIn(backend, name);
            FeedDetailActivityTest.open(feed.id).findViewById(R.id.likeTv).performClick();
            // feed.like returns non-null once the backend holds that user's like. Waiting for each
            // liker in turn keeps bob's like strictly earlier than cara's.
            AppRun.waitFor(() -> feed.like(liker) != null);
            cara = liker;
        }
        FeedDetailActivity detail = FeedDetailActivityTest.open(feed.id);
        AppRun.clickText(detail.getWindow().getDecorView(), "2人喜欢");
        final Activity likers = AppRun.start(shadowOf(detail).getNextStartedActivity());
        AppRun.waitFor(() -> AppRun.texts(likers).contains("bob"));
        List<String> texts = AppRun.texts(likers);
        assertTrue(texts.indexOf("cara") >= 0 && texts.indexOf("cara") < texts.indexOf("bob"));

        ListView list = (ListView) likers.findViewById(R.id.lv);
        // Row 0 is cara, the newest liker, so the profile intent must carry her id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = shadowOf(likers).getNextStartedActivity();
        assertEquals(PersonalProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(cara, profile.getLongExtra("role_id", 0));
    }
}
