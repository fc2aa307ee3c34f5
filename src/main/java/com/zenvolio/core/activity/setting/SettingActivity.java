/*
 * Each row registers this activity as its click listener, and onClick dispatches by view id. The
 * account, feedback and agreement rows open screens. The agreement row opens HtmlActivity with
 * type 3, the one type it turns into a page. Logout runs its steps in a fixed order: the prefs
 * flag, the login state, the logout hook, then the login page in a new task.
 */
package com.zenvolio.core.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.account.activity.AccountInfoActivity;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.PrefsUtil;

/**
 * The settings page: the account and its linked logins, feedback, the user agreement, and logging
 * out, which ends the session and leads to the application's login page.
 */
public class SettingActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        findViewById(R.id.accountTv).setOnClickListener(this);
        findViewById(R.id.feedbackTv).setOnClickListener(this);
        findViewById(R.id.agreementTv).setOnClickListener(this);
        findViewById(R.id.logoutTv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first, so whatever the base class does for its own views still
        // happens before the row dispatch.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.accountTv) {
            startActivity(new Intent(this, AccountInfoActivity.class));
        } else if (id == R.id.feedbackTv) {
            startActivity(new Intent(this, SuggestSubmitActivity.class));
        } else if (id == R.id.agreementTv) {
            Intent intent = new Intent(this, HtmlActivity.class);
            // This must stay 3, the case HtmlActivity maps to protocolUrl. Any other value opens a
            // blank page.
            intent.putExtra("type", 3);
            intent.putExtra("title", "用户协议");
            startActivity(intent);
        } else if (id == R.id.logoutTv) {
            logout();
        }
    }

    /**
     * Marks the session logged out (the start screen then goes to login instead of the main
     * screen), drops the token, and opens the login page in a new task in place of every screen.
     */
    private void logout() {
        BaseApplication application = (BaseApplication) getApplication();
        PrefsUtil.put("logout", true);
        application.onLoginChanged(this, false);
        application.onLogout(this);
        // The application builds the login intent for appId. NEW_TASK with CLEAR_TASK starts it as
        // the root of a fresh task, so back from login cannot reach the settings or main screens.
        Intent intent = application.createIntent(this, appId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Every other open screen and this one are finished only after the login page has been
        // started.
        finishAllActivities();
        finish();
    }
}
