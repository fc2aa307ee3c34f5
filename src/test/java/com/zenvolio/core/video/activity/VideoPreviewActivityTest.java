/*
 * Checks that VideoPreviewActivity loads the given local file into its VideoView and only plays or
 * pauses on a tap once the player is prepared. It also checks that the choose button finishes with
 * that path as the result. The Robolectric ShadowVideoView records the URI and state changes, so
 * an empty file is enough.
 */
package com.zenvolio.core.video.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J38: a local video previewed before it is chosen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    @Test
    public void aTapPlaysOrPausesOnceReadyAndChooseReturnsTheVideo() throws Exception {
        AppRun.login(AppRun.backend(), "anna");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.mp4");
        assertTrue(file.createNewFile());
        Activity a = AppRun.open(VideoPreviewActivity.class, "video_path", file.getPath());
        ShadowVideoView player = shadowOf((android.widget.VideoView) a.findViewById(R.id.video_view));
        assertEquals(Uri.fromFile(file).toString(), player.getVideoURIString());

        View preview = a.findViewById(R.id.fl_preview);
        preview.performClick();
        // A tap before the player is prepared must not start playback.
        assertNotEquals(ShadowVideoView.START, player.getCurrentVideoState());
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        // Being prepared alone does not start playback; it still waits for a tap.
        assertNotEquals(ShadowVideoView.START, player.getCurrentVideoState());
        preview.performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // While playing, the play icon is hidden. After a pause it shows again.
        assertEquals(View.GONE, a.findViewById(R.id.iv_play).getVisibility());
        preview.performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_play).getVisibility());

        a.findViewById(R.id.chooseBtn).performClick();
        // The chosen path returns under the same "video_path" key it was opened with.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(file.getPath(), shadowOf(a).getResultIntent().getStringExtra("video_path"));
        assertTrue(a.isFinishing());
    }
}
