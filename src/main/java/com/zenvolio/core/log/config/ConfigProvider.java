/*
 * Resolves which skin file the app draws its look from and caches that path in a static field
 * shared by all threads. load is synchronized and writes the volatile skinPath only as its last
 * step, so a reader sees either null or a finished path.
 */
package com.zenvolio.core.log.config;

import android.content.Context;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.StoragePaths;
import com.zenvolio.core.log.PrefsUtil;

import java.io.File;

/**
 * The app-wide settings read at start: the application context and the skin (theme package) in
 * use. A skin is a file in StoragePaths.themeChangeDir named after the interest it dresses
 * ("&lt;interest id&gt;.skin"); a path stored under "skin_path" takes precedence. load runs off the
 * main thread at start; getSkinPath loads on first use when it has not run yet.
 */
public class ConfigProvider {
    /**
     * Null until load runs; after that it holds "" or a path and is never null again.
     */
    private static volatile String skinPath;

    public static Context getContext() {
        return BaseApplication.getAppContext();
    }

    /**
     * Finds the skin for the current interest: the stored choice when its file exists, else the
     * interest's own file in the theme folder, else none ("").
     */
    public static synchronized void load() {
        String path = "";
        String chosen = PrefsUtil.getString("skin_path", null);
        // A stored path whose file no longer exists is ignored, and the interest's own file is
        // tried instead.
        if (chosen != null && new File(chosen).isFile()) {
            path = chosen;
        } else {
            File own = new File(StoragePaths.themeChangeDir, BaseApplication.getInterestId() + ".skin");
            if (own.isFile()) {
                path = own.getAbsolutePath();
            }
        }
        skinPath = path;
    }

    /**
     * The skin file's path, or "" when the app runs with its own resources.
     */
    public static String getSkinPath() {
        if (skinPath == null) {
            load();
        }
        return skinPath;
    }
}
