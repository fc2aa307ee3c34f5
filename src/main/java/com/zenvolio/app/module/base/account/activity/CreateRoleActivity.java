/*
 * Collects a nickname, sex and avatar for a new role, sends a role-creation request, then saves
 * the returned roles and moves the user on. The static start methods pack the uid, username, an
 * optional interest id and an optional third-party profile into the intent; onCreate reads them
 * back, and initViews prefills the form from the third-party profile. Pressing OK checks the
 * nickname and avatar, uploads a local image to OSS first when needed, and then createRole posts
 * the request. On success a background task saves roles and preferences, and onPostExecute either
 * opens the extra-profile screen (request 203) or calls checkRoleTags, which always ends in
 * finishStep. The avatarUrl field is shared by the sex radio listener, the picker result, the
 * upload callback and the OK checks.
 */
package com.zenvolio.app.module.base.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.network.restful.api.request.account.RolesV2CreateResponse;
import com.zenvolio.core.activity.ExtraProfileActivity;
import com.zenvolio.core.activity.TagsChooseActivity;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.model.user.ThirdUserInfo;
import com.zenvolio.core.database.handler.HistoryAccountHandler;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.log.RoleTagsCache;
import com.zenvolio.core.log.UserUtil;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.restful.api.request.tags.InterestInterestGetTagsWithRoleResponse;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.io.File;
import java.util.List;

public class CreateRoleActivity extends TitleBarActivity {

    /**
     * Set to true in onPostExecute after a successful creation and never reset in this class, so
     * it stays true for the rest of the process once any role has been created here.
     */
    public static boolean sRoleCreated;

    private ImageView avatarView;
    private Button okButton;
    private RadioButton manRadio;
    private EditText nicknameEdit;
    private ImageView nicknameClearView;
    /**
     * Starts as the default man avatar URL. While it equals either default URL, the sex radio
     * swaps it and the OK check treats it as "no avatar". A local file path from the picker must
     * be uploaded first, while a network URL is sent as it is.
     */
    private String avatarUrl = "http://avatars.example/default/default_avatar_man.png";

    private long uid;
    private String loginUsername;
    private boolean firstRole;
    private ThirdUserInfo thirdUserInfo;
    /**
     * Kept so onDestroy can cancel the background persistence task.
     */
    private AsyncTask createTask;

    /**
     * Every start variant goes through here, and each one puts extra_first_role as true. An
     * interest id of 0 is left out, but createRole reads a default of 0 anyway, so both cases send
     * the same interestIds.
     */
    private static Intent buildIntent(Context context, long interestId, long uid, String username, ThirdUserInfo thirdUserInfo) {
        Intent intent = new Intent(context, CreateRoleActivity.class);
        if (interestId != 0) intent.putExtra("extra_interest_id", interestId);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_username", username);
        intent.putExtra("extra_first_role", true);
        if (thirdUserInfo != null) {
            intent.putExtra("third_user_info", thirdUserInfo);
        }
        return intent;
    }

    /**
     * The requestCode variants let the caller receive the RESULT_OK that finishStep sets before
     * finishing.
     */
    public static void start(Activity activity, int requestCode, long interestId, long uid, String username) {
        activity.startActivityForResult(buildIntent(activity, interestId, uid, username, null), requestCode);
    }

    public static void start(Activity activity, int requestCode, long uid, String username) {
        activity.startActivityForResult(buildIntent(activity, 0, uid, username, null), requestCode);
    }

    public static void start(Activity activity, long interestId, long uid, String username) {
        activity.startActivity(buildIntent(activity, interestId, uid, username, null));
    }

