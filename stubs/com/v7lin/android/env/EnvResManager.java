// Stand-in for the v7lin AndroidEnv skin library's EnvResManager (not served by any registry):
// holds the setup and the skin checker it is given; resources are never re-skinned.
package com.v7lin.android.env;

import com.v7lin.android.env.impl.SharedPrefSetup;

public class EnvResManager {
    private static final EnvResManager GLOBAL = new EnvResManager();

    private volatile SharedPrefSetup envSetup;
    private volatile SkinChecker skinChecker;

    public static EnvResManager getGlobal() {
        return GLOBAL;
    }

    public void setEnvSetup(SharedPrefSetup setup) {
        envSetup = setup;
    }

    public void setSkinChecker(SkinChecker checker) {
        skinChecker = checker;
    }
}
