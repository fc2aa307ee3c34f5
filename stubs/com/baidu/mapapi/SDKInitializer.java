// Stand-in for the Baidu Map SDK's SDKInitializer (not served by any registry): it only remembers
// the application context; there is no native engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }
}
