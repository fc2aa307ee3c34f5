/*
 * Reads the hide_share_nickname boolean resource through the application context on every call;
 * the answer depends only on the build's resources.
 */
package com.zenvolio.core.util;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;

/**
 * Whether shared posters leave out the user's nickname and avatar (the config bool
 * hide_share_nickname).
 */
public class FeatureSwitch {

    public static boolean isEnabled() {
        return BaseApplication.getAppContext().getResources().getBoolean(R.bool.hide_share_nickname);
    }
}
