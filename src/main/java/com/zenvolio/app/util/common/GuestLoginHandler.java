/*
 * Builds the app's login session from a server answer and decides where an account login leads.
 * Each handle method first cancels any setup still running. It then starts a background task that
 * stores the token and roles in AppApplication and picks this app's role through selectRole. Only
 * the account path acts on that result: on the main thread it opens either the main screen or role
 * creation. One handler has at most one task at a time, and release stops it when the screen goes
 * away. The static methods check and prepare the account field and share nothing with the session
 * code.
 */
package com.zenvolio.app.util.common;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.base.account.activity.CreateRoleActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginResponse;
import com.zenvolio.core.database.handler.HistoryAccountHandler;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.network.restful.api.request.account.Avatar;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * Turns a login answer into the app's session, off the main thread: token, user id, roles,
 * avatars and the role for this app. A guest login (the one StartActivity also performs) only sets
 * the session up; an account login then enters the app, or has a role created first when the
 * account has none in this app's interest. The account field's rules (R.integer.input_register:
 * 1 a phone number, 2 an email address, 3 either) are here too.
 */
public class GuestLoginHandler {
    /**
     * Values of inputType; any other value, 3 included, means a phone number or an email address.
     */
    private static final int INPUT_PHONE = 1;
    private static final int INPUT_EMAIL = 2;
    /**
     * Both bounds are inclusive, counted in chars of the untrimmed password.
     */
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;

    /**
     * The source of this app's id (ToastUtil.getAppId), and the screen that navigation starts from
     * and finishes.
     */
    private final Activity activity;
    /**
     * Where the login screen was opened from (0 the introduction, 1 the start, 2 and 3 other
     * account screens).
     */
    private final int fromSource;
    /**
     * The one session setup that may be running; each handle call replaces it and cancel clears
     * it.
     */
    private AsyncTask task;

    public GuestLoginHandler(Activity activity, int fromSource) {
        this.activity = activity;
        this.fromSource = fromSource;
    }

