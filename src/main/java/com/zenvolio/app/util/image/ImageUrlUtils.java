/*
 * Gives list thumbnails an image address sized to the cell, leaving the resizing rules to
 * AppUtils.getResizedImageUrl.
 */
package com.zenvolio.app.util.image;

import com.zenvolio.core.log.AppUtils;

/**
 * Image addresses for list thumbnails.
 */
public class ImageUrlUtils {

    /**
     * The remote image resized to widthDp x heightDp; local paths and empty addresses unchanged.
     */
    public static String getResizedUrl(String url, float widthDp, float heightDp) {
        return AppUtils.getResizedImageUrl(url, widthDp, heightDp);
    }
}
