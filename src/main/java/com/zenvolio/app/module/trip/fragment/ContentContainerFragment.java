/*
 * Hosts three tabs, a TripListFragment, a LiveVideoListFragment and a FeedListFragment, in a
 * ViewPager driven by a PagerSlidingTabStrip. It keeps the host TitleBarActivity's right app bar
 * icon in step with the selected tab. It also shows a draggable unread-notification badge:
 * NotifyCenterHandler callbacks for the current role refresh its count on the handler's thread,
 * and a tap shrinks the badge, plays a sound and then opens the notify center. The fragments array
 * is filled lazily by the inner adapter and also read by getFeedFragment. The listener registered
 * in onActivityCreated is removed in onDestroy, which also releases the SoundPool.
 */
package com.zenvolio.app.module.trip.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.zenvolio.app.R;
import com.zenvolio.app.notify.activity.NotifyCenterActivity;
import com.zenvolio.app.view.common.BadgeDrawable;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.view.CustomViewPager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;
import com.zenvolio.core.video.livelist.LiveVideoListFragment;

public class ContentContainerFragment extends BaseFragment implements View.OnTouchListener, NotifyCenterHandler.NotifyListener {

    /**
     * Their count fixes both the size of the fragments array and the adapter's page count.
     */
    protected String[] titles = {"", "", ""};

    /**
     * Cache of tab fragments indexed by position. An entry stays null until the pager first asks
     * createFragment for that page.
     */
    private BaseFragment[] fragments;

    private ViewPager viewPager;

    private PagerSlidingTabStrip tabStrip;

    private TabPagerAdapter pagerAdapter;

    /**
     * Set by the tab strip's page listener and used to reapply the app bar icon when the fragment
     * is shown again.
     */
    private int currentPage;

    private ImageView notifyNumberView;

    private BadgeDrawable badgeDrawable;

    private View tabContainer;

    private Handler handler = new Handler();

    /**
     * downX and downY hold the last touch point for incremental dragging. pressX and pressY keep
     * the ACTION_DOWN point for measuring total travel.
     */
    private float downY;
    private float downX;

    private float pressX;
    private float pressY;

    /**
     * Size of the root view, recorded on each layout change of the badge. width bounds the
     * horizontal drag and picks the snap side.
     */
    private int height;
    private int width;

    private long unreadCount;

    private SoundPool soundPool;

