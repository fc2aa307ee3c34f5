/*
 * Builds a three-tab pager in which each page is a CouponListFragment for one status, given the
 * role and interest ids that newIntent put into the launching Intent. Titles and fragments both
 * follow position: position 0 maps to status 1 and the unused title, 1 to status 2 and overdue,
 * and 2 to status 3 and used.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.fragment.CouponListFragment;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

/**
 * The role's coupons in three tabs: unused, expired and used (statuses 1, 2, 3). Each tab loads
 * when first shown.
 */
public class CouponsListActivity extends TitleBarActivity {

    /**
     * Order matters: each index equals a page position, and getPageTitle assumes this same order.
     */
    private static final int[] STATUSES = {1, 2, 3};

    public static Intent newIntent(Activity activity, long interestId, long roleId) {
        Intent intent = new Intent(activity, CouponsListActivity.class);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("role_id", roleId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("优惠券");
        setContentView(R.layout.activity_joined_activities);
        // The extra names must match newIntent exactly, including the "intrest_id" spelling; a
        // missing extra gives -1.
        final long interestId = getIntent().getLongExtra("intrest_id", -1);
        final long roleId = getIntent().getLongExtra("role_id", -1);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // With the limit equal to the page count, no page is ever farther than the limit from the
        // current one, so fragments once created are kept while the user swipes.
        viewPager.setOffscreenPageLimit(STATUSES.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return CouponListFragment.newInstance(roleId, interestId, STATUSES[position]);
            }

            @Override
            public int getCount() {
                return STATUSES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.coupons_un_used
                        : position == 1 ? R.string.coupons_overdue : R.string.coupons_used);
            }
        });
        // Attached after the adapter is set, because the strip takes its tabs and titles from the
        // pager's adapter.
        tabs.setViewPager(viewPager);
        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));
    }
}
