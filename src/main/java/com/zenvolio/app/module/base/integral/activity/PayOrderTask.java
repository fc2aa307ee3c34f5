/*
 * Creates an order on the server and then pays it with the Alipay SDK, reporting success through
 * the abstract onPaid. createAndPay posts the goods, the ids and the mobile number to the
 * order-create endpoint through the host activity's request queue. A successful reply carries the
 * orderId and payInfo, which pay hands to PayTask on a background task. The result string is
 * parsed back on the main thread and sorted into paid, pending and unfinished outcomes.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.zenvolio.app.pay.alipay.AlipayResult;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * Buying points or a VIP plan: the order is created on the order host, then paid through Alipay.
 * Only Alipay's "9000" counts as paid; anything else is reported and the order stays unpaid.
 */
public abstract class PayOrderTask {

    /**
     * Used for every step, from sending the request to showing the result toast.
     */
    private final BaseActivity activity;

    public PayOrderTask(BaseActivity activity) {
        this.activity = activity;
    }

    /** Called with the order id once Alipay reports it paid. */
    protected abstract void onPaid(String orderId);

    /** goodsType "coin" or "vip", goodsId the package or plan chosen. */
    public void createAndPay(String goodsType, long goodsId, long iid, long rid, String mobile) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.orderCreate);
        param.setResponseClazz(OrderCreateResponse.class);
        param.putParam("goodsType", goodsType);
        param.putParam("goodsId", goodsId);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        // May be null; PayIntegralActivity passes null.
        param.putParam("mobile", mobile);
        // Sent as 1 for every order this class creates.
        param.putParam("payType", 1);
        activity.sendGsonRequest(new ApiRequest<OrderCreateResponse>(param,
                new MyResponseListener<OrderCreateResponse>(activity) {
                    @Override
                    public void onResponse(OrderCreateResponse response) {
                        super.onResponse(response);
                        // On a reply that is not successful, nothing is paid and no callback of
                        // this class runs.
                        if (response.isSuccess()) {
                            pay(response.orderId, response.payInfo);
                        }
                    }
                }, new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));
    }

    private void pay(final String orderId, final String payInfo) {
        // Runs through AppUtils.executeTask with no arguments. The result string comes back to
        // onPostExecute on the main thread, where the toasts and onPaid can touch the UI.
        AppUtils.executeTask(new AsyncTask<Object, Object, String>() {
            // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread.
            @Override
            protected String doInBackground(Object... params) {
                return new PayTask(activity).pay(payInfo, true);
            }

            @Override
            protected void onPostExecute(String resultString) {
                // AlipayResult extracts the status from the raw result string returned by
                // PayTask.pay.
                String resultStatus = new AlipayResult(resultString).getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    onPaid(orderId);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Object[0]);
    }

    /**
     * Filled from the order-create reply; payInfo is passed to PayTask unchanged.
     */
    public static class OrderCreateResponse extends AbstractResponse {
        String orderId;
        String payInfo;
    }
}
