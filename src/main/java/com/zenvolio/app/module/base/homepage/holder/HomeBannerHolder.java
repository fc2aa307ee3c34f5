/*
 * Shows an entry's items as pages of three or four cells in a ViewPager that keeps swiping
 * forward, with one indicator dot per page and an optional timed auto advance. bind works out
 * pageCount, inflates two matching sets of page views into pages, attaches the shared adapter and
 * rebuilds the dots. The adapter and the page listener both read pageCount and pages, so bind has
 * to fill them before the pager asks for items. Auto slide runs on a Handler: startAutoSlide posts
 * AutoScrollTask, which moves forward one page and posts itself again every intervalMs until
 * autoSlide is cleared or the activity is finishing.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.view.common.AnimationRatioImageView;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.image.glide.transform.GlideCornerTransform;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.util.action.ActionDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页九宫格
 */
public class HomeBannerHolder extends BaseHolder {

    private int pageCount; // 滑动页数
    private List<ImageView> dots = new ArrayList(); // 轮转点
    /**
     * A View can have only one parent, so two copies of each page are kept. Consecutive laps of
     * the virtual position range alternate between pages[0] and pages[1], which gives neighbouring
     * positions in different laps different View objects. With pageCount 3, positions 3 to 5 use
     * pages[1] and positions 6 to 8 use pages[0].
     */
    private List<View>[] pages = new List[2]; // 页面View对象缓存
    private ViewPager pager; // 滑动页面
    private LinearLayout indicatorLayout; // 轮转点布局
    private final long intervalMs = 5000l; // 自动轮转时间间隔
    private Handler handler = new Handler();
    private AutoScrollTask scrollTask;
    /**
     * AutoScrollTask checks this flag before each move, so clearing it stops the loop even if a
     * post is already queued.
     */
    private boolean autoSlide = false;

