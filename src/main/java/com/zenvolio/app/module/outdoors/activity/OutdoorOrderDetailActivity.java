/*
 * Shows one outdoor order loaded from the order detail endpoint and lets the user cancel it, pay
 * for it through Alipay or WeChat, or ask for a refund, depending on its status code. The flow is:
 * onCreate builds the views, then loadOrderDetail fetches the order, then bindOrder fills the
 * header, pay-item list and footer. Every later action (cancel, refund, successful payment) goes
 * through updateOrderStatus, which on success changes the shared order field and calls bindOrder
 * again. Payments first create a server-side pay order, then hand its data to the Alipay SDK or to
 * WxPayHelper, and report status 2 once the SDK signals success.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.pay.alipay.AlipayResult;
import com.zenvolio.app.module.outdoors.bean.OrderQcCode;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.OrderDetailResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.zenvolio.core.wechat.ErrorCodeListener;
import com.zenvolio.core.wechat.WxPayHelper;
import com.zenvolio.core.wechat.WxShareHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OutdoorOrderDetailActivity extends TitleBarActivity implements
		ErrorCodeListener {

	/**
	 * Ids read from the launching Intent, each -1 when the extra is missing; every server request
	 * sends them as orderId, rid and iid.
	 */
	private long orderId;
	private long roleId;
	private long interestId;

	private TextView status;
	private TextView title;
	private TextView loseTime;
	private TextView price;
	private TextView realPrice;
	private TextView priceMark;
	private TextView realPriceMark;
	private TextView createTime;
	private TextView payTime;
	private TextView orderNumber;
	private TextView contactName;
	private TextView phoneNum;
	private TextView remark;

	private TextView firstButton;
	private TextView secondButton;
	private TextView thirdButton;

	private View bottomLayout;
	private ListView listView;

	/**
	 * Null until the detail request succeeds; the pay, cancel and refund paths and finish all read
	 * it, so those buttons only work once bindOrder has run.
	 */
	private OutdoorOrder order;
	private AlertDialog payDialog;
	/**
	 * Kept in a field so onDestroy can cancel an Alipay call that is still running.
	 */
	private AsyncTask<Object, Object, String> payTask;

	private ImageView qrCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("订单详情");

		setContentView(R.layout.activity_outdoor_order_detail);
		// The content stays hidden until loadOrderDetail gets a successful response, so
		// half-filled views are never shown.
		findViewById(R.id.content).setVisibility(View.GONE);
		initViews();

		// These keys must match the ones newIntent writes.
		orderId = getIntent().getLongExtra("id", -1L);
		roleId = getIntent().getLongExtra("role_id", -1L);
		interestId = getIntent().getLongExtra("intrest_id", -1L);

		// Must come after initViews, because the response handler writes into the views that
		// initViews looks up.
		loadOrderDetail(orderId, roleId, interestId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending Alipay task so its onPostExecute does not touch views or send a
		// status update after the activity is gone.
		if(payTask != null && !payTask.isCancelled()) {
			payTask.cancel(true);
		}
		// Drops the result listener that launchWeixinPay registered, so the shared helper no
		// longer holds this activity.
		WxShareHelper.getInstance().setResultListener((ErrorCodeListener) null);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);

		// Inflated against listView with attachToRoot false so the list's layout params apply; the
		// header and footer then scroll with the pay-item rows.
		View header = getLayoutInflater().inflate(R.layout.order_detail_head,
				listView, false);
		status = (TextView) header.findViewById(R.id.tv_status);
		loseTime = (TextView) header.findViewById(R.id.tv_lose_time);
		title = (TextView) header.findViewById(R.id.tv_title);
		title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		title.getPaint().setAntiAlias(true);
		// Clicks on the title reach onClick under tv_title, which opens the item's own detail
		// page.
		title.setOnClickListener(this);

		View footer = getLayoutInflater().inflate(R.layout.order_detail_footer,
				listView, false);
		price = (TextView) footer.findViewById(R.id.tv_price);
		realPrice = (TextView) footer.findViewById(R.id.tv_real_price);
		createTime = (TextView) footer.findViewById(R.id.tv_create_time);
		payTime = (TextView) footer.findViewById(R.id.tv_pay_time);
		orderNumber = (TextView) footer.findViewById(R.id.tv_order_id);
		contactName = (TextView) footer.findViewById(R.id.tv_contact_name);
		phoneNum = (TextView) footer.findViewById(R.id.tv_phone_num);
		remark = (TextView) footer.findViewById(R.id.tv_marks);
		priceMark = (TextView) footer.findViewById(R.id.tv_mark);
		realPriceMark = (TextView) footer.findViewById(R.id.real_tv_mark);
		qrCode = (ImageView) footer.findViewById(R.id.ivQrCode);

		// Header and footer are attached here, before bindOrder calls setAdapter.
		listView.addHeaderView(header);
		listView.addFooterView(footer);

		firstButton = (TextView) findViewById(R.id.tv_order_button1);
		secondButton = (TextView) findViewById(R.id.tv_order_button2);
		thirdButton = (TextView) findViewById(R.id.tv_order_button3);
		bottomLayout = findViewById(R.id.rl_bottom);

		// The payment chooser is built once and reused; its two buttons go to onClick, which
		// dismisses it and creates a WeChat or Alipay order.
		View payView = getLayoutInflater()
				.inflate(R.layout.dialog_pay_order, null);
		payView.findViewById(R.id.pay_weixin).setOnClickListener(this);
		payView.findViewById(R.id.pay_ali).setOnClickListener(this);

		payDialog = new AlertDialog.Builder(this).setView(payView).create();
	}

	/**
	 * Posts the three ids to the detail endpoint and parses the reply as OrderDetailResponse;
	 * success shows the content and binds the order.
	 */
	private void loadOrderDetail(long orderId, long roleId, long interestId) {
		ApiParam param = new ApiParam();
		param.setUrl(ApiUrls.orderHost + "/v1/order/detail");
		param.setResponseClazz(OrderDetailResponse.class);
		param.putParam("iid", interestId);
		param.putParam("rid", roleId);
		param.putParam("orderId", orderId);
		ApiRequest request = new ApiRequest(param,
				new MyResponseListener<OrderDetailResponse>(this) {

					@Override
					public void onResponse(OrderDetailResponse response) {
						super.onResponse(response);
						// A reply that is not a success leaves the content hidden and the activity
						// open.
						if (response.isSuccess()) {
							findViewById(R.id.content).setVisibility(
									View.VISIBLE);
							order = response.getT();
							bindOrder(response.getT());
						}
					}
				}, new MyResponseErrorListener(this) {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						// A network or server error closes the screen; finish then returns an
						// order that is still null.
						finish();
					}
				});
		sendVolleyRequest(request);
	}

	/**
	 * Re-applies every view from the order's status and fields; it runs on first load and after
	 * each successful status update, so each branch must set all the visibilities it depends on.
	 */
	private void bindOrder(final OutdoorOrder order) {
		this.order = order;

		// 1: waiting for payment, offers cancel and pay buttons
		if (order.getStatus() == 1) {
			loseTime.setVisibility(View.VISIBLE);
			// Hands the milliseconds left before the order lapses to TimeUtil.formatMinutes; an
			// order that lapses 30 minutes from now passes 1,800,000, and one already past its
			// invalid time passes a negative number.
			loseTime.setText(TimeUtil.formatMinutes(order.getInvalidTime()
					- System.currentTimeMillis())
					+ "分钟后失效");
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			// The first bottom button asks for confirmation, and only "是" cancels the order,
			// through cancelOrder and status 3.
			firstButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final TextButtonsDialog dialog = new TextButtonsDialog()
							.show(OutdoorOrderDetailActivity.this);
					dialog.setMessage("确认取消订单");
					dialog.addButton("否", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.addButton("是", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelOrder();
							dialog.dismiss();
						}
					});
				}
			});
			// The second bottom button opens the shared pay dialog.
			secondButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payDialog.show();
				}
			});
		} else if (order.getStatus() == 2) {
			loseTime.setVisibility(View.GONE);
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else if (order.getStatus() == 3) {
			loseTime.setVisibility(View.GONE);
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else if (order.getStatus() == 4) {
			loseTime.setVisibility(View.GONE);
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		} else if (order.getStatus() == 5) {
			loseTime.setVisibility(View.GONE);
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		} else if (order.getStatus() == 11) {
			loseTime.setVisibility(View.GONE);
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		} else if (order.getStatus() == 12) {
			loseTime.setVisibility(View.GONE);
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		} else if (order.getStatus() == 13) {
			loseTime.setVisibility(View.GONE);
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		} else if (order.getStatus() == 21) {
			loseTime.setVisibility(View.GONE);
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		} else if (order.getStatus() == 22) {
			loseTime.setVisibility(View.GONE);
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		} else if (order.getStatus() == -1) {
			loseTime.setVisibility(View.GONE);
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else if (order.getStatus() == 31) {
			loseTime.setVisibility(View.GONE);
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else if (order.getStatus() == 41) {
			loseTime.setVisibility(View.GONE);
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			loseTime.setVisibility(View.GONE);
			price.setVisibility(View.VISIBLE);
			payTime.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}

		// these states offer a refund request button
		if (order.getStatus() == 11
				|| order.getStatus() == 21
				|| order.getStatus() == 31) {
			bottomLayout.setVisibility(View.VISIBLE);
			firstButton.setVisibility(View.GONE);
			secondButton.setVisibility(View.GONE);
			thirdButton.setVisibility(View.VISIBLE);

			thirdButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateOrderStatus(4);
				}
			});
		}

		status.setText(order.getStatusName());
		
		// Pay items come first, then discount items, in one list; a null list is skipped, so two
		// null lists give an empty adapter rather than a crash.
		List<OutdoorOrder.OrderPayItem> items = new ArrayList<OutdoorOrder.OrderPayItem>();
		if(order.getPayItemList() != null) {
			items.addAll(order.getPayItemList());
		}
		if(order.getDiscountItemList() != null) {
			items.addAll(order.getDiscountItemList());
		}
		OrderPayItemAdapter adapter = new OrderPayItemAdapter(this, items);
		listView.setAdapter(adapter);

		// A pay price of 0 or less shows "免费" and hides the currency mark; for example 0 shows
		// "免费", while 25 shows "25" with the mark.
		if (order.getPayPrice() > 0) {
			priceMark.setVisibility(View.VISIBLE);
			price.setText(String.valueOf(order.getPayPrice()));
		} else {
			price.setText("免费");
			priceMark.setVisibility(View.GONE);
		}

		if (order.getTotalPrice() > 0) {
			realPriceMark.setVisibility(View.VISIBLE);
			realPrice.setText(String.valueOf(order.getTotalPrice()));
		} else {
			realPrice.setText("免费");
			realPriceMark.setVisibility(View.GONE);
		}

		// Both timestamps are formatted even when payTime is hidden, so an unpaid order still gets
		// a pay-time string that nobody sees.
		createTime.setText("下单时间："+TimeUtil.DATE_TIME_FORMAT.format(new Date(order.getCreateTime())));
		payTime.setText("支付时间："+TimeUtil.DATE_TIME_FORMAT.format(new Date(order.getPayTime())));
		orderNumber.setText("订单编号："+order.getTradeNo());
		// The phone row is hidden when the phone is null or empty, and shown again when a rebind
		// brings one.
		if (TextUtils.isEmpty(order.getPhone())) {
			phoneNum.setVisibility(View.GONE);
		}else{
			phoneNum.setVisibility(View.VISIBLE);
			phoneNum.setText("联系方式："+order.getPhone());
		}
		// A null or empty guest remark hides the remark row.
		if(!TextUtils.isEmpty(order.getGuestRemark())) {
			remark.setText("备注：" + order.getGuestRemark());
		}else{
			remark.setVisibility(View.GONE);
		}
		contactName.setText("联系人："+order.getName());
		title.setText(order.getTitle());

		// Any status above 10 gets a QR code, for example 11, 21, 31 and 41, but not 1 to 5 or -1.
		if (order.getStatus() > 10) {
			showQrCode();
		}
	}

	/**
	 * Runs the Alipay SDK call in an AsyncTask because PayTask.pay blocks until the payment screen
	 * returns; the result string is read on the main thread in onPostExecute.
	 */
	private void launchAlipay(final String orderInfo) {
		payTask = new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				PayTask alipay = new PayTask(OutdoorOrderDetailActivity.this);
				return alipay.pay(orderInfo, true);
			}

			@Override
			protected void onPostExecute(String s) {
				AlipayResult result = new AlipayResult(s);
				String resultStatus = result.getResultStatus();
				hideProgress();
				// Only the "9000" result reports status 2 to the server; every other result just
				// shows a toast and leaves the order unchanged.
				if (TextUtils.equals(resultStatus, "9000")) {
					updateOrderStatus(2);
				} else {
					// "8000": the payment result is still being confirmed
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OutdoorOrderDetailActivity.this,
								"支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// any other value is treated as a failed payment
						Toast.makeText(OutdoorOrderDetailActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		AppUtils.executeTask(payTask);
	}

	/**
	 * Registers this activity as the listener before sending the pay request, so the SDK's result
	 * comes back through onPayResult; onDestroy removes it again.
	 */
	private void launchWeixinPay(String appid, String prepayid,
			String timestamp, String sign) {
		WxPayHelper payHelper = new WxPayHelper();
		WxShareHelper.getInstance().setResultListener(this);
		payHelper.sendPay(null, null, appid, prepayid, timestamp, sign);
	}

	/**
	 * Asks the server to create an Alipay pay order for this order, sending the order id as both
	 * gid and session; a successful reply's pay info goes straight to launchAlipay.
	 */
	private void createAlipayOrder() {
		AlipayOrderCreateParam param = new AlipayOrderCreateParam();
		param.setIid(interestId);
		param.setRid(roleId);
		param.setGid(String.valueOf(order.getId()));
		param.setChannel(OutdoorOrder.getPayChannel(order));
		// The phone is set only when present; the WeChat path sets it whatever its value.
		if (!TextUtils.isEmpty(order.getPhone())) {
			param.setPhone(order.getPhone());
		}
		param.setSession(String.valueOf(order.getId()));
		ApiRequest request = new ApiRequest(param,
				new MyResponseListener<AlipayOrderCreateResponse>(this, false) {

					@Override
					public void onResponse(AlipayOrderCreateResponse response) {
						super.onResponse(response);
						if (response.isSuccess()) {
							launchAlipay(response.getPayInfo());
						}
					}
				}, new MyResponseErrorListener(this));
		sendVolleyRequest(request);
	}

	/**
	 * Posts the new status for this order. On success it updates the local order rather than
	 * fetching it again, then rebinds, so the screen reflects the new status at once.
	 */
	private void updateOrderStatus(final int status) {
		ApiParam param = new ApiParam();
		param.setUrl(ApiUrls.orderHost + "/v1/order/update/status");
		param.setResponseClazz(ApiResponse.class);
		param.putParam("iid", interestId);
		param.putParam("rid", roleId);
		param.putParam("orderId", order.getId());
		param.putParam("status", status);
		ApiRequest request = new ApiRequest(param,
				new MyResponseListener<ApiResponse>(this) {

					@Override
					public void onResponse(ApiResponse response) {
						super.onResponse(response);
						if (response.isSuccess()) {
							order.setStatus(status);
							if(status == 4) {
								// For status 4 the status name is set locally, because no fresh
								// order comes back from the server.
								order.setStatusName("申请退款");
							}
							bindOrder(order);
						}
					}
				}, new MyResponseErrorListener(this));
		sendVolleyRequest(request);
	}

	/**
	 * Creates the WeChat pay order with the same ids and channel as the Alipay path; the reply's
	 * ret1, payInfo, timestamp and sign go to launchWeixinPay as appid, prepayid, timestamp and
	 * sign.
	 */
	private void createWeixinOrder() {
		WeixinPayOrderCreateParam param = new WeixinPayOrderCreateParam();
		param.setIid(interestId);
		param.setRid(roleId);
		param.setGid(String.valueOf(order.getId()));
		param.setPhone(order.getPhone());
		param.setSession(String.valueOf(order.getId()));
		param.setChannel(OutdoorOrder.getPayChannel(order));
		ApiRequest request = new ApiRequest(param,
				new MyResponseListener<WeixinPayOrderCreateResponse>(this) {

					@Override
					public void onResponse(WeixinPayOrderCreateResponse response) {
						super.onResponse(response);
						if (response.isSuccess()) {
							launchWeixinPay(response.getRet1(),
									response.getPayInfo(), response.getTimestamp(),
									response.getSign());
						}
					}
				}, new MyResponseErrorListener(this));
		sendVolleyRequest(request);
	}

	private void cancelOrder() {
		// Cancelling is just a status update to 3, and the rebind that follows hides the bottom
		// bar.
		updateOrderStatus(3);
	}

	private void showQrCode() {
		// The iid stays 0 when the resource string is empty or does not parse; the exception is
		// swallowed, so the QR code is still built.
		long iid = 0;
		String companyInterestId = getResources().getString(
				R.string.company_interest_id);
		try {
			if (!TextUtils.isEmpty(companyInterestId)) {
				iid = Long.valueOf(companyInterestId);
			}
		} catch (Exception e) {
		}
		OrderQcCode code = new OrderQcCode();
		code.setType(5);
		// The scheme name uses the raw resource string, whether or not it parsed as a number.
		code.setSchemeName("com.zenvolio.app-"
				+ getResources().getString(R.string.company_interest_id));
		OrderQcCode.Info info = new OrderQcCode.Info();
		info.setOrderId(orderId);
		code.setData(info);

		// The serialized code object becomes the third format argument of ApiUrls.appInfoDownload,
		// after the iid and the literal "company".
		String s = JsonUtils.toJson(code);

		String url = String.format(ApiUrls.appInfoDownload, iid + "", "company", s);

		// The QR bitmap is a square 85% of the screen width, truncated; on a 1080-pixel-wide
		// screen that is 918 by 918.
		int width = (int) (ScreenUtils.getScreenWidth() * 0.85f);
		Bitmap bitmap = null;
		try {
			bitmap = new BarcodeEncoder().encodeBitmap(url,
					BarcodeFormat.QR_CODE, width, width);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// A failed encode leaves the image view as it was and only shows a toast.
		if (bitmap != null) {
			qrCode.setVisibility(View.VISIBLE);
			qrCode.setImageBitmap(bitmap);
		} else {
			AppUtils.showToast(this, "二维码生成失败");
		}
	}

	/**
	 * Parameters come in the order role, interest, order id, but are stored under "role_id",
	 * "intrest_id" and "id", the keys onCreate reads.
	 */
	public static Intent newIntent(Context context, long role_id,
			long intrest_id, long id) {
		Intent intent = new Intent(context, OutdoorOrderDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("role_id", role_id);
		intent.putExtra("intrest_id", intrest_id);
		return intent;
	}

	@Override
	public void onPayResult(int code) {
		hideProgress();
		if (code == 0) {
			updateOrderStatus(2);
		}
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("obj", order);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Both pay buttons dismiss the dialog before sending the create-order request, so a second
		// tap during the request cannot reach them.
		switch (v.getId()) {
		case R.id.pay_weixin:
			payDialog.dismiss();
			createWeixinOrder();
			break;
		case R.id.pay_ali:
			payDialog.dismiss();
			createAlipayOrder();
			break;
		case R.id.tv_title:
			OutdoorOrder.toDetail(this, order);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the pay-item and discount-item rows between the header and footer.
	 */
	private class OrderPayItemAdapter extends
			BaseListAdapter<OutdoorOrder.OrderPayItem> {

		public OrderPayItemAdapter(Context context,
				List<OutdoorOrder.OrderPayItem> dataSource) {
			super(context, dataSource);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when nothing can be recycled, and its holder is stored as the
			// tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = OutdoorOrderDetailActivity.this.getLayoutInflater().inflate(
						R.layout.item_com_order_content, parent, false);
				convertView.setTag(new OrderPayItemHolder(convertView));
			}

			OrderPayItemHolder holder = (OrderPayItemHolder) convertView
					.getTag();
			OutdoorOrder.OrderPayItem item = getItem(position);

			holder.titleView.setText(item.getTitle());
			// Visibility is set both ways because a recycled row may still carry GONE from an
			// earlier item without a description.
			if (TextUtils.isEmpty(item.getDesc1())) {
				holder.desc1View.setVisibility(View.GONE);
			} else {
				holder.desc1View.setVisibility(View.VISIBLE);
				holder.desc1View.setText(item.getDesc1());
			}
			if (TextUtils.isEmpty(item.getDesc2())) {
				holder.desc2View.setVisibility(View.GONE);
			} else {
				holder.desc2View.setVisibility(View.VISIBLE);
				holder.desc2View.setText(item.getDesc2());
			}

			return convertView;
		}

	}

	/**
	 * Caches the three text views of one item_com_order_content row.
	 */
	private class OrderPayItemHolder {
		private TextView titleView;
		private TextView desc1View;
		private TextView desc2View;

		public OrderPayItemHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.tv_title);
			desc1View = (TextView) view.findViewById(R.id.tv_desc1);
			desc2View = (TextView) view.findViewById(R.id.tv_desc2);
		}
	}

}
