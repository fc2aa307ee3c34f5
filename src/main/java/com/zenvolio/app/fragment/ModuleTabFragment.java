/*
 * Shows a row of tabs over a ViewPager, with one page per ArticleModule, and keeps the host
 * activity's title bar in step with the page in view. setModules must supply the list before
 * onCreateView. onCreateView reads the layout type and a start module id from the arguments and
 * builds one list fragment for each module, chosen by the module's type. onActivityCreated then
 * wires up the adapter and the page listeners and jumps to the start page. currentPosition is
 * updated on every page change, and most public methods use it to forward search text, location,
 * visibility, title, scrolling and activity results to the page in view.
 */
package com.zenvolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.base.bnb.fragment.BnbModuleFragment;
import com.zenvolio.app.module.base.video.fragment.VideoFragment;
import com.zenvolio.app.module.outdoors.activities.OutdoorsActivityFragment;
import com.zenvolio.app.module.outdoors.activities.OutdoorsNoticeFragment;
import com.zenvolio.app.module.outdoors.activities.OutdoorsTopicFragment;
import com.zenvolio.app.module.outdoors.activities.OutdoorsVoteFragment;
import com.zenvolio.app.module.outdoors.activity.OutdoorsSearchActivity;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.audio.fragment.AlbumTabsFragment;
import com.zenvolio.core.audio.fragment.AudioListFragment;
import com.zenvolio.core.fragment.ArticleListFragment;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.information.fragment.InformationFragment;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FragmentCallback, whose sendXUtilsRequest hook decides whether a calling page gets
 * its data loaded.
 */
public class ModuleTabFragment extends BaseFragment implements BaseFragment.FragmentCallback {
    /**
     * Drives both the tab titles and the page count. fragments is built from it one-to-one, so
     * replacing it after onCreateView leaves the two out of step.
     */
    private List<ArticleModule> modules = new ArrayList<>();
    /**
     * Holds one page per module in the same order, so index i here matches modules.get(i). It is
     * null until onCreateView, and every forwarding method checks for that.
     */
    private List<ArticleListFragment> fragments;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Both page-change listeners keep this in step, and onActivityCreated resets it to 0.
     */
    private int currentPosition;// 当前位置
    /**
     * Index of the module whose id matches the "id" argument, or -1 when none does.
     */
    private int initialPosition;
    private View tabLayout;
    /**
     * Layout type read from the arguments. Types 2 and 3 drop the content padding and use the id
     * argument, and type 3 also stops the automatic loads in the tab listener and in
     * sendXUtilsRequest.
     */
    private int type;
    /**
     * Runs the delayed loads posted by sendXUtilsRequest on the looper of the thread that
     * constructed this fragment.
     */
    private Handler handler = new Handler();

