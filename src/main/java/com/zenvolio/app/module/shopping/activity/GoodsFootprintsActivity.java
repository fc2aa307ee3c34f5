/*
 * Shows a paged list of goods the current role has viewed, fetched 10 per page, where pulling to
 * refresh reloads page 1 and reaching the last row fetches the next page. onCreate wires the list,
 * loading footer and adapter, then sends the first load. Each loadFootprints response either
 * replaces the rows through showGoods or appends them through appendGoods, and both set the footer
 * from the page size and move pageNumber on. The title bar's right text opens a confirmation
 * dialog whose confirm button calls clearFootprints, which empties the list once the server
 * reports success.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.BaseListActivity;
import com.zenvolio.app.module.shopping.util.ShoppingRoleUtils;
import com.zenvolio.app.module.shopping.bean.GoodsFootprints;
import com.zenvolio.app.network.restful.api.request.business.ClearFootParam;
import com.zenvolio.app.network.restful.api.request.business.FootprintsParam;
import com.zenvolio.app.network.restful.api.request.business.FootprintsResponse;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.image.glide.transform.GlideCornerTransform;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.LoadingFooter.FooterState;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览足迹
 */

public class GoodsFootprintsActivity extends BaseListActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Read from the intent in onCreate, defaulting to -1 when absent, and sent as strings in every
	 * list and clear request.
	 */
	private long interestId;
	private long roleId;
	private LoadingFooter footer;
	private View emptyView;
	private BaseListAdapter<GoodsFootprints> adapter;
	/**
	 * Next page for a scroll-triggered load: set to 2 after a refresh shows page 1, then
	 * incremented after each appended page.
	 */
	private int pageNumber;
	/**
	 * Built once in onCreate and shared by every row's Glide load to round the image corners by
	 * the good_ru_16px dimension.
	 */
	private GlideCornerTransform imageTransform;

	/**
	 * The extra keys written here must match the ones onCreate reads, or both ids fall back to -1.
	 */
	public static Intent createIntent(Activity activity, long interestId,
			long roleId) {
		Intent intent = new Intent(activity, GoodsFootprintsActivity.class);
		intent.putExtra("intrest_id", interestId);
		intent.putExtra("role_id", roleId);
		return intent;
	}

	/**
	 * Only a successful response empties the adapter and hides the clear button; a failed request
	 * leaves the list as it was.
	 */
	private void clearFootprints() {
		ClearFootParam param = new ClearFootParam();
		param.setIid(String.valueOf(interestId));
		param.setRid(String.valueOf(roleId));
		ApiRequest request = new ApiRequest(param,
				new MyResponseListener<ApiResponse>(this) {

					@Override
					public void onResponse(ApiResponse response) {
						super.onResponse(response);
						if (response.isSuccess()) {
							adapter.clear();
							adapter.notifyDataSetChanged();
							setRightTextVisible(false);
						}
					}

				}, new MyResponseErrorListener(this));
		sendGsonRequest(request);
	}

	/**
	 * isOk decides whether the request shows a progress indicator, and refresh decides which
	 * loading state to end and whether the page replaces or extends the list; the page size of 10
	 * matches the threshold in updateFooterState.
	 */
	private void loadFootprints(boolean isOk, final boolean refresh,
			int pageNumber) {
		FootprintsParam param = new FootprintsParam();
		param.setIid(String.valueOf(interestId));
		param.setRid(String.valueOf(roleId));
		param.setPageSize(10);
		param.setPageNumber(pageNumber);

		ApiRequest request = new ApiRequest(param,
				new MyResponseListener<FootprintsResponse>(this) {

					@Override
					public void onResponse(FootprintsResponse response) {
						super.onResponse(response);
						// The spinner or footer is reset before the result is checked, so a
						// non-success response still ends the loading state while leaving the rows
						// and pageNumber unchanged.
						if (refresh) {
							listView.onRefreshComplete();
						} else {
							footer.setState(FooterState.Idle);
						}

						if (response.isSuccess()) {
							if (refresh) {
								showGoods(response.getGoods_info());
							} else {
								appendGoods(response.getGoods_info());
							}
						}
					}

				}, new MyResponseErrorListener(this) {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						super.onErrorResponse(volleyError);
						if (refresh) {
							listView.onRefreshComplete();
						} else {
							footer.setState(FooterState.Idle);
						}
					}

				});
		sendGsonRequestOptionalProgress(request, isOk);
	}

	/**
	 * Advances pageNumber only after a page arrives, so after a refresh (pageNumber 2) appending
	 * page 2 makes the next request ask for page 3.
	 */
	private void appendGoods(List<GoodsFootprints> goods) {
		adapter.addAll(goods);
		adapter.notifyDataSetChanged();
		updateFooterState(goods);
		pageNumber++;
	}

	private void showGoods(List<GoodsFootprints> goods) {
		// The clear button appears only when the first page has at least one item.
		if (goods.size() == 0) {
			setRightTextVisible(false);
		} else {
			setRightTextOnly(getString(R.string.clear_spoor));
		}

		// The empty view is attached here rather than in onCreate, so it can only appear once the
		// first load has returned.
		listView.setEmptyView(emptyView);
		adapter.setItems(goods);
		adapter.notifyDataSetChanged();
		updateFooterState(goods);
		pageNumber = 2;
	}

	/**
	 * A page shorter than 10 means the last page: for example, 7 items set TheEnd after 300 ms,
	 * which stops further loads because onLastItemVisible acts only in Idle; exactly 10 items keep
	 * Idle, so one more request is made even if that page is empty.
	 */
	private void updateFooterState(List<GoodsFootprints> goods) {
		if (goods.size() < 10) {
			footer.setStateDelayed(FooterState.TheEnd, 300);
		} else {
			footer.setState(FooterState.Idle);
		}
	}

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
		dialog.setMessage(getString(R.string.clear_spoor));
		dialog.setTitle(getString(R.string.clear_spoor_alert));
		dialog.addButton(getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.addButton(getString(R.string.clear_spoor), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				clearFootprints();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.my_spoor_title));
		interestId = getIntent().getLongExtra("intrest_id", -1);
		roleId = getIntent().getLongExtra("role_id", -1);

		footer = new LoadingFooter(this);
		// Starting in TheEnd keeps a scroll to the end from firing a paging load before the first
		// response sets the real state.
		footer.setState(FooterState.TheEnd);
		listView.getRefreshableView().addFooterView(footer.getView());
		listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.gray1));
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Setting Loading before the request blocks repeated triggers while it is in
				// flight; the response or error puts the footer back to Idle.
				if (footer.getState() == FooterState.Idle) {
					footer.setState(FooterState.Loading);
					loadFootprints(false, false, pageNumber);
				}
			}
		});

		this.adapter = new GoodsFootprintsAdapter(this,
				new ArrayList<GoodsFootprints>());
		listView.setAdapter(adapter);
		emptyView = EmptyViewFactory.createEmptyView(getLayoutInflater(),
				R.drawable.empty_ic_shopping_footprint, getString(R.string.empty_good_foot));
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull refresh always asks for page 1 and shows no progress indicator beyond the
				// pull spinner.
				loadFootprints(false, true, 1);
			}
		});
		imageTransform = new GlideCornerTransform(Glide.get(
				this).getBitmapPool(), (int) getResources().getDimension(R.dimen.good_ru_16px));

		// The first load shows the progress indicator and goes through the refresh path, so it
		// replaces the rows and sets pageNumber to 2.
		loadFootprints(true, true, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GoodsFootprints goods = (GoodsFootprints) parent.getAdapter().getItem(
				position);
		// A missing item or any status other than 1 shows the goods_soldout toast instead of
		// opening the detail screen.
		if (goods != null && goods.getStatus() == 1) {
			try {
				startActivity(GoodsDetailActivity.createIntent(this,
						goods.getId()));
			} catch (Exception e) {
			}
		} else {
			AppUtils.showToast(GoodsFootprintsActivity.this,
					getString(R.string.goods_soldout));
		}
	}

	/**
	 * Rows are recycled through a ViewHolder kept in each view's tag, so every branch below must
	 * reset whatever an earlier row may have set.
	 */
	class GoodsFootprintsAdapter extends BaseListAdapter<GoodsFootprints> {

		public GoodsFootprintsAdapter(Context context,
				List<GoodsFootprints> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_item_goods_info_foot, parent, false);
				convertView.setTag(new ViewHolder(convertView));
			}

			GoodsFootprints goods = getItem(position);

			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.nameText.setText(goods.getName());
			holder.countText.setText("销量："+goods.getSale_count());
			// hasCommission(appId) picks which two amounts to show: real price and commission, or
			// else original and real price; each is formatted to two decimals, so 12.5 becomes
			// 12.50.
			if (ShoppingRoleUtils.hasCommission(appId)) {
				holder.priceText.setText("售价：￥"+String.format(
						"%.2f", goods.getRealPrice()));
				holder.costText.setText("提成："+"￥"+String.format(
						"%.2f", goods.getCommission()));
			} else {
				holder.priceText.setText("原价：￥"+String.format(
						"%.2f", goods.getPrice()));
				holder.costText.setText("现价：￥"+String.format(
						"%.2f", goods.getRealPrice()));
			}

			int status = goods.getStatus();
			// Status 2 greys the name and second amount and desaturates the image; the else branch
			// restores colours and clears the filter so a recycled row does not keep the grey
			// look.
			if (status == 2) {
				holder.nameText.setTextColor(context.getResources().getColor(
						R.color.shopping_gray_text));
				holder.costText.setTextColor(context.getResources().getColor(
						R.color.shopping_gray_text));
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(0);
				ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(
						cm);
				holder.goodsImage.setColorFilter(colorMatrixColorFilter);
			} else {
				holder.nameText.setTextColor(context.getResources().getColor(
						R.color.black));
				holder.costText.setTextColor(context.getResources().getColor(
						R.color.shopping_red));
				holder.goodsImage.clearColorFilter();
			}
			// The image URL is requested at 80 by 80 and shown with a rounded placeholder until it
			// loads.
			Glide.with((Activity) context)
					.load(AppUtils.getResizedImageUrl(goods.getImage(), 80, 80))
					.placeholder(R.drawable.placeholder_rounded_corners_16px)
					.bitmapTransform(imageTransform).into(holder.goodsImage);

			// Types 2 and 4 each show their own badge; any other type hides it, which also clears
			// a badge left on a recycled row.
			if (goods.getType() == 2) {
				holder.hotIcon.setVisibility(View.VISIBLE);
				holder.hotIcon.setImageResource(R.drawable.panic_running);
			} else if (goods.getType() == 4) {
				holder.hotIcon.setVisibility(View.VISIBLE);
				holder.hotIcon.setImageResource(R.drawable.ic_group_buy);
			} else {
				holder.hotIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView goodsImage;
			TextView nameText;
			TextView priceText;
			TextView costText;
			TextView countText;
			ImageView hotIcon;
			View statusView;

			ViewHolder(View v) {
				goodsImage = (ImageView) v.findViewById(R.id.goods_img);
				nameText = (TextView) v.findViewById(R.id.goods_name);
				priceText = (TextView) v.findViewById(R.id.goods_price);
				costText = (TextView) v.findViewById(R.id.goods_cost);
				countText = (TextView) v.findViewById(R.id.goods_count);
				hotIcon = (ImageView) v.findViewById(R.id.iv_hot_running);
				statusView = v.findViewById(R.id.status);
				// The seller tool area of the shared row layout is hidden in every row built here.
				v.findViewById(R.id.seller_tool).setVisibility(View.GONE);
			}
		}
	}
}
