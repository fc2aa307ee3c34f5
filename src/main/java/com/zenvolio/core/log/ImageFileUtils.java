/*
 * Moves bitmaps between memory, disk and the network. saveBitmap compresses a bitmap into a JPEG
 * file under StoragePaths.saveImageDir and returns its absolute path. loadBitmap turns a file path
 * or an http(s) address back into a bitmap. toThumbnail crops any bitmap to a round, square one.
 * The methods share no state, and a path from saveBitmap can be passed straight to loadBitmap.
 */
package com.zenvolio.core.log;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;

import com.zenvolio.core.config.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmaps to and from files: video covers are saved as JPEG under StoragePaths.saveImageDir,
 * images are read from a local path or downloaded from an http address. Reading from the network
 * blocks, so loadBitmap belongs on a worker thread.
 */
public class ImageFileUtils {

    /**
     * Writes the bitmap as JPEG (quality 90) to saveImageDir/name.jpg and returns that path, or
     * null when there is no bitmap or the file cannot be written.
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(StoragePaths.saveImageDir);
        // A failed mkdirs is only logged. Opening the file below then throws an IOException, and
        // the method returns null.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e("ImageFileUtils", "cannot create " + dir);
        }
        // The same name always maps to the same file, so saving again overwrites the earlier
        // image.
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("ImageFileUtils", "saveBitmap failed: " + e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The image at a local path or an http(s) address, or null when it cannot be read.
     */
    public static Bitmap loadBitmap(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return null;
        }
        if (!pathOrUrl.startsWith("http://") && !pathOrUrl.startsWith("https://")) {
            String path = pathOrUrl.startsWith("file://") ? pathOrUrl.substring(7) : pathOrUrl;
            return BitmapFactory.decodeFile(path);
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(pathOrUrl).openConnection();
            // Connect and read each get 15 seconds. A timeout arrives as an IOException and yields
            // null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200, such as 404, gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogUtil.e("ImageFileUtils", "loadBitmap failed: " + e);
            return null;
        } finally {
            // The stream is closed before the connection is released, on every exit path including
            // the early non-200 return.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A round thumbnail of the bitmap: its centre square cut to a circle on a transparent ground.
     * Null stays null.
     */
    public static Bitmap toThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // This is the side of the largest centred square: a 400x300 bitmap gives 300.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so that the crop starts at the canvas origin. For 400x300 the offset
        // is (-50, 0), so canvas pixel (0,0) samples bitmap pixel (50,0).
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float r = size / 2f;
        // A circle of radius size/2 at the square's centre touches all four edges. Pixels outside
        // it stay transparent, and anti-aliasing softens the rim.
        canvas.drawCircle(r, r, r, paint);
        return result;
    }
}
