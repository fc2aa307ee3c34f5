/*
 * Runs LiveRecorderActivity end to end with real media. ffmpeg makes a short clip once per class,
 * and the tests feed its sound to ShadowAudioRecord and its frames to the camera's preview
 * callback, in real time. They then check what the backend received, or what was left for
 * LiveUploadActivity. step and until mix both clocks: they run the main looper's due tasks on the
 * shadow clock and sleep for real, so the encoder and upload threads also make progress.
 * openRecorder must run before any test touches the activity, because it sets the storage, memory
 * and upload service the recorder reads on opening.
 */
package com.zenvolio.core.video.live;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.video.live.upload.UploadService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.BackendState;
import backend.VideoEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * J35: going live (camera frames and microphone sound of a small video made for the run, ffmpeg
 * segments uploaded to the storage stand-in and reported to the room), and recording offline to
 * publish later from LiveUploadActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRecorderActivityTest {
    /**
     * The clip is made once and shared by all tests. The files derived from it are written beside
     * it in the same temp directory.
     */
    private static File video;
    private BackendServer backend;
    private BackendState state;

    /** A four-second test picture with a tone, 20 frames a second. */
    @BeforeClass
    public static void makeVideo() throws Exception {
        video = new File(Files.createTempDirectory("live").toFile(), "walk.mp4");
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=20:duration=4", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=4", "-pix_fmt", "yuv420p", "-shortest", video.getPath());
    }

    @AfterClass
    public static void deleteVideo() {
        // Also removes the derived files, such as sound.pcm and frames<width>.nv21, since they sit
        // in the clip's directory.
        for (File f : video.getParentFile().listFiles()) {
            f.delete();
        }
        video.getParentFile().delete();
    }

    private static void ffmpeg(String... args) throws Exception {
        // "-y" overwrites outputs left by an earlier test, and "-v error" keeps the output down to
        // errors. ffmpeg must be on the PATH.
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList("ffmpeg", "-y", "-v", "error"));
        cmd.addAll(java.util.Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read fully before waitFor, so a full pipe cannot stall the process.
        // The output also serves as the failure message when the exit code is not 0.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
    }

    @Before
    public void setUp() {
        backend = AppRun.backend();
        state = backend.getState();
    }

    /**
     * Lets ms pass: the main looper's tasks due by then run one by one (while recording, the
     * recorder's blink restarts itself: the looper is never idle), the other threads get it for real.
     */
    private static void step(long ms) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long until = SystemClock.uptimeMillis() + ms;
        // The cap of 500 tasks stops the loop when a task keeps rescheduling itself inside the
        // window.
        for (int n = 0; n < 500; n++) {
            Duration next = looper.getNextScheduledTaskTime();
            // A zero Duration means nothing is scheduled. For example, with step(50) at uptime
            // 1000, only tasks due by 1050 run.
            if (next.isZero() || next.toMillis() > until) {
                break;
            }
            looper.runOneTask();
        }
        long now = SystemClock.uptimeMillis();
        if (now < until) {
            // The shadow clock is then moved to exactly the target, so a step advances it by ms
            // even when no task ran.
            ShadowSystemClock.advanceBy(Duration.ofMillis(until - now));
        }
        // The real sleep gives background threads the same span of wall time.
        Thread.sleep(ms);
    }

    private static void until(Callable<Boolean> condition, int seconds) throws Exception {
        // The deadline is wall-clock time, checked between 50 ms steps. A condition that never
        // holds fails after the given seconds.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            step(50);
        }
    }

    /** The recorder, opened on a device of 2014 (3 GB of memory) with that many 4 KB blocks free. */
    private LiveRecorderActivity openRecorder(int freeBlocks) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ShadowStatFs counts 4096-byte blocks. 900000 free blocks is about 3.4 GiB, while 100000
        // is about 390 MiB, under the 500 MB the last test expects a warning for.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, freeBlocks, freeBlocks);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3 GiB.
        info.totalMem = 3L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        PrefsUtil.putBoolean("live_first", false);
        // the upload service, as the system binds it
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        // Makes bindService for UploadService hand back this service's binder, so the recorder and
        // the test share one live service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), service.onBind(null));
        return (LiveRecorderActivity) AppRun.open(LiveRecorderActivity.class);
    }

    private Camera showPreview(LiveRecorderActivity rec) throws Exception {
        TextureView texture = (TextureView) rec.findViewById(R.id.textureView);
        // No real surface exists, so the listener is called directly with a 720×1280 size. The
        // camera the activity opened is then read from its private field to drive preview frames.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        Field f = LiveRecorderActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(rec);
    }

    /** The video's sound through the microphone, at its real pace. */
    private static void microphone() throws Exception {
        File pcm = new File(video.getParent(), "sound.pcm");
        // Mono 16-bit PCM at 44100 Hz is 88200 bytes a second.
        ffmpeg("-i", video.getPath(), "-vn", "-ac", "1", "-ar", "44100", "-f", "s16le", pcm.getPath());
        final InputStream sound = new FileInputStream(pcm);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                try {
                    // Each read sleeps for as long as its bytes last. For example, 4410 bytes take
                    // 50 ms. At the end of the file, read's -1 becomes 0 bytes.
                    Thread.sleep(Math.max(1, size * 1000L / 88200));
                    return Math.max(0, sound.read(b, offset, size));
                } catch (Exception e) {
                    return 0;
                }
            }
        });
    }

    /** The video's pictures through the camera's preview for the given time, 20 a second. */
    private static void film(Camera camera, long millis) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        File nv21 = new File(video.getParent(), "frames" + size.width + ".nv21");
        // Frames are scaled to whatever preview size the activity set on the camera, and cached
        // per width.
        ffmpeg("-i", video.getPath(), "-an", "-vf", "scale=" + size.width + ":" + size.height,
                "-pix_fmt", "nv21", "-f", "rawvideo", nv21.getPath());
        byte[] all = Files.readAllBytes(nv21.toPath());
        // An NV21 frame takes width × height × 3 / 2 bytes, so 320×240 gives 115200.
        int frameSize = size.width * size.height * 3 / 2;
        long start = System.currentTimeMillis();
        // One frame per 50 ms: 3600 ms gives 72 frames. The loop stops early if the clip's 80
        // frames run out.
        for (int i = 0; i < millis / 50 && (i + 1) * frameSize <= all.length; i++) {
            byte[] frame = new byte[frameSize];
            System.arraycopy(all, i * frameSize, frame, 0, frameSize);
            shadowOf(camera).invokePreviewCallback(frame);
            // Each wait is measured from the start time, so slow frames do not push the
            // 20-a-second pace back.
            step(Math.max(0, start + (i + 1) * 50L - System.currentTimeMillis()));
        }
    }

    /** The close button, then the confirmation's stop. */
    private static void stop(LiveRecorderActivity rec) throws Exception {
        rec.findViewById(R.id.closeIv).performClick();
        ViewGroup buttons = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.llButtons);
        // The last button of the confirmation is the one that stops.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        step(50);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The uploaded segment is a MPEG transport stream: 188-byte packets, each from 0x47. */
    private void assertTransportStream(String url) {
        String key = url.substring(url.indexOf("//") + 2);
        byte[] ts = state.oss.object(key.substring(0, key.indexOf('.')), key.substring(key.indexOf('/') + 1)).bytes;
        // The segment must hold at least two whole packets, and the first two must start with the
        // sync byte.
        assertTrue(ts.length > 188 && ts.length % 188 == 0);
        assertEquals(0x47, ts[0]);
        assertEquals(0x47, ts[188]);
    }

    @Test
    public void goLiveUploadsEachSegmentToTheRoomThenEndsIt() throws Exception {
        long me = AppRun.login(backend, "anna").getId();
        LiveRecorderActivity rec = openRecorder(900000);
        Camera camera = showPreview(rec);
        microphone();
        ((EditText) rec.findViewById(R.id.titleEdt)).setText("西湖直播");
        rec.findViewById(R.id.startBtn).performClick();
        // The room is created on the server before the timer shows, so 10 seconds are allowed.
        until(() -> rec.findViewById(R.id.recordTimeTv).getVisibility() == View.VISIBLE, 10);
        VideoEndpoints.Room room = state.videos.room("700001");
        assertEquals("西湖直播", room.title);
        assertEquals(me, room.rid);
        assertEquals(View.GONE, rec.findViewById(R.id.startPanel).getVisibility());

        // 3.6 s of frames is expected to make one 3.0 s segment and a second segment with the
        // rest.
        film(camera, 3600);
        stop(rec);
        assertEquals(View.VISIBLE, rec.findViewById(R.id.endOnlinePanel).getVisibility());
        assertEquals("西湖直播", text(rec, R.id.endTitleTv));
        assertEquals("anna", text(rec, R.id.endNameTv));
        // the queue uploads what is left, then reports the end
        until(() -> room.status == 2, 30);
        // The server thread writes these lists, so they are read under the state's lock.
        synchronized (state) {
            assertEquals(2, room.segments.size());
            assertEquals(3.0, room.segments.get(0).duration, 0.001);
            assertTrue(room.segments.get(0).url.endsWith("/online/700001/index0"));
            assertTransportStream(room.segments.get(0).url);
            assertTransportStream(room.segments.get(1).url);
            assertTrue(room.cover.startsWith("http://"));
        }
        rec.findViewById(R.id.endOnlineDoneBtn).performClick();
        assertTrue(rec.isFinishing());
    }

    @Test
    public void anOfflineRecordingIsPublishedFromTheUploadList() throws Exception {
        AppRun.login(backend, "anna");
        LiveRecorderActivity rec = openRecorder(900000);
        Camera camera = showPreview(rec);
        microphone();
        rec.findViewById(R.id.selectedModeTv).performClick();
        // These two taps select the mode whose end panel is endOfflinePanel.
        rec.findViewById(R.id.unselectedModeTv).performClick();
        // no title typed: the room takes the host's name
        rec.findViewById(R.id.startBtn).performClick();
        // Offline, recording starts without a server round trip, so one step is enough.
        step(50);
        assertEquals(View.VISIBLE, rec.findViewById(R.id.recordTimeTv).getVisibility());
        film(camera, 2400);
        stop(rec);
        assertEquals(View.VISIBLE, rec.findViewById(R.id.endOfflinePanel).getVisibility());
        // nothing went to the server while recording
        assertNull(state.videos.room("700001"));

        rec.findViewById(R.id.endOfflineDontPublishBtn).performClick();
        // Leaving without publishing opens LiveUploadActivity once the recording is saved, which
        // may take a while.
        until(() -> shadowOf(rec).peekNextStartedActivity() != null, 20);
        Intent next = shadowOf(rec).getNextStartedActivity();
        assertEquals(LiveUploadActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(rec.isFinishing());

        Activity uploads = AppRun.start(next);
        ListView list = (ListView) uploads.findViewById(R.id.lv_rooms);
        until(() -> list.getAdapter().getCount() == 1, 10);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("anna", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // the cover and the one segment
        assertTrue(((TextView) row.findViewById(R.id.tv_info)).getText().toString().endsWith("  2个文件待上传"));
        row.findViewById(R.id.tv_publish).performClick();
        // Publishing is the first time room 700001 exists on the server.
        until(() -> state.videos.room("700001") != null && state.videos.room("700001").status == 2, 30);
        VideoEndpoints.Room room = state.videos.room("700001");
        synchronized (state) {
            assertEquals("anna", room.title);
            assertEquals(1, room.segments.size());
            assertTransportStream(room.segments.get(0).url);
            assertTrue(room.cover.startsWith("http://"));
        }
        // A published recording leaves the list, which then shows its empty text.
        until(() -> list.getAdapter().getCount() == 0, 10);
        assertTrue(AppRun.texts(uploads).contains("没有待发布的直播"));
    }

    @Test
    public void lessThan500MegabytesFreeWarnsAndLeaves() {
        AppRun.login(backend, "anna");
        LiveRecorderActivity rec = openRecorder(100000);
        android.app.Dialog warning = ShadowDialog.getLatestDialog();
        // 100000 free blocks is under 500 MB, so the warning appears when the activity opens. Its
        // first button leaves.
        assertTrue(AppRun.texts(warning.getWindow().getDecorView()).get(0).startsWith("手机剩余存储空间不足500M"));
        ((ViewGroup) warning.findViewById(R.id.llButtons)).getChildAt(0).performClick();
        assertTrue(rec.isFinishing());
    }
}
