/*
 * Hosts a two-tab pager under a tab strip, with the tabs labelled by titles, and builds each tab's
 * page fragment the first time it is requested, then caches it in fragments. onCreateView wires
 * the pager, its adapter and the tab strip, and reopens the tab last recorded by onPageSelected.
 * The adapter takes its page count from titles, so titles, fragments and the branches in
 * getFragment must agree by index. The inherited location, comment-notify, title and item-click
 * callbacks are left empty here, so those events have no effect.
 */
package com.zenvolio.core.audio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenvolio.core.R;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.fragment.ArticleListFragment;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class AlbumTabsFragment extends ArticleListFragment implements ViewPager.OnPageChangeListener {

    /**
     * These labels also set the page count, so positions 0 and 1 map to the first two branches in
     * getFragment.
     */
    public String[] titles = new String[]{"推荐","热门"};

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Holds one slot per title and is filled lazily by getFragment, so repeated getItem calls for
     * a position return the same instance.
     */
    public BaseFragment[] fragments;
    private AlbumTabsPagerAdapter pagerAdapter;

    /**
     * Holds the last selected page so that a rebuilt view reopens on the same tab; it is 0 before
     * any selection.
     */
    private int currentPosition;

    @Override
    public void onLocationChanged(double longitude, double latitude) {

    }

    @Override
    public void onCommentNotifyChanged(ArticleCommentNotify notify) {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_albums_container,container,false);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);

        // Sized from titles so that every index the adapter can request has a slot.
        fragments = new BaseFragment[titles.length];
        pagerAdapter = new AlbumTabsPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        viewPager.setPageMargin(ScreenUtils.dpToPx(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        viewPager.setAdapter(pagerAdapter);
        // Must come after setAdapter, because the pager can only move to a page once it knows the
        // page count.
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(this);

        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorColorResource(R.color.blue);
        tabStrip.setTextColor(getResources().getColor(R.color.blue));

        // This listener has empty bodies, so page events from the strip trigger nothing extra.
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
        return rootView;
    }

    @Override
    public void onPageSelected(int position) {
        // This is the only page event acted on, and onCreateView reads the stored index back.
        currentPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    class AlbumTabsPagerAdapter extends FragmentPagerAdapter {

        public AlbumTabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        /**
         * Creates the page for a position the first time it is asked for and caches it. Position 0
         * gets an AudiosRecommendFragment set to category type 1 before it is returned, and
         * position 1 gets an AlbumListFragment.
         */
        public BaseFragment getFragment(int position){
            if(fragments[position] == null){
                if(position == 0){
                    fragments[position] = new AudiosRecommendFragment();
                    ((AudiosRecommendFragment)fragments[position]).setCategoryType(1);
                }else if(position == 1){
                    fragments[position] = new AlbumListFragment();
                }else if(position == 2){
                    fragments[position] = new AlbumTypeListFragment();
                }
            }
            return fragments[position];
        }

        /**
         * Left empty without calling super, so the base adapter never detaches a page fragment
         * that scrolls out of range, and each created page stays attached to the child fragment
         * manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
