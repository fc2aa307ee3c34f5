// Stand-in for the v7lin AndroidEnv skin library's SkinChecker (not served by any registry).
package com.v7lin.android.env;

import android.content.Context;

public interface SkinChecker {
    boolean isSkinValid(Context context, String skinPath);
}
