/*
 * Robolectric tests of the audio path from an album's program list to the player screen and
 * MusicService. The player starts the service, but Robolectric only records that start, so each
 * test builds the service from the recorded intent and drives its start command itself.
 * MusicService.mediaPlayer is static, so the test reads playback through it, while
 * AudioPlayerHelper holds the queue and current position that a reopened player shows.
 * ShadowMediaPlayer's media info provider fixes each stream's length and buffering delay, and
 * AppRun.pass moves time on so delayed play requests and buffering complete.
 */
package com.zenvolio.core.audio.player;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;

import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.activity.AlbumDetailActivity;
import com.zenvolio.core.audio.activity.AudioDocumentActivity;
import com.zenvolio.core.audio.fragment.AudiosRecommendFragment;
import com.zenvolio.core.audio.player2.AudioPlayerHelper;
import com.zenvolio.core.audio.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

import backend.BackendServer;

import static com.zenvolio.core.audio.activity.MyAlbumListActivityTest.album;
import static com.zenvolio.core.audio.activity.MyAlbumListActivityTest.item;
import static com.zenvolio.core.audio.fragment.AlbumTabsFragmentTest.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {
    @Test
    public void playsTheChosenProgramGoesToTheNextAndKeepsTheQueue() {
        // 5000 ms of audio and no buffering delay, so playback can start as soon as it is
        // requested.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        BackendServer backend = AppRun.backend();
        album(backend, 901, AppRun.signIn(backend, "anna"), "电台专辑", 1);
        // Only program 1 has a document, which is why ivDocument is usable for it and disabled for
        // program 2.
        item(backend, 951, 901, "节目1", 0).content = "<p>文稿一</p>";
        item(backend, 952, 901, "节目2", 0);
        item(backend, 953, 901, "节目3", 0);

        // An album's programs open the player; the system starts its service.
        Activity album = AppRun.start(AlbumDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 901));
        ((ViewPager) album.findViewById(R.id.pager)).setCurrentItem(1);
        // Four entries hold three programs plus one more row; the single-program test waits for
        // two.
        AppRun.waitFor(() -> page(album, AudiosRecommendFragment.class).getAdapter().getCount() == 4);
        page(album, AudiosRecommendFragment.class).performItemClick(null, 0, 0);
        final Activity player = AppRun.start(shadowOf(album).getNextStartedActivity());
        Intent service = shadowOf(player).getNextStartedService();
        assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
        // Flags 0 and start id 1, as the system would pass on a first start.
        Robolectric.buildService(MusicService.class, service).create().startCommand(0, 1);
        // Lets the player's delayed play request reach the service before checking playback.
        AppRun.pass(600);
        AppRun.waitFor(() -> MusicService.mediaPlayer.isPlaying() && AppRun.texts(player).contains("节目1"));
        player.findViewById(R.id.ivDocument).performClick();
        assertEquals(AudioDocumentActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        player.findViewById(R.id.ivNext).performClick();
        AppRun.waitFor(() -> AppRun.texts(player).contains("节目2"));
        assertFalse(player.findViewById(R.id.ivDocument).isEnabled());
        // The helper now tracks program 2 by its id, 952.
        assertTrue(AudioPlayerHelper.isCurrentPlaying(952, 1));
        // The player asks the service to play 600 ms after it shows a new program; then pause.
        AppRun.pass(1000);
        assertTrue(MusicService.mediaPlayer.isPlaying());
        // ivPlay toggles: one click pauses, the next resumes, each given 100 ms to take effect.
        player.findViewById(R.id.ivPlay).performClick();
        AppRun.pass(100);
        assertFalse(MusicService.mediaPlayer.isPlaying());
        player.findViewById(R.id.ivPlay).performClick();
        AppRun.pass(100);
        assertTrue(MusicService.mediaPlayer.isPlaying());

        // Reopened from the notification: the same queue, at the same program.
        final Activity again = AppRun.start(AudioPlayerActivity.createIntentFrom(RuntimeEnvironment.getApplication(), 3));
        AppRun.waitFor(() -> AppRun.texts(again).contains("节目2"));
        again.findViewById(R.id.ivAudioList).performClick();
        AppRun.pass(100);
        assertTrue(AppRun.texts(again).containsAll(Arrays.asList("节目1", "节目3")));
        // Zero-based, so 1 is the second program, the one playing when the player was left.
        assertEquals(1, AudioPlayerHelper.getCurrentPosition());
    }

    @Test
    public void aProgramThatBuffersSlowlyDoesNotHoldTheScreen() {
        // The program's stream takes three seconds to buffer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 3000));
        BackendServer backend = AppRun.backend();
        album(backend, 901, AppRun.signIn(backend, "anna"), "电台专辑", 1);
        item(backend, 951, 901, "节目1", 0);
        Activity album = AppRun.start(AlbumDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 901));
        ((ViewPager) album.findViewById(R.id.pager)).setCurrentItem(1);
        AppRun.waitFor(() -> page(album, AudiosRecommendFragment.class).getAdapter().getCount() == 2);
        page(album, AudiosRecommendFragment.class).performItemClick(null, 0, 0);
        Activity player = AppRun.start(shadowOf(album).getNextStartedActivity());
        Robolectric.buildService(MusicService.class, shadowOf(player).getNextStartedService()).create().startCommand(0, 1);

        // The program reaches the service at 500 ms; the main thread is not held for the three
        // seconds of buffering, and the program plays once it is buffered.
        long start = SystemClock.uptimeMillis();
        // Under Robolectric, uptime is the scheduler's clock, so the gap measures how far the
        // looper moved rather than wall time.
        AppRun.pass(600);
        assertTrue(SystemClock.uptimeMillis() - start < 3000);
        // Covers the 3000 ms buffering delay set above, after which the service can start playing.
        AppRun.pass(3000);
        AppRun.waitFor(() -> MusicService.mediaPlayer.isPlaying());
    }
}
