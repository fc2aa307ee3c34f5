/*
 * Two-tab screen for the user's audio, with 已发布 and 草稿箱 each backed by a list fragment.
 * VoicePagerAdapter creates the fragments only when first asked for them, through fragmentAt, and
 * caches them in pageFragments, whose size follows tabTitles. The starting tab comes from the
 * page_index extra, so createIntent(context, 1) opens the drafts tab, as AudioPublishActivity does
 * after saving a draft.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.audio.fragment.VoiceDraftListFragment;
import com.zenvolio.core.audio.fragment.VoicePublishedListFragment;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

//@描述: 我的 声音  （已发布 和 草稿箱）
public class MyVoiceActivity extends TitleBarActivity implements ViewPager.OnPageChangeListener {

    protected ViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip; //标题 PagerSlidingTabStrip

    /**
     * The length of this array sets both the adapter's page count and the size of pageFragments,
     * so adding a title also needs a matching branch in fragmentAt.
     */
    public String[] tabTitles = {"已发布", "草稿箱"};//标题 文字

    public BaseFragment[] pageFragments; //页面 Fragment

    private VoicePagerAdapter pagerAdapter; //我的声音 ViewPager adapter

    /**
     * Read from page_index with 0 as the default; the adapter only has positions 0 and 1.
     */
    private int initialPage;//选中项

    /**
     * Opens the 已发布 tab.
     */
    public static Intent createIntent(Context context) {
        return createIntent(context, 0);
    }

    public static Intent createIntent(Context context, int initialPage) {
        Intent intent = new Intent(context, MyVoiceActivity.class);
        intent.putExtra("page_index", initialPage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_voice);
        setTitle("我的声音");

        initialPage = getIntent().getIntExtra("page_index", 0);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Starts with every entry null; fragmentAt fills entries as pages are requested.
        pageFragments = new BaseFragment[tabTitles.length];

        pagerAdapter = new VoicePagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setPageMargin(ScreenUtils.dpToPx(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        viewPager.setAdapter(pagerAdapter);
        // Selects the starting tab after the adapter is attached, since the page count comes from
        // the adapter.
        viewPager.setCurrentItem(initialPage);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(this);

        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorColorResource(R.color.blue);
        tabStrip.setTextColor(getResources().getColor(R.color.blue));
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int value) {

            }

            @Override
            public void onPageScrollStateChanged(int value) {

            }
        });

    }

    /**
     * The activity's page callbacks are empty, so changing pages does no work here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int value) {

    }

    @Override
    public void onPageScrollStateChanged(int value) {

    }


    //Viewpager 适配  （已发布 草稿箱）
    class VoicePagerAdapter extends FragmentPagerAdapter {

        public VoicePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter asks for a new item only when its fragment manager has no fragment
         * for the position; fragmentAt then returns the cached one if it exists.
         */
        @Override
        public Fragment getItem(int position) {
            return fragmentAt(position);
        }

        /**
         * Left empty, so pages that scroll out of range are not detached by the adapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two branches in fragmentAt.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Each page is built once and cached in pageFragments. Position 0 (已发布) uses
         * VoicePublishedListFragment and position 1 (草稿箱) uses VoiceDraftListFragment. Any other
         * position returns null, which cannot happen while getCount is 2.
         */
        public BaseFragment fragmentAt(int pos) {
            if (pageFragments[pos] == null) {
                if (pos == 0) {
                    //已发布
                    pageFragments[pos] = new VoicePublishedListFragment();
                } else if (pos == 1) {
                    //草稿箱
                    pageFragments[pos] = new VoiceDraftListFragment();
                }
            }
            return pageFragments[pos];
        }
    }

}
