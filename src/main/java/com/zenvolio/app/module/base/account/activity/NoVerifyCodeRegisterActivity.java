/*
 * Runs the account sign-up screen, which collects a login name, a password and, when the resource
 * flag asks for it, a verification code. Three text watchers keep the register button's enabled
 * state in step with the inputs. A create-user request then leads to CreateRoleActivity, or, when
 * the name is taken, to a dialog whose confirm button logs in with the same input. A resend
 * countdown is ticked by a single-thread scheduler that onResume recreates and onPause shuts down.
 * The countdown and uid fields carry state between the network callbacks, the timer and the
 * lifecycle methods.
 */
package com.zenvolio.app.module.base.account.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.util.common.GuestLoginHandler;
import com.zenvolio.app.login.qq.QqLogin;
import com.zenvolio.app.login.weibo.WeiboLogin;
import com.zenvolio.app.login.weixin.WeixinLogin;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserResponse;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginResponse;
import com.zenvolio.app.view.common.LoginButton;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.activity.setting.HtmlActivity;
import com.zenvolio.core.database.handler.HistoryAccountHandler;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EncryptUtils;
import com.zenvolio.core.log.ImeiUtils;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.wechat.WxShareHelper;
import com.zenvolio.core.view.dialog.TextButtonsDialog;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 注册
 */

