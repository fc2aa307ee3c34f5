/*
 * Receives responses that the WeChat SDK delivers through this activity's launch intent, and
 * routes them. Authorization codes go to a login or code listener, and share outcomes go to the
 * share helper's listener. onCreate hands the intent to the SDK, which calls back onResp. onResp
 * first lets handleResult forward any auth code, then picks a toast message from the error code
 * and finishes the activity. On an auth response, the state string decides which listener receives
 * the code.
 */
package com.zenvolio.app.wxapi;

import android.os.Bundle;
import android.widget.Toast;

import com.zenvolio.app.R;
import com.zenvolio.app.login.weixin.WeixinLogin;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.wechat.AuthCodeListener;
import com.zenvolio.core.wechat.WxAuthHelper;
import com.zenvolio.core.wechat.WxShareHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppUtils.getWxAppId(this), false);
        // The SDK parses the intent and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int result = 0;

        // handleResult runs before the switch so the auth listener gets its code even when the
        // switch returns early for the two login states.
        handleResult(baseResp);

        switch (baseResp.errCode) {
            case 0:
                // Only a successful auth response with one of the two known states leaves here
                // without a toast. A failed auth response falls into the other cases below, so it
                // also reports a share failure and shows a toast.
                if(baseResp instanceof SendAuth.Resp){
                    SendAuth.Resp r = (SendAuth.Resp) baseResp;
                    String state = r.state;
                    if ("finger_login".equals(state)) {
                        finish();
                        return;
                    } else if ("finger_get_code".equals(state)) {
                        finish();
                        return;
                    }
                }

                // Any other successful response, including an auth response with another state, is
                // reported to the share listener as a success.
                result = R.string.errcode_success;
                WxShareHelper.WxShareListener shareListener = WxShareHelper.getInstance().getShareListener();
                if (shareListener != null) {
                    shareListener.onShareSuccess();
                }
                break;
            case -4:
                result = R.string.errcode_deny;
                shareListener = WxShareHelper.getInstance().getShareListener();
                if (shareListener != null) {
                    shareListener.onShareFailed();
                }
                break;
            case -2:
                result = R.string.errcode_cancel;
                shareListener = WxShareHelper.getInstance().getShareListener();
                if (shareListener != null) {
                    shareListener.onShareFailed();
                }
                break;
            default:
                result = R.string.errcode_unknown;
                shareListener = WxShareHelper.getInstance().getShareListener();
                if (shareListener != null) {
                    shareListener.onShareFailed();
                }
                break;
        }
        // The toast is skipped if the activity is already finishing.
        if (!isFinishing()) {
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void handleResult(BaseResp resp) {
        // Non-auth responses are ignored here; only onResp's switch handles share results.
        if (resp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) resp).code;
            String state = ((SendAuth.Resp) resp).state;

            if ("finger_login".equals(state)) {
                AuthCodeListener listener = WeixinLogin.getInstance();
                if (listener != null) {
                    // A non-zero error code is passed as a null code, so the listener learns the
                    // attempt ended without a code.
                    if (resp.errCode == 0) {
                        listener.onAuthCode(code);
                    } else {
                        listener.onAuthCode(null);
                    }
                }
            } else if ("finger_get_code".equals(state)) {
                AuthCodeListener listener = WxAuthHelper.getInstance();
                if (listener != null) {
                    if (resp.errCode == 0) {
                        listener.onAuthCode(code);
                    } else {
                        listener.onAuthCode(null);
                    }
                }
            } else {
                // An auth response with an unrecognised or null state still notifies the login
                // listener, always with null, even when errCode is 0.
                AuthCodeListener listener = WeixinLogin.getInstance();
                if (listener != null) {
                    listener.onAuthCode(null);
                }
            }
        }
    }
}
