/*
 * Shows a tabbed pager of three business lists and returns a chosen BusinessItem to the screen
 * that started it. Each entry in titles becomes one page, and the inner adapter creates a
 * BusinessListFragment for it on first request, caches it in fragments and passes a "type"
 * argument of 1, 2 or 3 by tab position. The tab strip is bound to the same pager, so swiping and
 * tapping tabs stay in step. finishWithItem ends the screen with the item as JSON, while the back
 * arrow ends it without setting a result.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvolio.app.R;
import com.zenvolio.app.util.common.JsonHelper;
import com.zenvolio.app.module.trip.bean.BusinessItem;
import com.zenvolio.app.module.trip.fragment.BusinessListFragment;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.view.CustomViewPager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class BusinessListActivity extends BaseActivity {

    /**
     * Tab order fixes both the page count and the type each page receives: position 0 gets type 1,
     * position 1 gets type 2 and position 2 gets type 3.
     */
    protected String[] titles = {"活动", "俱乐部", "民宿"};
    /**
     * Cache of created page fragments, indexed by page position and sized to titles in onCreate,
     * so each position builds its fragment only once.
     */
    private BaseFragment[] fragments;
    private BusinessPagerAdapter pagerAdapter;
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private ImageView backButton;

    /**
     * Serializes the item with JsonHelper under the "data" extra and closes with RESULT_OK, so the
     * starting activity can read it in onActivityResult.
     */
    public void finishWithItem(BusinessItem item) {
        Intent data = new Intent();
        data.putExtra("data", JsonHelper.toJson(item));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The back arrow finishes without calling setResult, so the caller gets the default
        // canceled result; other views go to the base class handling.
        if (v.getId() == R.id.ivBack) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        // Must be allocated before the adapter is set on the pager, because getFragment indexes
        // into this array.
        fragments = new BaseFragment[titles.length];
        pagerAdapter = new BusinessPagerAdapter(getSupportFragmentManager());
        // The pager and the tabs are looked up through rootLayout from the base activity, while
        // the back button uses findViewById directly.
        pager = (CustomViewPager) rootLayout.findViewById(R.id.pager);
        pager.setPageMargin(ScreenUtils.dpToPx(3.33F));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        pager.setOffscreenPageLimit(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabStrip = (PagerSlidingTabStrip) rootLayout.findViewById(R.id.tabs);
        // Binding the strip to the pager builds one tab per adapter page and takes each label from
        // getPageTitle.
        tabStrip.setViewPager(pager);
        tabStrip.setIndicatorColorResource(R.color.white);
        tabStrip.setTextColor(getResources().getColor(R.color.white));
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class BusinessPagerAdapter extends FragmentPagerAdapter {

        public BusinessPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        /**
         * The empty body means pages scrolled out of view are never removed, so every visited
         * fragment stays attached, matching the cached array.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Creates the fragment for a position on its first request and tags it with the type for
         * that tab; later calls return the cached instance.
         */
        public BaseFragment getFragment(int position) {
            Bundle args = new Bundle();
            // Only positions 0 to 2 are handled, matching the three titles that getCount reports.
            if (fragments[position] == null) {
                if (position == 0) {
                    fragments[position] = new BusinessListFragment();
                    args.putInt("type", 1);
                } else if (position == 1) {
                    fragments[position] = new BusinessListFragment();
                    args.putInt("type", 2);
                } else if (position == 2) {
                    fragments[position] = new BusinessListFragment();
                    args.putInt("type", 3);
                }
            }
            fragments[position].setArguments(args);
            return fragments[position];
        }
    }
}
