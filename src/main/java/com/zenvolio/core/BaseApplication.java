/*
 * Holds process-wide login state in static fields: the token, user id, current interest id, cached
 * role list and avatars, plus lazily opened per-user and global databases. Most values are read
 * lazily from PrefsUtil, InterestConfigStore or LocalAvatarHandler on first access and written
 * back when set. getRoles keeps the role for the current interest id at the front of the cached
 * list, and most role methods synchronize on the class. onCreate sets up the image loader, network
 * client and map SDK, starts configuration loading, and counts started activities to track
 * foreground and background.
 */
package com.zenvolio.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.zenvolio.core.audio.player2.AudioPlayerHelper;
import com.zenvolio.core.audio.service.MusicService;
import com.zenvolio.core.chat.util.ChatLogger;
import com.zenvolio.core.database.dao.DaoSession;
import com.zenvolio.core.database.dao.TableDao;
import com.zenvolio.core.database.handler.InterestConfigStore;
import com.zenvolio.core.database.handler.LocalAvatarHandler;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.log.config.ConfigProvider;
import com.zenvolio.core.network.restful.RestfulClient;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.media.image.ImageLoaderClient;
import com.media.image.ImageLoaderFactory;
import com.v7lin.android.env.EnvResManager;
import com.v7lin.android.env.SkinChecker;
import com.v7lin.android.env.impl.SharedPrefSetup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {
    /**
     * Set in onCreate; the static getters return null before that.
     */
    protected static Context appContext;
    /**
     * 0 means not loaded, in which case getLoginUserId reads the value from preferences.
     */
    protected static long userId;
    /**
     * null means not loaded, in which case getLoginToken reads the value from preferences.
     */
    protected static String loginToken;
    /**
     * Shared role list, null until getRoles or loadRoles first fills it from InterestConfigStore.
     */
    protected static List<UserRole> roles;
    public static boolean enabled = false;
    private ImageLoaderClient imageLoader;
    /**
     * Number of activities started and not yet stopped, maintained by the lifecycle callbacks
     * registered in onCreate.
     */
    public static int activityCount;
    public static boolean inBackground;
    /**
     * 0 is treated as unset, and getInterestId replaces it with the default interest id.
     */
    private static long interestId;
    private static List<Avatar> avatars;
    private static int interestType;
    /**
     * Per-user database opened from a file named after the login user id; setLoginUserId clears
     * it.
     */
    private static DaoSession userDao;
    private static TableDao userDaoSession;
    /**
     * Database shared by all users, opened from "global_finger.db".
     */
    private static DaoSession globalDao;
    private static TableDao globalDaoSession;

    public abstract void onLogout(Context context);

    public abstract void onLoginChanged(Context context, boolean login);

    public abstract Intent createIntent(Context server, long interestId);

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getInstance() {
        return appContext;
    }

    public static String getAccessToken() {
        return getLoginToken();
    }

    public static UserRole getUserRole(long interestId) {
        return findUserRole(interestId);
    }

    public static UserRole getCurrentRole(long interestId) {
        return findUserRole(interestId);
    }

    public static UserRole getRoleByInterestId(long interestId) {
        return findRoleByInterestId(interestId);
    }

    public static void setInterestType(int type) {
        interestType = type;
    }

    public static void setInterestId(long id){
        interestId= id;
    }

    /**
     * Replaces the cached role with the same id in place and updates it in the store. A role not
     * in the cached list is not added to it.
     */
    public static synchronized void saveRole(UserRole userRole){
        replaceRole(userRole);
        InterestConfigStore.updateRole(userRole);
    }

    /**
     * Makes userRole current by its interest id and stores its id in preferences. A role missing
     * from the cached list is added and inserted rather than saved. With null, the stored role id
     * becomes 0 and the interest falls back to the default.
     */
    public static synchronized void switchRole(UserRole userRole, boolean save){
        if (userRole != null) {
            setInterestId(userRole.getInterestId());
            PrefsUtil.putLong("current_role_id", userRole.getId());

            List<UserRole> roles = getRoles();

            boolean isContains = false;
            for (int i = 0; i < roles.size(); i++) {
                UserRole uRole = roles.get(i);
                if (userRole.getId() == uRole.getId()) {
                    isContains = true;
                    break;
                }
            }

            if (isContains) {
                if (save) {
                    saveRole(userRole);
                }
            } else {
                addRole(userRole);
            }
        }else{
            PrefsUtil.putLong("current_role_id", 0L);
            setInterestId(AppUtils.getDefaultInterestId(appContext));
        }
    }

    /**
     * Resetting userId and roles makes the next getLoginUserId and getRoles reload from
     * preferences and the role store. A null token also clears the bound phone entry.
     */
    public static synchronized void setAccessToken(String accessToken){
        ChatLogger.log("setAccessToken");
        if(accessToken == null){
            PrefsUtil.putString("account_bind_phone",null);
        }
        PrefsUtil.putString("login_token", accessToken);
        loginToken = accessToken;
        userId=0;
        roles = null;
    }

    /**
     * The checker ignores its arguments and returns the captured skinValid.
     */
    private static void applySkin(String skinPath, final boolean skinValid){
        SharedPrefSetup envSetup = SharedPrefSetup.getGlobal();
        envSetup.setSkinPath(appContext, skinPath);
        EnvResManager.getGlobal().setEnvSetup(envSetup); // 提供SharedPreferences存储相关参数
        EnvResManager.getGlobal().setSkinChecker(new SkinChecker() {


            // 判断皮肤是否有效
            @Override
            public boolean isSkinValid(Context context, String skinPath) {
                return skinValid;
            }
        });
    }

    /**
     * newRoles is first reordered in place so its current role leads, then copied into the cached
     * list. When the cached list itself is passed, as updateRole does, the clear and addAll are
     * skipped; otherwise they would empty the source before copying. A null argument empties the
     * cache and sets it to null, so the next getRoles reloads from the store.
     */
    public static synchronized void saveRoles(List<UserRole> newRoles) {
        roles=getRoles();
        moveCurrentRoleFirst(newRoles);
        if(newRoles == null){
            roles.clear();
            roles=null;
        } else {
            if (roles != newRoles) {
                roles.clear();
                roles.addAll(newRoles);
            }
        }

        InterestConfigStore.saveRoles(newRoles);
    }

    /**
     * true applies the configured skin path as valid; false sets an empty path and a checker that
     * reports every skin invalid.
     */
    public static void applyCurrentSkin(boolean resetEnvSetup){
        if(resetEnvSetup){
            applySkin(ConfigProvider.getSkinPath(), true);
        }else{
            applySkin("", false);
        }
    }

    /**
     * The application object must be a BaseApplication subclass, or the cast fails.
     */
    public static ImageLoaderClient getImageLoader(Context context) {
        return ((BaseApplication) context.getApplicationContext()).imageLoader;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        imageLoader = ImageLoaderFactory.create(this);
        RestfulClient.init(appContext);
        SDKInitializer.initialize(this);
        // Configuration is loaded in the task's background method rather than directly in
        // onCreate.
        AppUtils.executeTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                ConfigProvider.load();
                return null;
            }
        }, new Object[0]);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The first start after every activity has stopped marks the app as foreground.
                // For example, A starts (count 1), B starts (2) and A stops (1), so the app stays
                // foreground. When B stops, the count reaches 0 and inBackground is set.
                if (activityCount == 0) {
                    inBackground = false;
                    AudioPlayerHelper.sendNotifyBroadcast(BaseApplication.this);
                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                if (activityCount == 0) {
                    inBackground = true;
                    // On entering the background, the broadcast is sent only while music is
                    // playing.
                    if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()) {
                        AudioPlayerHelper.sendNotifyBroadcast(BaseApplication.this);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public static synchronized Avatar findAvatar(long interestId) {
        // An empty list is treated like an unloaded one, so it is re-read from LocalAvatarHandler
        // on every call while it stays empty.
        if (avatars == null || avatars.size() == 0) {
            avatars = LocalAvatarHandler.getAvatars(getLoginUserId());
        }
        if (avatars != null) {
            for (Avatar avatar : avatars) {
                if (avatar.getInterestId() == interestId) {
                    return avatar;
                }
            }
        }
        return null;
    }

    public static synchronized UserRole findRoleByInterestName(String name){
        roles=getRoles();
        if(roles != null){
            for(int i=0;i<roles.size();i++){
                // The first role whose interest name equals name wins.
                if(roles.get(i).getInterestName().equals(name)){
                    return roles.get(i);
                }
            }
        }
        return null;
    }

    public static synchronized String getLoginToken(){
        if(loginToken == null){
            loginToken = PrefsUtil.getString("login_token", null);
        }
        return loginToken;
    }

    public static long getInterestId() {
        if (interestId == 0) {
            interestId = AppUtils.getDefaultInterestId(appContext);
        }
        return interestId;
    }

    private static DaoSession getUserDao(Context server) {
        if (userDao == null) {
            // For example, user id 42 opens "42_finger.db". The helper is created only when no
            // session is cached, so a user change needs setLoginUserId to clear userDao.
            DaoSession.OpenHelper helper = new DaoSession.DevOpenHelper(server, getLoginUserId()+"_finger.db", null);
            BaseApplication.userDao = new DaoSession(helper.getWritableDatabase());
        }
        return userDao;
    }

    /**
     * The replaced role keeps its position. If roles is null or no id matches, nothing changes.
     */
    public static synchronized void replaceRole(UserRole role) {
        if (roles != null) {
            for (int i=0; i<roles.size(); i++) {
                if (roles.get(i).getId() == role.getId()) {
                    roles.remove(i);
                    roles.add(i, role);
                    break;
                }
            }
        }
    }

    /**
     * Uses loadRoles rather than getRoles because getRoles calls moveCurrentRoleFirst, which calls
     * this method, so getRoles here would recurse without end. Logs and returns null when no role
     * has the interest id.
     */
    public static UserRole findUserRole(long interestId) {
        synchronized (BaseApplication.class) {
            UserRole userRole = null;
            List<UserRole> roles = loadRoles();
            for (int i = 0; i < roles.size(); i++) {
                UserRole uRole = roles.get(i);
                if (interestId == uRole.getInterestId()) {
                    userRole = uRole;
                    return userRole;
                }
            }
            LogUtil.log("BaseApplication getCurrentUserRole", "currentUserRole is null");
            return userRole;
        }
    }

    public static synchronized UserRole findRoleById(long id){
        roles=getRoles();
        if(roles != null){
            for(int i=0;i<roles.size();i++){
                if(roles.get(i).getId() == id){
                    return roles.get(i);
                }
            }
        }
        return null;
    }

    /**
     * A null list clears the cache without touching stored avatars, so the next findAvatar reloads
     * them.
     */
    public static synchronized void setAvatars(List<Avatar> newAvatars) {
        avatars = newAvatars;
        if (avatars != null) {
            LocalAvatarHandler.saveAvatars(avatars);
        }
    }

    public static int getInterestType() {
        return interestType;
    }

    private static DaoSession getGlobalDao(Context server) {
        if (globalDao == null) {
            DaoSession.OpenHelper helper = new DaoSession.DevOpenHelper(server, "global_finger.db", null);
            BaseApplication.globalDao = new DaoSession(helper.getWritableDatabase());
        }
        return globalDao;
    }

    public static void selectRole(UserRole userRole) {
        switchRole(userRole, true);
    }

    /**
     * Returns 0 when no cached role has this interest id.
     */
    public static synchronized long getRoleIdByInterestId(long interestId) {
        List<UserRole> usersRoles = getRoles();

        if (usersRoles != null) {
            for (int i = 0; i < usersRoles.size(); i++) {
                UserRole role = usersRoles.get(i);
                if (interestId == role.getInterestId()) {
                    return role.getId();
                }
            }
        }

        return 0;
    }

    /**
     * Moves the role for the current interest id to index 0 and keeps the others in order. For
     * example, [A(interest 5), B(interest 7)] with current interest 7 becomes [B, A]. Nothing
     * moves if no cached role matches the current interest or its getInterest() is null.
     */
    private static synchronized void moveCurrentRoleFirst(List<UserRole> roles) {
        if (roles != null) {
            UserRole currentRole = findUserRole(getInterestId());
            if (currentRole == null || currentRole.getInterest() == null) {
                return;
            }

            for (int i = 0 ; i < roles.size(); i++) {
                if (roles.get(i).getInterestId() == findUserRole(getInterestId()).getInterestId()) {
                    if (i != 0) {
                        UserRole role = roles.get(i);
                        roles.remove(i);
                        roles.add(0, role);

                    }
                    break;

                }
            }
        }
    }

    /**
     * The session is created once. setLoginUserId clears both it and userDao, so the next call
     * opens the new user's file.
     */
    public synchronized static TableDao getUserDaoSession() {
        if (userDaoSession == null) {
            if (userDao == null) {
                userDao = getUserDao(getAppContext());
            }
            userDaoSession = userDao.newSession();
        }
        return userDaoSession;
    }

    public static synchronized UserRole findRoleByInterestId(long interestId) {
        UserRole userRole = null;
        List<UserRole> roles = getRoles();

        if (roles != null) {
            for (int i = 0; i < roles.size(); i++) {
                UserRole curRole = roles.get(i);
                if (interestId == curRole.getInterestId()) {
                    userRole = curRole;
                    return userRole;
                }
            }
        }

        return userRole;
    }

    public synchronized static TableDao getGlobalDaoSession() {
        if (globalDaoSession == null) {
            if (globalDao == null) {
                globalDao = getGlobalDao(getAppContext());
            }
            globalDaoSession = globalDao.newSession();
        }
        return globalDaoSession;
    }

    /**
     * The id is also persisted so getLoginUserId can restore it after userId is reset to 0.
     */
    public static synchronized void setLoginUserId(long _userId) {
        userDao = null;
        userDaoSession = null;
        userId = _userId;
        PrefsUtil.putLong("login_userid", _userId);
    }

    public static Avatar getCurrentAvatar() {
        UserRole userRole = BaseApplication.findUserRole(getInterestId());
        // Falls back to the current interest id when no role matches.
        long interestId = userRole != null ? userRole.getInterestId() : getInterestId();
        return findAvatar(interestId);
    }

    /**
     * Loads the list once from InterestConfigStore, then reorders it on every call so the current
     * role comes first. Callers receive the shared list itself, not a copy.
     */
    public synchronized static List<UserRole> getRoles() {
        if(roles == null){
            roles = new ArrayList<>();
            roles.addAll(InterestConfigStore.loadRoles());
        }
        moveCurrentRoleFirst(roles);
        return roles;
    }

    private synchronized static List<UserRole> loadRoles() {
        if(roles == null){
            roles = new ArrayList<>();
            roles.addAll(InterestConfigStore.loadRoles());
        }
        return roles;
    }

    /**
     * Returns a boxed Long. A stored 0 leaves userId at 0, so preferences are read again on the
     * next call.
     */
    public synchronized static Long getLoginUserId() {
        if (userId == 0) {
            userId = PrefsUtil.getLong("login_userid", 0L);
        }
        return userId;
    }

    /**
     * Appends to the cached list and inserts into the store, with no duplicate check.
     */
    public static synchronized void addRole(UserRole role) {
        roles = getRoles();
        if(roles != null){
            roles.add(role);
        }
        InterestConfigStore.insertRole(role);
    }

    /**
     * After switchRole, save persists the whole cached list through saveRoles; otherwise the list
     * is only reordered.
     */
    public static synchronized void updateRole(UserRole role, boolean save) {
        switchRole(role, save);
        if(save){
            saveRoles(roles);
        } else {
            moveCurrentRoleFirst(roles);
        }
    }

    /**
     * Appends every incoming role to the cache and inserts each into the store, without checking
     * for roles already present. Passing the cached list itself skips the append but still inserts
     * each role.
     */
    public static synchronized void mergeRoles(List<UserRole> inRoles) {
        roles=getRoles();
        if(roles != null && inRoles != null){
            if(roles != inRoles){
                roles.addAll(inRoles);
            }
        }
        if(inRoles != null){
            for(int i=0;i<inRoles.size();i++){
                InterestConfigStore.insertRole(inRoles.get(i));
            }
        }
    }
}
