/*
 * Decides from two preference values whether the user is a visitor. For a visitor, it blocks
 * account-only actions by showing a toast and opening the login screen. The singleton stores the
 * item being viewed under two preference keys so it can be restored later, and setPending and
 * clearPending synchronize on that one instance. All state lives in PrefsUtil, so it survives
 * restarts.
 */
package com.zenvolio.core.log;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvolio.core.BaseApplication;

/**
 * Visitor mode. Until a real account is logged in (the app then runs on a guest login and no
 * login_username is stored, or the user logged out), the actions that need an account are held
 * back: sharing to friends, favourites, reports, location reports, profiles and circles. A screen
 * showing an item records it as the pending item, so it can be reopened once the visitor has
 * logged in.
 */
public class PendingActionManager {
    private static final PendingActionManager instance = new PendingActionManager();

    public static PendingActionManager getInstance() {
        return instance;
    }

    /**
     * True while no account is logged in.
     */
    public static boolean isEnabled() {
        // Either condition is enough: an empty stored username, or the logout flag set to true.
        return TextUtils.isEmpty(PrefsUtil.getString("login_username", null))
                || PrefsUtil.getBoolean("logout", false);
    }

    /**
     * In visitor mode, tells the user the action needs an account and hands over to the
     * application's login page; returns true so the caller stops.
     * Returns false, doing nothing, for a logged-in user.
     */
    public static boolean applyIfEnabled(Context context) {
        if (!isEnabled()) {
            return false;
        }
        Context appContext = BaseApplication.getAppContext();
        // The toast uses the caller's context, or the application context when that is null.
        Toast.makeText(context != null ? context : appContext, "请先登录", Toast.LENGTH_SHORT).show();
        // When the application context is not a BaseApplication nothing is opened, but the action
        // is still blocked.
        if (appContext instanceof BaseApplication) {
            Intent intent = ((BaseApplication) appContext).createIntent(appContext, BaseApplication.getInterestId());
            // This flag is needed because the intent is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
        return true;
    }

    /**
     * Records the item on screen (type 1 a note, 2 an activity) as JSON in the preferences,
     * replacing any earlier one.
     */
    public synchronized void setPending(int type, Object item) {
        PrefsUtil.putInt("pending_action_type", type);
        // A null item stores null, which SharedPreferences treats as removing the key, so only the
        // type remains.
        PrefsUtil.putString("pending_action_item", item == null ? null : JsonUtils.toJson(item));
    }

    public synchronized void clearPending() {
        // Both keys are removed, so no type is left without its item.
        PrefsUtil.remove("pending_action_type");
        PrefsUtil.remove("pending_action_item");
    }
}
