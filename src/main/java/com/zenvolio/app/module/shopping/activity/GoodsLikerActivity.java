/*
 * Shows a paged list of users who liked the item whose string id is passed in, opening a user's
 * profile when their row is tapped. Pull-to-refresh and reaching the last row both go through
 * loadLikers, which changes the likers list the adapter displays and moves pageNumber on. About
 * 500 ms after creation a refresh is started on the list, passing whether nothing has been loaded
 * yet, and that refresh reaches onRefresh through the listener registered on the list.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.adapter.GoodsLikerAdapter;
import com.zenvolio.app.network.restful.api.request.business.GoodsLikerParam;
import com.zenvolio.app.network.restful.api.request.business.GoodsLikerResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 更多点赞列表
 */
public class GoodsLikerActivity extends TitleBarActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<ListView> {
	private String itemId;
	private LoadingFooter footer;
	private PullToRefreshListView listView;
	/**
	 * The same list instance backs the adapter, so adding or clearing here followed by
	 * notifyDataSetChanged is what updates the rows.
	 */
	private ArrayList<GoodsLikerResponse.PraiseInfos> likers;
	private GoodsLikerAdapter adapter;
	/**
	 * Set to 2 after a successful refresh and incremented after each successful next-page load.
	 */
	private int pageNumber;

	public static void start(Activity context, String itemId) {
		Intent intent = new Intent(context, GoodsLikerActivity.class);
		intent.putExtra("id", itemId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liker);
		itemId = getIntent().getStringExtra("id");
		setTitle(getString(R.string.like));
		footer = new LoadingFooter(this);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		listView.getRefreshableView().addFooterView(footer.getView());
		listView.getRefreshableView().setOnItemClickListener(this);
		likers = new ArrayList<>();
		adapter = new GoodsLikerAdapter(this, likers);
		listView.setAdapter(adapter);
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listView != null) {
					listView.setRefreshing(likers.size() == 0);
				}
			}
		}, 500);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count the inner list's header views, so with one header, position 1 maps to
		// likers.get(0).
		int index = position - listView.getRefreshableView().getHeaderViewsCount();
		// Taps on the header or the loading footer have no liker behind them
		if (index < 0 || index >= likers.size()) {
			return;
		}
		GoodsLikerResponse.PraiseInfos info = likers.get(index);
		startActivity(ProfileIntents.createIntent(this, info.getRid()));
	}

	@Override
	public void onLastItemVisible() {
		// Loads only when no request is pending and the last page has not been reached.
		if (footer.getState() != LoadingFooter.FooterState.Loading
				&& footer.getState() != LoadingFooter.FooterState.TheEnd) {
			footer.setState(LoadingFooter.FooterState.Loading);
			loadLikers(false);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadLikers(true);
	}

	private void loadLikers(final boolean isRefresh) {
		GoodsLikerParam param = new GoodsLikerParam();
		param.setIid(AppApplication.getCurrentRole(appId).getInterestId());
		param.setRid(AppApplication.getCurrentRole(appId).getId());
		param.setKey(itemId);
		// A refresh always restarts at page 1, whatever pageNumber holds.
		param.setPageNum(isRefresh ? 1 : pageNumber);
		sendGsonRequestOptionalProgress(new ApiRequest(param,
				new MyResponseListener<GoodsLikerResponse>(this) {
					@Override
					public void onResponse(GoodsLikerResponse response) {
						super.onResponse(response);
						if (response.isSuccess()) {
							if (!isRefresh) {
								pageNumber++;
							} else {
								pageNumber = 2;
							}
							if (isRefresh) {
								likers.clear();
							}
							if (response.getPraiseInfos() != null) {
								likers.addAll(response.getPraiseInfos());
								// Ten or more likers means more may follow, so the footer goes to
								// Idle; fewer, or a null list, marks the end after 500 ms.
								if (response.getPraiseInfos().size() >= 10) {
									footer.setState(LoadingFooter.FooterState.Idle);
								} else {
									footer.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
								}

								// Only an empty first page installs the empty view, and
								// ensureEmptyView installs it once at most.
								if (isRefresh && (response.getPraiseInfos()).size() == 0) {
									ensureEmptyView();
								}
							} else {
								footer.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
							}

							adapter.notifyDataSetChanged();
						} else {
							// A non-success response puts the footer back to Idle so scrolling can
							// retry, leaving likers unchanged.
							footer.setState(LoadingFooter.FooterState.Idle);
						}
						// Every response path ends the pull spinner, whether the request was a
						// refresh or a next-page load.
						listView.onRefreshComplete();
					}

				}, new MyResponseErrorListener(this) {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						super.onErrorResponse(volleyError);
						footer.setStateDelayed(LoadingFooter.FooterState.Idle,
								500);
						listView.onRefreshComplete();
					}
				}), false);
	}

	private void ensureEmptyView() {
		if (listView.getRefreshableView().getEmptyView() == null) {
			View view = EmptyViewFactory.createEmptyViewWithText(
					layoutInflater, getString(R.string.like_goods_empty_alert));
			listView.setEmptyView(view);
		}
	}
}
