/*
 * Shows the guide images full-screen in a swipeable pager and leaves for sign-up or login when the
 * last image is tapped. Only the last page's image gets the activity as its click listener, and
 * onClick recognises it as an ImageView without an id. The stored first_login preference, true
 * when missing, picks the next screen. The guide then finishes, so going back does not return to
 * it.
 */
package com.zenvolio.app.module.shopping.activity.signin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.app.module.base.account.activity.NoVerifyCodeRegisterActivity;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.PrefsUtil;

/**
 * The store app's sign-in guide: the guide pages, then sign-up on the first visit or the login
 * page after it.
 */
public class GuideViewActivity extends TitleBarActivity {
    /**
     * Both page order and page count come from this array; its last entry is the page that leads
     * on.
     */
    private final int[] guideImageIds = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        setContentVisible(false);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guideImageIds.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, so the match is a plain identity
                // check.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GuideViewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(guideImageIds[position]);
                // Only the final page is clickable; taps on earlier pages do nothing.
                if (position == guideImageIds.length - 1) {
                    imageView.setOnClickListener(GuideViewActivity.this);
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are removed here and rebuilt by instantiateItem when
                // swiped back to.
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The pager images are created in code without an id, so NO_ID separates them from views
        // with layout ids that reach this handler.
        if (v instanceof ImageView && v.getId() == View.NO_ID) {
            // A missing preference counts as a first visit and leads to sign-up.
            boolean firstLogin = PrefsUtil.get("first_login", true);
            startActivity(new Intent(this, firstLogin ? NoVerifyCodeRegisterActivity.class : LoginActivity.class));
            finish();
        }
    }
}