    public static void start(Activity activity, long interestId, long uid, String username, ThirdUserInfo thirdUserInfo) {
        activity.startActivity(buildIntent(activity, interestId, uid, username, thirdUserInfo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_role);

        // uid defaults to 0 when absent. It is sent with the role, used in the avatar upload path,
        // and used as the suffix of the invite preference keys cleared after creation.
        uid = getIntent().getLongExtra("extra_uid", 0);
        loginUsername = getIntent().getStringExtra("extra_username");
        firstRole = getIntent().getBooleanExtra("extra_first_role", true);
        thirdUserInfo = (ThirdUserInfo) getIntent().getSerializableExtra("third_user_info");

        // For a first role the back icon is hidden, and onBackPressed asks for confirmation
        // instead of simply leaving.
        if (firstRole) {
            setLeftIconVisible(false);
            setTitle("注册");
        }
        else {
            setTitle("创建角色");
        }

        initViews();
    }

    private void initViews() {
        okButton = (Button) findViewById(R.id.okBtn);
        manRadio = (RadioButton) findViewById(R.id.manRdt);
        nicknameEdit = (EditText) findViewById(R.id.nicknameEdt);
        avatarView = (ImageView) findViewById(R.id.avatarImg);
        nicknameClearView = (ImageView) findViewById(R.id.nicknameClearImg);

        avatarView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        nicknameEdit.setOnClickListener(this);
        nicknameClearView.setOnClickListener(this);
        RadioGroup sexGroup = (RadioGroup) findViewById(R.id.rgSex);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only swap the default avatar; a chosen avatar is kept
                if ("http://avatars.example/default/default_avatar_man.png".equals(avatarUrl)
                        || "http://avatars.example/default/default_avatar_woman.png".equals(avatarUrl)) {
                    if (group.getCheckedRadioButtonId() == R.id.manRdt) {
                        avatarUrl = "http://avatars.example/default/default_avatar_man.png";
                    } else {
                        avatarUrl = "http://avatars.example/default/default_avatar_woman.png";
                    }
                }
            }
        });
        // A third-party profile prefills the nickname, avatar and sex. The avatar is assigned
        // before the radio is checked, so the radio listener keeps it unless it happens to equal a
        // default URL.
        if (thirdUserInfo != null) {
            // Long nicknames are cut to their first 10 characters, so a 14-character nickname
            // keeps characters 0 to 9.
            if (thirdUserInfo.nickname != null && thirdUserInfo.nickname.length() > 10) {
                nicknameEdit.setText(thirdUserInfo.nickname.substring(0, 10));
            } else {
                nicknameEdit.setText(thirdUserInfo.nickname);
            }
            nicknameEdit.setSelection(nicknameEdit.getText().length());
            // Runs after setText, so it overrides the state the text watcher has just set.
            okButton.setEnabled(true);
            avatarUrl = thirdUserInfo.avatarUrl;
            // The image is requested resized to avatar_size_normal in both dimensions and is drawn
            // as a circle.
            Glide.with(this).load(ToastUtil.getResizedImageUrl(avatarUrl, getResources().getDimensionPixelSize(R.dimen.avatar_size_normal), getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
                    .placeholder(R.drawable.placeholder_avatar144).bitmapTransform(new CircleTransformation(this)).into(avatarView);
            // Only "m" selects man. Any other value, null included, selects woman.
            if ("m".equals(thirdUserInfo.sex)) {
                manRadio.setChecked(true);
            } else {
                RadioButton woman = (RadioButton) findViewById(R.id.womanRdt);
                woman.setChecked(true);
            }
        }
        findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ToastUtil.hideKeyboard(CreateRoleActivity.this);
                // Returning false lets the ScrollView still receive the touch and scroll, while
                // the keyboard is hidden.
                return false;
            }
        });
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field. Empty text hides the clear icon and disables OK.
                // Whitespace-only text counts as non-empty, but the OK checks then reject its
                // leading space.
                if (nicknameEdit.getText().toString().equals("")) {
                    nicknameClearView.setVisibility(View.GONE);
                    okButton.setEnabled(false);
                } else {
                    nicknameClearView.setVisibility(View.VISIBLE);
                    okButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Progress is shown here and is hidden only by createRole's success path. A cancelled upload
     * calls neither createRole branch, so no role is created.
     */
    private void uploadAvatar(final String nickname, final int sex, String imgPath) {
        showProgress();
        // The uploader takes the login user id from AppApplication, while the storage path is
        // built from this screen's uid.
        sendVolleyRequest(OSSManager.uploadFile(AppApplication.getLoginUserId().longValue(), 2, imgPath, ToastUtil.getUploadPath(uid), new OSSManager.UploadCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String key, String url) {
                // avatarUrl is replaced with the uploaded URL before createRole, so the history
                // update in the background task stores the remote URL and not the local path.
                avatarUrl = url;
                createRole(nickname, sex, avatarUrl);

            }

            @Override
            public void onFailure(boolean cancel, PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {
                // Fall back to the default head image when the upload fails
                if (!cancel) {
                    createRole(nickname, sex, "http://avatars.example/default/default_user_head.png");
                }
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                ToastUtil.hideKeyboard(this);
                String nickname = nicknameEdit.getText().toString();
                // Rejects a nickname that starts or ends with an ASCII space or a full-width
                // space. For example, " Tom" and "Tom " both fail, while "To m" passes.
                if (nickname.startsWith(" ") || nickname.startsWith("　")) {
                    ToastUtil.showToast(this, "昵称输入不规范");
                    break;
                }
                if (nickname.endsWith(" ") || nickname.endsWith("　")) {
                    ToastUtil.showToast(this, "昵称输入不规范");
                    break;
                }
                // Matches any nickname that contains @, #, %, / or their full-width forms
                // anywhere, so "a/b" is rejected. Unlike the space checks, this uses return, so
                // super.onClick is skipped.
                if (nickname.matches(".*@.*|.*#.*|.*%.*|.*/.*|.*％.*|.*＃.*|.*＠.*|.*／.*")) {
                    ToastUtil.showToast(this, "昵称含有特殊字符");
                    return;
                }
                // 1 when the man radio is checked, otherwise 2.
                int sex = 2;
                if (manRadio.isChecked()) {
                    sex = 1;
                }
                // A missing or default avatar blocks creation. The user must pick an image first,
                // unless a third-party avatar is already set.
                if (avatarUrl == null || avatarUrl.equals("http://avatars.example/default/default_avatar_man.png")
                        || avatarUrl.equals("http://avatars.example/default/default_avatar_woman.png")) {
                    ToastUtil.showToast(this, "请设置头像后，再进行下一步");
                    return;
                }

                // Because && binds tighter than ||, a role is created directly when avatarUrl is a
                // network URL, or when it equals a non-empty third-party avatar. Any other value
                // is taken as a local path from the picker and is uploaded first.
                if (ToastUtil.isNetworkUrl(avatarUrl) || thirdUserInfo != null && avatarUrl.equals(thirdUserInfo.avatarUrl) && !TextUtils.isEmpty(thirdUserInfo.avatarUrl)) {
                    createRole(nickname, sex, avatarUrl);
                } else {
                    uploadAvatar(nickname,sex,avatarUrl);
                }
                break;
            case R.id.avatarImg:
                // The chosen image comes back through onActivityResult under request 101.
                ToastUtil.pickImage(this, 1, 1, 101);
                break;
            case R.id.nicknameEdt: {
                final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
                // The 180 ms delay gives the keyboard time to open and the layout time to shrink
                // before scrolling to the bottom, so the nickname field stays in view.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, scrollView.getHeight());
                    }
                }, 180);
                break;
            }
            case R.id.nicknameClearImg:
                nicknameEdit.setText("");
                break;
        }
        // Runs after every case that ends with break, including a rejected space check, but not
        // after the early returns.
        super.onClick(v);
    }

    private void createRole(final String nickname, final int sex, final String imgPath) {
        // 0 when the launcher gave no interest id.
        long interestId = getIntent().getLongExtra("extra_interest_id", 0);
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.rolesCreate);
        param.setResponseClazz(RolesV2CreateResponse.class);
        param.putParam("uid", uid);
        param.putParam("deviceInfo", ToastUtil.getDeviceInfo());
        param.putParam("interestIds", interestId);
        param.putParam("nickname", nickname);
        param.putParam("sex", sex);
        param.putParam("imgPath", imgPath);

        sendGsonRequest(new ApiRequest(param, new MyResponseListener<RolesV2CreateResponse>(this, false) {
            @Override
            public void onResponse(final RolesV2CreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // Preference and application-state writes run off the main thread. The task is
                    // kept in createTask so onDestroy can cancel it.
                    ToastUtil.executeTask(createTask = new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... param) {
                            List<UserRole> roles = response.getRolesList();
                            if (roles != null) {
                                for (UserRole role : roles) {
                                    // Each role id is stored as a true boolean under its decimal
                                    // string, so role 42 writes the key "42".
                                    PrefsUtil.putBoolean(role.getId() + "", true);
                                }
                            }
                            // The avatar preference gets the path sent in the request, which is
                            // the upload URL, the network URL or the fallback head image.
                            if(!TextUtils.isEmpty(imgPath)){
                                PrefsUtil.putString("avatar_url", imgPath);
                            }
                            // Only for username logins without a third-party profile. The username
                            // is saved, and then read back to find the history row to update with
                            // avatarUrl.
                            if (loginUsername != null && thirdUserInfo == null) {
                                PrefsUtil.putString("login_username", loginUsername);
                                //存自己的头像url到本用户的登录用户历史表里
                                HistoryAccountHandler.updateUserImg(PrefsUtil.getString("login_username", null),avatarUrl);
                                PrefsUtil.putString("login_nickname", nickname);
                            }
                            // A first role replaces the uid and the role list, and a later role
                            // adds to the existing list.
                            if (firstRole) {
                                AppApplication.setUid(uid);
                                AppApplication.setUserRoles(roles);
                            } else {
                                AppApplication.addUserRoles(roles);
                            }
                            AppApplication.setAvatars(response.getAvatars());
                            // The first returned role becomes the current role.
                            AppApplication.setCurrentRole(roles.get(0), false);
                            // Clears the pending invite keys for this uid once the role exists.
                            PrefsUtil.remove("invite_interest_name" + uid);
                            PrefsUtil.remove("invite_interest_id" + uid);
                            PrefsUtil.remove("invite_interest_operate_type" + uid);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            // Runs on the main thread after persistence finishes, so the saved
                            // state is in place before any navigation.
                            sRoleCreated = true;
                            hideProgress();
                            // The result of request 203 is not checked. onActivityResult always
                            // continues with checkRoleTags.
                            if (UserUtil.needsExtraProfile(appId)) {
                                Intent intent = ExtraProfileActivity.newIntent(CreateRoleActivity.this, 1);
                                startActivityForResult(intent, 203);
                            } else {
                                checkRoleTags();
                            }
                        }
                    }, new Object[0]);
                } else {
                    // On a failed response only the progress is hidden, so the form stays open and
                    // the user can press OK again.
                    hideProgress();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        //任务泄露
        if (createTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no navigation
            // starts after the screen is destroyed.
            createTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful pick stores the local file path. Because it is not a network
                    // URL, OK will upload it before creating the role.
                    avatarUrl = data.getStringExtra("extra_single_image_path");
                    Glide.with(this).load(new File(avatarUrl)).bitmapTransform(new CircleTransformation(this)).into(avatarView);
                }
                break;
            // The extra-profile step ends in checkRoleTags whatever its result was.
            case 203:
                checkRoleTags();
                break;
            // RESULT_OK is passed on to this screen's caller and the screen closes. Any other
            // result keeps the screen open.
            case 100:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The tag request is sent only when the current role's interest operate type is 12 and
     * RoleTagsCache has not yet marked that role's tags as checked. Otherwise the flow goes
     * straight to IndexActivity.
     */
    private void checkRoleTags() {
        if (AppApplication.getUserRole(appId).getInterest().getOperateType () == 12
                && !RoleTagsCache.isTagsChecked(AppApplication.getUserRole(appId).getId())) {
            ApiParam param = new ApiParam();
            param.setUrl(ApiUrls.interestTagsRoleUrl);
            param.setResponseClazz(InterestInterestGetTagsWithRoleResponse.class);
            param.putParam("rid", AppApplication.getUserRole(appId).getId());
            param.putParam("iid", appId);
            sendGsonRequestOptionalProgress(new ApiRequest(param,
                    new MyResponseListener<InterestInterestGetTagsWithRoleResponse>(this) {
                        @Override
                        public void onResponse(InterestInterestGetTagsWithRoleResponse response) {
                            super.onResponse(response);
                            boolean finish = false;
                            // Non-empty T1 with empty T2 opens TagsChooseActivity and finishes
                            // without IndexActivity. Non-empty T2 marks the role's tags as checked
                            // and goes to IndexActivity, as do a failed response and an empty T1.
                            if (response.isSuccess() && response.getT1() != null && response.getT1().size() > 0) {
                                if (response.getT2() == null || response.getT2().size() == 0) {
                                    Intent intent = new Intent(CreateRoleActivity.this, TagsChooseActivity.class);
                                    startActivity(intent);
                                    finishStep(false);
                                } else {
                                    RoleTagsCache.setTagsChecked(AppApplication.getUserRole(appId).getId(), true);
                                    finish = true;
                                }
                            } else {
                                finish = true;
                            }
                            if(finish){
                                finishStep(true);
                            }
                        }

                    },new MyResponseErrorListener(this){

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // A network error also ends the flow in IndexActivity, so creation never
                    // stalls on the tag check.
                    finishStep(true);
                }
            }),true);
        } else {
            finishStep(true);
        }
    }

    /**
     * Sets RESULT_OK before finish so callers that used a requestCode see success, whether or not
     * IndexActivity is opened.
     */
    private void finishStep(boolean isStartIndexActivity){
        setResult(RESULT_OK);
        if (isStartIndexActivity) startActivity(new Intent(CreateRoleActivity.this, IndexActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // For a first role, cancel only closes the dialog, and confirm finishes without setting a
        // result. Other roles use the default back behaviour.
        if (firstRole) {
            TextButtonsDialog dialog = new TextButtonsDialog();
            dialog.show(this);
            dialog.setTitle("退出操作将在下次登录时引导你完成未完成的操作\n\n确定要退出操作吗？");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }
}
