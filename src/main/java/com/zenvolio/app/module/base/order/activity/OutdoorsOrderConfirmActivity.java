/*
 * Shows a server-calculated order quote, lets the user adjust it with a coupon, coins and optional
 * insurance, then creates the order and pays through Alipay or WeChat. onCreate reads the launch
 * extras, builds the views and calls loadOrderConfirm, whose response bindOrder copies into the
 * price fields and labels. Coupon, coin and insurance changes all rewrite the shared payableTotal,
 * remainingPrice and coinDeduction fields and refresh the discount and amount-due labels. Pressing
 * confirm runs submitOrder, then handleOrderCreated picks the payment path, and every path that
 * reaches an outcome ends in openOrderDetail, which opens the order detail screen and finishes.
 */
package com.zenvolio.app.module.base.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.pay.alipay.AlipayResult;
import com.zenvolio.app.common.util.PriceFormatter;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.module.base.order.bean.OrderConfirm;
import com.zenvolio.app.module.base.order.bean.OrderDisplay;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.shopping.activity.UsableCouponActivity;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.network.restful.api.request.order.OrderConfirmResponse;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.wechat.ErrorCodeListener;
import com.zenvolio.core.wechat.WxPayHelper;
import com.zenvolio.core.wechat.WxShareHelper;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class OutdoorsOrderConfirmActivity extends TitleBarActivity implements ErrorCodeListener {
    private ImageView productImage;
    private TextView titleText, startTimeText, totalPriceText, couponDescText, premiumText, discountText;
    private TextView needToPayText, couponCancelText, coinDescText;
    private View aliPayLayout, wxPayLayout, coinLayout, premiumLayout;
    private RadioButton alipayRadio, wechatRadio;
    private SwitchButton coinSwitch, premiumSwitch;
    private Button confirmButton;
    private OrderDisplayAdapter adapter;
    private List<OrderDisplay> displayList;
    /**
     * Selected payment channel: 1 routes to payWithAlipay and 2 to payWithWechat, as set by the
     * two pay rows in onClick; the default of 1 matches Alipay until the user taps a row. It is
     * also sent as payType when the order is created.
     */
    private int payType = 1;
    private AsyncTask payTask;
    private String remark;
    private int orderType;
    private String keys;
    private long orderId;
    /**
     * payableTotal is the quoted amount plus insurance while the insurance switch is on.
     * remainingPrice is what is still due after coupon and coin deductions, and submitOrder reads
     * it to decide whether any payment step is needed.
     */
    private double payableTotal,remainingPrice, insuranceFee;
    private OrderSettleResponse.Coupons selectedCoupon;
    private ArrayList<OrderSettleResponse.Coupons> coupons;
    private long coinCount;//积分值
    private double coinRate;//一个积分抵用金额
    private double coinDeduction;//用积分抵用了金额
     /**
      * Set once a WeChat payment has been sent, so onResume knows to check for a missing callback.
      */
     private boolean awaitingPayResult;
    /**
     * Set only when the WeChat result callback reports code 0; the delayed check in onResume reads
     * it.
     */
    private boolean payCallbackReceived;
    private Handler handler;

    /**
     * Reuses the ViewHolder stored in the row's tag, so findViewById runs only once per inflated
     * row and recycled rows skip the lookups.
     */
    private ViewHolder getViewHolder(View v){
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder(v);
            v.setTag(holder);
        }
        return holder;
    }

    /**
     * Must run before loadOrderConfirm's response arrives, because bindOrder writes into every
     * field looked up here.
     */
    private void initViews() {
        productImage = (ImageView) this.findViewById(R.id.ivImage);
        titleText = (TextView) this.findViewById(R.id.tvTitle);
        startTimeText = (TextView) this.findViewById(R.id.tvStartTime);
        totalPriceText = (TextView) this.findViewById(R.id.tvTotalPrice);
        couponDescText = (TextView) this.findViewById(R.id.tvCouponDesc);
        premiumText = (TextView) this.findViewById(R.id.tvPremium);
        discountText = (TextView) this.findViewById(R.id.tvDiscount);
        needToPayText = (TextView) this.findViewById(R.id.tvNeedToPay);
        couponCancelText = (TextView) this.findViewById(R.id.couponCancelTv);
        coinDescText = (TextView) this.findViewById(R.id.tvCoinDesc);
        wxPayLayout = this.findViewById(R.id.llWxPay);
        aliPayLayout = this.findViewById(R.id.llAliPay);
        coinSwitch = (SwitchButton) this.findViewById(R.id.coinCancelTv);
        premiumSwitch = (SwitchButton) this.findViewById(R.id.premiumTv);
        alipayRadio = (RadioButton) this.findViewById(R.id.alipayRdt);
        wechatRadio = (RadioButton) this.findViewById(R.id.wechatRdt);
        premiumLayout = this.findViewById(R.id.rlPremium);
        confirmButton = (Button) this.findViewById(R.id.btnOrderConfirm);
        coinLayout = this.findViewById(R.id.rlCoin);
        ListView listView = (ListView) this.findViewById(R.id.listView);
        adapter = new OrderDisplayAdapter();
        listView.setAdapter(adapter);
        // Recomputes the discount and amount due from the current coupon and the coinDeduction
        // that applyCouponDiscount or bindOrder last stored. A negative coupon value counts as
        // zero.
        coinSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                double couponDiscount = 0;
                if (selectedCoupon != null) {
                   couponDiscount = selectedCoupon.getMinusPrice() >= 0 ? selectedCoupon.getMinusPrice() : 0;
                }
                if (isChecked) {
                    discountText.setText("- ￥" + PriceFormatter.format(coinDeduction + couponDiscount, PriceFormatter.RoundMode.ZERO_POINT_ZERO_ZERO));
                    // Example: total 100, coupon 20, coins 30 gives 50 due. When the deductions
                    // exceed the total, the field keeps the negative value but the label shows 0.
                    remainingPrice = payableTotal - couponDiscount - coinDeduction;
                    if (remainingPrice < 0) {
                        needToPayText.setText("¥ 0");
                    } else {
                        needToPayText.setText("¥ " + PriceFormatter.format(remainingPrice, PriceFormatter.RoundMode.ZERO_POINT_ZERO_ZERO));
                    }
                } else {
                    discountText.setText("- ￥" + PriceFormatter.format(couponDiscount, PriceFormatter.RoundMode.ZERO_POINT_ZERO_ZERO));
                    remainingPrice = payableTotal - couponDiscount;
                    if (remainingPrice < 0) {
                        needToPayText.setText("¥ 0");
                    } else {
                        needToPayText.setText("¥ " + PriceFormatter.format(remainingPrice, PriceFormatter.RoundMode.ZERO_POINT_ZERO_ZERO));
                    }
                }
            }
        });
        // Adds or removes the insurance fee from both totals, then reruns the full coupon and coin
        // calculation so the coin hint and amount due reflect the new total.
        premiumSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    payableTotal += insuranceFee;
                    remainingPrice += insuranceFee;
                } else {
                    payableTotal -= insuranceFee;
                    remainingPrice -= insuranceFee;
                }
                // applyCouponDiscount rebuilds remainingPrice from payableTotal, so the increment
                // on the line above is overwritten and only the payableTotal change carries
                // through.
                applyCouponDiscount(selectedCoupon != null ? selectedCoupon.getMinusPrice() : 0);
                if (remainingPrice < 0) {
                    needToPayText.setText("¥ 0");
                } else {
                    needToPayText.setText("¥ " + PriceFormatter.format(remainingPrice, PriceFormatter.RoundMode.ZERO_POINT_ZERO_ZERO));
                }
                totalPriceText.setText("￥" + PriceFormatter.format(payableTotal, PriceFormatter.RoundMode.ZERO_POINT_ZERO_ZERO));
            }
        });
    }

    /**
     * Recomputes the amount due from payableTotal, a coupon amount (negatives count as 0) and,
     * when the coin switch is on, the coin deduction. It also refreshes the coin hint row and the
     * discount and amount-due labels. Callers pass the selected coupon's value, or 0 when none is
     * selected.
     */
    private void applyCouponDiscount(double amount){
        double minusPrice = amount >=  0 ? amount : 0;
            remainingPrice = payableTotal - minusPrice;
            double deduction = 0;
            // Coins are handled whenever the quote gave a balance. While updateCoinHint(0) keeps
            // the row hidden, submitOrder does not send useCoin.
            if (coinCount > 0){
                if (remainingPrice > 0) {
                    // Coins needed to cover what is left after the coupon, truncated toward zero.
                    // Example: 50 due at 0.01 per coin gives 5000 coins. If coinRate is 0, the
                    // double division gives Infinity, the cast yields Long.MAX_VALUE and the else
                    // branch sets the deduction to 0.
                    long needCoin = (long) (remainingPrice / coinRate);
                    // With enough coins, the deduction equals the whole remaining amount.
                    // Otherwise it is capped at the full balance, for example 3000 coins at 0.01
                    // gives 30.
                    if (needCoin <= coinCount) {
                        coinDeduction = remainingPrice;
                        updateCoinHint(needCoin);
                    }else{
                        coinDeduction = coinCount * coinRate;
                        updateCoinHint(coinCount);
                    }
                    if (coinSwitch.isChecked()) {
                        deduction = coinDeduction;
                    }
                }else{
                    // When the coupon already covers the total, no coins apply and the hint row is
                    // hidden.
                    coinDeduction = 0;
                    updateCoinHint(0);
                }
            }
            // Starts again from payableTotal so the result does not depend on remainingPrice from
            // an earlier call, then clamps at 0. The label check below therefore always takes the
            // formatted branch.
            remainingPrice = payableTotal - minusPrice - deduction;
            remainingPrice = remainingPrice >= 0 ? remainingPrice : 0;
            discountText.setText("- ￥" + PriceFormatter.format((deduction + minusPrice), PriceFormatter.RoundMode.ZERO_POINT_ZERO_ZERO));
            if (remainingPrice < 0) {
                needToPayText.setText("¥ 0");
            } else {
                needToPayText.setText("¥ " + PriceFormatter.format(remainingPrice, PriceFormatter.RoundMode.ZERO_POINT_ZERO_ZERO));
            }
    }

    /**
     * Shows the coin row with the coin count and the coinDeduction amount, or hides it when the
     * count is 0 or less. Because submitOrder sends useCoin only while this row is visible, hiding
     * it also stops coins from being requested.
     */
    private void updateCoinHint(long useCoin){
        if (useCoin > 0) {
            coinLayout.setVisibility(View.VISIBLE);
            coinDescText.setText("使用" + useCoin + "积分兑换" + PriceFormatter.format(coinDeduction, PriceFormatter.RoundMode.ZERO_POINT_ZERO_ZERO) + "元");
        }else {
            coinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both launchers put the same three extras under the keys onCreate reads back. This one lets
     * the caller receive the RESULT_OK that finish always sets.
     */
    public static void startForResult(Activity activity, int orderType, String keys, String remark, int requestCode){
        Intent intent = new Intent(activity, OutdoorsOrderConfirmActivity.class);
        intent.putExtra("keys", keys);
        intent.putExtra("type", orderType);
        intent.putExtra("remark", remark);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, int orderType, String keys, String remark){
        Intent intent = new Intent(context, OutdoorsOrderConfirmActivity.class);
        intent.putExtra("keys", keys);
        intent.putExtra("type", orderType);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }

    /**
     * Copies a successful quote into the view and resets the coupon selection, so a reload never
     * keeps an earlier coupon. Nothing changes if the payload is null.
     */
    private void bindOrder(OrderConfirmResponse response) {
        OrderConfirm confirm = response.getT();
        if (confirm != null) {
            payableTotal = confirm.getNeedPay();
            remainingPrice = payableTotal;
            coupons = (ArrayList<OrderSettleResponse.Coupons>) confirm.getCoupons();
            // Only the first header entry is shown. Its image is requested at a resized size and
            // center-cropped into the thumbnail.
            if (confirm.getDisp1() != null && !confirm.getDisp1().isEmpty() && confirm.getDisp1().get(0) != null) {
                titleText.setText(confirm.getDisp1().get(0).getTitle());
                startTimeText.setText(confirm.getDisp1().get(0).getDesc1());
                Glide.with(this).load(AppUtils.getResizedImageUrl(confirm.getDisp1().get(0).getImage(), 101.33f, 67.33f))
                        .placeholder(R.color.default_img).centerCrop().into(productImage);
            }
            if(confirm.getDisp2() != null) {
                displayList = confirm.getDisp2();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            // The insurance row and fee are set only for a positive fee; otherwise the row keeps
            // its layout visibility and insuranceFee stays at its earlier value.
            if (confirm.getInusrFee() > 0){
                premiumLayout.setVisibility(View.VISIBLE);
                insuranceFee = confirm.getInusrFee();
                premiumText.setText(insuranceFee+"元");
            }
            // These labels show the raw quote values, not PriceFormatter output, until the first
            // recalculation replaces them.
            totalPriceText.setText("￥" + confirm.getTotalPrice());
            discountText.setText("- ￥0.00");
            needToPayText.setText("￥" + confirm.getNeedPay());
            selectedCoupon = null;
            couponDescText.setText(getString(R.string.apply_coupon));
            // The initial coin hint offers the whole balance: coinDeduction is the full count
            // times the rate, for example 2000 coins at 0.01 shown as 20.00. It is not capped
            // against the price until applyCouponDiscount runs.
            if (confirm.getCoin() > 0){
                coinLayout.setVisibility(View.VISIBLE);
                coinCount = confirm.getCoin();
                coinRate = confirm.getCoinPercent();
                coinDeduction = coinCount * coinRate;
                updateCoinHint(confirm.getCoin());
            }
            couponCancelText.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the new order id, which openOrderDetail needs, before starting the SDK for the chosen
     * channel. Any other payType starts no payment.
     */
    private void handleOrderCreated(PayOrderCreateResponse response) {
        orderId = response.getOrderId();
        if (payType == 2) {
            payWithWechat(response.getRet1(), response.getPayInfo(), response.getTimestamp(), response.getSign());
        } else if (payType == 1) {
            payWithAlipay(response.getPayInfo());
        }
    }

    /**
     * Alipay's PayTask.pay blocks, so it runs on a background thread. onPostExecute then handles
     * the result on the UI thread. The task is stored so onDestroy can cancel it.
     */
    private void payWithAlipay(final String payInfo) {
        AppUtils.executeTask(payTask = new AsyncTask() {

            // The true argument lets the Alipay SDK show its own loading UI during payment.
            protected String payInBackground(Object... params) {
                return new PayTask(OutdoorsOrderConfirmActivity.this).pay(payInfo, true);
            }

            protected void onPayResult(String resultString) {
                AlipayResult result = new AlipayResult(resultString);
                String resultStatus = result.getResultStatus();
                // Status 9000 goes straight to the detail screen as a success. Status 8000 only
                // shows a toast and leaves the user on this screen. Any other status counts as a
                // failure and still opens the detail screen.
                if (TextUtils.equals(resultStatus, "9000")) {
                    openOrderDetail(true);
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(OutdoorsOrderConfirmActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OutdoorsOrderConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        dismissLoading();
                        openOrderDetail(false);
                    }
                }
            }
            // Only these two overrides are called by AsyncTask. They forward to the helper methods
            // above, casting the result back to the SDK's result string.
            @Override
            protected Object doInBackground(Object[] params) {
                return payInBackground(params);
            }
            @Override
            protected void onPostExecute(Object o) {
                onPayResult((String) o);
            }
        }, new Object[0]);
    }

    /**
     * Registers this activity on the shared WeChat helper before sending, so the result comes back
     * through onPayResult(int).
     */
    private void payWithWechat(String appId, String partnerId, String prepayId, String packageValue) {
        WxPayHelper helper = new WxPayHelper();
        WxShareHelper.getInstance().setResultListener(this);
        helper.sendPay(null, null, appId, partnerId, prepayId, packageValue);
        // onResume uses this flag to catch a return from WeChat without a result callback.
        awaitingPayResult = true;
    }

    /**
     * Does nothing while orderId is 0, meaning no order has been created yet. Otherwise it shows
     * the outcome toast, opens the order detail for the current role and closes this screen.
     */
    private void openOrderDetail(boolean isSuccess) {
        if (orderId != 0) {
            if (isSuccess) {
                AppUtils.showToast(this, "支付成功");
            } else {
                AppUtils.showToast(this, "支付失败");
            }
            startActivity(OutdoorOrderDetailActivity.newIntent(this, AppApplication.getUserRole(appId).getId(),
                    appId, orderId));
            // finish sets RESULT_OK as well, so every exit reports RESULT_OK to a caller that used
            // startForResult.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Caches the two text views of a breakdown row. The constructor already stores itself in the
     * row tag.
     */
    private class ViewHolder{
        private TextView titleView, descView;
        public ViewHolder(View v){
            titleView = (TextView) v.findViewById(R.id.tvTitle);
            descView = (TextView) v.findViewById(R.id.tvDesc);
            v.setTag(this);
        }
    }

    /**
     * All these views report to this activity's onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        confirmButton.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        couponCancelText.setOnClickListener(this);
        findViewById(R.id.rlCoupon).setOnClickListener(this);
    }

    /**
     * Creates the order with the same identity fields as the quote request, plus payment channel,
     * coupon, coin and insurance choices. The server recalculates the price from these flags, not
     * from the amounts shown here.
     */
    private void submitOrder(){
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.orderCreateV2);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", appId);
        param.putParam("orderType", orderType);
        param.putParam("rid", AppApplication.getUserRole(appId).getId());
        // getRawOffset returns the default zone's standard offset in milliseconds, with no
        // daylight saving applied.
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", keys);
        param.putParam("remark", remark == null ? "" : remark);
        param.putParam("payType", payType);
        if (selectedCoupon != null) {
            param.putParam("couponId", selectedCoupon.getId());
        }
        // Coins are requested only when the switch is on and the coin row is visible. The inner
        // ternary therefore always yields 1.
        if (coinSwitch.isChecked() && coinLayout.getVisibility() == View.VISIBLE) {
            int useCoin = coinSwitch.isChecked() ? 1 : 0;
            param.putParam("useCoin", useCoin);
        }
        // Insurance is requested only when the row was made visible by a positive fee in the
        // quote.
        if (premiumSwitch.isChecked() && premiumLayout.getVisibility() == View.VISIBLE) {
            param.putParam("isNeedInsur", 1);
        }
        sendRequest(new ApiRequest(param, new MyResponseListener<PayOrderCreateResponse>(this) {
            @Override
            public void onResponse(PayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AppUtils.showToast(OutdoorsOrderConfirmActivity.this, "下单成功");
                    // An amount due below half a cent counts as fully covered, so the order opens
                    // as paid without any payment SDK. The 0.005 threshold also absorbs
                    // floating-point residue left by the subtractions.
                    if (remainingPrice < 0.005){
                        orderId = response.getOrderId();
                        openOrderDetail(true);
                    }else {
                        handleOrderCreated(response);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Requests the price breakdown for the keys passed at launch. Only a successful response
     * reaches bindOrder; errors go to the shared error listener.
     */
    private void loadOrderConfirm(){
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.orderCalculate);
        param.setResponseClazz(OrderConfirmResponse.class);
        param.putParam("iid", appId);
        param.putParam("orderType", orderType);
        param.putParam("rid", AppApplication.getUserRole(appId).getId());
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", keys);
        sendRequest(new ApiRequest(param, new MyResponseListener<OrderConfirmResponse>(this) {
            @Override
            public void onResponse(OrderConfirmResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    bindOrder(response);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Lists the breakdown rows from displayList. bindOrder replaces that list and calls
     * notifyDataSetChanged.
     */
    private class OrderDisplayAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return displayList != null ? displayList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return displayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view; a recycled one keeps its
            // ViewHolder in the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_outdoors_order_confirm, parent, false);
            }
            ViewHolder holder = getViewHolder(convertView);
            OrderDisplay display = displayList.get(position);
            holder.titleView.setText(display.getTitle());
            holder.descView.setText("￥" + display.getPrice());
            return convertView;
        }
    }

    /**
     * WeChat result callback. Any code dismisses the loading state, but only code 0 marks the
     * callback received and opens the detail as paid. Other codes leave the delayed check in
     * onResume to report failure.
     */
    @Override
    public void onPayResult(int i) {
        dismissLoading();
        if(i == 0){
            payCallbackReceived = true;
            openOrderDetail(true);
        }
    }

    /**
     * Sets RESULT_OK on every close, including the back button, before the normal finish.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Does not check requestCode; any RESULT_OK return is read as a coupon pick. selectedCoupon is
     * overwritten even when the pick is null, but the labels and totals change only when a coupon
     * came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            selectedCoupon = UsableCouponActivity.getSelectedCoupon(data);
            if (selectedCoupon != null) {
                couponCancelText.setVisibility(View.VISIBLE);
                couponDescText.setText(selectedCoupon.getDesc());
                applyCouponDiscount(selectedCoupon.getMinusPrice());
            }
        }
    }

    /**
     * Passes the click to the base class first, then handles the views registered in
     * bindClickListeners by id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlCoupon:
                // Passes the coupon list from the last quote; the pick returns through
                // onActivityResult with request code 100.
                UsableCouponActivity.startForResult(this, 100, coupons);
                break;
            // Clearing the coupon reruns the calculation with 0, which also refreshes the coin
            // hint for the larger amount due.
            case R.id.couponCancelTv:
                selectedCoupon = null;
                couponCancelText.setVisibility(View.GONE);
                couponDescText.setText(getString(R.string.apply_coupon));
                applyCouponDiscount(0);
                break;
            case R.id.btnOrderConfirm:
                submitOrder();
                break;
            case R.id.llAliPay:
                payType = 1;
                alipayRadio.setChecked(true);
                wechatRadio.setChecked(false);
                break;
            case R.id.llWxPay:
                payType = 2;
                alipayRadio.setChecked(false);
                wechatRadio.setChecked(true);
                break;
        }
    }

    /**
     * Reads the extras before any request, because loadOrderConfirm and submitOrder send orderType
     * and keys.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("缴纳报名费用");
        Intent intent = getIntent();
        orderType = intent.getIntExtra("type", 0);
        remark = intent.getStringExtra("remark");
        keys = intent.getStringExtra("keys");
        setContentView(R.layout.activity_outdoors_order_confirm);
        initViews();
        // The quote request is asynchronous, so bindOrder runs later, after click listeners are
        // bound.
        loadOrderConfirm();
        bindClickListeners();
    }

    /**
     * Cancels a pending Alipay task and detaches this activity from the shared WeChat helper, so
     * neither delivers results to a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if(payTask != null){
            payTask.cancel(true);
        }
        WxShareHelper.getInstance().setResultListener((ErrorCodeListener) null);
        super.onDestroy();
    }

    /**
     * Runs whenever the screen comes back while a WeChat payment is pending, for example on return
     * from the WeChat app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(awaitingPayResult){
            if(handler == null){
                handler = new Handler();
            }
            // Without a pay callback shortly after returning, treat the payment as failed
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // payCallbackReceived is set only by onPayResult(0), so a missing or non-zero
                    // result within 500 ms opens the detail as a failure; openOrderDetail still
                    // does nothing if no order id is set.
                    if(!payCallbackReceived) {
                        openOrderDetail(false);
                    }
                }
            }, 500);
        }
    }
}
