// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory (not served by any registry): makes
// descriptors from a resource, an asset or a view; nothing is rendered.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor("resource:" + resId);
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        return new BitmapDescriptor("asset:" + assetName);
    }

    /**
     * The view is ignored; the SDK renders it into a bitmap.
     */
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(null);
    }
}
