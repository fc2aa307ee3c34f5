/*
 * Static feature checks: two test that platform keys in string resources are non-empty, and
 * isMenuEnabled decides from a global flag or from a role's interest menu.
 */
package com.zenvolio.core.config;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.log.PendingActionManager;
import com.zenvolio.core.network.restful.api.request.account.InterestMenuItem;

import java.util.List;

public class PlatformChecks {

    public static boolean isWeiboConfigured() {
        return !TextUtils.isEmpty(BaseApplication.getAppContext().getString(R.string.weibo_key));
    }

    /**
     * Returns true whenever PendingActionManager.isEnabled(); otherwise reads the role's menu
     * items and returns false for a null or empty list or when any item has type 2, else true; for
     * example types [1, 3] give true and [1, 2] give false.
     */
    public static boolean isMenuEnabled(long roleId) {
        boolean result = false;

        if (PendingActionManager.isEnabled()) {
            result = true;
        } else {
            List<InterestMenuItem> menuInfo = BaseApplication.findUserRole(roleId).getInterest().getMenuInfo();

            if (menuInfo != null && menuInfo.size() > 0) {
                // 任一菜单项类型为2时返回false
                for (int i = 0; i < menuInfo.size(); i++) {
                    if (menuInfo.get(i).getType() == 2) {
                        return result;
                    }
                }
                result = true;
            }
        }

        return result;
    }

    public static boolean isQqConfigured() {
        return !TextUtils.isEmpty(BaseApplication.getAppContext().getString(R.string.qq_key))
                && !TextUtils.isEmpty(BaseApplication.getAppContext().getString(R.string.qq_key_config));
    }

}
