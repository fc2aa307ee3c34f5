/*
 * Displays the trips a role has published as a cover-flow carousel of card fragments over a
 * blurred background image. onCreate reads the background URL and role id from the intent, then
 * calls loadTrips, which fetches the list and either builds or rebuilds the pager. An OK result
 * for request code 1000 repeats the fetch. The shared tripList field feeds the pager adapter, the
 * page listener and removeTrip, so each change to it is followed by a pager rebuild. The caption
 * shows the selected trip's title, and shows its creation date only when the trip's rid matches
 * the current app role.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.common.util.DensityUtil;
import com.zenvolio.app.module.trip.bean.MyTripBean;
import com.zenvolio.app.module.trip.bean.response.MyTripListResponse;
import com.zenvolio.app.module.trip.fragment.TripCardFragment;
import com.zenvolio.app.module.trip.view.CoverFlow;
import com.zenvolio.app.module.trip.view.core.PagerContainer;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.image.glide.transform.BlurTransformation;
import com.zenvolio.core.log.DateFormatUtil;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.List;

/**
 * 我的定制列表;
 */
public class MyPublishTripListActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {

	private ViewPager viewPager;
	private TripPagerAdapter pagerAdapter;
	private List<MyTripBean> tripList;
	private TextView titleView, timeView;
	private ImageView lineImage, bgImage;
	private View emptyView;
	/**
	 * Sent as "rid" in the list request; it is 0 when the launching intent has no "role_id" extra.
	 */
	private long roleId;
	private int page = 1;

	private void initViews(){
		lineImage = (ImageView)findViewById(R.id.lineIv);
		emptyView = findViewById(R.id.empty_view);
		titleView = (TextView) findViewById(R.id.title);
		timeView = (TextView) findViewById(R.id.time);
		bgImage = (ImageView) findViewById(R.id.bgId);
	}

	/**
	 * Background image URL from the "url" extra. It is loaded after every list response, whether
	 * success or error, but only when it is non-empty.
	 */
	private String url;
	/**
	 * Glide blurs the image with radius 25, center-crops it and puts it into the full-screen
	 * background view.
	 */
	private void loadBlurBackground(String url){
		Glide.with(MyPublishTripListActivity.this).load(url).
				bitmapTransform(new BlurTransformation(MyPublishTripListActivity.this, 25.0F)).centerCrop().into(bgImage);
	}

