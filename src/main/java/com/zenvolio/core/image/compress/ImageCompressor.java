/*
 * The three compress overloads differ only in their callback type. Each adapts its callback to the
 * internal Callback and calls run, which snapshots the paths and queues one job on a shared
 * single-thread executor. The job converts the paths one by one through compressOne: decode with
 * sampling and rotationOf, then a JPEG write, or a byte copy when decoding fails. It then posts
 * both arrays to the main thread through mainHandler. Because the executor is static and
 * single-threaded, batches from all callers run one after another in submission order.
 */
package com.zenvolio.core.image.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.zenvolio.core.config.StoragePaths;
import com.zenvolio.core.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes upload-sized copies of picked images on a worker thread: upright (the EXIF rotation is
 * applied), at most 1280 px on the long side, JPEG at quality 80, written to
 * StoragePaths.imageTempDir. The originals are never touched, and every image gets its own copy,
 * so the copies can be deleted after upload. A file that does not decode is copied as it is.
 * The callback runs on the main thread with the copies first and the originals second, index for
 * index.
 */
public class ImageCompressor {
    /**
     * Limit for the long side in pixels; decode uses it both to choose the sample size and for the
     * final scale.
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;
    /**
     * One thread for all callers, so only one image is decoded at a time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Override the one of the two methods that suits; both are called.
     */
    public static abstract class CompressCallback {
        public void onCompressed(String[] compressedPaths, String[] originalPaths) {
        }

        public void onCompressComplete(String[] compressedPaths, String[] originalPaths) {
        }
    }

    public interface Callback {
        void onCompressed(String[] compressedPaths, String[] originalPaths);
    }

    public interface CompressListener {
        void onCompressed(String[] compressedPaths, String[] originalPaths);
    }

    public static void compress(String[] paths, final CompressCallback callback) {
        run(paths, new Callback() {
            @Override
            public void onCompressed(String[] compressedPaths, String[] originalPaths) {
                // onCompressed runs before onCompressComplete, and both get the same arrays.
                callback.onCompressed(compressedPaths, originalPaths);
                callback.onCompressComplete(compressedPaths, originalPaths);
            }
        });
    }

    public static void compress(String[] paths, Callback callback) {
        run(paths, callback);
    }

    public static void compress(String[] paths, final CompressListener listener) {
        run(paths, new Callback() {
            @Override
            public void onCompressed(String[] compressedPaths, String[] originalPaths) {
                listener.onCompressed(compressedPaths, originalPaths);
            }
        });
    }

    private static void run(final String[] paths, final Callback callback) {
        // Copied so that later changes to the caller's array do not affect the batch; null becomes
        // an empty batch, and the callback still runs with two empty arrays.
        final String[] originals = paths == null ? new String[0] : paths.clone();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String[] compressed = new String[originals.length];
                for (int i = 0; i < originals.length; i++) {
                    // Each result lines up with its original by index; the index also goes into
                    // the file name.
                    compressed[i] = compressOne(originals[i], i);
                }
                // Results come back through the main-looper handler, so the callbacks may touch
                // views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompressed(compressed, originals);
                    }
                });
            }
        });
    }

    /**
     * The copy's path; the original's path only when not even a copy could be written.
     */
    private static String compressOne(String path, int index) {
        File dir = new File(StoragePaths.imageTempDir);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e("ImageCompressor", "cannot create " + dir);
            // Returning the original path keeps both arrays full; a caller that deletes results
            // can tell this case by comparing each entry with originalPaths.
            return path;
        }
        // The current time plus the batch index, so two images of one batch written in the same
        // millisecond still get different files.
        File out = new File(dir, "cmp_" + System.currentTimeMillis() + "_" + index + ".jpg");
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            // Undecodable input is copied byte for byte under the .jpg name; if even that fails,
            // the original path is returned.
            return copy(path, out) ? out.getAbsolutePath() : path;
        }
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("ImageCompressor", "cannot write " + out + ": " + e);
            return path;
        } finally {
            // The bitmap is released after the write whether or not the write succeeded.
            bitmap.recycle();
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first pass reads only the dimensions and allocates no pixels.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while half the current size still reaches MAX_SIDE. For 4000x3000,
        // 4000/2=2000 is at least 1280, so the sample becomes 2; 4000/4=1000 is not, so the decode
        // is about 2000x1500. For 2000x1500, 2000/2=1000 already falls short, so the sample stays
        // 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int degrees = rotationOf(path);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        // The long side is the same before and after a 90 or 270 degree turn, so measuring the
        // unrotated bitmap is enough.
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            // Scales the rest of the way after sampling: a 2000x1500 decode gets scale 0.64 and
            // ends at 1280x960.
            float scale = (float) MAX_SIDE / longSide;
            matrix.postScale(scale, scale);
        }
        // With no turn and no scale, e.g. an upright 1000x800 photo, the decoded bitmap is used as
        // it is.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back its source bitmap; the source is recycled only when a new
        // bitmap was made.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private static int rotationOf(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped; every other value, including the mirrored
            // orientations, gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Unreadable EXIF data counts as upright.
            return 0;
        }
    }

    private static boolean copy(String from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            // Streams in 8 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("ImageCompressor", "cannot copy " + from + ": " + e);
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
