// Stand-in for the image-loader facade com.media.image.ImageLoaderFactory (not served by any
// registry): makes the client that hands on to Glide.
package com.media.image;

import android.content.Context;

public class ImageLoaderFactory {
    public static ImageLoaderClient create(Context context) {
        return new ImageLoaderClient(context.getApplicationContext());
    }
}
