/*
 * Answers whether a role has the store flag, either for a given role or for the current role of an
 * app id, which AppApplication looks up.
 */
package com.zenvolio.app.module.shopping.util;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

/**
 * The mall side of a role: whether it runs a little store (role flag bit 15), which makes it a
 * distributor that earns commission on what it sells.
 */
public class ShoppingRoleUtils {
    public static final int FLAG_STORE = 15;

    /**
     * A null role yields false before the flag is read, so hasCommission is false whenever
     * getUserRole returns null.
     */
    public static boolean hasStore(UserRole role) {
        return role != null && AppUtils.hasFlag(role.getFlag(), FLAG_STORE);
    }

    /**
     * Whether the current role of appId runs a store, and so sees goods with its commission.
     */
    public static boolean hasCommission(long appId) {
        return hasStore(AppApplication.getUserRole(appId));
    }
}