public class NoVerifyCodeRegisterActivity extends TitleBarActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private EditText usernameEdit;
    private EditText passwordEdit;
    private ImageView userIcon, passwordIcon;
    private ImageView usernameClearImage;
    private Button registerBtn;
    private LoginButton weiboButton;
    private EditText verifyEdit;
    private TextView resendText;
    /**
     * Caller kind, read from the "from" extra with a default of 1. Value 3 enables swipe-back and
     * clears earlier activities before role creation, and the login link branches on 1 versus 2 or
     * 3.
     */
    private int fromSource;
    private GuestLoginHandler loginManager;
    /**
     * Integer resource handed to every GuestLoginHandler hint, prefill and validity call, so all
     * three use the same input rules.
     */
    private int inputRegisterType;
    private ImageView verifyIcon;

    /**
     * Seconds left before the code can be resent. sendVerifyCode sets it to 120, the countdown
     * decrements it on the UI thread, and onResume restarts ticking while it is above 1.
     */
    private int countdown;
    /**
     * Uid from a successful create-user response, passed to CreateRoleActivity and used as the
     * suffix of the invite-interest preference keys.
     */
    private long uid;
    /**
     * Replaced by a new executor in onResume and after a successful send, because a shut-down
     * executor cannot take new tasks. It is shut down in onPause and when the countdown reaches
     * zero.
     */
    private ScheduledExecutorService scheduler;

    private QqLogin qqLoginHelper;
    private WeiboLogin weiboLoginHelper;
    private ScrollView scrollView;
    private WeixinLogin wxLoginHelper;
    /**
     * Starts as the "user_name" extra and is replaced by a name returned from LoginActivity under
     * request 101.
     */
    private String userName;
    /**
     * When true, the button also requires a non-empty verification field, and onCreate shows that
     * field's row.
     */
    private boolean needVerifyCode;

    /**
     * Binds views, prefills from the intent, and installs listeners whose enabled-state logic
     * reads needVerifyCode and inputRegisterType, so those fields must already hold their values.
     */
    private void initViews() {
        registerBtn = (Button) findViewById(R.id.registerBtn);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        passwordEdit = (EditText) findViewById(R.id.passwordEdt);
        passwordIcon = (ImageView) findViewById(R.id.passwordIcon);
        usernameEdit = (EditText) findViewById(R.id.usernameEdt);
        userIcon = (ImageView) findViewById(R.id.userIcon);
        weiboButton = (LoginButton) findViewById(R.id.weibo_btn);
        usernameClearImage = (ImageView) findViewById(R.id.usernameClearImg);
        verifyEdit = (EditText)findViewById(R.id.verifyEdt);
        verifyIcon = (ImageView)findViewById(R.id.verifyIcon);
        resendText = (TextView)findViewById(R.id.tvResend);

        //根据注册输入类型设置用户名输入框
        GuestLoginHandler.setInputHint(inputRegisterType,usernameEdit);

        findViewById(R.id.loginTv).setOnClickListener(this);
        findViewById(R.id.qqLogin).setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.switch_over).setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        usernameEdit.setOnClickListener(this);
        passwordEdit.setOnClickListener(this);
        verifyEdit.setOnClickListener(this);
        resendText.setOnClickListener(this);
        usernameClearImage.setOnClickListener(this);

        usernameEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        verifyEdit.setOnFocusChangeListener(this);
        weiboLoginHelper = new WeiboLogin(this, weiboButton);
        // An empty key resource hides that login button, although its helper is still created and
        // later released.
        if (TextUtils.isEmpty(getString(R.string.weibo_key))){
            weiboButton.setVisibility(View.GONE);
        }
        // With an empty secret the WeChat row is hidden and the other two rows are centred. The
        // click listener is only attached in the else branch, so the wxLogin case in onClick can
        // run only when the row is shown.
        if (TextUtils.isEmpty(getString(R.string.weixin_secret))){
            findViewById(R.id.wx_layout).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.qq_layout)).setGravity(Gravity.CENTER);
            ((LinearLayout)findViewById(R.id.weibo_layout)).setGravity(Gravity.CENTER);
        }else{
            findViewById(R.id.wxLogin).setOnClickListener(this);
        }
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls while the
        // keyboard is dismissed.
        findViewById(R.id.scrollContent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(NoVerifyCodeRegisterActivity.this);
                return false;
            }
        });

        if (fromSource == 3){
            swipeBackEnabled =true;
        }

        // Prefill path. The password extra is only applied together with a username, and the
        // cursor is placed after its last character.
        if (!TextUtils.isEmpty(userName)){
            String password = getIntent().getStringExtra("pass_word");
            GuestLoginHandler.setInputText(inputRegisterType,usernameEdit, userName);
            if (!TextUtils.isEmpty(password)) {
                passwordEdit.setText(password);
                passwordEdit.setSelection(password.length());
            }

            // The same gate appears in the username and password watchers. It skips the credential
            // check only when a code is required and its field is still empty.
            if (!needVerifyCode || !(TextUtils.isEmpty(verifyEdit.getText()))) {

                registerBtn.setEnabled(GuestLoginHandler.isInputValid(inputRegisterType, userName, password));

            } else {
                registerBtn.setEnabled(false);
            }
        }
        // Empty username hides the clear icon and disables the button. Otherwise the enabled state
        // comes from isInputValid, unless a required code is missing.
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String username = usernameEdit.getText().toString();
                if (username.equals("")) {
                    usernameClearImage.setVisibility(View.GONE);
                    registerBtn.setEnabled(false);
                } else {
                    usernameClearImage.setVisibility(View.VISIBLE);

                    if (!needVerifyCode || !(TextUtils.isEmpty(verifyEdit.getText()))) {

                        registerBtn.setEnabled(GuestLoginHandler.isInputValid(inputRegisterType,
                                username, passwordEdit.getText().toString()));

                    } else {
                        registerBtn.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // When the username is empty this watcher leaves the button as it is, which is already
        // disabled by the username watcher.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                final String password = passwordEdit.getText().toString();
                if (password.equals("")) {
                    registerBtn.setEnabled(false);
                } else {

                    String username = usernameEdit.getText().toString();

                    if (!needVerifyCode || !(TextUtils.isEmpty(verifyEdit.getText()))) {

                        if (!username.equals("")) {
                            registerBtn.setEnabled(GuestLoginHandler.isInputValid(inputRegisterType,
                                    username, passwordEdit.getText().toString()));
                        }

                    } else {
                        registerBtn.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Does not read needVerifyCode, because the field is hidden when no code is needed. For
        // example, with valid credentials and an empty code the button is off, and typing "1" sets
        // it to whatever isInputValid returns.
        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if(TextUtils.isEmpty(verifyEdit.getText())){

                    registerBtn.setEnabled(false);

                } else {

                    // If either credential field is empty, the button keeps its current state,
                    // which the other watchers have already set to disabled.
                    if(!TextUtils.isEmpty(usernameEdit.getText()) &&
                            !TextUtils.isEmpty(passwordEdit.getText())){

                        registerBtn.setEnabled(
                                GuestLoginHandler.isInputValid(inputRegisterType, usernameEdit.getText().toString(),
                                        passwordEdit.getText().toString())
                        );
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * The iid is the interest chosen for the new role, with 0 meaning none. RESULT_OK is set
     * before finishing so the caller sees a completed registration.
     */
    private void enterCreateRole(long iid) {

        if (fromSource == 3) {
            finishPreviousActivities();
        }
        CreateRoleActivity.start(NoVerifyCodeRegisterActivity.this, iid, uid, usernameEdit.getText().toString());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Ticks every 1000 ms from an initial delay of 0. Starting at 120, each tick shows the value
     * and then decrements it, so "120秒" through "1秒" appear. The tick that finds 0 shuts the
     * scheduler down, restores the resend label and re-enables it.
     */
    private void startCountdown() {
        //每秒刷新一次重新发送的倒计时
        scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                if (countdown > 0) {

                    // TextView updates and the decrement must run on the UI thread, because the
                    // task itself runs on the scheduler's thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            resendText.setText(countdown + "秒");
                            countdown--;
                        }
                    });

                } else {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        scheduler.shutdown();
                            resendText.setText("重新发送");
                            resendText.setEnabled(true);
                        }
                    });
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);

    }

    /**
     * Disables the resend control before the request so a second tap cannot send again. Only a
     * failed response or a network error re-enables it; success leaves it to the countdown.
     */
    private void sendVerifyCode() {

        countdown = 120;
        resendText.setEnabled(false);
        final String loginName = usernameEdit.getText().toString();
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.registerSendCode);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("loginName", loginName);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this){

            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                if (apiResponse.isSuccess()) {

                    // A name containing "@" is treated as an email for the toast text, and
                    // anything else is shown as a +86 phone number.
                    if (loginName != null && loginName.contains("@")) {
                        AppUtils.showToast(activity,
                                "验证码已发送到邮箱：" + loginName + "，如果长时间没有收到邮件，请检查是否被当做垃圾邮件过滤。");
                    } else {

                        AppUtils.showToast(activity, "验证码已经发送到手机：+86 "+loginName);
                    }


                    //发送验证码成功后，启动线程，倒计时120秒后才能重新发送
                    scheduler = Executors.newSingleThreadScheduledExecutor();
                    startCountdown();

                } else {

                    resendText.setEnabled(true);
                }
            }

        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                resendText.setEnabled(true);
            }
        }));


    }

    /**
     * Sends the create-user request with type 2, device info, the entered code, a device UUID and
     * the encrypted credential.
     */
    private void registerAccount() {

        final String username = usernameEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        String verifyCode = verifyEdit.getText().toString();
        String encryptPassword = null;
        try {
            // The ciphertext covers username, the "&FINGER&" separator and password together. If
            // encrypt throws, the password parameter stays null.
            encryptPassword = EncryptUtils.encrypt(username +
                    "&FINGER&" + password, "YOUR_PASSWORD_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.registerCreateUser);
        param.setResponseClazz(RegisterV2CreateUserResponse.class);
        param.putParam("deviceInfo", AppUtils.getDeviceInfo(1));
        param.putParam("type", 2);
        param.putParam("loginName", username);
        param.putParam("password", encryptPassword);
        param.putParam("verifyCode", verifyCode);
        param.putParam("registImei", new ImeiUtils(this).getDeviceUuid().toString());
        final String finalEncryptPassword = encryptPassword;
        executeRequest(new ApiRequest(param, new MyResponseListener<RegisterV2CreateUserResponse>(this) {
            @Override
            public void onResponse(RegisterV2CreateUserResponse registerV2CreateUserResponse) {
                super.onResponse(registerV2CreateUserResponse);
                // On success it stores the discovery flag and bound login name, resets the current
                // uid to 0, clears interests and role, sets the new token and records the account
                // in history before choosing an interest.
                if (registerV2CreateUserResponse.isSuccess()) {
                    PrefsUtil.put("discovery_show", registerV2CreateUserResponse.getDiscoverType());
                    uid = registerV2CreateUserResponse.getUid();
                    AppApplication.setCurrentUid(0);
                    PrefsUtil.put("account_bind_phone", registerV2CreateUserResponse.getLoginName());
                    AppApplication.setInterestList((List)null);
                    AppApplication.setCurrentRole(null);
                    AppApplication.setToken(registerV2CreateUserResponse.getToken());
                    HistoryAccountHandler.saveHistoryAccount(
                            username, System.currentTimeMillis(), finalEncryptPassword, "");

                    // Priority order is a pending invite interest first, then a non-zero iid from
                    // the response, which is saved under uid-suffixed keys, and otherwise 0.
                    if (AppUtils.hasInviteInterest(NoVerifyCodeRegisterActivity.this)) {
                        //已有邀请圈子时，直接进入角色创建界面，并设置邀请圈子id
                        enterCreateRole(AppUtils.getInviteInterestId(NoVerifyCodeRegisterActivity.this));
                    } else if (registerV2CreateUserResponse.getIid() != 0) {
                        //注册返回了圈子，则保存圈子为选择状态
                        PrefsUtil.put("invite_interest_id" + uid
                                , registerV2CreateUserResponse.getIid());
                        PrefsUtil.put("invite_interest_name" + uid
                                , registerV2CreateUserResponse.getInterestName());
                        enterCreateRole(registerV2CreateUserResponse.getIid());

                    } else {
                        enterCreateRole(0);
                    }

                }
                else if("login_name_not_unique".equals(registerV2CreateUserResponse.getSubCode())){
                    // Only this sub-code gets special handling. Other failures get no handling
                    // here beyond what the base listener does.
                    showAccountExistsDialog();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Builds a two-button dialog. Cancel only dismisses it, and confirm dismisses it and then runs
     * loginExistingAccount with the current field contents.
     */
    private void showAccountExistsDialog(){
        final TextButtonsDialog dialog = new TextButtonsDialog().create(this);
        dialog.setMessage("该账号已注册，点击确定直接登录");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                loginExistingAccount();
            }
        });
    }

    /**
     * Logs in with the name and password still in the fields, using the same encryption as
     * registration. The passWord parameter is added only if encryption succeeds.
     */
    private void loginExistingAccount(){
        final String username = usernameEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        AppUtils.hideKeyboard(this);
        ApiParam param = new ApiParam("");
        param.setUrl(ApiUrls.registerLogin);
        param.setResponseClazz(RegisterV2LoginResponse.class);
        param.putParam("deviceInfo", AppUtils.getDeviceInfo());
        param.putParam("loginName", username);
        String encryptPassword = null;
        try {
            encryptPassword = EncryptUtils.encrypt(username +
                    "&FINGER&" + password, "YOUR_PASSWORD_KEY");
            param.putParam("passWord", encryptPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalEncryptPassword = encryptPassword;
        // Built with a second argument of false, unlike the other listeners here. A failed
        // response hides progress and clears the token.
        executeRequest(new ApiRequest(param, new MyResponseListener<RegisterV2LoginResponse>(this, false) {
            @Override
            public void onResponse(RegisterV2LoginResponse loginResponse) {
                super.onResponse(loginResponse);
                if (!loginResponse.isSuccess()) {
                    hideProgress();
                    AppApplication.setToken((String) null);
                } else {
                    PrefsUtil.put("discovery_show", loginResponse.getDiscoverType());
                    //若登陆成功，保存登陆名
                    PrefsUtil.put("login_username", username);
                    HistoryAccountHandler.saveHistoryAccount(
                            username, System.currentTimeMillis(), finalEncryptPassword, "");
                    // Unlike registration, the login response's uid becomes the current uid and
                    // the login name is stored under "login_username".
                    AppApplication.setCurrentUid(loginResponse.getUid());
                    PrefsUtil.put("account_bind_phone", loginResponse.getLoginName());

                    // Created lazily with fromSource. Request code 104 matches the
                    // onActivityResult case that finishes this screen on RESULT_OK.
                    if (loginManager == null)
                        loginManager = new GuestLoginHandler(
                                NoVerifyCodeRegisterActivity.this, fromSource);
                    loginManager.handleLoginResponse(loginResponse, 104);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                AppApplication.setToken((String) null);
                // The failure toast is shown only while a network connection is reported.
                if (NetworkReceiver.isConnected()) {
                    AppUtils.showToast(AppApplication.getContext(), "登录失败");
                }
            }
        }));
    }

    /**
     * Waits 180 ms before scrolling. Passing the view's own height as the target lands at or past
     * the end, and ScrollView clamps it to the maximum scroll offset.
     */
    private void scrollToBottom() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0,scrollView.getHeight());
            }
        }, 180);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 100 ends the progress shown for the WeChat login, 101 is the
        // LoginActivity started from the login link, 102 and 104 finish this screen on their
        // result codes, and 32973 is forwarded to the Weibo button.
        switch (requestCode) {

            case 100:

                hideProgress();
                break;
            case 101:
                if (resultCode == RESULT_OK){
                    // A missing intent or an empty name finishes this screen. Otherwise the
                    // returned name is shown and the password is applied only if the username
                    // field ended up non-empty.
                    if (data != null) {
                        userName = data.getStringExtra("user_name");
                        final String password = data.getStringExtra("pass_word");

                        if (userName != null && userName.length() > 0) {

                            GuestLoginHandler.setInputText(inputRegisterType,usernameEdit, userName);
                            if (usernameEdit.getText().length() > 0 &&
                                    !TextUtils.isEmpty(password)) {
                                passwordEdit.setText(password);
                                passwordEdit.setSelection(password.length());
                            }
                            // Sets the enabled state from the credentials alone, without the
                            // verification-field check used by the watchers.
                            registerBtn.setEnabled(GuestLoginHandler.isInputValid(inputRegisterType,
                                    userName, password));
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                break;
            case 102:
                if (resultCode == RESULT_FIRST_USER) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            case 104:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case 32973:
                if (resultCode == RESULT_OK)
                    weiboButton.handleActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id selects the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.registerBtn:
                registerAccount();
                break;
            case R.id.loginTv:
                // fromSource 1 opens LoginActivity with from=3 under request 101. Values 2 and 3
                // return the input to the caller and finish, and any other value does nothing.
                switch (fromSource) {
                    case 1:
                        Intent intent = new Intent(this, LoginActivity.class);
                        String userName = usernameEdit.getText().toString();
                        // Credentials are handed over only for an email-like name or exactly 11
                        // digits. For example, an 11-digit string passes, a 10-digit one fails,
                        // and an empty string fails on length.
                        if (userName.contains("@") ||
                                (TextUtils.isDigitsOnly(userName) && userName.length() == 11)) {
                            intent.putExtra("user_name", userName);
                            intent.putExtra("pass_word", passwordEdit.getText().toString());
                        }
                        intent.putExtra("from", 3);
                        startActivityForResult(intent, 101);
                        break;
                    case 2:
                    case 3:
                        userName = usernameEdit.getText().toString();
                        if (userName.contains("@") ||
                                (TextUtils.isDigitsOnly(userName) && userName.length() == 11)) {
                            Intent data = new Intent();
                            data.putExtra("user_name", userName);
                            data.putExtra("pass_word", passwordEdit.getText().toString());
                            setResult(RESULT_OK, data);
                        }
                        finish();
                        break;
                }
                break;
            case R.id.agreement:
                Intent i = new Intent(this, HtmlActivity.class);
                i.putExtra("type", 3);
                i.putExtra("title", "用户协议");
                startActivity(i);
                break;
            case R.id.qqLogin:
                qqLoginHelper = new QqLogin();
                qqLoginHelper.login(this);
                break;
            case R.id.tvResend:

                sendVerifyCode();
                break;

            case R.id.wxLogin:
                // Progress stays visible until request 100 returns through onActivityResult. The
                // helper is created once and released in onDestroy.
                showProgress();
                if (wxLoginHelper == null) {
                    wxLoginHelper = new WeixinLogin(this);
                }
                WxShareHelper.getInstance().sendLoginRequest();
                break;
            case R.id.switch_over:
                // The view's selected state records visibility. Selected means plain text and
                // unselected means masked, and the cursor is put back at the end after the swap.
                if (v.isSelected()) {
                    v.setSelected(false);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    v.setSelected(true);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                passwordEdit.setSelection(passwordEdit.length());
                break;
            case R.id.verifyEdt:
            case R.id.passwordEdt:
            case R.id.usernameEdt:

                scrollToBottom();
                break;
            case R.id.usernameClearImg:
                // Clearing the text fires the username watcher, which hides this icon and disables
                // the button.
                usernameEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Colour is passed to the base class and, on Lollipop and above, also set on the window
        // directly.
        int color = getResources().getColor(android.R.color.black);
        setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(color);
        setContentView(R.layout.activity_nocode_register);
        setContentVisible(false);
        needVerifyCode = getResources().getBoolean(R.bool.isNeedRegisterVerifyCode);
        // The external-login bottom area is hidden when the resource flag is false, and the
        // verification row follows needVerifyCode.
        if (!getResources().getBoolean(R.bool.external_login)){
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }
        if (needVerifyCode){

            findViewById(R.id.linearLayout3).setVisibility(View.VISIBLE);
        }
        else{

            findViewById(R.id.linearLayout3).setVisibility(View.GONE);
        }

        fromSource = getIntent().getIntExtra("from", 1);
        userName = getIntent().getStringExtra("user_name");
        inputRegisterType = getResources().getInteger(R.integer.input_register);
        // Clears any existing token so a new session starts from the registration response.
        AppApplication.setToken((String) null);
        // needVerifyCode, fromSource, userName and inputRegisterType must be set before this call.
        // initViews reads all of them for the hint, the prefill and the enabled state.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Login helpers are created lazily or conditionally, so each is released only if it
        // exists.
        if (loginManager != null)
            loginManager.release();

        if (wxLoginHelper != null)
            wxLoginHelper.release();

        if (qqLoginHelper != null) {
            qqLoginHelper.release();
        }
        if (weiboLoginHelper != null){
            weiboLoginHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field's icon shows as selected while that field has focus, and any gain of focus
        // also scrolls to the bottom.
        if (passwordEdit == v) {
            passwordIcon.setSelected(hasFocus);
        }
        if (usernameEdit == v) {
            userIcon.setSelected(hasFocus);
        }
        if (verifyEdit == v){

            verifyIcon.setSelected(hasFocus);
        }

        if (hasFocus){
            scrollToBottom();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Shutdown stops further ticks, but countdown keeps its value so onResume can continue
        // from it.
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Always builds a new executor. If a countdown was paused at, say, 45, resend stays
        // disabled and ticking restarts from 45.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        if (countdown > 1){
            resendText.setEnabled(false);
            startCountdown();
        }

    }
}
