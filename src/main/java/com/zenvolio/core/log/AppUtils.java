/*
 * Static helpers with no state of their own. Many public methods are alternate names that forward
 * to one implementation, so a change to getAppId, resize, resizeDp, objectKey, imagePicker,
 * hideKeyboard or executeTask reaches all of their aliases. The app's identity comes from string
 * resources, per-user flags and prompt times come from PrefsUtil, and device data comes from Build
 * and the application context that BaseApplication holds. Methods that take no context use
 * BaseApplication.getAppContext instead, and some of them skip their work when it is null.
 */
package com.zenvolio.core.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.StoragePaths;
import com.zenvolio.core.image.ImageViewerActivity;
import com.zenvolio.core.image.imagepicker.ImagePickerActivity;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.video.activity.HttpVideoPlayActivity;
import com.zenvolio.core.video.util.VideoCaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's shared helpers: the app's identity (the interest it is built for, from the string
 * resource company_interest_id), toasts and the keyboard, background tasks, image addresses sized
 * for display, object keys for uploads, and the pickers and viewers for images and videos.
 */
public class AppUtils {
    /**
     * Images are served by OSS image processing: a remote address gets a resize of this form.
     */
    private static final String RESIZE = "x-oss-process=image/resize,m_fill,w_%d,h_%d";

    // ---------------------------------------------------------------- the app's identity

    /**
     * The interest this app is built for: the long in R.string.company_interest_id, 0 when that
     * is not a number.
     */
    public static long getAppId(Context context) {
        try {
            // trim allows whitespace around the number in the resource.
            return Long.parseLong(context.getString(R.string.company_interest_id).trim());
        } catch (NumberFormatException e) {
            LogUtil.e("AppUtils", "company_interest_id is not a number");
            return 0L;
        }
    }

    /**
     * getDefaultInterestId, getIid, getCurrentInterestId and getUserType are all aliases of
     * getAppId: they read the same resource, and none of them looks at the logged-in user.
     */
    public static long getDefaultInterestId(Context context) {
        return getAppId(context);
    }

    public static long getIid(Context context) {
        return getAppId(context);
    }

    public static long getCurrentInterestId(Context context) {
        return getAppId(context);
    }

    public static long getUserType(Context context) {
        return getAppId(context);
    }

    /**
     * The application's label, e.g. for the version check.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The folder under /Finger/ that holds this app's files: its package name.
     */
    public static String getAppFolderName(Context context) {
        return context.getPackageName();
    }

    public static String getWeixinAppId(Context context) {
        return context.getString(R.string.weixin_key);
    }

    public static String getWxAppId(Context context) {
        return getWeixinAppId(context);
    }

    /**
     * Device and app as one JSON text, sent with logins and registrations.
     */
    public static String getDeviceInfo() {
        return deviceInfo().toString();
    }

    /**
     * As getDeviceInfo, with the kind of request (1 a registration) added.
     */
    public static String getDeviceInfo(int type) {
        JSONObject info = deviceInfo();
        try {
            // put can throw only for a null key, which cannot happen here, so the exception is
            // ignored.
            info.put("type", type);
        } catch (JSONException ignored) {
        }
        return info.toString();
    }

