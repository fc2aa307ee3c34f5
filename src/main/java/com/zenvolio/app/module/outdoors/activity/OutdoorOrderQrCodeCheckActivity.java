/*
 * Shows one order's details, fetched from the order server by the id passed in the intent, and
 * lets the user mark it used or pay for it. onCreate hides the content and builds the list header,
 * footer and pay dialog in initViews. loadOrderDetail then fetches the order, and showOrder fills
 * every view from it. The order field is shared by all later actions: a payment first asks the
 * server for payment data, then runs through Alipay or WeChat, and on success updateOrderStatus
 * sets status 2 and redraws through showOrder. finish always hands the held order back to the
 * caller.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.OrderDetailResponse;
import com.zenvolio.app.pay.alipay.AlipayResult;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.wechat.ErrorCodeListener;
import com.zenvolio.core.wechat.WxPayHelper;
import com.zenvolio.core.wechat.WxShareHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OutdoorOrderQrCodeCheckActivity extends TitleBarActivity implements ErrorCodeListener {
    /**
     * Read from the "id" intent extra in onCreate; it is -1 when the extra is missing and is still
     * sent to the server as is.
     */
    private long orderId;
    /**
     * Id of the current user role, sent as "rid" on every request.
     */
    private long userId;
    private long instanceId;
    /**
     * Null until the detail request succeeds; payment, status update and the title click all read
     * it, so they rely on the detail having loaded.
     */
    private OutdoorOrder order;
    private TextView titleView;
    private TextView statusView;
    private TextView priceView;
    private ListView itemListView;
    private TextView payTimeView;
    private TextView createTimeView;
    private TextView tradeNoView;
    private TextView contactNameView;
    private TextView phoneView;
    private TextView remarkView;
    private TextView realPriceView;
    private TextView markView;
    private TextView realMarkView;
    /**
     * Dialog with the WeChat and Alipay choices; both buttons route through onClick, which
     * dismisses it before starting the payment.
     */
    private AlertDialog payDialog;
    private TextView userOrderView;

    /**
     * Must run after setContentView, since it looks up views in the activity layout. Header and
     * footer are inflated against the list so they get its layout params, but inflate does not
     * attach them.
     */
    private void initViews() {
        itemListView = (ListView) findViewById(R.id.listview);
        userOrderView = (TextView) findViewById(R.id.tvUserOrder);
        userOrderView.setOnClickListener(this);
        View headView = getLayoutInflater().inflate(R.layout.order_check_detail_head, itemListView, false);
        titleView = (TextView) headView.findViewById(R.id.tv_title);
        // The title is drawn underlined and is clickable; onClick opens the order's full detail
        // from it.
        titleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        titleView.getPaint().setAntiAlias(true);

        titleView.setOnClickListener(this);
        statusView = (TextView) headView.findViewById(R.id.tvStatus);
        View footView = getLayoutInflater().inflate(R.layout.order_detail_footer, itemListView, false);
        priceView = (TextView) footView.findViewById(R.id.tv_price);
        realPriceView = (TextView) footView.findViewById(R.id.tv_real_price);
        createTimeView = (TextView) footView.findViewById(R.id.tv_create_time);
        payTimeView = (TextView) footView.findViewById(R.id.tv_pay_time);
        tradeNoView = (TextView) footView.findViewById(R.id.tv_order_id);
        contactNameView = (TextView) footView.findViewById(R.id.tv_contact_name);
        phoneView = (TextView) footView.findViewById(R.id.tv_phone_num);
        remarkView = (TextView) footView.findViewById(R.id.tv_marks);
        markView = (TextView) footView.findViewById(R.id.tv_mark);
        realMarkView = (TextView) footView.findViewById(R.id.real_tv_mark);
        // Footer and header are added here, before showOrder sets any adapter, so the price and
        // status views scroll with the item rows.
        itemListView.addFooterView(footView);
        itemListView.addHeaderView(headView);

        View dialog = getLayoutInflater().inflate(R.layout.dialog_pay_order, null);
        dialog.findViewById(R.id.pay_weixin).setOnClickListener(this);
        dialog.findViewById(R.id.pay_ali).setOnClickListener(this);
        payDialog = new AlertDialog.Builder(this).setView(dialog).create();
    }

    /**
     * Requests the order detail with instance, user and order ids. On success it reveals the
     * content hidden in onCreate, then stores and draws the order. On a network error the screen
     * closes, and finish returns whatever order is held, which is null if none loaded.
     */
    private void loadOrderDetail(long orderId, long userId, long iid) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.orderHost + "/v1/order/detail2");
        param.setResponseClazz(OrderDetailResponse.class);
        param.putParam("iid", iid);
        param.putParam("rid", userId);
        param.putParam("orderId", orderId);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<OrderDetailResponse>(this) {
            @Override
            public void onResponse(OrderDetailResponse t) {
                super.onResponse(t);

                if (t.isSuccess()) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    showOrder(order = t.getT());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                finish();
            }
        });
        executeRequest(request);

    }

    /**
     * Redraws every view from the order. It runs both after the first load and after a status
     * update, so most views set their visibility both ways rather than relying on the layout
     * default.
     */
    private void showOrder(OutdoorOrder order) {
        this.order = order;
        // The mark-used button appears only when the current role's flag passes AppUtils.hasFlag
        // for 11 and the order's isUsed is 0; an isUsed of 1 also picks the used label and icon
        // below.
        if (AppUtils.hasFlag(AppApplication.getCurrentUserRole(appId).getFlag(), 11) && order.getIsUsed()==0) {
            userOrderView.setVisibility(View.VISIBLE);
        } else {
            userOrderView.setVisibility(View.GONE);
        }
        statusView.setText(order.getIsUsed() ==1 ?"订单已使用":"订单未使用");
        statusView.setCompoundDrawablesWithIntrinsicBounds(0, order.getIsUsed()==1 ? R.drawable.order_icon_used :R.drawable.order_icon_unused, 0, 0);

        // Only some statuses show the pay time
        if (order.getStatus() == 1) {

            // Across all branches the price stays visible; pay time shows only for statuses 4, 5,
            // 11, 12, 13, 21 and 22, and stays hidden for 1, 2, 3, -1, 31, 41 and any other value.
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.GONE);
        } else if (order.getStatus() == 2) {
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.GONE);
        } else if (order.getStatus() == 3) {
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.GONE);
        } else if (order.getStatus() == 4) {
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.VISIBLE);
        } else if (order.getStatus() == 5) {
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.VISIBLE);
        } else if (order.getStatus() == 11) {
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.VISIBLE);
        } else if (order.getStatus() == 12) {
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.VISIBLE);
        } else if (order.getStatus() == 13) {
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.VISIBLE);
        } else if (order.getStatus() == 21) {
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.VISIBLE);
        } else if (order.getStatus() == 22) {
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.VISIBLE);
        } else if(order.getStatus() == -1){
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.GONE);
        }else if(order.getStatus() == 31){
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.GONE);
        }else if(order.getStatus() == 41){
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.GONE);
        }else{
            priceView.setVisibility(View.VISIBLE);
            payTimeView.setVisibility(View.GONE);
        }

        // Rows are the pay items followed by the discount items, and a null list adds nothing; for
        // example, two pay items and one discount give three rows after the header.
        List<OutdoorOrder.OrderPayItem> list = new ArrayList<>();
        if(order.getPayItemList() != null)
            list.addAll(order.getPayItemList());
        if(order.getDiscountItemList() != null)
            list.addAll(order.getDiscountItemList());
        // A new adapter is built on every redraw, replacing the old rows.
        OrderPayItemAdapter adapter = new OrderPayItemAdapter(this, list);
        itemListView.setAdapter(adapter);
        // A price of 0 or less shows the free label and hides its mark view; for example, payPrice
        // 0 gives the free label, while 25 shows "25" with its mark.
        if (order.getPayPrice() > 0) {
            markView.setVisibility(View.VISIBLE);
            priceView.setText(String.valueOf(order.getPayPrice()));
        } else {
            priceView.setText("免费");
            markView.setVisibility(View.GONE);
        }
        // The total price follows the same rule with its own view and mark.
        if (order.getTotalPrice() > 0) {
            realMarkView.setVisibility(View.VISIBLE);
            realPriceView.setText(String.valueOf(order.getTotalPrice()));
        } else {
            realPriceView.setText("免费");
            realMarkView.setVisibility(View.GONE);
        }

        // Both times are taken as epoch milliseconds; the pay time is formatted even when the
        // status has hidden its view.
        createTimeView.setText("下单时间：" + TimeUtil.DATE_TIME_FORMAT.format(new Date(order.getCreateTime())));
        payTimeView.setText("支付时间：" + TimeUtil.DATE_TIME_FORMAT.format(new Date(order.getPayTime())));
        tradeNoView.setText("订单编号：" + order.getTradeNo());
        // A null or empty phone hides its line.
        if(TextUtils.isEmpty(order.getPhone())){
            phoneView.setVisibility(View.GONE);
        }else{
            phoneView.setVisibility(View.VISIBLE);
            phoneView.setText("联系方式：" + order.getPhone());
        }
        // A null or empty guest remark hides the remark line.
        if(!TextUtils.isEmpty(order.getGuestRemark()))
            remarkView.setText("备注：" + order.getGuestRemark());
        else
            remarkView.setVisibility(View.GONE);
        contactNameView.setText("联系人：" + order.getName());
        titleView.setText(order.getTitle());
    }

    /**
     * Binds each pay or discount item to a row with a title and two optional descriptions.
     */
    private class OrderPayItemAdapter extends BaseListAdapter<OutdoorOrder.OrderPayItem> {

        public OrderPayItemAdapter(Context context, List<OutdoorOrder.OrderPayItem> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated once and tagged with their holder; recycled rows reuse it.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_com_order_content, parent, false);
                convertView.setTag(new ItemViewHolder(convertView));
            }
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            OutdoorOrder.OrderPayItem item = getItem(position);
            holder.titleView.setText(item.getTitle());
            // Each description is shown or hidden on every bind, because a recycled row may still
            // carry the state of the item it last showed.
            if (TextUtils.isEmpty(item.getDesc1()))
                holder.desc1View.setVisibility(View.GONE);
            else {
                holder.desc1View.setVisibility(View.VISIBLE);
                holder.desc1View.setText(item.getDesc1());
            }

            if (TextUtils.isEmpty(item.getDesc2()))
                holder.desc2View.setVisibility(View.GONE);
            else {
                holder.desc2View.setVisibility(View.VISIBLE);
                holder.desc2View.setText(item.getDesc2());
            }
            return convertView;
        }
    }

    /**
     * Caches the row's three text views so binding avoids repeated lookups.
     */
    private class ItemViewHolder {
        private TextView titleView;
        private TextView desc1View;
        private TextView desc2View;

        public ItemViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_title);
            desc1View = (TextView) view.findViewById(R.id.tv_desc1);
            desc2View = (TextView) view.findViewById(R.id.tv_desc2);
        }
    }

    /**
     * The content stays hidden until the detail request succeeds. initViews runs before the load
     * so that showOrder finds its views. userId and instanceId are set before loadOrderDetail
     * because later requests reuse them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫描结果");
        setContentView(R.layout.activity_outdoor_order_check_detail);
        findViewById(R.id.content).setVisibility(View.GONE);
        initViews();
        orderId = getIntent().getLongExtra("id", -1);
        userId = AppApplication.getCurrentUserRole(appId).getId();
        instanceId = getAppId();
        loadOrderDetail(orderId, userId, instanceId);
    }

    /**
     * Cancels a running Alipay task and clears this activity as the WeChat result listener, so
     * neither reports back after destruction; a cancelled AsyncTask skips onPostExecute.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payTask != null && !payTask.isCancelled()) {
            payTask.cancel(true);
        }
        WxShareHelper.getInstance().setResultListener(null);
    }

    /**
     * Held so onDestroy can cancel it; replaced on each Alipay attempt.
     */
    private AsyncTask<Object, Object, String> payTask;

    /**
     * Runs the Alipay payment with the pay info built by the server. The blocking pay call runs in
     * the background, and its result string is parsed on the main thread.
     */
    private void startAlipay(final String payInfo) {
        payTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... objects) {
                PayTask alipay = new PayTask(OutdoorOrderQrCodeCheckActivity.this);
                String result = alipay.pay(payInfo, true);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                AlipayResult result = new AlipayResult(s);
                String resultStatus = result.getResultStatus();
                // Progress is hidden before branching so it clears on every outcome.
                hideProgress();
                // Only "9000" moves the order to status 2 on the server; "8000" and every other
                // value just show a toast and leave the order unchanged.
                if (TextUtils.equals(resultStatus, "9000")) {
                    updateOrderStatus(2);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(OutdoorOrderQrCodeCheckActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OutdoorOrderQrCodeCheckActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        AppUtils.executeTask(payTask);
    }

    /**
     * Registers this activity for the WeChat result before sending, so onPayResult receives the
     * outcome; the helper's first two arguments are passed as null.
     */
    private void startWeixinPay(String appId, String partnerId, String prepayId, String sign) {
        WxPayHelper wxPayHelper = new WxPayHelper();
        WxShareHelper.getInstance().setResultListener(this);
        wxPayHelper.sendPay(null, null, appId, partnerId, prepayId, sign);
    }

    /**
     * Asks the server to mark the order used. On success only the status label, icon and button
     * change locally; a failure is left to the base error listener.
     */
    private void markOrderUsed(){
        ApiParam params  = new ApiParam();
        params.setUrl(ApiUrls.orderHost+"/v1/order/used/set");
        params.setResponseClazz(AbstractResponse.class);
        params.putParam("rid",userId);
        params.putParam("orderId",orderId);
        ApiRequest request  = new ApiRequest(params,new MyResponseListener<AbstractResponse>(this){
            @Override
            public void onResponse(AbstractResponse t) {
                super.onResponse(t);
                if(t.isSuccess()){
                    statusView.setText("订单已使用");
                    statusView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.order_icon_used,0,0);
                    userOrderView.setVisibility(View.GONE);
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    /**
     * Sets the order's status on the server, then mirrors it into the held order and redraws. The
     * order must be loaded, since this sends order.getId() rather than orderId.
     */
    private void updateOrderStatus(final int status) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.orderHost + "/v1/order/update/status");
        param.setResponseClazz(ApiResponse.class);
        param.putParam("iid", instanceId);
        param.putParam("rid", userId);
        param.putParam("orderId", order.getId());
        param.putParam("status", status);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse t) {
                super.onResponse(t);
                if (t.isSuccess()) {
                    order.setStatus(status);
                    showOrder(order);
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Progress is hidden for every code; nonzero codes change nothing else.
     */
    @Override
    public void onPayResult(int status) {
        hideProgress();
        // A zero code reports a completed WeChat payment
        if (status==0) {
            updateOrderStatus(2);
        }
    }

    /**
     * Asks the server for Alipay pay info for this order, using its id as both gid and session.
     * The phone is sent only when present, and on success the info goes to startAlipay.
     */
    private void payWithAlipay() {
        AlipayOrderCreateParam param = new AlipayOrderCreateParam();
        param.setIid(instanceId);
        param.setRid(userId);
        param.setGid(String.valueOf(order.getId()));
        param.setChannel(OutdoorOrder.getPayChannel(order));
        if (!TextUtils.isEmpty(order.getPhone()))
            param.setPhone(order.getPhone());
        param.setSession(String.valueOf(order.getId()));
        ApiRequest request = new ApiRequest(param, new MyResponseListener<AlipayOrderCreateResponse>(this, false) {
            @Override
            public void onResponse(AlipayOrderCreateResponse t) {
                super.onResponse(t);
                if (t.isSuccess()) {
                    startAlipay(t.getPayInfo());
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Makes the same request for WeChat, but always sets the phone; on success the response fields
     * are passed directly to startWeixinPay.
     */
    private void payWithWeixin() {
        WeixinPayOrderCreateParam param = new WeixinPayOrderCreateParam();
        param.setIid(instanceId);
        param.setRid(userId);
        param.setGid(String.valueOf(order.getId()));
        param.setPhone(order.getPhone());
        param.setSession(String.valueOf(order.getId()));
        param.setChannel(OutdoorOrder.getPayChannel(order));
        ApiRequest request = new ApiRequest(param, new MyResponseListener<WeixinPayOrderCreateResponse>(this) {
            @Override
            public void onResponse(WeixinPayOrderCreateResponse t) {
                super.onResponse(t);
                if (t.isSuccess()) {
                    startWeixinPay(t.getRet1(), t.getPayInfo(), t.getTimestamp(), t.getSign());
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Every exit, including the detail error path, returns RESULT_OK with the held order under
     * "obj"; that order is null if the detail never loaded.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("obj", order);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * The base class handles its own clicks first. The pay buttons dismiss the dialog before
     * starting a payment. The mark-used button is visible only when showOrder allowed it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title:
                OutdoorOrder.toDetail(OutdoorOrderQrCodeCheckActivity.this, order);
                break;
            case R.id.pay_weixin:
                payDialog.dismiss();
                payWithWeixin();
                break;
            case R.id.pay_ali:
                payDialog.dismiss();
                payWithAlipay();
                break;
            case R.id.tvUserOrder:
                markOrderUsed();
                break;
        }
    }
}
