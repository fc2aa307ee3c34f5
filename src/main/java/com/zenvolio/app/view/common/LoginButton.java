/*
 * Runs the Weibo SSO sign-in from a button. The screen hands over its activity, AuthInfo and
 * listener; a tap creates the SsoHandler that performs the authorization; and the screen forwards
 * its onActivityResult so that the handler can complete it.
 */
package com.zenvolio.app.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * The Weibo sign-in button: a tap starts the Weibo authorization with the auth info and listener
 * it was given; the sign-in screen's result comes back through handleActivityResult.
 */
public class LoginButton extends Button implements View.OnClickListener {

    private Activity activity;
    private AuthInfo authInfo;
    private WeiboAuthListener authListener;
    private SsoHandler ssoHandler;

    public LoginButton(Context context) {
        super(context);
        // The button listens to its own clicks, so an outside setOnClickListener call would
        // replace the sign-in.
        setOnClickListener(this);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setWeiboAuthInfo(Activity activity, AuthInfo authInfo, WeiboAuthListener authListener) {
        this.activity = activity;
        this.authInfo = authInfo;
        this.authListener = authListener;
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing until setWeiboAuthInfo has been called.
        if (activity != null && authInfo != null) {
            // Each tap creates a new handler, and only the latest one receives results.
            ssoHandler = new SsoHandler(activity, authInfo);
            ssoHandler.authorize(authListener);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the first tap there is no handler, so the result is ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
