/*
 * Receives payment results from the WeChat SDK, reports the raw error code to the result listener
 * held by WxShareHelper, shows a short message and finishes. The activity may be reused, so
 * intents arriving through onNewIntent are handed to the SDK just like the launch intent.
 */
package com.zenvolio.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvolio.app.R;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.wechat.ErrorCodeListener;
import com.zenvolio.core.wechat.WxShareHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        wxApi =  WXAPIFactory.createWXAPI(this, AppUtils.getWxAppId(this));
        wxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and the SDK then dispatches the new response to
        // onResp.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        // Responses of any other command type are dropped without a toast and without finishing.
        if (type != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        String result = "";

        // Codes other than 0, -1 and -2 leave result empty, so the toast is blank while the
        // listener still gets the code.
        switch (baseResp.errCode) {
            case 0:
                result = "支付成功";
                break;
            case -1:
                // The SDK's own error text is shown when present; otherwise a fixed message is
                // used.
                result = TextUtils.isEmpty(baseResp.errStr) ? "调用微信返回错误" : baseResp.errStr;
                break;
            case -2:
                result = "支付已取消";
                break;
        }

        ErrorCodeListener listener = WxShareHelper.getInstance().getResultListener();
        if (listener != null) {
            // The listener receives the raw code for every pay response, whatever message was
            // chosen.
            listener.onPayResult(baseResp.errCode);
        }

        if (!isFinishing()) {
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
        }
    }

}