    /**
     * Sets up the guest session. A replayed answer (update true) keeps the roles already in
     * memory; a fresh one replaces them with the answer's roles.
     */
    public void handleLogin(final RegisterV2LoginGuestResponse response, final boolean update) {
        // These writes happen on the calling thread before the task starts, so the user id is set
        // even if the task is later cancelled.
        PrefsUtil.put("discovery_show", response.getDiscoverType());
        AppApplication.setUserId(response.getUid());
        PrefsUtil.put("account_bind_phone", response.getLoginName());
        // The previous setup is cancelled first, so this handler never has two tasks writing the
        // session at once.
        cancel();
        task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                AppApplication.setAccessToken(response.getAccessToken());
                // A replay that finds no roles in memory still applies the answer's roles, so the
                // role lookup below has something to fall back on.
                boolean keep = update && AppApplication.getUserRoles().size() > 0;
                if (!keep) {
                    applyRoles(response.getRoles(), response.getAvatars());
                }
                // Runs in both cases; when the answer's last used role is not among its roles for
                // this interest, the role comes from AppApplication.getCurrentUserRole instead.
                selectRole(response.getRoles(), response.getLastUsedRole());
                return null;
            }
        };
        ToastUtil.executeTask(task);
    }

    /**
     * Sets up the session of an account login. With a role in this app's interest the app's main
     * screen opens and the login screen closes with RESULT_OK; without one, role creation starts
     * for a result under requestCode (its RESULT_OK means the login is complete).
     */
    public void handleLoginResponse(final RegisterV2LoginResponse response, final int requestCode) {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so cancelling the older
        // task keeps a stale answer from navigating.
        cancel();
        task = new AsyncTask<Object, Object, UserRole>() {
            @Override
            protected UserRole doInBackground(Object... params) {
                AppApplication.setUserId(response.getUid());
                AppApplication.setAccessToken(response.getAccessToken());
                PrefsUtil.put("logout", false);
                applyRoles(response.getRoles(), response.getAvatars());
                // The selected role, or null, becomes onPostExecute's argument on the main thread.
                return selectRole(response.getRoles(), response.getLastUsedRole());
            }

            @Override
            protected void onPostExecute(UserRole role) {
                // A login screen that is already closing gets no navigation, but the session stays
                // set up.
                if (activity.isFinishing()) {
                    return;
                }
                long appId = ToastUtil.getAppId(activity);
                // A null role, or a role from another interest, leads to role creation; for
                // example, a role of interest 7 does when this app's id is 5.
                if (role != null && role.getInterestId() == appId) {
                    Intent intent = new Intent(activity, IndexActivity.class);
                    // The main screen starts a fresh task, so Back from it does not return to the
                    // login screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The source is passed as a string, and only when it is not 0 (the
                    // introduction).
                    if (fromSource != 0) {
                        intent.putExtra("from", String.valueOf(fromSource));
                    }
                    activity.startActivity(intent);
                    // The result is set before finish so that the screen which opened the login
                    // receives RESULT_OK.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    // The account name is the stored login_username, or the answer's login name
                    // when none is stored.
                    CreateRoleActivity.start(activity, requestCode, appId, response.getUid(),
                            PrefsUtil.getString("login_username", response.getLoginName()));
                }
            }
        };
        ToastUtil.executeTask(task);
    }

    /**
     * Stops a session setup still running, e.g. when the screen goes away.
     */
    public void release() {
        // Does nothing when no setup is running.
        cancel();
    }

    private void cancel() {
        if (task != null) {
            // Passing true interrupts the background thread, but doInBackground never checks for
            // cancellation, so writes already under way may still complete.
            task.cancel(true);
            task = null;
        }
    }

    private static void applyRoles(List<UserRole> roles, List<Avatar> avatars) {
        // Both lists replace what AppApplication held, so the roles and avatars always come from
        // the same answer.
        AppApplication.setUserRoles(roles);
        AppApplication.setAvatars(avatars);
    }

    /**
     * Makes this app's role current: the last used role when it belongs to this app's interest,
     * else the user's role in that interest. Returns it, or null when the user has none there.
     */
    private UserRole selectRole(List<UserRole> roles, long lastUsedRole) {
        // selectRole is called from doInBackground, so this reads the activity off the main
        // thread.
        long appId = ToastUtil.getAppId(activity);
        UserRole selected = null;
        if (roles != null) {
            for (UserRole role : roles) {
                // Both the id and the interest must match, so a last used role from another
                // interest is passed over.
                if (role.getId() == lastUsedRole && role.getInterestId() == appId) {
                    selected = role;
                    break;
                }
            }
        }
        if (selected == null) {
            selected = AppApplication.getCurrentUserRole(appId);
        }
        if (selected != null) {
            AppApplication.setCurrentRole(selected);
            // An empty image path keeps the avatar_url already stored, while updateUserImg below
            // still receives the path as it is.
            if (!TextUtils.isEmpty(selected.getImgPath())) {
                PrefsUtil.put("avatar_url", selected.getImgPath());
            }
            // The history entry is keyed by the stored login_username, which is null when none is
            // stored.
            HistoryAccountHandler.updateUserImg(PrefsUtil.get("login_username", null), selected.getImgPath());
            PrefsUtil.put("login_nickname", selected.getNickname());
        }
        return selected;
    }

    // The account field.

    /**
     * The field's hint and keyboard for the kind of account it takes.
     */
    public static void setInputHint(int inputType, EditText edit) {
        // The mixed field also uses the email keyboard because it must accept letters as well as
        // digits.
        switch (inputType) {
            case INPUT_PHONE:
                edit.setHint("请输入手机号");
                edit.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case INPUT_EMAIL:
                edit.setHint("请输入邮箱");
                edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            default:
                edit.setHint("请输入手机号或邮箱");
                edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
        }
    }

    /**
     * Fills the field with the name when the field takes that kind of account, cursor at the end;
     * any other name leaves the field as it is.
     */
    public static void setInputText(int inputType, EditText edit, String name) {
        // Unlike isInputValid, this does not trim the name, so a name with surrounding spaces
        // leaves the field unchanged.
        if (name != null && isNameValid(inputType, name)) {
            edit.setText(name);
            edit.setSelection(name.length());
        }
    }

    /**
     * A name of the kind the field takes (an 11-digit phone number, an email address) and a
     * password of 6 to 16 characters.
     */
    public static boolean isInputValid(int inputType, String name, String password) {
        // Only the name is trimmed; spaces in the password count toward its length, so "abc de"
        // has 6 characters and passes.
        return name != null && isNameValid(inputType, name.trim())
                && password != null && password.length() >= PASSWORD_MIN && password.length() <= PASSWORD_MAX;
    }

    private static boolean isNameValid(int inputType, String name) {
        // Both checks run whatever the type: "12345678901" is a phone number and not an email, so
        // it fails INPUT_EMAIL and passes the mixed field.
        boolean phone = name.length() == 11 && TextUtils.isDigitsOnly(name);
        boolean email = Patterns.EMAIL_ADDRESS.matcher(name).matches();
        switch (inputType) {
            case INPUT_PHONE:
                return phone;
            case INPUT_EMAIL:
                return email;
            default:
                return phone || email;
        }
    }
}
