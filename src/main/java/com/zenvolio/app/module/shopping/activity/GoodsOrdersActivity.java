/*
 * Shows the user's orders in five tabs, each an OrdersFragment for the same interest and role with
 * a status filter of -1 for all or 1 to 4, paged by a ViewPager with a tab strip. Fragments load
 * lazily: the first tab's loadData runs 500 ms after creation, and each newly selected tab's 300
 * ms after selection. The pager adapter writes back the fragment instances the fragment manager
 * actually uses, so these loadData calls reach the attached fragments.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.fragment.OrdersFragment;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class GoodsOrdersActivity extends TitleBarActivity
		implements ViewPager.OnPageChangeListener {

	private ArrayList<OrdersFragment> fragments;
	/**
	 * Indexed by page position, so the order must match the order fragments are added in onCreate.
	 */
	private static final String[] tabTitles = new String[]{"全部", "待付款", "待发货", "待收货", "待评价"};

	public static Intent createIntent(Activity activity, long interestId,
			long roleId) {
		Intent intent = new Intent(activity, GoodsOrdersActivity.class);
		intent.putExtra("intrest_id", interestId);
		intent.putExtra("role_id", roleId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的订单");
		setContentView(R.layout.activity_joined_activities);
		ViewPager viewPager = (ViewPager) findViewById(
				R.id.viewPager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(
				R.id.tabs);
		long roleId = getIntent().getLongExtra("role_id", -1);
		long interestId = getIntent().getLongExtra("intrest_id", -1);
		fragments = new ArrayList<> (5);
		fragments.add(OrdersFragment.newInstance(interestId, roleId, -1));
		fragments.add(OrdersFragment.newInstance(interestId, roleId, 1));
		fragments.add(OrdersFragment.newInstance(interestId, roleId, 2));
		fragments.add(OrdersFragment.newInstance(interestId, roleId, 3));
		fragments.add(OrdersFragment.newInstance(interestId, roleId, 4));
		OrdersPagerAdapter pagerAdapter =
				new OrdersPagerAdapter(getSupportFragmentManager(), fragments);
		// A limit equal to the tab count keeps all five pages alive, so their views are not
		// destroyed when switching tabs.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
		tabs.setViewPager(viewPager);
		tabs.setIndicatorColorResource(R.color.blue);
		tabs.setTextColor(getResources().getColor(R.color.blue));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				fragments.get(0).loadData();
			}
		}, 500);
	}

	@Override
	public void onPageScrolled(final int position, float positionOffset,
								  int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(final int position) {
		// Each selection calls loadData again, including when returning to a tab that has already
		// loaded.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				fragments.get(position).loadData();
			}
		}, 300);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	class OrdersPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The same list instance as the activity's fragments field, so the set in instantiateItem
		 * also changes which fragment the activity calls loadData on.
		 */
		private List<OrdersFragment> fragments;

		public OrdersPagerAdapter(FragmentManager fm,
										  List<OrdersFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass may return a fragment it found already attached, such as one restored
			// after recreation, instead of the one from getItem; storing it keeps later loadData
			// calls on the fragment actually shown.
			OrdersFragment fragment = (OrdersFragment) super.instantiateItem(container, position);
			fragments.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}
}
