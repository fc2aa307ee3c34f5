/*
 * Tests the full-screen player that AppUtils.playVideo opens. play starts it from a bare activity
 * with a length in seconds and a flag that hides the share button, then returns the started
 * activity. One test checks the length label, share button and loading spinner before the video is
 * ready, then playback after onPrepared. The other checks that a zero length hides the label, that
 * an error shows a toast and stops the spinner, and that the close button finishes the screen.
 */
package com.zenvolio.core.video.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.log.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J38: a remote video full screen, as AppUtils.playVideo opens it. */
@RunWith(RobolectricTestRunner.class)
public class HttpVideoPlayActivityTest {
    private static final String URL = "http://yun.zenvolio.test/v/1.mp4";

    @Before
    public void setUp() {
        AppRun.login(AppRun.backend(), "anna");
    }

    private Activity play(long seconds, boolean hideShare) {
        // A plain Activity is enough as the caller, because AppRun.next returns whatever it
        // started.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.playVideo(caller, URL, null, seconds, hideShare);
        return AppRun.next(caller);
    }

    @Test
    public void showsTheLengthUntilReadyThenPlays() {
        Activity a = play(75, false);
        VideoView video = (VideoView) a.findViewById(R.id.video_view);
        ShadowVideoView player = shadowOf(video);
        assertEquals(URL, player.getVideoURIString());
        // 75 seconds is 1 minute 15, shown as two-digit minutes and seconds: "01:15".
        assertEquals("01:15", ((TextView) a.findViewById(R.id.tv_video_length)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_share).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pb_loading).getVisibility());

        // Robolectric does not prepare the video on its own, so the test fires the prepared
        // listener itself. After that the view is in the START state, and the cover and spinner
        // are hidden.
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.GONE, a.findViewById(R.id.iv_cover).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pb_loading).getVisibility());
    }

    @Test
    public void aVideoThatFailsSaysSoAndCloseLeaves() {
        Activity a = play(0, true);
        // A length of 0 hides the length label, and passing true hides the share button.
        assertEquals(View.GONE, a.findViewById(R.id.tv_video_length).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_share).getVisibility());
        // Calling the error listener directly is how the failure case is reached.
        shadowOf((VideoView) a.findViewById(R.id.video_view)).getOnErrorListener().onError(new MediaPlayer(), 1, 0);
        assertEquals("视频播放失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.pb_loading).getVisibility());
        a.findViewById(R.id.iv_close).performClick();
        assertTrue(a.isFinishing());
    }
}
