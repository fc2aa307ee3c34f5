/*
 * Shows a pager of ad images measured to a height of percent of its width, with auto-turning.
 * setData replaces the items and adapter and re-measures. start() schedules the first turn after 5
 * s, and each turn reschedules itself. Detaching from the window cancels the timer and lets
 * start() schedule again.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.util.action.ActionDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's ad pager: one image page per item, as tall as percent of its width, turning
 * every 5 s once started. A tap dispatches the page's action.
 */
public class HomeAdvPager extends FrameLayout {

    private final ViewPager pager;
    /**
     * The Handler is created on the constructing thread, so turns run on the UI thread when the
     * view is built there.
     */
    private final Handler handler = new Handler();
    private List<HomeItemContent> items = new ArrayList<>();
    private float percent;
    /**
     * Stops a second start() from posting a second, overlapping timer chain.
     */
    private boolean started;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Turns only while there are at least two items and the activity is alive; otherwise
            // the chain ends here. With 3 items the page goes 0, 1, 2, 0.
            if (items.size() > 1 && !((Activity) getContext()).isFinishing()) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size());
                handler.postDelayed(this, 5000);
            }
        }
    };

    public HomeAdvPager(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(context);
        pager.setId(R.id.home_adv_pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(List<HomeItemContent> content, float percent) {
        this.items = content == null ? new ArrayList<HomeItemContent>() : content;
        this.percent = percent;
        // A new adapter resets the pages, and requestLayout makes onMeasure apply the new percent.
        pager.setAdapter(new AdvAdapter());
        requestLayout();
    }

    public void start() {
        if (!started) {
            started = true;
            handler.postDelayed(turn, 5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending turn stops the Runnable from outliving the view. Resetting started
        // lets start() schedule again after the view is attached again.
        handler.removeCallbacks(turn);
        started = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 1080 with percent 0.5 gives height 540. A percent of 0 or less uses
        // 0.4, giving 432.
        int height = (int) (width * (percent > 0 ? percent : 0.4f));
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private class AdvAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final HomeItemContent item = items.get(position);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getImage()).placeholder(R.color.default_img).centerCrop().into(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This assumes the pager was built with a BaseActivity context, as HomeAdapter
                    // does.
                    ActionDispatcher.dispatch((BaseActivity) getContext(), item.getAction());
                }
            });
            // Each page must be added to the container here and removed in destroyItem.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
