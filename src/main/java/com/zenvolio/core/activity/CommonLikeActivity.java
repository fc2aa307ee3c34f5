/*
 * Shows a pull-to-refresh list of the roles that liked the item named by keyPoint, fetched page by
 * page from the praise-list endpoint. Pulling down (onRefresh) asks for page 1 and replaces the
 * rows. Reaching the last row (onLastItemVisible) asks for pageNum and appends the result. The
 * footer's state is the guard that lets only one load-more run at a time and stops further loads
 * after a short page. Rows come from LikerAdapter, which may add a follow or "from" tag per row.
 * Tapping a row opens that role's profile or shows a toast.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.adapter.BaseListAdapter;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.log.FollowUtils;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.util.anim.FlyAnimationHelper;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.PraiseGetListResponse;
import com.zenvolio.core.network.restful.api.request.account.PraiseRole;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.LoadMoreFooterView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CommonLikeActivity extends TitleBarActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Stores keyPoint under the same extra key that onCreate reads back. The two literals must
	 * stay identical, or keyPoint arrives as null.
	 */
	public static Intent newIntent(Activity activity, String keyPoint) {
		Intent intent = new Intent(activity, CommonLikeActivity.class);
		intent.putExtra("@#hl*uecp[-7dnv+", keyPoint);
		return intent;
	}

	private PullToRefreshListView listView;
	private LoadMoreFooterView footer;

	private BaseListAdapter<PraiseRole> adapter;
	private String keyPoint;
	private FlyAnimationHelper flyHelper;
	/**
	 * Next page to ask for on load-more. It is set to 2 after page 1 arrives and raised by one
	 * after each appended page.
	 */
	private int pageNum = 1;

	/**
	 * Caches the ViewHolder in the row's tag so a recycled row skips its findViewById lookups. The
	 * first time a view passes through, the tag is empty and a holder is built.
	 */
	private ViewHolder getViewHolder(View convertView) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		return viewHolder;
	}

	/**
	 * Builds and sends one praise-list request. A refresh always asks for page 1 and leaves
	 * pageNum alone; the page counter moves only in the success handlers. Example: a refresh sends
	 * page 1 and pageNum becomes 2, then the next load-more sends 2 and pageNum becomes 3.
	 */
	private void requestPraiseList(final boolean firstPage) {
		ApiParam apiParam = new ApiParam();
		apiParam.setResponseClazz(PraiseGetListResponse.class);
		apiParam.setUrl(ApiUrls.praiseListUrl);
		apiParam.putParam("keyPoint", keyPoint);
		if (firstPage) {
			apiParam.putParam("pageNum", 1);
		} else {
			apiParam.putParam("pageNum", pageNum);
		}
		// The user's role for the current appId supplies the rid and iid parameters.
		UserRole role = BaseApplication.getUserRole(appId);
		apiParam.putParam("rid", role.getId());
		apiParam.putParam("iid", role.getInterestId());
		ApiRequest request = new ApiRequest(apiParam, new MyResponseListener<PraiseGetListResponse>(
				this) {
			@Override
            public void onResponse(PraiseGetListResponse response) {
				super.onResponse(response);
				// A failed first page only ends the refresh and keeps the current rows. A failed
				// later page puts the footer back to Idle, so the next time the last row shows,
				// the same page is asked for again, since pageNum was not raised.
				if (firstPage) {
					if (response.isSuccess()) {
						onFirstPageLoaded(response.getPraiseInfos());
					} else {
						onRefreshFailed();
					}
				} else {
					if (response.isSuccess()) {
						appendPraiseList(response.getPraiseInfos());
					} else {
						resetLoadMoreIdle();
					}
				}
			}

		}, new MyResponseErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				if (firstPage) {
					onRefreshFailed();
				} else {
					resetLoadMoreIdle();
				}
			}

		});
		sendGsonRequestOptionalProgress(request, false);
	}

	/**
	 * Adds the empty-state view only after the first page has arrived, so the empty text is not
	 * shown while the first load is still running. The check on the inner ListView keeps later
	 * refreshes from adding another one.
	 */
	private void ensureEmptyView() {
		ListView ptrListView = listView.getRefreshableView();
		if (ptrListView.getEmptyView() == null) {
			View emptyView = EmptyViewFactory.createEmptyViewWithText(layoutInflater, "空空如也o(╯□╰)o");
			listView.setEmptyView(emptyView);
		}
	}

	/**
	 * A page of 10 or more rows leaves room for another load, and a shorter one marks the end.
	 * Example: 7 rows sets TheEnd, after which onLastItemVisible sends nothing until a refresh
	 * brings a full page.
	 */
	private void updateLoadMoreState(List<PraiseRole> praiseRoles) {
		if (praiseRoles.size() >= 10) {
			footer.setState(LoadMoreFooterView.State.Idle);
		} else {
			footer.setState(LoadMoreFooterView.State.TheEnd);
		}
	}

	private void resetLoadMoreIdle() {
		footer.setState(LoadMoreFooterView.State.Idle);
	}

	private void onRefreshFailed() {
		listView.onRefreshComplete();
	}

	/**
	 * Only an Idle footer starts a request, and it is moved to Loading first. Repeated last-item
	 * events while a request is out, or after TheEnd, therefore send nothing.
	 */
	@Override
	public void onLastItemVisible() {
		if (footer.getState() == LoadMoreFooterView.State.Idle) {
			footer.setState(LoadMoreFooterView.State.Loading);
			requestPraiseList(false);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		requestPraiseList(true);
	}

	/**
	 * Replaces all rows with page 1, ends the refresh, and sets pageNum to 2 so the next load-more
	 * asks for page 2.
	 */
	protected void onFirstPageLoaded(List<PraiseRole> praiseRoles) {
		ensureEmptyView();
		listView.onRefreshComplete();
		adapter.setItems(praiseRoles);
		adapter.notifyDataSetChanged();
		updateLoadMoreState(praiseRoles);
		pageNum = 2;
	}

	/**
	 * Appends a later page. The footer state depends on this page's size alone, not on the total
	 * row count.
	 */
	protected void appendPraiseList(List<PraiseRole> praiseRoles) {
		adapter.addAll(praiseRoles);
		adapter.notifyDataSetChanged();
		updateLoadMoreState(praiseRoles);
		pageNum++;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("喜欢");
		setContentView(R.layout.activity_liker);

		keyPoint = getIntent().getStringExtra("@#hl*uecp[-7dnv+");

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnRefreshListener(this);
		listView.setOnLastItemVisibleListener(this);
		ListView ptrListView = listView.getRefreshableView();
		ptrListView.setOnItemClickListener(this);
		footer = new LoadMoreFooterView(this);
		// The footer starts at TheEnd so that reaching the bottom of the empty list sends no
		// load-more before page 1 has arrived.
		footer.setState(LoadMoreFooterView.State.TheEnd);
		ptrListView.addFooterView(footer.getView());
		adapter = new LikerAdapter(this, new ArrayList<PraiseRole>());
		listView.setAdapter(adapter);
		// onCreate itself sends no request. After 500 ms, setRefreshing is called with true only
		// while the adapter still holds no rows.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listView != null)
					listView.setRefreshing(adapter.getCount() == 0);
			}
		}, 500);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the ListView's own adapter, which also covers the added footer view,
		// so tapping the footer yields null and nothing happens.
		PraiseRole praiseRole = (PraiseRole) parent.getAdapter().getItem(position);
		// The profile opens when the role's iid equals appId, or when
		// AppUtils.getCurrentInterestId returns anything other than 1000. Otherwise a toast names
		// the role's interest.
		if (praiseRole!=null
                &&(appId==praiseRole.getIid()||AppUtils.getCurrentInterestId(this)!=1000L)) {
			startActivity(ProfileIntents.createIntent(this, praiseRole.getId()));
		}else if (praiseRole!=null){
			AppUtils.showToast(this,String.format("请进入%s社团查看",praiseRole.getIname()));
		}
	}

	private class ViewHolder {
		CircleImageView avatar;
		TextView nickname;
		TextView signature;
		TextView time;
		TextView worldTag;

		public ViewHolder(View view) {
			avatar = (CircleImageView) view.findViewById(R.id.avatarIv);
			nickname = (TextView) view.findViewById(R.id.nicknameTv);
			signature = (TextView) view.findViewById(R.id.signatureTv);
			time = (TextView) view.findViewById(R.id.timeTv);
			worldTag = (TextView) view.findViewById(R.id.tv_world_tag);
		}
	}

    /**
     * Binds one PraiseRole per row: the name, the formatted like time, and a badge chosen by sex
     * (1 picks user_man, any other value user_woman). It also loads a circular avatar with Glide
     * at the scaled size 36.67 x 36.67.
     */
    private class LikerAdapter extends BaseListAdapter<PraiseRole> {

		public LikerAdapter(Context context, List<PraiseRole> arrayList) {
			super(context, arrayList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent. Recycled rows skip this and reuse the view together
				// with its cached holder.
				convertView = CommonLikeActivity.this.layoutInflater.inflate(R.layout.list_item_goods_liker, null);
			}
			ViewHolder viewHolder = getViewHolder(convertView);
			final PraiseRole praiseRole = (PraiseRole) getItem(position);

			viewHolder.nickname.setText(praiseRole.getName());
			viewHolder.time.setText(TimeUtil.formatTime(praiseRole.getPraiseTime()));
			viewHolder.avatar.setDrawableRightBottomResource(praiseRole.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
			Glide.with(context)
					.load(AppUtils.getScaledImageUrl(praiseRole.getImgPath(), 36.67f, 36.67f))
					.placeholder(R.drawable.placeholder_circle)
					.bitmapTransform(new Transformation[]{new CircleTransformation(context)}).into(viewHolder.avatar);

			// Outside the world interest, or for roles of the current interest, no tag is shown
			if (CommonLikeActivity.this.getAppId() == 1000L
                    && CommonLikeActivity.this.getAppId() != praiseRole.getIid()) {
				viewHolder.worldTag.setVisibility(View.VISIBLE);
				Drawable drawable = null;
				// When findRoleByInterestId finds no role for the liker's iid, the tag offers a
				// follow action. Otherwise it shows a "from" label with no click action.
				if (BaseApplication.findRoleByInterestId(praiseRole.getIid()) == null) {
					viewHolder.worldTag.setBackgroundResource(R.drawable.world_tag_add_bg_shape);
					viewHolder.worldTag.setTextColor(context.getResources().getColor(R.color.world_tag));
					viewHolder.worldTag.setText("关注‘" + praiseRole.getIname() + "’");
					drawable = context.getResources().getDrawable(R.drawable.btn_add);
					// setCompoundDrawables draws nothing without bounds, so the bounds are set to
					// the drawable's intrinsic size here and in the other branch.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					viewHolder.worldTag.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							FollowUtils.follow(CommonLikeActivity.this, praiseRole.getIid(), new FollowUtils.FollowCallback() {
								@Override
								public void onFollowResult(int code, List<UserRole> follows) {
									// On code 0, the tag's window position is read before the tag
									// is hidden and becomes the start of the fly animation.
									// notifyDataSetChanged then re-binds every row, so each tag
									// re-checks findRoleByInterestId.
									if (code == 0) {
										int[] startLocation = new int[2];
										v.getLocationInWindow(startLocation);
										v.setVisibility(View.GONE);

										// Created on the first successful follow and reused for
										// later ones.
										if (flyHelper == null) {
											flyHelper = new FlyAnimationHelper(CommonLikeActivity.this);
										}
										flyHelper.fly(CommonLikeActivity.this.getResources().getDrawable(R.drawable.ic_video_record_time), startLocation, null, ScreenUtils.dpToPx(20.0F));
										checkOtherWorldMsg();
										FriendDataRefresher.refresh();
										notifyDataSetChanged();
									}
								}
							});
						}
					});
				} else {
					// Clears any follow listener left on a recycled row that last showed another
					// role's follow tag.
					viewHolder.worldTag.setOnClickListener(null);
					viewHolder.worldTag.setBackgroundResource(R.drawable.world_tag_added_bg_shape);
					viewHolder.worldTag.setTextColor(context.getResources().getColor(R.color.white));
					viewHolder.worldTag.setText("来自‘" + praiseRole.getIname() + "’");
					drawable = context.getResources().getDrawable(R.drawable.btn_source);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				}
				viewHolder.worldTag.setCompoundDrawables(drawable, null, null, null);
			} else {
				viewHolder.worldTag.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
