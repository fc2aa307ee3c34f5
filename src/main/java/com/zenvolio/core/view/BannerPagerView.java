/*
 * Shows a horizontally paged banner carousel with a dot indicator, an optional title over the
 * current banner and a separate comment-notification row. setBanners builds two ImageView copies
 * per banner and installs an adapter with an endless page count, so the pager keeps moving forward
 * while positions wrap modulo the banner count. onPageSelected keeps the dots and title in step
 * with the page. startAutoPlay and stopAutoPlay drive a Handler loop that advances one page every
 * five seconds. The context passed in must be an Activity, and a BaseActivity for banner clicks,
 * because it is cast that way throughout.
 */
package com.zenvolio.core.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.image.glide.transform.CircleTransformation;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.util.action.ActionDispatcher;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerPagerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    private ViewPager pager;
    private LinearLayout dotContainer;
    private boolean autoPlaying = false;
    private List<ArticleBanner> banners = new ArrayList<>();
    private List<ImageView> dots = new ArrayList<>();
    /**
     * Holds two copies of the banner ImageViews. Pages in alternating blocks of banners.size()
     * positions use alternating copies, so neighbouring live pages that map to the same banner do
     * not share one View.
     */
    private List<ImageView>[] pageViews = new List[2];
    private Handler handler = new Handler();
    /**
     * Maps a position to banner index position % size and to copy (position / size) % 2. For
     * example, with two banners, positions 1, 2 and 3 give copy 0 index 1, copy 1 index 0 and copy
     * 1 index 1, so positions 1 and 3 hold different views.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int i = (position / banners.size()) % 2;
            Object obj;
            if (banners.size() == 1) {
                container.addView(pageViews[i].get(0));
                obj = pageViews[position % 2].get(0);
            } else {
                container.addView(pageViews[i].get(position % banners.size()));
                obj = pageViews[i].get(position % banners.size());
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int i = (position / banners.size()) % 2;
            if (banners.size() == 1)
                container.removeView(pageViews[i].get(0));
            else container.removeView(pageViews[i].get(position % banners.size()));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView it added, so an identity comparison matches
            // pages to their views.
            return view == object;
        }

        @Override
        public int getCount() {
            // With a single banner only one page exists, so there is nothing to swipe to.
            // Otherwise Integer.MAX_VALUE pages let scrolling and auto-play go on without reaching
            // an end.
            return banners.size() == 1 ? 1 : Integer.MAX_VALUE;
        }
    };
    private Context context;
    private ImageView notifyIcon;
    private TextView notifyCountTv;
    private View commentNotifyView;
    private View bannerBg;
    private TextView titleTv;

    public BannerPagerView(Context context) {
        this(context, null, 0);
    }

    public BannerPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.info_banner_pager, this);
        titleTv = (TextView) findViewById(R.id.module_name_tv);
        bannerBg = findViewById(R.id.bannerBg);
        commentNotifyView = findViewById(R.id.llCommentNofity);
        notifyCountTv = (TextView) findViewById(R.id.article_msg_count_tv);
        notifyIcon = (ImageView) findViewById(R.id.article_msg_icon);
        pager = (ViewPager) findViewById(R.id.adv_pager);
        // The pager height is 40% of the screen width; for example, 1080 px wide gives 432 px.
        // setBanners requests images at the same width and height.
        int height = (int) (AppUtils.getDisplayMetrics((Activity) context).widthPixels * 0.4f);
        ViewGroup.LayoutParams params = pager.getLayoutParams();
        params.height = height;
        pager.setLayoutParams(params);
        pager.setOnTouchListener(this);
        pager.addOnPageChangeListener(this);
        dotContainer = (LinearLayout) findViewById(R.id.current_choose_v);

        try {
            // Replaces ViewPager's private scroller by reflection, so page changes animate with
            // acceleration over a fixed 300 ms. If the field cannot be reached, the exception is
            // printed and the default scroller stays.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(pager.getContext(), new AccelerateInterpolator());
            mScroller.set(pager, scroller);

            scroller.setDuration(300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each run advances one page and reposts itself, forming a chain that repeats every 5000 ms
     * until autoPlaying is false. stopAutoPlay also removes any pending run.
     */
    private void scheduleNextPage() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoPlaying) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    scheduleNextPage();
                }
            }
        }, 5000);
    }

    private void setChooseDot(int position) {
        // With one banner no dots are created, so indexing the empty list would fail. The position
        // must already be reduced modulo the banner count.
        if(banners.size() != 1) {
            for (ImageView img : dots) {
                img.setImageResource(R.drawable.banner_dot);
            }
            dots.get(position).setImageResource(R.drawable.skin_banner_dot_on);
        }
    }

    public void startAutoPlay() {
        // The autoPlaying check prevents a second chain of posted runnables, which would double
        // the advance rate.
        if (banners.size() > 1 && !autoPlaying) {
            autoPlaying = true;
            scheduleNextPage();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // The pager position is unbounded, so it is reduced modulo the banner count to pick both
        // the dot and the banner whose name becomes the title. An empty name hides both the title
        // and its background.
        setChooseDot(i % banners.size());
        if(!TextUtils.isEmpty(banners.get(i % banners.size()).getBannername())) {
            titleTv.setText(banners.get(i % banners.size()).getBannername());
            titleTv.setVisibility(VISIBLE);
            bannerBg.setVisibility(VISIBLE);
        }else {
            titleTv.setVisibility(GONE);
            bannerBg.setVisibility(GONE);
        }
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        // Removing callbacks with a null token drops the pending advance, so a later startAutoPlay
        // begins one fresh chain.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    public boolean isAutoPlaying() {
        return autoPlaying;
    }

    public int getCommentNotifyVisible() {
        return commentNotifyView.getVisibility();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes touches when there is at most one banner, which stops the user
        // from dragging the pager. With more banners the pager handles touches normally.
        return banners.size() <= 1;
    }

    public void setBannerVisible(boolean visible) {
        // Shows or hides the whole banner block by id, independently of the comment-notification
        // row.
        findViewById(R.id.banner).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBanners(List<ArticleBanner> banners) {
        // Detaching the adapter first lets the pager remove its current pages before the view
        // lists they come from are replaced.
        pager.setAdapter(null);
        this.banners.clear();
        if (banners != null)
            this.banners.addAll(banners);
        int w = AppUtils.getDisplayMetrics((Activity) context).widthPixels;
        int h = (int) (AppUtils.getDisplayMetrics((Activity) context).widthPixels * 0.4);
        if (this.banners.size() > 0) {
            // Each banner gets one ImageView per copy, so n banners produce 2n views. Glide
            // loading is skipped while the Activity is finishing, which leaves that view blank.
            for (int i = 0; i < pageViews.length; i++) {
                final List<ImageView> views = new ArrayList<>();
                for (final ArticleBanner banner : this.banners) {
                    ImageView view = new ImageView(context);
                    String url = AppUtils.buildImageUrl(banner.getBannerimage(), w, h);
                    if (!((Activity) context).isFinishing())
                        Glide.with((Activity) context)
                                .load(url)
                                .placeholder(R.color.default_img)
                                .centerCrop()
                                .into(view); //this assumes ImageView is contained in an activity

                    // A click parses the banner's click JSON into an OperateAction and passes it
                    // to ActionDispatcher with the context cast to BaseActivity.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionDispatcher.dispatch((BaseActivity) context,
                                    JsonUtils.Codec.fromJson((banner.getBannerclick()), OperateAction.class));
                        }
                    });
                    views.add(view);
                }
                pageViews[i] = views;
            }

            pager.setAdapter(pagerAdapter);

            // Shows the current page's title right away, using the same rule as onPageSelected(int).
            if (pager.getCurrentItem() >= 0) {
                if(!TextUtils.isEmpty(this.banners.get(pager.getCurrentItem()).getBannername())) {
                    titleTv.setText(this.banners.get(pager.getCurrentItem()).getBannername());
                    titleTv.setVisibility(VISIBLE);
                    bannerBg.setVisibility(VISIBLE);
                }else {
                    bannerBg.setVisibility(GONE);
                    titleTv.setVisibility(GONE);
                }
            }
        }

        //初始化banner dots
        dotContainer.removeAllViews();
        // Dots are rebuilt from scratch, one per banner, and only when there are at least two
        // banners. Each dot sits 4 dp from the previous one, and the first is marked selected to
        // match the initial page.
        dots.clear();
        if (this.banners.size() > 1) {
            int size = this.banners.size();
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.banner_dot);
                dots.add(imageView);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(ScreenUtils.dpToPx(4.0f), 0, 0, 0);

                dotContainer.addView(imageView, lp);
            }
            dots.get(0).setImageResource(R.drawable.skin_banner_dot_on);
        }
    }

    public void setClickListener(OnClickListener listener) {
        commentNotifyView.setOnClickListener(listener);
    }

    public void setCommentNotifyVisible(boolean visibility) {
        commentNotifyView.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setNotifyCount(long count) {
        // The string resource is a format pattern that receives count as its argument.
        notifyCountTv.setText(String.format(context.getString(R.string.new_comment_alert), count));
    }

    public void setNotifyIcon(String imgPath) {
        // Loads the icon at a size for 27 dp by 27 dp and crops it into a circle.
        Glide.with((Activity) context)
                .load(AppUtils.buildImageUrlDp(imgPath, 27.0f, 27.0f))
                .placeholder(R.drawable.placeholder_avatar120)
                .bitmapTransform(new Transformation[]{new CircleTransformation(context)})
                .into(notifyIcon);
    }

    /**
     * Both startScroll overloads pass the stored duration, so any duration ViewPager requests is
     * ignored. The duration defaults to 1500 ms, and initViews sets it to 300 ms.
     */
    public class FixedDurationScroller extends Scroller {

        // default 1.5s
        private int duration = 1500;

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