    /**
     * Sets the title bar's right icons for the module in view, so callers must first check that
     * currentPosition < modules.size(). Types 9, 10, 11 and 13 are matched through
     * ToastUtil.getBaseModuleType, while 15 and 18 are matched on the raw module type.
     */
    public void updateTopBar() {
        final ArticleModule module = modules.get(currentPosition);
        if (getActivity() instanceof TitleBarActivity) {
            // Inside OutdoorsSearchActivity the title bar is left alone and only the module type
            // is handed over.
            if (getActivity() instanceof OutdoorsSearchActivity) {
                ((OutdoorsSearchActivity) getActivity()).setModuleType(module.getModuleType());
            } else {
                ((TitleBarActivity) getActivity()).setTitlePadding(0);
                // Padding was just reset to 0, so only the branches that set it again keep the
                // wider inset.
                if (module != null) {
                    // Example: base type 10 shows a publish icon plus a second filter icon and
                    // widens the title padding, whereas 9, 15 and 18 show a single filter icon and
                    // hide the second one. Type 11 swaps in the publish and filter images without
                    // touching the second icon's visibility, and any other type hides the right
                    // text and both icons.
                    if (ToastUtil.getBaseModuleType(module.getModuleType()) == 9) { //活动
                        ((TitleBarActivity) getActivity()).setRightIcon(R.drawable.appbar_filter_selector);
                        ((TitleBarActivity) getActivity()).setRightIcon2Visible(false);
                    } else if (ToastUtil.getBaseModuleType(module.getModuleType()) == 10) {//话题
                        ((TitleBarActivity) getActivity()).setRightIcon(R.drawable.appbar_publish_selector);
                        ((TitleBarActivity) getActivity()).setRightIcon2Visible(true);
                        ((TitleBarActivity) getActivity()).setRightIcon2Res(R.drawable.appbar_filter_selector);
                        ((TitleBarActivity) getActivity()).setTitlePadding(getResources().getDimensionPixelOffset(R.dimen.login_margin_horizontal));
                    } else if (ToastUtil.getBaseModuleType(module.getModuleType()) == 11) {//投票
                        ((TitleBarActivity) getActivity()).setRightIcon(R.drawable.appbar_publish_selector);
                        ((TitleBarActivity) getActivity()).setRightIcon2Res(R.drawable.appbar_filter_selector);
                    } else if (ToastUtil.getBaseModuleType(module.getModuleType()) == 13) {//通知
                        // Only a user whose role passes hasRole with 2 gets the publish icon and
                        // the second filter icon; everyone else sees the filter icon alone.
                        if (ToastUtil.hasRole(AppApplication.getUserRole(activity.getAppId()), 2)) {
                            ((TitleBarActivity) getActivity()).setRightIcon(R.drawable.appbar_publish_selector);
                            ((TitleBarActivity) getActivity()).setRightIcon2Visible(true);
                            ((TitleBarActivity) getActivity()).setTitlePadding(getResources().getDimensionPixelOffset(R.dimen.login_margin_horizontal));
                            ((TitleBarActivity) getActivity()).setRightIcon2Res(R.drawable.appbar_filter_selector);
                        } else {
                            ((TitleBarActivity) getActivity()).setRightIcon(R.drawable.appbar_filter_selector);
                            ((TitleBarActivity) getActivity()).setRightIcon2Visible(false);
                        }
                    } else if (module.getModuleType() == 15) {//民宿
                        ((TitleBarActivity) getActivity()).setRightIcon(R.drawable.appbar_filter_selector);
                        ((TitleBarActivity) getActivity()).setRightIcon2Visible(false);
                    } else if (module.getModuleType() == 18) {//音频
                        ((TitleBarActivity) getActivity()).setRightIcon(R.drawable.appbar_filter_selector);
                        ((TitleBarActivity) getActivity()).setRightIcon2Visible(false);
                    } else {
                        ((TitleBarActivity) getActivity()).setRightTextVisible(false);
                        ((TitleBarActivity) getActivity()).setRightIconVisible(false);
                        ((TitleBarActivity) getActivity()).setRightIcon2Visible(false);
                    }
                }
            }
        }
    }

    /**
     * Forwards to the page in view. Before onCreateView, or when the index is out of range, the
     * call is dropped; onSearchText, onVisibilityChanged, onTitleChanged and scrollToTop guard in
     * the same way.
     */
    public void onLocationChanged(double latitude, double longitude) {
        if (fragments != null && currentPosition < fragments.size()) {
            fragments.get(currentPosition).onLocationChanged(latitude, longitude);
        }
    }


    /**
     * 设置当前Item位置
     */
    public void setCurrentPosition(int currentPosition) {
        // Does nothing until the view exists.
        if (viewPager != null) {
            // Selecting the page that is already in view raises no page change, so that page's
            // data is reloaded here instead.
            if (currentPosition == this.currentPosition && fragments != null && fragments.size() > this.currentPosition) {
                fragments.get(this.currentPosition).onInitData(null);
            }
            viewPager.setCurrentItem(currentPosition);
        }
    }

    /**
     * 延迟执行当前Fragment的onInitData()
     */
    @Override
    public void sendXUtilsRequest(final BaseFragment fragment) {
        // Only the page in view is loaded, and never when type is 3. A request from any other page
        // is dropped rather than queued; that page is loaded later, when the tab listener selects
        // it.
        if (fragments != null && fragments.size() > currentPosition && fragment.equals(fragments.get(currentPosition)) && type != 3) {
            // The load runs 500 ms later on the handler, not inside this call.
            handler.postDelayed(new Runnable() {
                public void run() {
                    fragment.onInitData(null);
                }
            }, 500);
        }
    }

    /**
     * 搜索关键字
     */
    public void onSearchText(String keyword) {
        if (fragments != null && currentPosition < fragments.size()) {
            fragments.get(currentPosition).onSearchText(keyword);
        }
    }

    /**
     * Must be called before onCreateView, because the pages are built from this list there and the
     * adapter counts it.
     */
    public void setModules(List<ArticleModule> modules) {
        this.modules = modules;
    }

