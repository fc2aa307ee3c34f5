/*
 * Shows a list of image URLs as swipeable full-screen pages. start checks the URL array, clamps
 * the index and packs everything into the Intent. onCreate reads the extras back and builds the
 * black frame, pager and position label in code. It hands the arrays to an inline PagerAdapter
 * that creates one ImageView per page and loads it with Glide, optionally with a thumbnail request
 * in front. A page-change listener keeps the label in step, and a tap on any page finishes the
 * activity.
 */
package com.zenvolio.core.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Images full screen on black, one page each; a tap closes the viewer. With thumbFirst, each
 * page shows its thumbnail until the full image has loaded. The position ("2/5") is shown when
 * there are several.
 */
public class ImageViewerActivity extends Activity {
    /**
     * Extra keys written by start and read back by onCreate; both sides must use these same
     * constants.
     */
    private static final String EXTRA_THUMBS = "extra_thumb_urls";
    private static final String EXTRA_URLS = "extra_image_urls";
    private static final String EXTRA_INDEX = "extra_index";
    private static final String EXTRA_THUMB_FIRST = "extra_thumb_first";

    /**
     * Opens the viewer at index. thumbUrls may be null, or shorter than urls.
     */
    public static void start(Context context, String[] thumbUrls, String[] urls, int index, boolean thumbFirst) {
        // A null or empty list opens nothing, so the viewer normally starts with at least one URL.
        if (urls == null || urls.length == 0) {
            return;
        }
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(EXTRA_THUMBS, thumbUrls);
        intent.putExtra(EXTRA_URLS, urls);
        // Clamps into the valid page range: with 5 URLs, index 7 becomes 4 and -1 becomes 0.
        intent.putExtra(EXTRA_INDEX, Math.max(0, Math.min(index, urls.length - 1)));
        intent.putExtra(EXTRA_THUMB_FIRST, thumbFirst);
        // Starting an activity from a context that is not an Activity, such as the application or
        // a service, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] urls = getIntent().getStringArrayExtra(EXTRA_URLS);
        // The Intent need not come through start, so the empty case is checked again and the
        // screen closes at once.
        if (urls == null || urls.length == 0) {
            finish();
            return;
        }
        final String[] thumbs = getIntent().getStringArrayExtra(EXTRA_THUMBS);
        final boolean thumbFirst = getIntent().getBooleanExtra(EXTRA_THUMB_FIRST, false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(16);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 24 dp converted to pixels with the screen density, e.g. 72 px at density 3.
        indexParams.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indexView, indexParams);
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageViewerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                DrawableRequestBuilder<String> request = Glide.with(ImageViewerActivity.this).load(urls[position]);
                // Thumbnails are matched by position; with a null thumbs array, or past the end of
                // a shorter one, the page gets no thumbnail.
                String thumb = thumbs != null && position < thumbs.length ? thumbs[position] : null;
                // The thumbnail request is added only when thumbFirst is set and the thumbnail is
                // non-empty and differs from the full URL; Glide shows its result until the full
                // image replaces it.
                if (thumbFirst && !TextUtils.isEmpty(thumb) && !thumb.equals(urls[position])) {
                    request = request.thumbnail(Glide.with(ImageViewerActivity.this).load(thumb));
                }
                request.into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key is the view added in instantiateItem, so removing it drops the page from
                // the pager.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(indexView, position, urls.length);
            }
        });
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // Jumps to the requested page without a scroll animation.
        pager.setCurrentItem(index, false);
        // Set directly because staying on page 0, which is already current, fires no
        // onPageSelected.
        showIndex(indexView, index, urls.length);
    }

    private static void showIndex(TextView view, int position, int count) {
        // A single image hides the label; the text is still set, e.g. position 1 of 5 reads 2/5.
        view.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        view.setText((position + 1) + "/" + count);
    }
}
