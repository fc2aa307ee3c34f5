/*
 * Checks that a video picked in the gallery flow is copied and opened in VideoPreviewActivity. The
 * test answers the first activity VideoCaptureActivity starts with a file URI. It then expects the
 * next started activity to be the preview, given a path to an existing copy under both
 * "video_path" and "extra_video_path".
 */
package com.zenvolio.core.video.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zenvolio.app.AppRun;
import com.zenvolio.core.video.activity.VideoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCaptureActivityTest {

    @Test
    public void aVideoFromTheGalleryIsPreviewedBeforeItIsHandedBack() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "walk.mp4");
        assertTrue(file.createNewFile());
        final Activity capture = AppRun.start(VideoCaptureActivity.createIntent(RuntimeEnvironment.getApplication(), true, false));
        // The file URI is returned as the result of whatever activity the capture started first.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        AppRun.waitFor(() -> shadowOf(capture).peekNextStartedActivity() != null);
        Intent preview = shadowOf(capture).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        String copy = preview.getStringExtra("video_path");
        // The copy must already exist when the preview is started.
        assertTrue(new File(copy).exists());
        assertEquals(copy, preview.getStringExtra("extra_video_path"));
    }
}
