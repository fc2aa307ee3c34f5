// Stand-in for the image-loader facade com.media.image.ImageLoaderClient (not served by any
// registry): hands on to Glide 3.7. Glide cannot cancel by an arbitrary tag: a View or Target tag
// has its request cleared; requests made with Glide.with(activity / fragment) are already cleared
// by Glide when that activity / fragment is destroyed, so other tags need nothing more.
package com.media.image;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

public class ImageLoaderClient {
    private final Context context;

    ImageLoaderClient(Context context) {
        this.context = context;
    }

    public void cancelRequests(Object tag) {
        if (Looper.myLooper() != Looper.getMainLooper()) return;
        if (tag instanceof View) {
            Glide.clear((View) tag);
        } else if (tag instanceof Target) {
            Glide.clear((Target<?>) tag);
        }
    }
}
