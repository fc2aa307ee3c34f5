/*
 * Reads the integrated boolean resource through the application context on every call; nothing is
 * cached.
 */
package com.zenvolio.core.util;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;

/**
 * Whether this build runs integrated, where a stored access token alone is a session.
 */
public class IntegrationHelper {

    public static boolean isIntegrated() {
        return BaseApplication.getAppContext().getResources().getBoolean(R.bool.integrated);
    }
}