	/**
	 * Clearing the old adapter first makes the ViewPager drop the previous fragment adapter before
	 * setupPager installs a new one sized to the current list. When the list ends up empty, the
	 * line image is hidden and the empty view is shown.
	 */
	private void rebuildPager() {
		if (viewPager != null) {
			viewPager.setAdapter(null);
		}
		setupPager();
		if (tripList.size() == 0) {
			lineImage.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The container is looked up again on each call, so a rebuild reuses the same ViewPager with a
	 * fresh adapter and listener.
	 */
	private void setupPager(){
		PagerContainer container = (PagerContainer) findViewById(R.id.pager_container);
		container.setOverlapEnabled(true);
		viewPager = container.getViewPager();

		pagerAdapter  = new TripPagerAdapter(getSupportFragmentManager());
		// Setting the limit to the full count keeps every card fragment alive; with 5 trips, all 5
		// stay attached. ViewPager raises a limit below 1 to 1, which covers the empty case.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);
		container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Guards against a null list or a position outside it, since the list can shrink
				// through removeTrip.
				if (tripList != null && tripList.size() > 0 && position < tripList.size()) {
					titleView.setText(tripList.get(position).getTitle());
					// The date is written only for trips owned by the current app role; for other
					// trips, timeView keeps whatever text it already had.
					if (tripList.get(position).getRid() == AppApplication.getRoleId(appId)){
						timeView.setText("创建于 "+ DateFormatUtil.formatDate(tripList.get(position).getCreateTime()));
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		new CoverFlow.Builder().setViewPager(viewPager).setRotation(0.2f)
				.setScale(-DensityUtil.dip2px(10)).setSpacing(0f).build();

		if (tripList != null && tripList.size() > 0){
			// ViewPager does not call onPageSelected for the initial page, so page 0's caption is
			// set here. The work is posted so it runs after the pager has created its first
			// fragment. instantiateItem then returns that fragment, whose view gets elevation 8 so
			// it sits above its neighbours.
			viewPager.post(new Runnable() {
                @Override
                public void run() {
					titleView.setText(tripList.get(0).getTitle());
					if (tripList.get(0).getRid() == AppApplication.getRoleId(appId)){
						timeView.setText("创建于 "+ DateFormatUtil.formatDate(tripList.get(0).getCreateTime()));
					}

                    View view = ((Fragment)viewPager.getAdapter().instantiateItem(viewPager,0)).getView();
					ViewCompat.setElevation(view, 8.0F);
                }
            });
		}
	}

	/**
	 * A pageSize of 10000 fetches the whole list in one request, using the app id as "iid" and the
	 * role id as "rid".
	 */
	private void loadTrips(){
		ApiParam param = new ApiParam();
		param.putParam("iid", appId);
		param.putParam("rid", roleId);
		param.putParam("pageSize", 10000);
		param.putParam("pageNumber", page);
		param.setUrl(ApiUrls.tripMyList);
		param.setResponseClazz(MyTripListResponse.class);
		sendGsonRequest(new ApiRequest(param,new MyResponseListener(this){
			// Called from onResponse after the cast. super.onResponse runs first so the base
			// listener handles the response before the pager is touched.
			public void onTripListResponse(MyTripListResponse response){
				super.onResponse(response);
				if (response.isSuccess()){
					// On the first response, the pager is built only for a non-empty list. Later
					// responses, such as the reload after request 1000, replace the list and
					// rebuild the pager (rebuildPager).
					if (tripList == null){
						tripList = response.getData();
						if (tripList != null && tripList.size() > 0){
							setupPager();
							lineImage.setVisibility(View.GONE);
							emptyView.setVisibility(View.GONE);
						}
					}else {
						tripList = response.getData();
						rebuildPager();
					}
				}

				if(!TextUtils.isEmpty(url)){
					loadBlurBackground(url);
				}
			}

			@Override
			public void onResponse(Object response) {
				onTripListResponse((MyTripListResponse) response);
			}
		}, new MyResponseErrorListener(this){
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				if(!TextUtils.isEmpty(url)){
					loadBlurBackground(url);
				}
			}
		}));
	}

	/**
	 * Removes the trip by index, then rebuilds the pager. tripList must be non-null and position
	 * must be within range, otherwise List.remove throws.
	 */
	public void removeTrip(int position){
		tripList.remove(position);
		rebuildPager();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 1000 reloads the list; any other result is ignored.
        if(resultCode == RESULT_OK && requestCode == 1000) {
			loadTrips();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTransparentStatusBar(true);
		super.onCreate(savedInstanceState);
		resetTopBarColor();
		adjustForStatusBar();
		setContentView(R.layout.activity_my_triplist);
		initViews();
		// url and roleId are read before loadTrips, because the request uses roleId and the
		// response handler uses url.
		url = getIntent().getStringExtra("url");
		roleId = getIntent().getLongExtra("role_id", 0);
		loadTrips();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Reads tripList live on every call, so getCount reports 0 while the list is null. getItem
	 * builds a card fragment for each in-range position and passes it both the trip and its index.
	 */
	private class TripPagerAdapter extends FragmentStatePagerAdapter {

		public TripPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (tripList != null && tripList.size() > position) {
				return TripCardFragment.newInstance(tripList.get(position), position);
			}
			return null;
		}

		@Override
		public int getCount() {
			if (tripList != null) {
				return tripList.size();
			}
			return 0;
		}
	}
}
