/*
 * Tests the recording screen through to a saved draft. A custom shadow answers the visualizer's
 * capture range, and setUp mounts external storage, seeds album 901 and starts the recorder.
 * record() taps start and finds the recorder's output path by reflection. It writes an AMR header
 * and 320 bytes, waits, and taps again to stop. save() confirms in the dialog and returns the
 * intent for the publish screen. One test checks the joined file and the stored draft; the other
 * checks publish validation order.
 */
package com.zenvolio.core.audio.recorder;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.activity.AlbumCreateActivityTest;
import com.zenvolio.core.audio.activity.MyAlbumListActivityTest;
import com.zenvolio.core.audio.activity.MyVoiceActivity;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.database.handler.AudioInfoHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioRecordActivityTest.CaptureRange.class)
public class AudioRecordActivityTest {
    /** The device's visualizer capture range, a native call the host leaves unanswered. */
    @Implements(Visualizer.class)
    public static class CaptureRange extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Returns a two-element range, minimum first, in the form the framework method uses.
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            // Supplies a fixed maximum capture rate, so rate queries get an answer.
            return 20000;
        }
    }

    private Activity recorder;

    @Before
    public void setUp() {
        // Recordings are written to external storage, so it must report as mounted before the
        // screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackendServer backend = AppRun.backend();
        MyAlbumListActivityTest.album(backend, 901, AppRun.signIn(backend, "anna"), "声音专辑", 1);
        // As the profile page opens it.
        recorder = AppRun.start(AudioRecordActivity.createIntent(RuntimeEnvironment.getApplication()));
    }

    /** One segment: start, the microphone writes an AMR header and 320 bytes of frames, stop. */
    private void record(int sound, long millis) throws Exception {
        // Files are named by the millisecond: a segment started in the millisecond of the last
        // merge would overwrite it, which no hand is quick enough for.
        Thread.sleep(2);
        recorder.findViewById(R.id.tvStart).performClick();
        // The screen keeps its MediaRecorder in a private field; its shadow knows the output path
        // the screen set, so bytes can be written where the screen will read them.
        Field f = AudioRecordActivity.class.getDeclaredField("recorder");
        f.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(shadowOf((MediaRecorder) f.get(recorder)).getOutputPath())) {
            // "#!AMR\n" is six ASCII bytes, the header size the assertions below count on.
            out.write("#!AMR\n".getBytes("US-ASCII"));
            for (int i = 0; i < 320; i++) {
                // write(int) writes the low byte, so each segment's 320 bytes all equal its sound
                // value and show where it lands in the joined file.
                out.write(sound);
            }
        }
        Thread.sleep(millis);
        // Lets the screen's pending main-looper work, such as its timer, run before stopping.
        AppRun.pass(10);
        recorder.findViewById(R.id.tvStart).performClick();
    }

    /** Saves the recording; returns the publish screen's intent. */
    private Intent save() {
        recorder.findViewById(R.id.tvConfirm).performClick();
        AppRun.tapInDialog("确定保存？", "保存");
        assertTrue(recorder.isFinishing());
        return shadowOf(recorder).getNextStartedActivity();
    }

    private static void chooseAlbum(Activity publish) {
        publish.findViewById(R.id.rlAlbumChoose).performClick();
        final ListView albums = (ListView) publish.findViewById(R.id.fragmentAlbumList);
        // Three rows are album 901 plus the list's two extra rows, and position 1 is that album.
        AppRun.waitFor(() -> albums.getAdapter().getCount() == 3);
        albums.performItemClick(null, 1, 0);
        AppRun.pass(10);
    }

    @Test
    public void twoSegmentsAreJoinedAndSavedAsADraft() throws Exception {
        // Confirm stays disabled until something has been recorded.
        assertFalse(recorder.findViewById(R.id.tvConfirm).isEnabled());
        record(1, 1100);
        record(2, 0);
        // Segments of 1.1 s and about 0 s may show as one or two seconds depending on timing.
        assertTrue(((TextView) recorder.findViewById(R.id.tvRecordedTime)).getText().toString().matches("00:0[12]"));
        Intent next = save();
        byte[] joined = Files.readAllBytes(new File(next.getStringExtra("localAudioUrl")).toPath());
        // The joined file keeps one six-byte header and both 320-byte bodies, 6 + 640 = 646, so
        // the second segment's header is dropped; byte 6 begins segment 1 and byte 326 begins
        // segment 2.
        assertEquals(6 + 640, joined.length);
        assertEquals(1, joined[6]);
        assertEquals(2, joined[6 + 320]);
        // Measured on the clock: at least the 1.1 s recorded.
        assertTrue(next.getIntExtra("local_audio_duration", 0) >= 1);

        Activity publish = AppRun.start(next);
        chooseAlbum(publish);
        assertEquals("声音专辑", ((TextView) publish.findViewById(R.id.tvAlbumName)).getText().toString());
        ((EditText) publish.findViewById(R.id.etTitle)).setText("第一段");
        AlbumCreateActivityTest.pickCover(publish);
        publish.findViewById(R.id.btnAudioPublish).performClick();
        AppRun.waitFor(publish::isFinishing);
        AudioInfo draft = AudioInfoHandler.getAudioInfos().get(0);
        assertEquals("第一段", draft.getName());
        assertEquals(901, draft.getAlbumId());
        // The draft's size is the joined file's 646 bytes.
        assertEquals(646, draft.getSize());
        // The cover is uploaded before the draft is stored, so the thumb is a remote URL.
        assertTrue(draft.getThumb().startsWith("http://"));
        Intent mine = shadowOf(publish).getNextStartedActivity();
        assertEquals(MyVoiceActivity.class.getName(), mine.getComponent().getClassName());
        final Activity voice = AppRun.start(mine); // on its drafts page
        AppRun.waitFor(() -> AppRun.texts(voice).containsAll(java.util.Arrays.asList("第一段", "发布")));
    }

    @Test
    public void publishingAsksForATitleAnAlbumAndAPicture() throws Exception {
        record(1, 0);
        Activity publish = AppRun.start(save());
        // Checks run in a fixed order: title, then album, then picture, and each toast appears
        // only once the earlier fields pass.
        publish.findViewById(R.id.btnAudioPublish).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.etTitle)).setText("第一段");
        publish.findViewById(R.id.btnAudioPublish).performClick();
        assertEquals("请选择专辑", ShadowToast.getTextOfLatestToast());
        chooseAlbum(publish);
        publish.findViewById(R.id.btnAudioPublish).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // No draft is stored while validation fails.
        assertTrue(AudioInfoHandler.getAudioInfos().isEmpty());
    }
}
