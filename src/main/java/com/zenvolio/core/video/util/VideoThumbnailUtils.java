/*
 * Turns a video file path into a Bitmap still. The two-argument createThumbnail reads the first
 * sync frame with MediaMetadataRetriever and shrinks it by kind. The four-argument form passes
 * that result to ThumbnailUtils.extractThumbnail to get an exact centre-cropped size, and
 * getVideoFrame and extractFrame only delegate to it. No state is kept between calls: each call
 * opens and releases its own retriever.
 */
package com.zenvolio.core.video.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenvolio.core.log.LogUtil;

/**
 * A still of a video, for covers. The frame is taken from the start of the video and scaled by
 * kind: MediaStore.Images.Thumbnails.MINI_KIND (1) to at most 512 px on the long side, MICRO_KIND
 * (3) to 96 x 96. The sized variants then centre-crop it to width x height. Null when the file
 * has no readable frame.
 */
public class VideoThumbnailUtils {

    /**
     * Returns null for a null or empty path before any retriever is made, and also for a file with
     * no frame. A RuntimeException from setDataSource or getFrameAtTime is logged and ends the
     * same way.
     */
    public static Bitmap createThumbnail(String path, int kind) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            LogUtil.e("VideoThumbnailUtils", "no frame from " + path + ": " + e);
        } finally {
            try {
                // Released in finally so the retriever is freed on success and on failure alike.
                // An exception from release itself is swallowed so it cannot discard a frame
                // already read.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            return null;
        }
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
            return ThumbnailUtils.extractThumbnail(frame, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        // Every kind other than MICRO_KIND takes this path. Example: a 1920 x 1080 frame gives
        // longSide 1920 and scale 512/1920 ≈ 0.267, so the result is 512 x 288. A 480 x 360 frame
        // is returned as read.
        int longSide = Math.max(frame.getWidth(), frame.getHeight());
        if (longSide > 512) {
            float scale = 512f / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale),
                    Math.round(frame.getHeight() * scale), true);
            // createScaledBitmap may hand back the same object. Recycling only a distinct input
            // keeps the returned bitmap usable.
            if (scaled != frame) {
                frame.recycle();
            }
            return scaled;
        }
        return frame;
    }

    public static Bitmap createThumbnail(String path, int width, int height, int kind) {
        Bitmap thumbnail = createThumbnail(path, kind);
        if (thumbnail == null) {
            return null;
        }
        // With OPTIONS_RECYCLE_INPUT the intermediate still is handed over to ThumbnailUtils, so
        // only the cropped result is meant for the caller.
        return ThumbnailUtils.extractThumbnail(thumbnail, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public static Bitmap getVideoFrame(String path, int width, int height, int kind) {
        return createThumbnail(path, width, height, kind);
    }

    public static Bitmap extractFrame(String path, int width, int height, int kind) {
        return createThumbnail(path, width, height, kind);
    }
}
