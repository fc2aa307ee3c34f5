/*
 * Maps an emoticon, named by pack id, id and type, to a local file and to a server URL, and loads
 * either into an ImageView with Glide. getLocalPath and getUrl both build the name through
 * getFileName, so a local file and its URL always share the name: id "12" with type 2 gives
 * "12.gif", and any other type gives "12.png". init creates the folder under the app's files
 * directory that getLocalPath looks in.
 */
package com.zenvolio.emojilibrary.manager;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.zenvolio.core.config.ApiUrls;

import java.io.File;

/**
 * Emoticons (the stickers sent in chat), grouped in packs. A downloaded one is the file
 * files/emoticon/&lt;pkgId&gt;/&lt;id&gt;.png (.gif for an animated one) of the app; the server
 * keeps each under yunHost/emoticon/&lt;pkgId&gt;/ by the same name.
 */
public class EmojiManager {

    private static final String EMOTICON_DIR = "emoticon";
    private static final int TYPE_GIF = 2;

    /**
     * Makes the folder that downloaded emoticon packs are kept in.
     */
    public static void init(Context context) {
        getEmoticonDir(context).mkdirs();
    }

    /**
     * The downloaded file of the emoticon, or null if it has not been downloaded.
     */
    public static String getLocalPath(Context context, String pkgId, String id, int type) {
        File file = new File(new File(getEmoticonDir(context), pkgId), getFileName(id, type));
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    public static String getUrl(String pkgId, String id, int type) {
        return ApiUrls.yunHost + "/" + EMOTICON_DIR + "/" + pkgId + "/" + getFileName(id, type);
    }

    /**
     * Loads the emoticon from a local path or a URL into the view, decoded at width x height pixels
     * (its own size where either is not positive); an animated one plays.
     */
    public static void displayEmoticon(String path, ImageView imageView, int width, int height, int type,
                                       Context context) {
        // Only type 2 goes through asGif; every other type is given to Glide as a plain load.
        GenericRequestBuilder<?, ?, ?, ?> request = type == TYPE_GIF
                ? Glide.with(context).load(path).asGif()
                : Glide.with(context).load(path);
        // Both sizes must be positive to override: width 0 with height 120 keeps the image's own
        // size.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }

    /**
     * Taken from the application context, so any context passed in gives the same folder.
     */
    private static File getEmoticonDir(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), EMOTICON_DIR);
    }

    private static String getFileName(String id, int type) {
        return id + (type == TYPE_GIF ? ".gif" : ".png");
    }
}