    /**
     * Fragment是否可见的切换回调
     *
     * @param isVisible true:用户可见到Fragment false:用户不可见到Fragment
     */
    public void onVisibilityChanged(boolean isVisible) {
        if (fragments != null && currentPosition < fragments.size()) {
            fragments.get(currentPosition).onVisibilityChanged(isVisible);
        }
    }

    /**
     * Returns null until the pages exist.
     */
    public ArticleModule getArticle() {
        return fragments != null && fragments.size() > currentPosition ?
                fragments.get(currentPosition).getArticle() : null;
    }

    public void onTitleChanged(String title) {
        if (fragments != null && currentPosition < fragments.size()) {
            fragments.get(currentPosition).onTitleChanged(title);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void scrollToTop() {
        if (fragments != null && currentPosition < fragments.size()) {
            fragments.get(currentPosition).scrollToTop();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ModulePagerAdapter pagerAdapter =
                new ModulePagerAdapter(getChildFragmentManager());
        viewPager.setPageMargin(ScreenUtils.dpToPx(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        // Keeping as many offscreen pages as there are modules means no page is destroyed once it
        // has been created, so its state survives tab switches.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        // Keeps currentPosition and the title bar in step when the pager changes page.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (modules.size() > currentPosition) {
                    updateTopBar();
                }
            }
        });
        currentPosition = 0;
        tabStrip.setViewPager(viewPager);
        // Also tells an outgoing ArticleFragment that it lost selection, then reloads the incoming
        // page unless type is 3.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition still names the old page here; overwriting it first would send
                // onPageUnselected to the new page instead.
                if (fragments != null && fragments.size() > currentPosition) {
                    Fragment fragment = fragments.get(currentPosition);
                    if (fragment instanceof ArticleFragment) {
                        ((ArticleFragment) fragment).onPageUnselected();
                    }
                }
                currentPosition = position;

                if (modules.size() > currentPosition) {
                    updateTopBar();
                }
                if (fragments != null && fragments.size() > currentPosition && type != 3) {
                    fragments.get(currentPosition).onInitData(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With a single module, or none, the tab row is hidden.
        if (viewPager.getAdapter().getCount() < 2) {
            tabLayout.setVisibility(View.GONE);
        }
        // currentPosition was just set to 0, so this sets the title bar for the first page
        // whenever any module exists.
        if (modules.size() > currentPosition && currentPosition == 0) {
            updateTopBar();
        }

        // Posted so that the jump runs after the current setup has finished; ViewPager clamps an
        // initialPosition of -1 to the first page.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(initialPosition);
            }
        });

    }

