/*
 * Gives the app's screens their helpers on top of AppUtils, mostly as extra names that forward to
 * inherited methods. Several names therefore do the same thing: the three upload names return
 * buildUploadPath's key, the viewers share showImagePreview, and the pickers share pickImage or
 * openImagePicker. The logic of its own is small: module type reduction, role flag checks, the
 * network type, the dialer, the QR scanner, temp-file removal and a fragment form of the cropping
 * picker. Everything is static and keeps no state.
 */
package com.zenvolio.app.util.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.zenvolio.core.config.StoragePaths;
import com.zenvolio.core.image.ImageViewerActivity;
import com.zenvolio.core.image.imagepicker.ImagePickerActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.io.File;
import java.util.List;

/**
 * The app module's catch-all helper. It offers everything AppUtils does under the same names,
 * and the few helpers only the app's screens use: module types, flags of roles, the phone, the
 * QR scanner and the forms of the pickers and viewers those screens call.
 */
public class ToastUtil extends AppUtils {

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void warn(Context context, String text) {
        // Shows the same plain toast as show; nothing marks it as a warning.
        showToast(context, text);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Module types above 100 are variants of a base type: 109 is an activity module like 9.
     */
    public static int getBaseModuleType(int moduleType) {
        // Only values above 100 are reduced, to their last two digits: 109 gives 9 and 250 gives
        // 50, while 100 itself stays 100.
        return moduleType > 100 ? moduleType % 100 : moduleType;
    }

    /**
     * Whether the role's flags carry bit n (2: may publish notices).
     */
    public static boolean hasRole(UserRole role, int n) {
        // A null role has no flags, so the result is false.
        return role != null && hasFlag(role.getFlag(), n);
    }

    public static boolean isFlagSet(int flags, int n) {
        return hasFlag(flags, n);
    }

    /**
     * The id of the interest this app is bound to, or 0 for the world app (1000), which is bound
     * to none.
     */
    public static long getBoundId(Context context) {
        long appId = getAppId(context);
        // Any other app id is returned unchanged.
        return appId == 1000L ? 0L : appId;
    }

    public static boolean isNetworkUrl(String url) {
        return isRemoteUrl(url);
    }

    /**
     * The type of the active connection (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...), or -1
     * when offline.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, and a network that exists but is not connected all
        // give -1.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isWifi(int networkType) {
        // Takes the value getNetworkType returns, so -1 (offline) gives false.
        return networkType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callPhone(Activity activity, String phone) {
        // A null or empty number opens nothing.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        try {
            // ACTION_DIAL only fills in the dialer, so no call permission is needed; a device
            // without a dialer throws ActivityNotFoundException, which is shown as a toast.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } catch (ActivityNotFoundException e) {
            showToast(activity, "无法拨打电话：" + phone);
        }
    }

    /**
     * Scans a QR code with the camera; the result comes back to the activity's
     * onActivityResult (IntentIntegrator.parseActivityResult reads it).
     */
    public static void openScanner(Activity activity) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        // Only QR codes are read; the scan ignores other barcode formats.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("将二维码放入框内，即可自动扫描");
        integrator.setBeepEnabled(true);
        // The scan starts an activity for a result, so the activity's onActivityResult must pass
        // its arguments to IntentIntegrator.parseActivityResult.
        integrator.initiateScan();
    }

    // Upload keys, in the forms the app's screens ask for them.

    public static String getUploadPath(long ownerId) {
        // getUploadPath, getUploadFolder and buildUploadName all return the same key from
        // buildUploadPath for the owner.
        return buildUploadPath(ownerId);
    }

    public static String getUploadFolder(long ownerId) {
        return buildUploadPath(ownerId);
    }

    public static String buildUploadName(long ownerId) {
        return buildUploadPath(ownerId);
    }

    /**
     * Removes a temporary file once its upload is over. Only files the image compressor wrote
     * (under StoragePaths.imageTempDir) are removed; any other path is left alone.
     */
    public static void cleanUp(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File tempDir = new File(StoragePaths.imageTempDir);
        // The file's own folder must be the temp folder itself, so a file in a subfolder of it, or
        // a relative path that resolves elsewhere, is kept.
        if (tempDir.getAbsolutePath().equals(file.getAbsoluteFile().getParent())) {
            deleteFile(path);
        }
    }

    public static void dismissLoading(String path) {
        // Removes the file exactly as cleanUp does; it shows or hides nothing.
        cleanUp(path);
    }

    // Pickers.

    /**
     * One image cropped to aspectX:aspectY (result extra extra_single_image_path).
     */
    public static void pickImages(Activity activity, int aspectX, int aspectY, int requestCode) {
        // Forwards to pickImage, as startImagePicker below also does.
        pickImage(activity, aspectX, aspectY, requestCode);
    }

    public static void startImagePicker(Activity activity, int aspectX, int aspectY, int requestCode) {
        pickImage(activity, aspectX, aspectY, requestCode);
    }

    /**
     * Up to max images (result extra extra_multiple_images_path).
     */
    public static void startPicker(Activity activity, int max, int requestCode) {
        openImagePicker(activity, max, requestCode);
    }

    /**
     * One image cropped to aspectX:aspectY, with the result delivered to the fragment.
     */
    public static void pickPhoto(Fragment fragment, int aspectX, int aspectY, int requestCode) {
        // The picker is started from the fragment rather than its activity, so the result reaches
        // the fragment's onActivityResult under requestCode; the extras ask for a single cropped
        // image.
        Intent intent = new Intent(fragment.getActivity(), ImagePickerActivity.class);
        intent.putExtra("extra_is_multiple", false);
        intent.putExtra("extra_is_crop", true);
        intent.putExtra("extra_aspect_ratio_x", aspectX);
        intent.putExtra("extra_aspect_ratio_y", aspectY);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startVideoRecord(Activity activity, boolean highQuality, int requestCode) {
        // highQuality is passed to recordVideo unchanged.
        recordVideo(activity, highQuality, requestCode);
    }

    // Viewers.

    public static void viewImage(Activity activity, String thumbUrl, String url, boolean thumbFirst) {
        // viewImage, openImage and previewImage are all the same single-image call to
        // showImagePreview.
        showImagePreview(activity, thumbUrl, url, thumbFirst);
    }

    public static void openImage(Activity activity, String thumbUrl, String url, boolean thumbFirst) {
        showImagePreview(activity, thumbUrl, url, thumbFirst);
    }

    public static void previewImage(Activity activity, String thumbUrl, String url, boolean thumbFirst) {
        showImagePreview(activity, thumbUrl, url, thumbFirst);
    }

    public static void showImagePreview(Activity activity, String[] thumbUrls, String[] urls, int index, boolean thumbFirst) {
        ImageViewerActivity.start(activity, thumbUrls, urls, index, thumbFirst);
    }

    public static void openImageViewer(Activity activity, List<String> thumbUrls, List<String> urls, int index, boolean thumbFirst) {
        // The lists are converted to arrays for the viewer; a null list stays null.
        ImageViewerActivity.start(activity, toArray(thumbUrls), toArray(urls), index, thumbFirst);
    }

    private static String[] toArray(List<String> list) {
        // toArray with a presized array fills it in list order.
        return list == null ? null : list.toArray(new String[list.size()]);
    }
}
