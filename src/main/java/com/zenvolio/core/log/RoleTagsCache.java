/*
 * Reads module tags from the interest attached to the user's role in that interest, which
 * BaseApplication.findUserRole looks up. It also keeps one boolean per role id in PrefsUtil.
 */
package com.zenvolio.core.log;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.account.Interest;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Interest tags as the synced interest config holds them: each article module of an interest
 * (activities 9, topics 10, votes 11, ...) carries the tags its items may be filed under. Whether
 * a role has already picked its own tags is remembered per role in the preferences.
 */
public class RoleTagsCache {

    /**
     * The tags of the interest's module of the given type, in config order; an empty list when the
     * user has no role in the interest or the module has no tags.
     */
    public static List<String> getTags(long interestId, int moduleType) {
        // A fresh list on each call and never null, so callers may change it.
        List<String> result = new ArrayList<>();
        UserRole role = BaseApplication.findUserRole(interestId);
        Interest interest = role == null ? null : role.getInterest();
        if (interest == null || interest.getModules() == null) {
            return result;
        }
        for (ArticleModule module : interest.getModules()) {
            // Every module of the given type contributes, so two modules of one type give their
            // tags concatenated. A module without tags is skipped.
            if (module.getModuleType() == moduleType && module.getTags() != null) {
                result.addAll(module.getTags());
            }
        }
        return result;
    }

    public static boolean isTagsChecked(long roleId) {
        // The key is the prefix plus the id with no separator, so role 42 uses
        // role_tags_checked42. A role never set reads false.
        return PrefsUtil.getBoolean("role_tags_checked" + roleId, false);
    }

    public static void setTagsChecked(long roleId, boolean checked) {
        PrefsUtil.putBoolean("role_tags_checked" + roleId, checked);
    }
}
