/*
 * Shows the logged-in user's main account name and one row per linked login (phone, email, Weibo,
 * QQ, WeChat), and lets the user bind, change or unbind each one. loadAccounts fetches the list,
 * and the reply kept in accountResponse drives both the rows and every "is there a main account"
 * check, which tests whether getT1 is non-empty. Tapping a row does one of three things: it starts
 * a bind or change screen under request code 100, it runs a third-party authorization (Weibo SSO,
 * QQ login, or a WeChat request answered through a local broadcast), or it asks to confirm an
 * unbind. Each successful bind, unbind or code-100 result calls reloadAccounts to redraw from the
 * server. The WeChat receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zenvolio.core.account.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.database.handler.HistoryAccountHandler;
import com.zenvolio.core.social.weibo.WeiboTokenStore;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.Account;
import com.zenvolio.core.network.restful.api.request.account.UsersAccountsGetResponse;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.zenvolio.core.wechat.WxAuthHelper;
import com.zenvolio.core.wechat.WxShareHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONObject;

/**
 * Row click handling, the third-party callbacks and the edit-password click all read
 * accountResponse, so they rely on loadAccounts having succeeded at least once.
 */
public class AccountInfoActivity extends TitleBarActivity {
    /**
     * Shows the main account name, or a placeholder text when the server returns none.
     */
    private TextView mainAccountView;
    private LinearLayout bindAccountsLayout;
    /**
     * The last successful account-list reply; it stays null until the first loadAccounts succeeds
     * and is replaced on every later success.
     */
    private UsersAccountsGetResponse accountResponse;
    /**
     * Created on the first WeChat bind tap, reused for later taps, and released in onDestroy.
     */
    private WxAuthHelper verifyCodeHelper;
    /**
     * Set just before the WeChat auth request so the next onResume, when the user comes back,
     * hides the progress shown for that tap.
     */
    private boolean pendingRefresh;
    /**
     * Kept in a field because the Weibo SSO result arrives later through onActivityResult and must
     * be forwarded to this same handler.
     */
    private SsoHandler ssoHandler;

    /**
     * Maps a bind status to the row's label: 1 and 2 give fixed texts, 3 gives a "change" text
     * only for type 1 (phone) or type 2 (email), and 4 gives a fixed text. Any other status, or
     * status 3 with another type, returns the empty string. For example, type 2 with status 3
     * gives the change-email text, while type 3 with status 3 gives "".
     */
    private String getBindStatusText(int type, int status) {
        String result = "";
        switch (status) {
            case 1:
                result = "尚未绑定";
                break;
            case 2:
                result = "已经绑定";
                break;
            case 3:
                if (type == 1) {
                    result = "更换手机号码";
                } else if (type == 2) {
                    result = "更换邮箱";
                }
                break;
            case 4:
                result = "不能操作";
                break;
        }
        return result;
    }

    /**
     * Blanks the name and rows before refetching, so a failed or empty reply leaves the screen
     * empty rather than showing old data.
     */
    private void reloadAccounts() {
        mainAccountView.setText("");
        bindAccountsLayout.removeAllViews();
        loadAccounts();
    }

