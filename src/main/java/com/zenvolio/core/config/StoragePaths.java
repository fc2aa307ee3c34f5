/*
 * Builds fixed external-storage directory paths once at class load: each one is rootDir, then the
 * app folder name from AppUtils, then a subpath, so "voice/" becomes the external storage path
 * plus "/Finger/", the folder name, "/voice/".
 */
package com.zenvolio.core.config;

import android.os.Environment;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.log.AppUtils;

public class StoragePaths {

    /**
     * Must stay declared above the buildPath fields: statics initialize in textual order, so a
     * later declaration would leave rootDir null when buildPath reads it and every path would
     * start with "null".
     */
    public static final String rootDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Finger/";

    public static final String voiceDir = buildPath("voice/");

    public static final String videoDir = buildPath("video/");

    public static final String imageDir = buildPath("image/");

    public static final String appDir = buildPath("app/");

    /**
     * Unlike the others, this path is not prefixed by the external storage directory; it starts at
     * "/Finger/".
     */
    public static final String legacyAppDir = "/Finger/"
            + AppUtils.getAppFolderName(BaseApplication.getAppContext()) + "/app/";

    public static final String imageTempDir = buildPath("image/temp/");

    public static final String videoRecorderTempDir = buildPath("save/temp/VideoRecorder/");

    public static final String liveRecorderTempDir = buildPath("save/temp/LiveRecorder/");

    public static final String saveImageDir = buildPath("save/image/");

    public static final String saveVideoDir = buildPath("save/video/");

    public static final String themeChangeDir = buildPath("roles/change/theme/");

    public static final String radioDir = buildPath("radio/");

    public static final String savePathDir = buildPath("save/path/");

    private static String buildPath(String path) {
        return rootDir + AppUtils.getAppFolderName(BaseApplication.getAppContext()) + "/" + path;
    }

}