    /**
     * Builds a new object on every call. The app version and uuid are added only when the
     * application context is set, so a call made earlier carries only the OS and device fields.
     */
    private static JSONObject deviceInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("os", "android");
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            Context context = BaseApplication.getAppContext();
            if (context != null) {
                PackageInfo packageInfo = AppInfoUtils.getPackageInfo(context);
                // On the empty PackageInfo fallback versionName is null, and JSONObject.put with a
                // null value removes the key, so appVersion is then missing.
                info.put("appVersion", packageInfo.versionName);
                info.put("appVersionCode", packageInfo.versionCode);
                info.put("uuid", new ImeiUtils(context).getDeviceUuid().toString());
            }
        } catch (JSONException ignored) {
        }
        return info;
    }

    public static String getUserAgent() {
        String version = "";
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            version = AppInfoUtils.getPackageInfo(context).versionName;
        }
        // A version of 2.1 on Android 7.0 gives the product token, "/2.1 (Linux; Android 7.0; "
        // and then the model. Without a context the version part is empty.
        return "Zenvolio/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    // ---------------------------------------------------------------- flags and permissions

    /**
     * Whether bit n (counted from 0) of flags is set: flags 0x2000 has flag 13.
     */
    public static boolean hasFlag(int flags, int n) {
        // n outside 0 to 31 is rejected, because Java would mask the shift count: 1 << 33 equals 1
        // << 1.
        return n >= 0 && n < 32 && (flags & (1 << n)) != 0;
    }

    /**
     * Whether the role's flags grant permission n (4: publish live video).
     */
    public static boolean checkPermission(UserRole role, int n) {
        // A null role grants nothing.
        return role != null && hasFlag(role.getFlag(), n);
    }

    /**
     * Whether the user invited during registration has an interest waiting (stored per user under
     * invite_interest_id).
     */
    public static boolean hasInviteInterest(Context context) {
        return getInviteInterestId(context) != 0L;
    }

    public static long getInviteInterestId(Context context) {
        // The key is "invite_interest_id" followed by the login user id, so user 42 reads
        // invite_interest_id42. A missing entry gives 0.
        return PrefsUtil.getLong("invite_interest_id" + BaseApplication.getLoginUserId(), 0L);
    }

    /**
     * Once per period: true when the prompt has not been shown in the last days days, and then
     * counted as shown now.
     */
    public static boolean shouldShowPrompt(long promptId, int days) {
        String key = "prompt_shown_" + promptId;
        long last = PrefsUtil.getLong(key, 0L);
        long now = System.currentTimeMillis();
        // The window is computed in long arithmetic: 7 days is 604800000 ms. A prompt never shown
        // has last 0, so its first call returns true, and days 0 returns true every time.
        if (now - last >= days * 24L * 60 * 60 * 1000) {
            PrefsUtil.putLong(key, now);
            return true;
        }
        return false;
    }

    /**
     * Ends the session that the server reports taken over by a login on another device: tells the
     * user, and lets the application lead back to the start of the app.
     */
    public static void handleLoginOnOtherDevice() {
        // The flag is cleared first, so it is reset even when no context is available.
        PrefsUtil.putBoolean("is_login_on_other_device", false);
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return;
        }
        Toast.makeText(context, "您的账号已在其他设备登录，请重新登录", Toast.LENGTH_LONG).show();
        BaseApplication.setAccessToken(null);
        // Casting the application context to BaseApplication relies on the application class being
        // BaseApplication or a subclass. FLAG_ACTIVITY_NEW_TASK is needed because an application
        // context has no task of its own.
        Intent intent = ((BaseApplication) context).createIntent(context, BaseApplication.getInterestId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- messages and the keyboard

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        // A null context or empty text shows nothing, so callers can pass server messages without
        // checking them first.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    /**
     * showTip and showMessage differ only in duration: showTip is short and showMessage is long.
     */
    public static void showTip(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Puts the text on the clipboard and confirms with the toast text.
     */
    public static void copyText(String text, String toast) {
        // Uses the application context, so it works from any screen. A null text is copied as an
        // empty one.
        Context context = BaseApplication.getAppContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
            showToast(context, toast);
        }
    }

    public static void hideKeyboard(Activity activity) {
        // When nothing has focus, the decor view's window token is used, so the keyboard can still
        // be closed.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * Opens the keyboard for the view that has the focus.
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no focused view, toggleSoftInput forces the keyboard open at window level.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    // ---------------------------------------------------------------- screen

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's status_bar_height dimension. When it is missing, the height falls
        // back to 24dp rounded to pixels: 24 × 3.0 + 0.5 gives 72 px at density 3.0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return (int) (24 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---------------------------------------------------------------- background tasks

    /**
     * Runs the task on AsyncTask's thread pool, so tasks do not wait for each other.
     */
    @SuppressWarnings("unchecked")
    public static void executeTask(AsyncTask task, Object... params) {
        // An AsyncTask can run only once: executing it a second time throws IllegalStateException,
        // so each call needs a new task object.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * executeAsyncTask, execute and executeAsync are aliases of executeTask.
     */
    public static void executeAsyncTask(AsyncTask task, Object... params) {
        executeTask(task, params);
    }

    public static void execute(AsyncTask task, Object... params) {
        executeTask(task, params);
    }

    public static void executeAsync(AsyncTask task, Object... params) {
        executeTask(task, params);
    }

    // ---------------------------------------------------------------- numbers and text

    public static long safeLong(Long value) {
        // These helpers turn null into zero, which avoids the NullPointerException that
        // auto-unboxing a null boxed value throws.
        return value == null ? 0L : value;
    }

    public static int safeInt(Integer value) {
        return value == null ? 0 : value;
    }

    public static int safeInteger(Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * Same as safeInt, but returns a boxed Integer and uses the cached Integer 0 for null.
     */
    public static Integer toSafeInteger(Integer value) {
        return value == null ? Integer.valueOf(0) : value;
    }

    /**
     * The seven weekday bits (Monday 0x01 ... Sunday 0x40) of a stored weekday value.
     */
    public static int toWeekdayFlags(Integer value) {
        // Masking with 0x7f keeps bits 0 to 6, so 0x81 gives 0x01, which is Monday only.
        return value == null ? 0 : value & 0x7f;
    }

    /**
     * Metres as kilometres with two decimals: 12345 gives "12.35".
     */
    public static String formatDistance(double meters) {
        // Locale.CHINA fixes the dot as the decimal separator, and %.2f rounds half up.
        return String.format(Locale.CHINA, "%.2f", meters / 1000d);
    }

    /**
     * Whether the text starts with an ASCII letter.
     */
    public static boolean isLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        char c = text.charAt(0);
        // Only A to Z and a to z count, so an accented letter or a CJK character at the start
        // returns false.
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    public static String encodeUrl(String text) {
        if (text == null) {
            return "";
        }
        try {
            // This is form encoding: spaces become +, so "a b&c" gives a+b%26c. UTF-8 is always
            // supported, so the catch is not reached in practice.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String encode(String text) {
        return encodeUrl(text);
    }

    // ---------------------------------------------------------------- image addresses

    public static boolean isRemoteUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Whether the address already points at the server (so nothing needs uploading).
     */
    public static boolean isServerUrl(String url) {
        return isRemoteUrl(url);
    }

    /**
     * The remote image resized (filled and cropped) to width x height pixels. Local paths, empty
     * addresses and sizes below one pixel are returned unchanged.
     */
    private static String resize(String url, int width, int height) {
        // A URL that already has an x-oss-process parameter is returned unchanged, so resizes
        // never stack.
        if (!isRemoteUrl(url) || width <= 0 || height <= 0 || url.contains("x-oss-process=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + String.format(Locale.US, RESIZE, width, height);
    }

    private static String resizeDp(String url, float widthDp, float heightDp) {
        // The dp sizes are converted to pixels through ScreenUtils before resize runs, so a size
        // that converts below 1 px leaves the URL unchanged.
        return resize(url, ScreenUtils.dpToPx(widthDp), ScreenUtils.dpToPx(heightDp));
    }

    // Sizes in int are pixels, sizes in float are dp.

    public static String getThumbnailUrl(String url, int width, int height) {
        // Every name from here to getCoverUrl is an alias: the int overloads go to resize and the
        // float overloads go to resizeDp.
        return resize(url, width, height);
    }

    public static String getThumbnailUrl(String url, float widthDp, float heightDp) {
        return resizeDp(url, widthDp, heightDp);
    }

    public static String getScaledThumbnailUrl(String url, float widthDp, float heightDp) {
        return resizeDp(url, widthDp, heightDp);
    }

    public static String getThumbUrl(String url, int width, int height) {
        return resize(url, width, height);
    }

    public static String getThumbUrl(String url, float widthDp, float heightDp) {
        return resizeDp(url, widthDp, heightDp);
    }

    public static String buildThumbUrl(String url, int width, int height) {
        return resize(url, width, height);
    }

    public static String getImageUrl(String url, int width, int height) {
        return resize(url, width, height);
    }

    public static String getImageUrl(String url, float widthDp, float heightDp) {
        return resizeDp(url, widthDp, heightDp);
    }

    public static String getImageUrlDp(String url, float widthDp, float heightDp) {
        return resizeDp(url, widthDp, heightDp);
    }

    public static String buildImageUrl(String url, int width, int height) {
        return resize(url, width, height);
    }

    public static String buildImageUrl(String url, float widthDp, float heightDp) {
        return resizeDp(url, widthDp, heightDp);
    }

    public static String buildImageUrlDp(String url, float widthDp, float heightDp) {
        return resizeDp(url, widthDp, heightDp);
    }

    public static String getResizedImageUrl(String url, int width, int height) {
        return resize(url, width, height);
    }

    public static String getResizedImageUrl(String url, float widthDp, float heightDp) {
        return resizeDp(url, widthDp, heightDp);
    }

    public static String resizeImageUrl(String url, int width, int height) {
        return resize(url, width, height);
    }

    public static String resizeImageUrl(String url, float widthDp, float heightDp) {
        return resizeDp(url, widthDp, heightDp);
    }

    public static String getScaledImageUrl(String url, int width, int height) {
        return resize(url, width, height);
    }

    public static String getScaledImageUrl(String url, float widthDp, float heightDp) {
        return resizeDp(url, widthDp, heightDp);
    }

    public static String getCoverUrl(String url, int width, int height) {
        return resize(url, width, height);
    }

    // ---------------------------------------------------------------- files and upload keys

    public static boolean isSdCardAvailable() {
        return StorageUtil.isSdCardAvailable();
    }

    /**
     * The app's own folder on external storage.
     */
    public static String getStorageDir(Context context) {
        // Ignores the context and always returns StoragePaths.appDir.
        return StoragePaths.appDir;
    }

    public static String getAppCacheDir(Context context) {
        // This is the app's internal cache directory, not external storage.
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Deletes the file at the path, if there is one.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Directories are never deleted. A missing file or a failed delete returns false.
        return file.isFile() && file.delete();
    }

    /**
     * Makes a new upload visible to the gallery.
     */
    public static void scanMedia(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            // No MIME type and no completion callback are passed, and the scan runs
            // asynchronously.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    /**
     * A new, unique object key under the owner's folder: "owner/20160801/9f0c...". OSSManager adds
     * the image size or the audio extension.
     */
    private static String objectKey(String owner) {
        // A new SimpleDateFormat is made on every call, since that class is not thread-safe. The
        // day uses the device's time zone, and the UUID without dashes is 32 hex characters.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return owner + "/" + day + "/" + UUID.randomUUID().toString().replace("-", "");
    }

    private static String folderName(String dir) {
        // Takes the last path segment of the folder. A null folder, or a path such as "/" whose
        // name is empty, gives "app".
        String name = dir == null ? "" : new File(dir).getName();
        return TextUtils.isEmpty(name) ? "app" : name;
    }

    /**
     * formatId, getUploadDir, buildUploadPath, buildOssPath and buildStoragePath are aliases: each
     * returns a new random key under the owner id, so every call gives a different key.
     */
    public static String formatId(long ownerId) {
        return objectKey(String.valueOf(ownerId));
    }

    public static String getUploadDir(long ownerId) {
        return objectKey(String.valueOf(ownerId));
    }

    public static String buildUploadPath(long ownerId) {
        return objectKey(String.valueOf(ownerId));
    }

    public static String buildOssPath(long ownerId) {
        return objectKey(String.valueOf(ownerId));
    }

    public static String buildStoragePath(long ownerId) {
        return objectKey(String.valueOf(ownerId));
    }

    /**
     * A key under the named folder's name: ".../cache" gives "cache/20160801/...".
     */
    public static String buildOssDir(String dir) {
        return objectKey(folderName(dir));
    }

    /**
     * Alias of buildOssDir.
     */
    public static String getFileKey(String dir) {
        return objectKey(folderName(dir));
    }

    // ---------------------------------------------------------------- pickers and viewers

    /**
     * The image picker: multiple selection of up to max images (result extra
     * extra_multiple_images_path), or one image cropped to aspectX:aspectY (extra
     * extra_single_image_path).
     */
    private static Intent imagePicker(Context context, boolean multiple, int max, int aspectX, int aspectY) {
        // The maximum is sent only in multiple mode. In single mode cropping is always turned on
        // with the given aspect ratio.
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("extra_is_multiple", multiple);
        if (multiple) {
            intent.putExtra("extra_multiple_select_max_count", max);
        } else {
            intent.putExtra("extra_is_crop", true);
            intent.putExtra("extra_aspect_ratio_x", aspectX);
            intent.putExtra("extra_aspect_ratio_y", aspectY);
        }
        return intent;
    }

    public static void pickImage(Activity activity, int aspectX, int aspectY, int requestCode) {
        // The picked image comes back in onActivityResult under requestCode. The maximum of 1 is
        // passed but not used in single mode.
        activity.startActivityForResult(imagePicker(activity, false, 1, aspectX, aspectY), requestCode);
    }

    public static void openImagePicker(Activity activity, int aspectX, int aspectY, int requestCode) {
        pickImage(activity, aspectX, aspectY, requestCode);
    }

    public static void openImagePicker(Activity activity, int max, int requestCode) {
        // The aspect ratio of 0:0 is passed but not sent in multiple mode.
        activity.startActivityForResult(imagePicker(activity, true, max, 0, 0), requestCode);
    }

    public static void pickImages(Activity activity, int max, int requestCode) {
        openImagePicker(activity, max, requestCode);
    }

    public static void startImagePicker(Activity activity, int max, int requestCode) {
        openImagePicker(activity, max, requestCode);
    }

    /**
     * A video from the camera; the result carries extra_video_path and extra_video_time (seconds).
     */
    public static void recordVideo(Activity activity, boolean highQuality, int requestCode) {
        // false asks VideoCaptureActivity for the camera, and openVideoPicker passes true for the
        // gallery.
        activity.startActivityForResult(
                VideoCaptureActivity.createIntent(activity, false, highQuality), requestCode);
    }

    /**
     * A video from the gallery, with the same result as recordVideo.
     */
    public static void openVideoPicker(Activity activity, boolean highQuality, int requestCode) {
        activity.startActivityForResult(
                VideoCaptureActivity.createIntent(activity, true, highQuality), requestCode);
    }

    /**
     * Plays a remote or local video full screen; duration in seconds, hideShare hides sharing.
     */
    public static void playVideo(Activity activity, String videoUrl, String thumbUrl, long duration, boolean hideShare) {
        Intent intent = new Intent(activity, HttpVideoPlayActivity.class);
        // These keys have to match what HttpVideoPlayActivity reads. The duration is stored as a
        // long.
        intent.putExtra("path", videoUrl);
        intent.putExtra("thumbUrl", thumbUrl);
        intent.putExtra("video_length", duration);
        intent.putExtra("is_hidden_share", hideShare);
        activity.startActivity(intent);
    }

    public static void startVideoPlayer(Activity activity, String videoUrl, String thumbUrl, long duration, boolean hideShare) {
        playVideo(activity, videoUrl, thumbUrl, duration, hideShare);
    }

    /**
     * Shows one image full screen; with thumbFirst the thumbnail stands in until the image loads.
     */
    public static void showImagePreview(Activity activity, String thumbUrl, String url, boolean thumbFirst) {
        // Wraps the single pair into one-element arrays that start at index 0.
        ImageViewerActivity.start(activity, new String[]{thumbUrl}, new String[]{url}, 0, thumbFirst);
    }

    /**
     * Pages through the images from index on; without thumbnails the images stand for themselves.
     */
    public static void startImageBrowser(Activity activity, String[] thumbUrls, String[] urls, int index) {
        // Passes thumbFirst as false.
        ImageViewerActivity.start(activity, thumbUrls, urls, index, false);
    }

    // ---------------------------------------------------------------- location

    /**
     * True when GPS is on. Otherwise the user is asked to turn it on in the system's location
     * settings, and false is returned.
     */
    public static boolean checkGpsOpen(final Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A null LocationManager counts as GPS being off.
        if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        // The dialog does not block: the method returns false at once, so the caller learns
        // whether GPS was turned on only by calling it again.
        new AlertDialog.Builder(activity)
                .setMessage("请打开GPS定位，以便记录轨迹")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings. Nothing reports back whether GPS was
                        // turned on.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .show();
        return false;
    }
}
