/*
 * Decides where the app goes at launch: the introduction, a stored session, or a guest login.
 * onCreate clears the "first" flag and either shows IntroductionActivity or checks the stored
 * session, entering directly when that session is complete and calling loginAsGuest otherwise.
 * loginAsGuest reuses a cached guest response, or shows the splash image and registers a guest
 * over the network. Both paths meet in handleGuestLogin, which stores the token and roles on a
 * background task and picks a role. With a role, delayedEnter leads to enterApp, which starts a
 * config refresh and opens ImageFlashActivity or IndexActivity; without one there is one retry and
 * then the login page.
 */
package com.zenvolio.app.activity.start;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.app.module.base.account.activity.NoVerifyCodeRegisterActivity;
import com.zenvolio.app.module.shopping.activity.signin.GuideViewActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.bean.InterestConfig;
import com.zenvolio.core.database.handler.HistoryAccountHandler;
import com.zenvolio.core.database.handler.InterestConfigStore;
import com.zenvolio.core.log.AppInfoUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.network.restful.RestfulClient;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.network.restful.api.request.account.Interest;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.config.ConfigGetV2Param;
import com.zenvolio.core.network.restful.api.request.config.ConfigGetV2Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {

    /**
     * Number of guest-login retries. Once it is above zero, the next login without a usable role
     * goes to the login page instead of retrying.
     */
    private int retryCount;
    /**
     * Set only on the network path of loginAsGuest, and only while still 0, so a retry keeps the
     * first time. delayedEnter measures the splash from it.
     */
    private long startTime;
    /**
     * Kept so onDestroy can cancel the role task.
     */
    private AsyncTask loginTask;


    /**
     * The cached path passes update = true and sets neither a layout nor startTime. The network
     * path shows the same splash image as ImageFlashActivity, from the image path extra or a
     * placeholder, and later reaches handleGuestLogin with update = false.
     */
    private void loginAsGuest() {
        String json = PrefsUtil.get("login_guest", null);
        if (!TextUtils.isEmpty(json)) {
            RegisterV2LoginGuestResponse response = JsonUtils.fromJson(json, RegisterV2LoginGuestResponse.class);
            handleGuestLogin(response, true);
        } else {
            setFullScreen(false);
            setContentView(R.layout.activity_image_flash);
            setStatusBarEnabled(false);
            ImageView imageView = (ImageView) findViewById(R.id.imageView);
            String path = getIntent().getStringExtra("extra_image_path");
            if (path != null) {
                Glide.with(this)
                        .load(new File(path))
                        .centerCrop()
                        .into(imageView);
            } else {
                imageView.setImageResource(R.drawable.placeholder_transition);
            }

            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }

            registerGuest();
        }
    }

    /**
     * The discover type, user id and login name are written on the calling thread before the task
     * starts. The token and roles are written in doInBackground.
     */
    private void handleGuestLogin(final RegisterV2LoginGuestResponse response, final boolean update) {
        PrefsUtil.put("discovery_show", response.getDiscoverType());
        AppApplication.setUserId(response.getUid());
        PrefsUtil.put("account_bind_phone", response.getLoginName());
        loginTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                AppApplication.setAccessToken(response.getAccessToken());
                UserRole selectedRole;
                // With no roles in memory, the response's roles and avatars are stored and the
                // role whose id equals lastUsedRole is picked: roles 5 and 7 with lastUsedRole 7
                // give role 7, and with 9 give null. With roles already in memory, the role for
                // this app id is looked up among them instead.
                if (AppApplication.getUserRoles().size() == 0) {
                    AppApplication.setUserRoles(response.getRoles());
                    AppApplication.setAvatars(response.getAvatars());
                    UserRole loginRole = null;
                    for (UserRole role : response.getRoles()) {
                        if (role.getId() == response.getLastUsedRole()) {
                            loginRole = role;
                            break;
                        }
                    }
                    selectedRole = loginRole;
                } else {
                    selectedRole = AppApplication.getUserRole(ToastUtil.getAppId(StartActivity.this));
                }
                // A null result means a role was set. Returning the role list signals that none
                // was found, which onPostExecute turns into a retry or the login page.
                if (selectedRole != null) {
                    AppApplication.setCurrentRole(selectedRole);
                    if (!TextUtils.isEmpty(selectedRole.getImgPath())) {
                        PrefsUtil.put("avatar_url", selectedRole.getImgPath());
                    }
                    HistoryAccountHandler.updateUserImg(PrefsUtil
                            .get("login_username", null), selectedRole.getImgPath());
                    PrefsUtil.put("login_nickname", selectedRole.getNickname());
                    return null;
                } else {
                    return response.getRoles();
                }
            }

            @Override
            protected void onPostExecute(Object o) {
                List<UserRole> loginedRoles = (List<UserRole>) o;
                if (loginedRoles == null) {
                    delayedEnter(update);
                } else {
                    // No usable role: retry the guest login once, then fall back to the login page
                    if (retryCount > 0) {
                        goToLoginPage();
                    } else {
                        // Clearing the in-memory roles and the cached guest response makes
                        // loginAsGuest take the network path on the retry.
                        retryCount++;
                        AppApplication.setUserRoles(null);
                        PrefsUtil.put("login_guest", null);
                        loginAsGuest();
                    }
                }
            }
        };
        ToastUtil.executeTask(loginTask, new Object[0]);
    }

    /**
     * updateConfig runs first and completes on its own; navigation does not wait for it.
     * ImageFlashActivity is shown only when the start mode is 0 and update is true, that is after
     * direct entry from onCreate or a cached guest response, with a 3000 ms duration. Otherwise
     * IndexActivity opens, with the "from" extra passed on when the launching intent has one.
     */
    private void enterApp(boolean update) {
        updateConfig();
        if (AppApplication.getStartMode() == 0 && update) {
            Intent intent = new Intent(this, ImageFlashActivity.class);
            intent.putExtra("extra_duration", 3000L);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, IndexActivity.class);
            if (getIntent() != null && getIntent().getExtras() != null &&
                    getIntent().getExtras().containsKey("from")) {
                intent.putExtra("from", getIntent().getStringExtra("from"));
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * A result for request code 2 with RESULT_OK runs the guest login again; other codes and
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    loginAsGuest();
                }
                break;
        }
    }

    /**
     * "first" is read before it is cleared, and it is cleared whichever branch follows, so the
     * introduction can appear only on the first launch. If both resource flags are false then, it
     * never appears later, even if they change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean first = PrefsUtil.get("first", true);
        boolean showVideo = getResources().getBoolean(R.bool.company_introduction_video);
        boolean showGuide = getResources().getBoolean(R.bool.company_guide_img);

        PrefsUtil.put("first", false);
        if (first && (showVideo || showGuide)) {
            showIntroduction();
        } else {
            // Direct entry needs all of the following: not logged out, a saved username, a
            // non-zero role id, a token, a user id, a role for this app and a non-empty role list.
            // Any gap falls back to loginAsGuest.
            if (!PrefsUtil.get("logout", false)
                    && PrefsUtil.get("login_username", null) != null
                    && PrefsUtil.get("current_role_id", 0L) != 0L) {
                String accessToken = AppApplication.getAccessToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    long id = AppApplication.getLoginUserId();
                    UserRole role = AppApplication.getUserRole(ToastUtil.getAppId(this));
                    if (id != 0L && role != null) {
                        List<UserRole> list = AppApplication.getUserRoles();
                        if (list != null && list.size() > 0) {
                            enterApp(true);
                        } else {
                            loginAsGuest();
                        }
                    } else {
                        loginAsGuest();
                    }
                } else {
                    loginAsGuest();
                }
            } else {
                loginAsGuest();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveFlags();
    }

    /**
     * Cancelling the task keeps onPostExecute from running after the activity is destroyed, since
     * AsyncTask calls onCancelled instead for a cancelled task.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginTask != null) {
            loginTask.cancel(true);
        }
    }

    /**
     * The response is cached before handleGuestLogin so a later launch can take the cached path. A
     * failed or unsuccessful response goes to the login page.
     */
    private void registerGuest() {
        ApiParam apiParam = new ApiParam("");
        apiParam.setResponseClazz(RegisterV2LoginGuestResponse.class);
        apiParam.setUrl(ApiUrls.registerLoginGuest);
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<RegisterV2LoginGuestResponse>(this) {
                    @Override
                    public void onResponse(RegisterV2LoginGuestResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            PrefsUtil.put("login_guest", JsonUtils.toJson(response));
                            handleGuestLogin(response, false);
                        } else {
                            goToLoginPage();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                goToLoginPage();
            }
        });
        sendGsonRequestOptionalProgress(apiRequest, false);
    }

    /**
     * Marks "first_login" false and sets RESULT_OK before entering, so the first-login screens are
     * not chosen again.
     */
    private void delayedEnter(final boolean update) {
        PrefsUtil.put("first_login", false);
        setResult(RESULT_OK);
        if (update) {
            // Keep the splash on screen for at least one second
            long stay = System.currentTimeMillis() - startTime;
            // Started 400 ms ago gives a 600 ms wait; started 1500 ms ago gives max(-500, 0) = 0.
            // If startTime was never set, as on the cached path from onCreate, stay is the whole
            // current epoch time and the wait is 0.
            long duration = Math.max(1000 - stay, 0L);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    enterApp(update);
                }
            }, duration);
        } else {
            enterApp(update);
        }
    }

    /**
     * Sends timestamp 0 when the stored config_version differs from the current versionCode, and
     * otherwise the timestamp stored per login user id. Only a success response marked as an
     * update is applied: the new timestamp and version are stored, then the conf map JSON is
     * parsed and saved through InterestConfigStore.
     */
    private void updateConfig() {
        ConfigGetV2Param param = new ConfigGetV2Param(AppApplication.getAccessToken());
        if (PrefsUtil.get("config_version", 0) != AppInfoUtils.getPackageInfo(this).versionCode) {
            param.setApiTimestamp(0L);
        } else {
            param.setApiTimestamp(PrefsUtil.get("config_timestamp" + AppApplication.getLoginUserId(), 0L));
        }
        ApiRequest apiRequest = new ApiRequest(param, new MyResponseListener<ConfigGetV2Response>(this) {
            @Override
            public void onResponse(ConfigGetV2Response response) {
                super.onResponse(response);
                if (response != null) {
                    LogUtil.log("StartActivity", "updateConfig, content=" + response.getConfMapJsonStr());
                    if (response.isSuccess() && response.isUpdate()) {
                        try {
                            PrefsUtil.put("config_timestamp" + AppApplication.getLoginUserId(), response.getTimestamp());
                            PrefsUtil.put("config_version", AppInfoUtils.getPackageInfo(AppApplication.getContext()).versionCode);
                            JSONObject jsonObject = new JSONObject(response.getConfMapJsonStr());
                            Iterator it = jsonObject.keys();
                            Map<Long, InterestConfig> interestConfigMap = new HashMap<>();

                            // Keys are numeric strings, and keys other than 1 and 3 are skipped. A
                            // key that is not a number makes parseInt throw, and the catch then
                            // skips saving the whole map.
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                // 1: interest settings, 3: article modules per interest
                                switch (Integer.parseInt(key)) {
                                    case 1: {
                                        JSONArray array = jsonObject.optJSONArray(key);
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject jsonObj = array.getJSONObject(i);
                                            Interest interest = JsonUtils.Codec.fromJson(jsonObj.toString(), Interest.class);
                                            interest.setIid(jsonObj.optLong("id"));
                                            // Both cases look up the same map by interest id, so
                                            // entries under key 1 (id from "id") and key 3 (id
                                            // from "iid") for the same interest merge into one
                                            // InterestConfig, in either order. Id 12 in both gives
                                            // one config holding its interest and its modules.
                                            InterestConfig interestConfig = interestConfigMap.get(interest.getIid());
                                            if (interestConfig == null) {
                                                interestConfig = new InterestConfig();
                                                interestConfigMap.put(interest.getIid(), interestConfig);
                                            }
                                            interestConfig.setIid(interest.getIid());
                                            interestConfig.setInterest(interest);
                                        }
                                        break;
                                    }
                                    case 3: {
                                        JSONArray array = jsonObject.optJSONArray(key);
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject jsonObj = array.getJSONObject(i);
                                            long iid = jsonObj.optLong("iid");
                                            List<ArticleModule> modulelist = new ArrayList<ArticleModule>();
                                            JSONArray moduleArray = jsonObj.optJSONArray("modules");
                                            for (int j = 0; j < moduleArray.length(); j++) {
                                                JSONObject obj = moduleArray.optJSONObject(j);
                                                ArticleModule module = new ArticleModule();
                                                module.setModuleId(obj.optInt("id"));
                                                module.setModuleName(obj.optString("moduleName"));
                                                module.setModuleType(obj.optInt("moduleType"));
                                                module.setP(obj.optString("p"));
                                                JSONArray tagArray = obj.optJSONArray("tags");
                                                // Tags are optional; a module without a tags array
                                                // is added with no tags set.
                                                if (tagArray != null) {
                                                    List<String> tags = JsonUtils.fromJson(tagArray.toString(), new com.google.gson.reflect.TypeToken<List<String>>() {
                                                    }.getType());
                                                    module.setTags(tags);
                                                }
                                                modulelist.add(module);
                                            }
                                            InterestConfig interestConfig = interestConfigMap.get(iid);
                                            if (interestConfig == null) {
                                                interestConfig = new InterestConfig();
                                                interestConfigMap.put(iid, interestConfig);
                                            }
                                            interestConfig.setIid(iid);
                                            interestConfig.setModules(modulelist);
                                        }
                                        break;
                                    }
                                }
                            }
                            InterestConfigStore.saveInterestConfigs(interestConfigMap);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        });
        // Needs a role for this app id to be present, because its id goes with the request.
        // Without one the refresh is skipped.
        UserRole configRole = AppApplication.getUserRole(ToastUtil.getAppId(this));
        if (configRole != null) {
            RestfulClient.sendRequest(apiRequest, configRole.getId());
        }
    }

    /**
     * Unlike the introduction's version, this one finishes in both branches. On a first login it
     * opens GuideViewActivity when company_type is "15", else NoVerifyCodeRegisterActivity; later
     * logins open GuideViewActivity or LoginActivity.
     */
    private void goToLoginPage() {
        if (PrefsUtil.get("first_login", true)) {
            final Intent intent;
            if (TextUtils.equals(getString(R.string.company_type), "15")) {
                intent = new Intent(this, GuideViewActivity.class);
            } else {
                intent = new Intent(this, NoVerifyCodeRegisterActivity.class);
            }
            startActivity(intent);
            finish();
        } else {
            if (TextUtils.equals(getString(R.string.company_type), "15")) {
                startActivity(new Intent(this, GuideViewActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            finish();
        }
    }

    /**
     * Finishing here leaves this screen out of the back stack under the introduction.
     */
    private void showIntroduction() {
        startActivity(new Intent(this, IntroductionActivity.class));
        finish();
    }

}