    /**
     * Sends an unbind for this account type on behalf of the logged-in user; on success it
     * refetches the list and shows a toast. Errors are handled only by the base listener classes.
     */
    private void unbindAccount(final int type) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.accountUnbindUrl);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("uid", BaseApplication.getLoginUserId().longValue());
        param.putParam("accountType", type);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    reloadAccounts();
                    AppUtils.showToast(AccountInfoActivity.this, "解绑成功");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        sendGsonRequest(request);
    }

    /**
     * Sends uid, account type and loginName, which is the phone, email or third-party id being
     * linked. On success it reloads the list and shows a toast.
     */
    private void bindAccount(final int type, String loginName, String pwd,
                             String verifyCode) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.accountBindUrl);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("uid", BaseApplication.getLoginUserId().longValue());
        param.putParam("accountType", type);
        param.putParam("loginName", loginName);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    reloadAccounts();
                    AppUtils.showToast(AccountInfoActivity.this, "解定成功");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        sendGsonRequest(request);
    }

    /**
     * Handles the WeChat result broadcast. It binds the unionId extra as type 5 only when a main
     * account exists; otherwise it only shows a toast.
     */
    private BroadcastReceiver wxInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"com.zenvolio.app_action_wx_info".equals(intent.getAction()))
                return;
            String unionId = intent.getStringExtra("arg_wx_unionId");
            if (!TextUtils.isEmpty(accountResponse.getT1())) {
                bindAccount(5, unionId, "", "");
            } else {
                AppUtils.showToast(context, "请输入密码");
            }
        }
    };

    private LocalBroadcastManager broadcastManager;

    /**
     * Adds one inflated row per account in list order. Each row's listener captures its own
     * Account and dispatches first on account type, then on bind status. Types 1 and 2 with status
     * 1 open bind screens, and with status 3 open change screens that receive the current
     * loginName as "id"; all of these use request code 100 so that onActivityResult reloads the
     * list. Status 2 asks to confirm an unbind for types 2 to 5, and types 3, 4 and 5 with status
     * 1 start Weibo, QQ or WeChat authorization. Every other pair, including a bound phone, does
     * nothing on tap.
     */
    private void showAccounts(List<Account> accounts) {
        bindAccountsLayout.removeAllViews();
        for (int i = 0; i < accounts.size(); i++) {
            final Account account = accounts.get(i);
            View view = layoutInflater.inflate(
                    R.layout.layout_item_account, null);
            bindAccountsLayout.addView(view);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvAccountType);
            TextView tvStatus = (TextView) view.findViewById(R.id.tvBindType);
            tvTitle.setText(getAccountTypeName(account.getAccountType()));
            tvStatus.setText(getBindStatusText(account.getAccountType(),
                    account.getBindType()));
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (account.getAccountType()) {
                        case 1:
                            if (account.getBindType() == 1) {
                                Intent intent = BindPhoneActivity
                                        .createBindIntent(AccountInfoActivity.this);
                                //设置是否已有主账号的东西
                                intent.putExtra("has_main_account", !TextUtils.isEmpty(accountResponse.getT1()));
                                startActivityForResult(intent, 100);
                            } else if (account.getBindType() == 3) {
                                Intent i = new Intent(AccountInfoActivity.this,
                                        ChangeBindPhoneActivity.class);
                                //设置是否已有主账号的东西
                                i.putExtra("has_main_account", !TextUtils.isEmpty(accountResponse.getT1()));
                                i.putExtra("id",
                                        account.getLoginName());
                                startActivityForResult(i, 100);
                            }
                            break;
                        case 2:
                            if (account.getBindType() == 1) {
                                Intent intent = BindEmailActivity
                                        .createBindIntent(AccountInfoActivity.this);
                                //设置是否已有主账号的东西
                                intent.putExtra("has_main_account", !TextUtils.isEmpty(accountResponse.getT1()));
                                startActivityForResult(intent, 100);
                            } else if (account.getBindType() == 3) {
                                Intent i = new Intent(AccountInfoActivity.this,
                                        ChangeBindEmailActivity.class);
                                //设置是否已有主账号的东西
                                i.putExtra("has_main_account", !TextUtils.isEmpty(accountResponse.getT1()));
                                i.putExtra("id",
                                        account.getLoginName());
                                startActivityForResult(i, 100);
                            } else if (account.getBindType() == 2) {
                                confirmUnbind(account.getAccountType());
                            }
                            break;
                        case 3:
                            if (account.getBindType() == 1) {
                                bindWeibo();
                            } else if (account.getBindType() == 2) {
                                confirmUnbind(account.getAccountType());
                            }
                            break;
                        case 4:
                            if (account.getBindType() == 1) {
                                bindQQ();
                            } else if (account.getBindType() == 2) {
                                confirmUnbind(account.getAccountType());
                            }
                            break;
                        case 5:
                            if (account.getBindType() == 1) {//微信：
                                // The progress shown here is hidden in onResume once the user
                                // returns from the WeChat request, because pendingRefresh is set
                                // first. The unionId comes back through the broadcast that
                                // wxInfoReceiver handles.
                                showProgress();
                                if (verifyCodeHelper == null)
                                    verifyCodeHelper = new WxAuthHelper(AccountInfoActivity.this);
                                pendingRefresh = true;
                                WxShareHelper.getInstance().sendAuthRequest("finger_get_code");
                            } else if (account.getBindType() == 2) {//解绑
                                confirmUnbind(account.getAccountType());
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Gives the display name used for row titles and for the unbind dialog title; an unknown type
     * gives the empty string.
     */
    private String getAccountTypeName(int type) {
        String result = "";
        switch (type) {
            case 1:
                result = "手机号码";
                break;
            case 2:
                result = "邮箱";
                break;
            case 3:
                result = "微博";
                break;
            case 4:
                result = "QQ";
                break;
            case 5:
                result = "微信";
                break;
        }
        return result;
    }

    /**
     * Fetches the account list without a progress indicator. On success it caches the reply, shows
     * the llPwd row only when a main account exists, and sets the name or a placeholder. When the
     * server reports a failure, its subMsg is shown as a long toast.
     */
    private void loadAccounts() {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.accountsUrl);
        param.setResponseClazz(UsersAccountsGetResponse.class);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<UsersAccountsGetResponse>(this) {
            @Override
            public void onResponse(UsersAccountsGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    accountResponse = response;
                    findViewById(R.id.llPwd).setVisibility(TextUtils.isEmpty(response.getT1()) ? View.GONE : View.VISIBLE);
                    if (TextUtils.isEmpty(response.getT1())) {
                        mainAccountView.setText("暂无主账号");
                    } else {
                        mainAccountView.setText(response.getT1());
                    }
                    List<Account> accounts = response.getT2();
                    // A null or empty list leaves the rows as cleared by reloadAccounts or the previous
                    // showAccounts call.
                    if (accounts != null && accounts.size() > 0)
                        showAccounts(accounts);
                } else {
                    AppUtils.showToast(AccountInfoActivity.this, response.getSubMsg(), Toast.LENGTH_LONG);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        sendGsonRequestOptionalProgress(request, false);
    }

    /**
     * Both buttons dismiss the dialog first; only the coloured confirm button then calls
     * unbindAccount with the captured type.
     */
    private void confirmUnbind(final int type) {
        final TextButtonsDialog dialog = new TextButtonsDialog()
                .show(this);
        dialog.setTitle("确定解除" + getAccountTypeName(type) + "绑定？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addColoredButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                unbindAccount(type);
            }
        }, getResources().getColor(R.color.red));
    }

    /**
     * Starts Weibo SSO with the app key, the redirect URL and the "email" scope. A token that
     * parses and is session-valid is stored and then bound as type 3 with the Weibo uid; any other
     * token is ignored without a message.
     */
    private void bindWeibo() {
        AuthInfo authInfo = new AuthInfo(this,
                getString(R.string.weibo_key),
                "http://api.weibo.com/oauth2/default.html", "email");
        ssoHandler = new SsoHandler(this, authInfo);
        ssoHandler.authorize(new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException e) {
                Toast.makeText(AccountInfoActivity.this, e.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Bundle bundle) {
                Oauth2AccessToken accessToken = Oauth2AccessToken
                        .parseAccessToken(bundle);
                if (accessToken != null && accessToken.isSessionValid()) {
                    WeiboTokenStore.saveToken(AccountInfoActivity.this, accessToken);
                    bindAccount(3, accessToken.getUid(), "",
                            "");
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(AccountInfoActivity.this, "取消授权", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Runs QQ login with the listed scopes, and every callback hides the progress shown here. A
     * reply whose "ret" is non-zero counts as a failure. On success the openId from the Tencent
     * token is bound as type 4, but only when a main account exists.
     */
    private void bindQQ() {
        showProgress();
        final Tencent tencent = Tencent.createInstance(getString(R.string.qq_key), this);
        tencent.login(this, "get_info,get_simple_userinfo,get_user_info,add_t", new IUiListener() {

            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
                hideProgress();
            }

            @Override
            public void onError(UiError error) {
                Toast.makeText(AccountInfoActivity.this, "登录失败", Toast.LENGTH_LONG).show();
                hideProgress();
            }

            @Override
            public void onComplete(Object response) {
                hideProgress();
                JSONObject json = (JSONObject) response;
                // optInt returns 0 when "ret" is absent, so a reply without that key is treated as
                // success.
                int ret = json.optInt("ret");
                if (ret != 0) {
                    Toast.makeText(getApplicationContext(), "登录失败",
                            Toast.LENGTH_LONG).show();
                } else {
                    String id = tencent.getQQToken().getOpenId();
                    if (!TextUtils.isEmpty(accountResponse.getT1())) {
                        bindAccount(4, id, "", "");
                    } else {
                        AppUtils.showToast(AccountInfoActivity.this, "请输入密码");
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        setTitle("帐号信息");
        mainAccountView = (TextView) findViewById(R.id.tvMainAccount);
        findViewById(R.id.tvEditPwd).setOnClickListener(this);
        bindAccountsLayout = (LinearLayout) findViewById(R.id.llBindAccounts);
        // Registering through LocalBroadcastManager means only broadcasts sent inside this app
        // process reach wxInfoReceiver.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvolio.app_action_wx_info");
        broadcastManager.registerReceiver(wxInfoReceiver, filter);
        // The receiver is registered before the first fetch, so a WeChat result is never missed
        // for lack of a receiver.
        loadAccounts();
    }

    /**
     * Releases the WeChat helper if one was created, and unregisters the receiver that onCreate
     * registered.
     */
    @Override
    protected void onDestroy() {
        if (verifyCodeHelper != null)
            verifyCodeHelper.release();
        if (broadcastManager != null && wxInfoReceiver != null)
            broadcastManager.unregisterReceiver(wxInfoReceiver);
        super.onDestroy();
    }

    /**
     * The edit-password link opens ForgetPwdActivity2 with the auto-send-code flag and the main
     * account as user name. When there is no main account, nothing starts. Every other click goes
     * to the base class.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvEditPwd) {
            Intent intent = new Intent(AccountInfoActivity.this, ForgetPwdActivity2.class);
            intent.putExtra("extra_send_verify_code_auto", true);
            if (!TextUtils.isEmpty(accountResponse.getT1())) {
                intent.putExtra("user_name", accountResponse.getT1());
                startActivity(intent);
            }
        } else
            super.onClick(v);
    }

    /**
     * Returning from the WeChat app resumes this activity, so the progress shown for the auth tap
     * is cleared here exactly once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            hideProgress();
        }
    }

    /**
     * Only RESULT_OK results are handled. For request code 100, the returned "phone" extra is
     * saved as the login user name and added to the account history with the current role's image
     * path before the list is reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {

            // Weibo SSO authorization request code
            if (requestCode == 32973) {
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode,
                            intent);
                }
            } else if (requestCode == 100) {
                if (intent != null) {
                    String phone = intent.getStringExtra("phone");
                    PrefsUtil.putString("login_username", phone);
                    HistoryAccountHandler.saveHistoryAccount(phone, System.currentTimeMillis(), "", BaseApplication.findUserRole(appId).getImgPath());
                    reloadAccounts();
                }
            }
        }
    }

}
