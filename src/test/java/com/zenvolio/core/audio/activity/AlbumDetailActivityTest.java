/*
 * Follows subscribing to another user's album. The helper starts a detail screen from an intent
 * and waits until its subscribe button shows the expected label. The test subscribes, finds the
 * album under the user's subscriptions, opens it from there, and unsubscribes. Subscription state
 * is read straight from the album's subscribers set in backend state.
 */
package com.zenvolio.core.audio.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.RadioEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {
    private static TextView subscribeButton(Intent intent, String shows) {
        final TextView sub = (TextView) AppRun.start(intent).findViewById(R.id.tvSub);
        // The label depends on the loaded album, so waiting for the expected text also waits for
        // the detail to load.
        AppRun.waitFor(() -> shows.equals(sub.getText().toString()));
        return sub;
    }

    @Test
    public void subscribeFindItUnderMySubscriptionsThenLeave() {
        BackendServer backend = AppRun.backend();
        RadioEndpoints.Album album = MyAlbumListActivityTest.album(backend, 901, AppRun.account(backend, "bob"), "山谷回声", 1);
        long anna = AppRun.signIn(backend, "anna");
        // As an album list opens it.
        final TextView sub = subscribeButton(AlbumDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 901), "订阅");
        // album() gives category 2, shown as "音乐", and the owner's account name appears beside the
        // title.
        assertTrue(AppRun.texts((Activity) sub.getContext()).containsAll(java.util.Arrays.asList("山谷回声", "bob", "音乐")));
        sub.performClick();
        AppRun.waitFor(() -> "取消订阅".equals(sub.getText().toString()));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertTrue(album.subscribers.contains(anna));

        final Activity subs = AppRun.start(MySubsAlbumListActivity.createIntent(RuntimeEnvironment.getApplication()));
        AppRun.waitFor(() -> AppRun.texts(subs).contains("山谷回声"));
        ((ListView) subs.findViewById(R.id.fragmentAlbumList)).performItemClick(null, 1, 0);
        final TextView again = subscribeButton(shadowOf(subs).getNextStartedActivity(), "取消订阅");
        again.performClick();
        AppRun.waitFor(() -> "订阅".equals(again.getText().toString()));
        // Unsubscribing from the reopened detail removes the user from the same subscribers set
        // that subscribing filled.
        assertFalse(album.subscribers.contains(anna));
    }
}