    /**
     * A tab that comes back sets its page's icons again, which the tab switch hid.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The size check keeps an empty module list from reaching updateTopBar.
        if (!hidden && modules.size() > currentPosition) {
            updateTopBar();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each known request code refreshes the page in view only when it has the matching class,
        // and the code assumes the pages have already been built.
        switch (requestCode) {
            case 1092:
                //新增话题成功
                if (resultCode == Activity.RESULT_OK) {
                    ArticleListFragment fragment = fragments.get(currentPosition);
                    // A null keyword is passed to the page's onSearchText.
                    if (fragment instanceof OutdoorsTopicFragment) {
                        ((OutdoorsTopicFragment) fragment).onSearchText(null);
                    }
                }
                break;
            case 4098:
                if (resultCode == Activity.RESULT_OK) {
                    ArticleListFragment fragment = fragments.get(currentPosition);
                    if (fragment instanceof OutdoorsVoteFragment) {
                        ((OutdoorsVoteFragment) fragment).onSearchText(null);
                    }
                }
                break;
            case 512:
                if (resultCode == Activity.RESULT_OK) {
                    ArticleListFragment fragment = fragments.get(currentPosition);
                    if (fragment instanceof OutdoorsActivityFragment) {
                        if (data != null) {
                            // flag makes notifyDataChanged run once when either extra is present,
                            // and not at all when neither is.
                            boolean flag = false;
                            // The containsKey checks keep a missing extra from being applied as
                            // its default of false or 0.
                            if (data.getExtras() != null && data.getExtras().containsKey("isPraise")) {
                                boolean isPraise = data.getBooleanExtra("isPraise", false);
                                ((OutdoorsActivityFragment) fragment).updatePraise(isPraise);
                                flag = true;
                            }

                            if (data.getExtras() != null && data.getExtras().containsKey("isJoin")) {
                                int isJoin = data.getIntExtra("isJoin", 0);
                                ((OutdoorsActivityFragment) fragment).updateJoin(isJoin);
                                flag = true;
                            }
                            if (flag)
                                ((OutdoorsActivityFragment) fragment).notifyDataChanged();
                        }
                    } else if (fragment instanceof OutdoorsNoticeFragment) {
                        //通知
                        ((OutdoorsNoticeFragment) fragment).onSearchText(null);
                    }
                }
                break;
            case 1001: {
                if (resultCode == Activity.RESULT_OK) {
                    // Reloads with an empty Bundle rather than null.
                    fragments.get(currentPosition).onInitData(new Bundle());
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_modules, container, false);
        // Reset before the module scan, so that no match leaves the value at -1.
        initialPosition = -1;
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        int id = -1;
        // Types 2 and 3 clear the content padding and read the id. Other types keep id at -1, and
        // on KitKat and later they add the status bar height to the root's top padding.
        if (getArguments() != null && (type == 2 || type == 3)) {
            rootView.findViewById(R.id.fragment_conetnt).setPadding(0, 0, 0, 0);
            id = getArguments().getInt("id");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int h = ToastUtil.getStatusBarHeight(getActivity());
                rootView.setPadding(rootView.getPaddingLeft(),
                        rootView.getPaddingTop() + h, rootView.getPaddingRight(),
                        rootView.getPaddingBottom());
            }
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        Bundle bundle = new Bundle();
        // All pages share this one Bundle, which carries only the type.
        bundle.putInt("type", type);
        fragments = new ArrayList<>();
        for (ArticleModule module : modules) {
            // indexOf returns the first equal element, so two modules that are equal under
            // ArticleModule.equals would share the earlier index.
            int i = modules.indexOf(module);
            // Example: with id 42 and module ids 7, 42, 9, initialPosition ends at 1. If several
            // modules match, the last one wins.
            if (id == module.getModuleId()) {
                initialPosition = i;
            }
            ArticleListFragment fragment = null;
            // Each module type maps to one page class, and each page gets its index and its module
            // before the shared arguments are set.
            if (module.getModuleType() == 8) {
                fragment = new ArticleFragment();
                fragment.setSelectedIndex(i);
                fragment.setArticle(module);
            } else if (module.getModuleType() == 9) {//活动
                fragment = new OutdoorsActivityFragment();
                fragment.setSelectedIndex(i);
                fragment.setArticle(module);
            } else if (module.getModuleType() == 10) {//话题
                fragment = new OutdoorsTopicFragment();
                fragment.setSelectedIndex(i);
                fragment.setArticle(module);
            } else if (module.getModuleType() == 11) {//投票
                fragment = new OutdoorsVoteFragment();
                fragment.setSelectedIndex(i);
                fragment.setArticle(module);
            } else if (module.getModuleType() == 13) {//通知活动
                fragment = new OutdoorsNoticeFragment();
                fragment.setSelectedIndex(i);
                fragment.setArticle(module);
            } else if (module.getModuleType() == 14) {//信息
                fragment = new InformationFragment();
                fragment.setSelectedIndex(i);
                fragment.setArticle(module);
            } else if (module.getModuleType() == 15) {//民宿信息
                fragment = new BnbModuleFragment();
                fragment.setSelectedIndex(i);
                fragment.setArticle(module);
            } else if (module.getModuleType() == 16) {//视频
                fragment = new VideoFragment();
                fragment.setSelectedIndex(i);
                fragment.setArticle(module);
            } else if (module.getModuleType() == 17) {//专辑模块
                fragment = new AlbumTabsFragment();
                fragment.setSelectedIndex(i);
                fragment.setArticle(module);
            } else if(module.getModuleType() == 18) {//音频模块
                fragment = new AudioListFragment();
                fragment.setSelectedIndex(i);
                fragment.setArticle(module);
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The tab row is looked up here so onActivityCreated can hide it when there are fewer than
        // two pages.
        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        tabStrip.setIndicatorColorResource(R.color.blue);
        tabStrip.setTextColor(getResources().getColor(R.color.blue));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Serves the prebuilt pages instead of creating them in getItem, so the pager and the
     * forwarding methods see the same instances.
     */
    class ModulePagerAdapter extends FragmentPagerAdapter {

        public ModulePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Counts modules, not fragments; the two agree only while modules has not changed
            // since onCreateView.
            return modules.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab is labelled with its module's name.
            return modules.get(position).getModuleName();
        }
    }
}