    private int soundId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments = new BaseFragment[titles.length];
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        badgeDrawable = new BadgeDrawable();
        // Allows up to 3 streams on the music stream. The sound is loaded here so that a tap can
        // play it by soundId.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(activity, R.raw.water, 1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_content_container, container, false);
        // From KitKat on, the top padding grows by the status bar height, which moves the content
        // down by that amount.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
            rootView.setPadding(rootView.getPaddingLeft(), statusBarHeight + rootView.getPaddingTop(), rootView.getPaddingRight(), rootView.getPaddingBottom());
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // the tab's first show sets the app bar icon, as onHiddenChanged does when it comes back
        updateAppbarIcon(currentPage);
        NotifyCenterHandler.getInstance().addListener(this);
    }

    protected void initViews() {
        tabContainer = rootView.findViewById(R.id.rlTab);
        notifyNumberView = (ImageView) rootView.findViewById(R.id.tvNotifyNumber);
        notifyNumberView.setImageDrawable(badgeDrawable);
        // Clicks go to this fragment's onClick and touches to onTouch, which may consume the
        // ACTION_UP before a click is recognised.
        notifyNumberView.setOnClickListener(this);
        notifyNumberView.setOnTouchListener(this);
        notifyNumberView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Reads the root view rather than the badge, so width is the span the badge can be
                // dragged across.
                height = rootView.getHeight();
                width = rootView.getWidth();
            }
        });
        // Must run after notifyNumberView is found, since refreshUnreadCount changes its
        // visibility.
        refreshUnreadCount();
        viewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        viewPager.setPageMargin(ScreenUtils.dpToPx(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorColorResource(R.color.blue);
        tabStrip.setTextColor(getResources().getColor(R.color.blue));
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                updateAppbarIcon(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvNotifyNumber) {
            // Scales the badge from full size down to zero. The last frame of that animation opens
            // the notify center.
            animateBadge(1, 0);
            // Left volume 1, right volume 0.3, priority 1, no loop, normal rate.
            soundPool.play(soundId, 1, 0.3f, 1, 0, 1);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onDestroy() {
        NotifyCenterHandler.getInstance().removeListener(this);
        super.onDestroy();
        soundPool.stop(soundId);
        soundPool.release();
    }

    /**
     * Animates badgeDrawable's scale from one value to the other over 300 ms with acceleration.
     * Only when shrinking to 0 does the final frame, whose value is exactly 0, hide the badge and
     * start NotifyCenterActivity with request code 100.
     */
    private void animateBadge(float from, final float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scale = (float) valueAnimator.getAnimatedValue();
                badgeDrawable.setScale(scale);
                // once the badge has shrunk away, open the notify center
                if (to == 0 && scale == 0) {
                    notifyNumberView.setVisibility(View.GONE);
                    startActivityForResult(NotifyCenterActivity.newIntent(activity), 100);
                }
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Reads the unread count for the current role and syncs the badge. Zero hides it. A nonzero
     * count pops a hidden badge in with a 0-to-1 scale and labels it with the number, so 7 shows
     * "7", while 100 or more uses a fixed label instead.
     */
    private void refreshUnreadCount() {
        unreadCount = NotifyCenterHandler.getInstance().getUnReadCount(BaseApplication.findUserRole(activity.getAppId()).getId());
        if (unreadCount == 0) {
            notifyNumberView.setVisibility(View.GONE);
        } else {
            if (notifyNumberView.getVisibility() != View.VISIBLE) {
                animateBadge(0, 1);
                notifyNumberView.setVisibility(View.VISIBLE);
            }
            if (unreadCount >= 100) {
                badgeDrawable.setLabel("");
            } else {
                badgeDrawable.setLabel(unreadCount + "");
            }
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onNotify(DbNotifyBean notifyBean, final long rid) {
        // Ignores null notifications and those for other roles. The refresh is posted to the
        // handler created with this fragment, so the badge is updated on that thread rather than
        // on the caller's.
        if (notifyBean != null) {
            if (rid == BaseApplication.findUserRole(activity.getAppId()).getId()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshUnreadCount();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateAppbarIcon(currentPage);
        }
    }

    /**
     * Returns null until the third tab has been created. The cast assumes that index 2 holds the
     * FeedListFragment made by createFragment.
     */
    public FeedListFragment getFeedFragment() {
        return (FeedListFragment) fragments[2];
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both pairs start at the press point.
                pressX = downX = event.getRawX();
                pressY = downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // drag the badge, kept between the tab bar and the bottom of the pager
                float dX = downX - event.getRawX();
                float dY = downY - event.getRawY();
                float newY = notifyNumberView.getY() - dY;
                float newX = notifyNumberView.getX() - dX;
                if (newY < tabContainer.getTop()) {
                    newY = tabContainer.getTop();
                } else if (newY > viewPager.getBottom() - notifyNumberView.getHeight()) {
                    newY = viewPager.getBottom() - notifyNumberView.getHeight();
                }
                // With width 1080 and an 80 px badge, newX is capped at 1000.
                if (newX < 0) {
                    newX = 0;
                } else if (newX > width - notifyNumberView.getWidth()) {
                    newX = width - notifyNumberView.getWidth();
                }

                ObjectAnimator animatorY = ObjectAnimator.ofFloat(notifyNumberView, "", notifyNumberView.getY(), newY);
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(notifyNumberView, "", notifyNumberView.getX(), newX);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animatorX, animatorY);
                animatorSet.setDuration(0);
                animatorSet.start();

                // Moving the reference point means the next MOVE event measures only the new
                // travel.
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // snap to the nearer side; a real drag consumes the event so no click follows
                if (event.getRawX() > width / 2) {
                    newX = width - notifyNumberView.getWidth();
                } else {
                    newX = 0;
                }
                // Y is animated to its current value, so only X moves, over 200 ms.
                animatorY = ObjectAnimator.ofFloat(notifyNumberView, "", notifyNumberView.getY(), notifyNumberView.getY());
                animatorX = ObjectAnimator.ofFloat(notifyNumberView, "", notifyNumberView.getX(), newX);
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(animatorX, animatorY);
                animatorSet.setDuration(200);
                animatorSet.start();

                downX = event.getRawX();
                downY = event.getRawY();
                // Straight-line distance from the press point: 3 px across and 4 px down give 5
                // px, which is compared with 2 dp converted to pixels.
                double offset = Math.sqrt(Math.pow(Math.abs(downX - pressX), 2) + Math.pow(Math.abs(downY - pressY), 2));
                if (offset > ScreenUtils.dpToPx(2)) {
                    return true;
                }
                break;
        }
        // DOWN, MOVE and short presses return false, so the view's own handling still sees the
        // events and can report a click.
        return false;
    }

    /**
     * Builds pages through createFragment, which hands back the cached instance for a position
     * once it exists.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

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
         * Creates each tab fragment at most once: position 0 gets a TripListFragment, 1 a
         * LiveVideoListFragment whose onInitData(null) runs 300 ms later through a new Handler,
         * and 2 a FeedListFragment with type 3. Any other position returns null.
         */
        public BaseFragment createFragment(final int position) {
            if (fragments[position] == null) {
                if (position == 0) {
                    fragments[position] = new TripListFragment();
                } else if (position == 1) {
                    fragments[position] = new LiveVideoListFragment();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragments[position].onInitData(null);
                        }
                    }, 300);
                } else if (position == 2) {
                    fragments[position] = new FeedListFragment();
                    ((FeedListFragment) fragments[position]).setType(3);
                }
            }
            return fragments[position];
        }
    }

    /**
     * Sets the host's right app bar icon for tab 0, 1 or 2, and leaves it unchanged for other
     * positions. The host must be a TitleBarActivity or the cast throws.
     */
    private void updateAppbarIcon(int position) {
        switch (position) {
            case 0:
                ((TitleBarActivity) activity).setRightIcon(R.drawable.appbar_icon_add_route_selector);
                break;
            case 1:
                ((TitleBarActivity) activity).setRightIcon(R.drawable.appbar_icon_add_live_selector);

                break;
            case 2:
                ((TitleBarActivity) activity).setRightIcon(R.drawable.appbar_publish_selector);
                break;
        }
    }

    public void refreshAppbarIcon(){
        updateAppbarIcon(currentPage);
    }
}
