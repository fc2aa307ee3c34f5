/*
 * Answers two yes/no questions about the interest behind an app id: whether its profile menu holds
 * the extra-profile entry, and whether its flags allow priced events. Both go through interestOf,
 * which looks up the user role that BaseApplication holds for that id. Each answers false when no
 * role or interest is found.
 */
package com.zenvolio.core.log;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.request.account.Interest;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the user's role in an app's interest offers, read from that interest's configuration.
 */
public class UserUtil {
    /**
     * The profile menu entry that opens the extra profile (完善资料).
     */
    private static final int MENU_EXTRA_PROFILE = 16;
    /**
     * Interest flag bit: events of this interest may carry a price in a chosen currency.
     */
    private static final int FLAG_MONEY = 12;

    /**
     * True when the interest's profile menu (profileConf: rows of items, each with a type) offers
     * the extra profile, so a new role is asked to fill it in.
     */
    public static boolean needsExtraProfile(long appId) {
        Interest interest = interestOf(appId);
        // A null or empty profileConf means there is no profile menu, so the JSON is never parsed.
        if (interest == null || TextUtils.isEmpty(interest.getProfileConf())) {
            return false;
        }
        try {
            JSONArray rows = new JSONArray(interest.getProfileConf());
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                // Rows that are not objects, or that have no items array, are skipped rather than
                // failing the whole parse.
                JSONArray items = row == null ? null : row.optJSONArray("items");
                if (items == null) {
                    continue;
                }
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.optJSONObject(j);
                    // optInt gives 0 for an item with no type, so such an item never matches; e.g.
                    // [{"items":[{"type":3},{"type":16}]}] returns true at its second item.
                    if (item != null && item.optInt("type") == MENU_EXTRA_PROFILE) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the method then falls through to false.
            LogUtil.e("UserUtil", "bad profileConf: " + e);
        }
        return false;
    }

    /**
     * True when the interest's flags allow priced events, which then offer a currency choice.
     */
    public static boolean isMoneyEnabled(long appId) {
        Interest interest = interestOf(appId);
        return interest != null && AppUtils.hasFlag(interest.getFlag(), FLAG_MONEY);
    }

    private static Interest interestOf(long appId) {
        UserRole role = BaseApplication.findUserRole(appId);
        return role == null ? null : role.getInterest();
    }
}
