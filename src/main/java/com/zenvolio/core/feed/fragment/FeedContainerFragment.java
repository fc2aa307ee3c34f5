/*
 * Hosts a ViewPager with a single page whose FeedListFragment takes the type set on the container
 * when the pager builds it, so setType must be called before that. The page is built through the
 * child fragment manager. The reference is taken in instantiateItem rather than getItem because
 * FragmentPagerAdapter returns an already-attached fragment from instantiateItem without calling
 * getItem, for example after a state restore.
 */
package com.zenvolio.core.feed.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.core.R;
import com.zenvolio.core.fragment.BaseFragment;

/**
 * The feed home's pages: the feed list of the container's type (page 0). The list is created
 * with its page, so until then getListFragment() is null.
 */
public class FeedContainerFragment extends BaseFragment {

    private int type;
    private ViewPager viewPager;
    private FeedListFragment listFragment;

    public void setType(int type) {
        this.type = type;
    }

    public FeedListFragment getListFragment() {
        return listFragment;
    }

    /** Shows page index (ignored when there is no such page). */
    public void selectTab(int index, boolean smoothScroll) {
        // viewPager is null before onCreateView, and the count check makes an out-of-range index a
        // no-op; with one page, only index 0 passes.
        if (viewPager != null && index >= 0 && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index, smoothScroll);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feed_container, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                FeedListFragment fragment = new FeedListFragment();
                fragment.setType(type);
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    listFragment = (FeedListFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        return rootView;
    }
}
