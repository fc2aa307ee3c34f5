/*
 * Runs at process start to point core's hooks at this app's classes: IndexActivity as the main
 * screen, PersonalProfileActivity for profiles, the card action handler and the share dialog. It
 * also answers core's session callbacks (logout, login change and the login intent). Its static
 * methods are thin aliases over BaseApplication's helpers for token, user id, roles and interest,
 * often with several names for one call.
 */
package com.zenvolio.app.app;

import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.request.target.ViewTarget;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.card.share.CardDispatcher;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.network.restful.api.request.account.Interest;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.action.ActionDispatcher;
import com.zenvolio.core.util.action.CardActionHandler;
import com.zenvolio.core.util.main.MainActivityProvider;
import com.zenvolio.core.util.profile.ProfileIntents;

import java.util.List;

/**
 * The app's Application: registers the app's own screens with core (main screen, profile page,
 * card actions, the share dialog) and gives the session statics the names the app's screens call them by.
 */
public class AppApplication extends BaseApplication {
    private static List<Interest> interestList;

    @Override
    public void onCreate() {
        super.onCreate();
        // These bindings sit in Application.onCreate so they are in place before any screen asks
        // core for the main, profile or card classes.
        MainActivityProvider.setActivityClass(IndexActivity.class);
        ProfileIntents.setActivityClass(PersonalProfileActivity.class);
        ActionDispatcher.setHandlerClass(CardActionHandler.class);
        CardDispatcher.setDialogClass(com.zenvolio.app.view.card.CardActionHandler.class);
        // Views keep their own tags (ThumbnailImageView reads Glide's request under this id). Glide
        // keeps the id for the whole process, so an Application created again finds it set.
        try {
            ViewTarget.setTagId(R.id.glide_view_tag_id);
        } catch (IllegalArgumentException alreadySet) {
            // set by an earlier Application of this process
        }
    }

    /**
     * Clears the marker of a session ended elsewhere once the main screen is entered again.
     */
    @Override
    public void onLogout(Context context) {
        PrefsUtil.putBoolean("is_login_on_other_device", false);
    }

    @Override
    public void onLoginChanged(Context context, boolean login) {
        if (!login) {
            // Logging out drops the access token; on login the token is left as whoever called
            // setToken set it.
            setAccessToken(null);
        }
    }

    /**
     * The login page, where a visitor or a session ended elsewhere is sent.
     */
    @Override
    public Intent createIntent(Context context, long interestId) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The interest id travels as the extra "iid".
        intent.putExtra("iid", interestId);
        return intent;
    }

    public static Context getContext() {
        // appContext is inherited from BaseApplication.
        return appContext;
    }

    /**
     * 0 opens the start-ad screen when a saved session is entered.
     */
    public static int getStartMode() {
        return appContext.getResources().getInteger(R.integer.start_mode);
    }

    /**
     * setToken stores through setAccessToken, while getToken reads getLoginToken.
     */
    public static void setToken(String token) {
        setAccessToken(token);
    }

    public static String getToken() {
        return getLoginToken();
    }

    /**
     * setUserId, setUid and setCurrentUid are the same setLoginUserId call under three names.
     */
    public static void setUserId(long uid) {
        setLoginUserId(uid);
    }

    public static void setUid(long uid) {
        setLoginUserId(uid);
    }

    public static void setCurrentUid(long uid) {
        setLoginUserId(uid);
    }

    /**
     * getUserRoles and getRoleList both return getRoles().
     */
    public static List<UserRole> getUserRoles() {
        return getRoles();
    }

    public static List<UserRole> getRoleList() {
        return getRoles();
    }

    /**
     * setUserRoles goes through saveRoles, and addUserRoles goes through mergeRoles.
     */
    public static void setUserRoles(List<UserRole> roles) {
        saveRoles(roles);
    }

    public static void addUserRoles(List<UserRole> roles) {
        mergeRoles(roles);
    }

    /**
     * Always passes true as updateRole's second argument.
     */
    public static void updateUserRole(UserRole role) {
        updateRole(role, true);
    }

    /**
     * The two setCurrentRole overloads reach different base calls: this one selectRole, the other
     * switchRole with the caller's save flag.
     */
    public static void setCurrentRole(UserRole role) {
        selectRole(role);
    }

    public static void setCurrentRole(UserRole role, boolean save) {
        switchRole(role, save);
    }

    /**
     * getCurrentUserRole and getAppInfo both use findUserRole, while getInterestRole and
     * getRoleByIid use the separate findRoleByInterestId lookup.
     */
    public static UserRole getCurrentUserRole(long interestId) {
        return findUserRole(interestId);
    }

    public static UserRole getAppInfo(long interestId) {
        return findUserRole(interestId);
    }

    public static UserRole getInterestRole(long interestId) {
        return findRoleByInterestId(interestId);
    }

    public static UserRole getRoleByIid(long interestId) {
        return findRoleByInterestId(interestId);
    }

    /**
     * getRoleId and getCurrentRoleId are one lookup, getRoleIdByInterestId.
     */
    public static long getRoleId(long interestId) {
        return getRoleIdByInterestId(interestId);
    }

    public static long getCurrentRoleId(long interestId) {
        return getRoleIdByInterestId(interestId);
    }

    /**
     * Returns the same value that IndexActivity reads through getInterestId() after a role switch.
     */
    public static long getCurrentInterestId() {
        return getInterestId();
    }

    public static void setInterestList(List<Interest> interests) {
        interestList = interests;
    }
}
