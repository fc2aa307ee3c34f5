/*
 * Wraps server-issued order fields into a WeChat PayReq and passes it to the WxShareHelper
 * singleton, which checks installation and sends it.
 */
package com.zenvolio.core.wechat;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 下单后获取到appid,noncestr,package,partnerid,prepayid,sign,timestamp 后使用该助手类发送微信支付
 */
public class WxPayHelper {

    /**
     * One request object is reused; every sendPay overwrites all its fields before sending.
     */
    private PayReq payReq = new PayReq();

    /**
     * 填充发送参数，appId 或 partnerId 为空时使用资源中的默认值
     */
    private void fillPayRequest(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        if (TextUtils.isEmpty(appId)) {
            payReq.appId = BaseApplication.getAppContext().getString(R.string.weixin_key);
        } else {
            payReq.appId = appId;
        }
        if (TextUtils.isEmpty(partnerId)) {
            payReq.partnerId = BaseApplication.getAppContext().getString(R.string.weixin_mch_key);
        } else {
            payReq.partnerId = partnerId;
        }
        payReq.prepayId = prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;
    }

    /**
     * 微信支付接口
     */
    public void sendPay(String prepayId, String nonceStr, String timeStamp, String sign) {
        // Nulls make fillPayRequest use the weixin_key and weixin_mch_key resources, so this
        // overload needs only the four per-order fields.
        fillPayRequest(null, null, prepayId, nonceStr, timeStamp, sign);
        WxShareHelper.getInstance().sendPayRequest(payReq);
    }

    /**
     * 微信支付接口
     */
    public void sendPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        // An empty appId or partnerId here also falls back to the resources, field by field.
        fillPayRequest(appId, partnerId, prepayId, nonceStr, timeStamp, sign);
        WxShareHelper.getInstance().sendPayRequest(payReq);
    }

}
