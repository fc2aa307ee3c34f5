/*
 * Works as an invisible go-between. onCreate starts either the camera or the gallery picker, and
 * onActivityResult takes the returned Uri. A background thread copies it into a new file and reads
 * its length, then posts back to the main thread. There it returns the file, cancels, or, for a
 * gallery pick, opens VideoPreviewActivity and relays that screen's result. The two request codes
 * keep the picker's result apart from the preview's.
 */
package com.zenvolio.core.video.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zenvolio.core.config.StoragePaths;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.video.activity.VideoPreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a video from the system camera (or, with from_gallery, from the gallery) and returns it as
 * a file of the app: RESULT_OK with extra_video_path (a copy under
 * StoragePaths.videoRecorderTempDir) and extra_video_time (its length in whole seconds). It shows
 * nothing of its own; a video from the gallery is previewed (VideoPreviewActivity) and returned
 * once chosen there.
 */
public class VideoCaptureActivity extends Activity {
    private static final String EXTRA_FROM_GALLERY = "from_gallery";
    private static final String EXTRA_HIGH_QUALITY = "high_quality";
    private static final int REQUEST_VIDEO = 1;
    private static final int REQUEST_PREVIEW = 2;

    public static Intent createIntent(Context context, boolean fromGallery, boolean highQuality) {
        Intent intent = new Intent(context, VideoCaptureActivity.class);
        intent.putExtra(EXTRA_FROM_GALLERY, fromGallery);
        intent.putExtra(EXTRA_HIGH_QUALITY, highQuality);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a recreated activity the picker was already started and its result still comes to
        // onActivityResult; starting it again would open a second picker.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        if (getIntent().getBooleanExtra(EXTRA_FROM_GALLERY, false)) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");
        } else {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // EXTRA_VIDEO_QUALITY takes 1 for high and 0 for low quality, chosen by the
            // high_quality extra.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
                    getIntent().getBooleanExtra(EXTRA_HIGH_QUALITY, false) ? 1 : 0);
        }
        try {
            startActivityForResult(intent, REQUEST_VIDEO);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机或相册", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW) {
            // the preview hands back the extras it was started with
            setResult(resultCode, data);
            finish();
            return;
        }
        if (requestCode != REQUEST_VIDEO) {
            return;
        }
        final Uri uri = data == null ? null : data.getData();
        // A cancelled capture, or one without a data Uri, ends with RESULT_CANCELED and no extras.
        if (resultCode != RESULT_OK || uri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // Copying a large video and reading its metadata can take long, so both run off the main
        // thread; the outcome is posted back so setResult, starting the preview and the toast run
        // on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = copy(uri);
                final int seconds = file == null ? 0 : durationSeconds(file);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (file == null) {
                            Toast.makeText(VideoCaptureActivity.this, "视频读取失败", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_CANCELED);
                        } else if (getIntent().getBooleanExtra(EXTRA_FROM_GALLERY, false)) {
                            startActivityForResult(new Intent(VideoCaptureActivity.this, VideoPreviewActivity.class)
                                    .putExtra("video_path", file.getAbsolutePath())
                                    .putExtra("extra_video_path", file.getAbsolutePath())
                                    .putExtra("extra_video_time", seconds), REQUEST_PREVIEW);
                            // Returns before finish, so this activity stays alive to receive the
                            // preview's result under REQUEST_PREVIEW.
                            return;
                        } else {
                            Intent result = new Intent();
                            result.putExtra("extra_video_path", file.getAbsolutePath());
                            result.putExtra("extra_video_time", seconds);
                            setResult(RESULT_OK, result);
                        }
                        finish();
                    }
                });
            }
        }, "video-copy").start();
    }

    private File copy(Uri uri) {
        File dir = new File(StoragePaths.videoRecorderTempDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Each copy gets a new name built from the current time in milliseconds, so copies made at
        // different times do not overwrite each other.
        File file = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        InputStream in = null;
        OutputStream out = null;
        try {
            // A file: Uri that points into the app's own data directories is refused, so the copy
            // never reads the app's private files on the caller's behalf.
            if ("file".equals(uri.getScheme()) && isPrivate(new File(uri.getPath()))) {
                return null;
            }
            in = "file".equals(uri.getScheme())
                    ? new java.io.FileInputStream(uri.getPath())
                    : getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            LogUtil.e("VideoCaptureActivity", "cannot copy " + uri + ": " + e);
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private boolean isPrivate(File file) throws IOException {
        // The canonical path resolves .. segments and symbolic links, so a path that leaves an
        // outside folder and climbs back into the data directory is still caught.
        String path = file.getCanonicalPath();
        String[] dirs = {getApplicationInfo().dataDir,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getApplicationInfo().deviceProtectedDataDir : null};
        for (String dir : dirs) {
            if (dir == null) {
                continue;
            }
            String root = new File(dir).getCanonicalPath();
            // Requiring the root plus a separator keeps a sibling whose name merely starts with
            // the root's name, such as app_x beside app, from counting as inside it.
            if (path.equals(root) || path.startsWith(root + File.separator)) {
                return true;
            }
        }
        return false;
    }

    private static int durationSeconds(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration comes in milliseconds and is cut to whole seconds: 65432 ms gives 65
            // and 999 ms gives 0. Missing metadata or an unreadable file also gives 0.
            return millis == null ? 0 : (int) (Long.parseLong(millis) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Released in every case, and a failing release is ignored so it cannot replace
                // the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