    public HomeBannerHolder(View itemView) {
        super(itemView);
        pager = (ViewPager)itemView.findViewById(R.id.grid_pager);
        indicatorLayout = (LinearLayout)itemView.findViewById(R.id.current_choose_v);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // pageCount stays 0 until bind sees content, and this guard avoids a modulo by
                // zero. The position is reduced modulo pageCount because the adapter reports a
                // huge virtual count. With 3 pages, position 7 selects dot 1.
                if (pageCount > 0) {
                    updateDots(position % pageCount);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * 计划5秒中后轮转
     */
     private void scheduleNext() {
        // The task is created on first use. Any pending post is removed before the new one, so
        // repeated calls leave only one queued advance.
        if (scrollTask == null) {
            scrollTask = new AutoScrollTask();
        }
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, intervalMs);
    }


    private class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            if (autoSlide) {
                // The finishing check comes after the move, so a task that fires for a finishing
                // activity still advances once and then stops posting. The cast assumes the pager
                // was inflated with an Activity context.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                if (((Activity)pager.getContext()).isFinishing()) {
                    stopAutoSlide();
                } else {
                    scheduleNext();
                }
            }
        }
    }


    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // 个数为一时不能循环滑动
            return pageCount != 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // With a single page the count is 1, so only position 0 occurs and both branches
            // resolve to pages[0].get(0). Otherwise position / pageCount chooses the copy and
            // position % pageCount chooses the page. For pageCount 3, position 4 gives lap 1 and
            // pages[1].get(1).
            if (pageCount == 1) {
                container.removeView(pages[(position / pageCount) % 2].get(0));
            } else {
                container.removeView(pages[(position / pageCount) % 2].get(position % pageCount));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (pageCount == 1) {
                container.addView(pages[(position / pageCount) % 2].get(0));
                return pages[position % 2].get(0);
            } else {
                container.addView(pages[(position / pageCount) % 2].get(position % pageCount));
                return pages[(position / pageCount) % 2].get(position % pageCount);
            }
        }
    };


    /**
     * 设置九宫格内容
     */
    private void bindItem(View convertView, final HomeItemContent e, final BaseActivity activity, GlideCornerTransform transform) {
        // The image URL is requested at 304 by 216 through AppUtils.getImageUrl and loaded with
        // the caller's shared corner transform. The listener captures this item, so each cell
        // dispatches its own action.
        View rootView = convertView.findViewById(R.id.child_root_view);
        AnimationRatioImageView gridImg = (AnimationRatioImageView)rootView.findViewById(R.id.grid_img);
        TextView name = (TextView)rootView.findViewById(R.id.grid_name);
        String image = AppUtils.getImageUrl(e.getImage(), 304, 216);
        Glide.with(activity).load(image).placeholder(R.drawable.placeholder_rounded_corners_16px).bitmapTransform(new Transformation[]{transform}).into(gridImg);
        name.setText(e.getTitle());
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDispatcher.dispatch(activity, e.getAction());
            }
        });
    }

    /**
     * 设置轮转点选中状态
     */
    private void updateDots(int position) {
        // Every dot is reset before the selected one is marked. bind creates no dots for a single
        // page, so skipping that case also keeps dots.get from running on an empty list.
        if (pageCount != 1) {
            for (ImageView dot : dots) {
                dot.setImageResource(R.drawable.home_banner_pointer);
            }
            dots.get(position).setImageResource(R.drawable.skin_banner_dot_on);
        }
    }

    public void bind(final HomeTypeContent e, BaseActivity activity, DisplayMetrics metrics, GlideCornerTransform transform) {
        // The pager height is 30 percent of the screen width, for example 324 px on a 1080 px wide
        // screen. The layout params are reassigned only when that height changes.
        int height = (int)(metrics.widthPixels * 0.3);
        ViewGroup.LayoutParams pagerLayoutParams = pager.getLayoutParams();
        if (pagerLayoutParams.height != height) {
            pagerLayoutParams.height = height;
            pager.setLayoutParams(pagerLayoutParams);
        }

        // 每页个数
        int pageSize = e.getType() == 23 ? 4: 3;
        // simpleMode is true when the base class's tail and title layouts have the same
        // visibility. Only in that mode do the pages go without the 11 dp side padding.
        boolean simpleMode = tailLayout.getVisibility() == titleLayout.getVisibility();
        if (e.getContent() != null && e.getContent().size() > 0) {
            // This is a ceiling division. 7 items with pageSize 3 give 7 / 3 = 2, plus one page
            // for the remainder, so 3 pages.
            pageCount = e.getContent().size() / pageSize;
            if (e.getContent().size() % pageSize != 0){
                pageCount++;
            }

            // 初始化View对象缓存
            for (int i = 0; i < pages.length; i++) {
                List<View> pageViews = new ArrayList();
                for (int j = 0; j < pageCount; j++) {
                    ViewGroup child = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.list_item_home_grid_child_page, null, false);
                    if (!simpleMode) {
                        child.setPadding(ScreenUtils.dpToPx(11),0, ScreenUtils.dpToPx(11), 0);
                    }
                    pageViews.add(child);
                    int startIndex = j * pageSize;
                    // endIndex is clamped to the content size, so the last page binds only the
                    // items that remain. With 7 items and pageSize 3, page 2 binds index 6 alone.
                    int endIndex = (j + 1) * pageSize > e.getContent().size() ? e.getContent().size(): (j + 1) * pageSize;
                    if (e.getType() == 23) {
                        // 类型23时显示最后一个Item
                        child.getChildAt(pageSize - 1).setVisibility(View.VISIBLE);
                    }
                    for (int k = startIndex; k < endIndex; k++) {
                        bindItem(child.getChildAt(k - startIndex), e.getContent().get(k), activity, transform);
                    }
                }
                pages[i] = pageViews;
            }

            // 设置页面容器Adapter
            pager.setAdapter(pagerAdapter);

            // 初始化轮转点
            indicatorLayout.removeAllViews();
            dots.clear();
            // A single page gets no dots, which matches the skip in updateDots. When there are
            // dots, the first one starts selected.
            if (pageCount > 1) {
                int pointerSize = ScreenUtils.dpToPx(6);
                for (int i = 0; i < pageCount; i++) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setImageResource(R.drawable.home_banner_pointer);
                    dots.add(imageView);
                    LinearLayout.LayoutParams pointerParams = new LinearLayout.LayoutParams(pointerSize, pointerSize);
                    pointerParams.setMargins(ScreenUtils.dpToPx(4), 0, 0, 0);
                    indicatorLayout.addView(imageView, pointerParams);
                }
                dots.get(0).setImageResource(R.drawable.skin_banner_dot_on);
            }
        }

        if (e.isSlide()) {
            startAutoSlide();
        } else {
            stopAutoSlide();
        }
    }


    /**
     * 开启自动轮转
     */
    public void startAutoSlide() {
        // Stopping first cancels any queued advance and clears the flag, so the check below
        // restarts the timer from a full interval. A single page never auto slides.
        stopAutoSlide();
        if (pageCount > 1 && !autoSlide) {
            autoSlide = true;
            scheduleNext();
        }
    }


    /**
     * 取消自动轮转
     */
    public void stopAutoSlide() {
        // Clearing the flag alone would leave a queued post that fires and does nothing. Removing
        // the callback drops that post as well.
        autoSlide = false;
        if (scrollTask != null) {
            handler.removeCallbacks(scrollTask);
        }
    }
}
