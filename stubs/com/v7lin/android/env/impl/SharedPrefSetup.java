// Stand-in for the v7lin AndroidEnv skin library's SharedPrefSetup (not served by any registry):
// stores the chosen skin path in SharedPreferences.
package com.v7lin.android.env.impl;

import android.content.Context;

public class SharedPrefSetup {
    private static final SharedPrefSetup GLOBAL = new SharedPrefSetup();
    private static final String PREFS = "env_setup";
    private static final String KEY_SKIN_PATH = "skin_path";

    public static SharedPrefSetup getGlobal() {
        return GLOBAL;
    }

    public void setSkinPath(Context context, String skinPath) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_SKIN_PATH, skinPath).apply();
    }
}
