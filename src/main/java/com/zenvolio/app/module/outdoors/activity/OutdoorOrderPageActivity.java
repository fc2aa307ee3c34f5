/*
 * Shows the user's outdoor orders as four swipeable tabs, each an OutdoorOrderListFragment built
 * with the current app id, the current role id and its tab index 0 to 3. The first tab loads 500
 * ms after creation, and every other tab loads 300 ms after it is selected. The adapter shares the
 * activity's fragment list and swaps in whichever fragment instance the FragmentManager really
 * attaches, so these delayed loadData calls always reach a live fragment.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.activities.OutdoorOrderListFragment;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class OutdoorOrderPageActivity extends TitleBarActivity
		implements ViewPager.OnPageChangeListener {

	/**
	 * Tab titles, looked up by pager position; their count must match the four fragments.
	 */
	private static final String[] titles = new String[] { "全部", "有效单", "待支付",
			"已取消" };

	private ArrayList<OutdoorOrderListFragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("订单");

		setContentView(R.layout.activity_joined_activities);

		ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		// The role comes from the role stored for this app id, and the app id is used as the
		// interest id.
		long role_id = AppApplication.getCurrentRole(getAppId()).getId();
		long intrest_id = getAppId();

		fragments = new ArrayList<>(4);
		fragments.add(OutdoorOrderListFragment.newInstance(intrest_id, role_id, 0));
		fragments.add(OutdoorOrderListFragment.newInstance(intrest_id, role_id, 1));
		fragments.add(OutdoorOrderListFragment.newInstance(intrest_id, role_id, 2));
		fragments.add(OutdoorOrderListFragment.newInstance(intrest_id, role_id, 3));

		OrderPagerAdapter adapter = new OrderPagerAdapter(
				getSupportFragmentManager(), fragments);
		// With the limit at the page count, all four fragments stay alive, so once a tab has
		// loaded its data it is not rebuilt when the user swipes away.
		pager.setOffscreenPageLimit(fragments.size());
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(this);
		tabs.setViewPager(pager);
		tabs.setIndicatorColorResource(R.color.blue);
		tabs.setTextColor(getResources().getColor(R.color.blue));
		// The first tab is loaded explicitly after a delay, because selecting page 0 at start does
		// not go through onPageSelected.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				fragments.get(0).loadData();
			}
		}, 500);
	}

	@Override
	public void onPageSelected(final int position) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				fragments.get(position).loadData();
			}
		}, 300);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	class OrderPagerAdapter extends FragmentPagerAdapter {

		private List<OutdoorOrderListFragment> fragments;

		public OrderPagerAdapter(FragmentManager fm, List<OutdoorOrderListFragment> list) {
			super(fm);
			this.fragments = list;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/**
		 * The fragment the manager returns may be a restored instance rather than the one created
		 * in onCreate; writing it into the shared list keeps the activity's loadData calls pointed
		 * at the attached fragment.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			OutdoorOrderListFragment fragment = (OutdoorOrderListFragment) super.instantiateItem(container, position);
			fragments.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}
}
