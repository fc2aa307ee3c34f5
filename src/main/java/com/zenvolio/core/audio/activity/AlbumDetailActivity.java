/*
 * Displays one album: a header with title, anchor name, category, cover and a subscribe toggle,
 * above a two-tab pager holding description and program-list fragments. onCreate reads the album
 * id, builds the pager and views, and requests the album. The response fills the header and passes
 * the description to the description fragment if it has been created. The subscribe label doubles
 * as state: onClick reads it to choose between the subscribe and unsubscribe requests, and each
 * request's success handler flips the label.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.BaseActivity;
import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.audio.bean.response.AlbumDetailResponse;
import com.zenvolio.core.audio.fragment.AlbumDescFragment;
import com.zenvolio.core.audio.fragment.AudiosRecommendFragment;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class  AlbumDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView titleView;
    private TextView anchorView;
    private TextView audioTypeView;
    private TextView subscribeView;
    private ImageView coverView;
    protected ViewPager pager;
    protected PagerSlidingTabStrip tabStrip;
    /**
     * Tab labels. Their length sets the page count, and onCreate sizes fragments to match at 2.
     */
    public String[] tabTitles = new String[]{"详情", "节目"};
    private DetailPagerAdapter pagerAdapter;
    /**
     * Cache of page fragments by position. fragmentAt fills it lazily, and instantiateItem
     * refreshes it.
     */
    public BaseFragment[] fragments;
    private int currentPage;
    /**
     * The same object as fragments[0] once created; bindAlbum writes the description into it.
     */
    private AlbumDescFragment descFragment;

    /**
     * Album to show, taken from the intent (0 if missing). It is sent with every request and
     * handed to the program-list fragment.
     */
    private long albumId;
    private Album album;

    public static Intent createIntent(Context context, long albumId) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("album_id", albumId);
        return intent;
    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.tvTitle);
        anchorView = (TextView) findViewById(R.id.tvAnchor);
        audioTypeView = (TextView) findViewById(R.id.tvAudioType);
        subscribeView = (TextView) findViewById(R.id.tvSub);
        subscribeView.setOnClickListener(this);
        coverView = (ImageView) findViewById(R.id.ivPicture);
        findViewById(R.id.ivBack).setOnClickListener(this);

    }

    /**
     * Subscribes the current user role, within the current interest, to this album. The label
     * changes only on success, so a failed request leaves it unchanged for another attempt.
     */
    private void subscribe() {
        ApiParam param = new ApiParam(ApiUrls.radioAlbumSubsUrl,
                AbstractResponse.class);
        param.putParam("iid", BaseApplication.getInterestId());
        param.putParam("rid", BaseApplication.findUserRole(
                BaseApplication.getInterestId()).getId());
        param.putParam("albumId", albumId);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AppUtils.showToast(AlbumDetailActivity.this, "订阅成功");
                    subscribeView.setText("取消订阅");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Mirror of subscribe that posts to the cancel URL and restores the subscribe label on
     * success.
     */
    private void unsubscribe() {
        ApiParam param = new ApiParam(ApiUrls.radioAlbumSubsCancelUrl,
                AbstractResponse.class);
        param.putParam("iid", BaseApplication.getInterestId());
        param.putParam("rid", BaseApplication.findUserRole(
                BaseApplication.getInterestId()).getId());
        param.putParam("albumId", albumId);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    AppUtils.showToast(AlbumDetailActivity.this, "取消订阅成功");
                    subscribeView.setText("订阅");
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Writes the loaded album into the header, requesting the cover at screen width by 215 dp. The
     * description reaches the first tab only if its fragment already exists.
     */
    private void bindAlbum() {
        subscribeView.setText(album.isSubs() ? "取消订阅" : "订阅");
        titleView.setText(album.getTitle());
        // Concatenating with an empty string turns the nickname into text for setText.
        anchorView.setText(""+album.getNickname());
        audioTypeView.setText(album.getTypeName());
        Glide.with(this).load(AppUtils.getThumbnailUrl(album.getImage(), ScreenUtils.getScreenWidth(), ScreenUtils.dpToPx(215.0F)))
                .centerCrop().into(coverView);
        if(descFragment != null) {
            descFragment.setDesc(album.getDesc());
        }
    }

    /**
     * Fetches the album by id for the current interest and role. A failure or missing data leaves
     * the header unbound.
     */
    private void loadAlbum(){
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.radioGetAlbumUrl);
        param.setResponseClazz(AlbumDetailResponse.class);
        param.putParam("iid", BaseApplication.getInterestId());
        param.putParam("rid", BaseApplication.findUserRole(
                BaseApplication.getInterestId()).getId());
        param.putParam("id", albumId);
        sendGsonRequest(new ApiRequest(param, new MyResponseListener<AlbumDetailResponse>(this) {

            @Override
            public void onResponse(AlbumDetailResponse response) {
                super.onResponse(response);
                if(response.isSuccess()) {
                    album = response.getData();
                    if(album != null)
                        bindAlbum();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Serves the two pages from the fragments cache.
     */
    class DetailPagerAdapter extends FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentAt(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment the FragmentManager already holds, such as one
            // restored after recreation, without calling getItem. Storing it here keeps fragments
            // and descFragment pointing at the attached instance.
            Object item = super.instantiateItem(container, position);
            fragments[position] = (BaseFragment) item;
            if (position == 0) {
                descFragment = (AlbumDescFragment) item;
            }
            return item;
        }

        /**
         * Because this does not call the base implementation, the base class's detach is skipped
         * and pages stay attached when they leave the offscreen range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Creates page fragments on first request: position 0 is the description, and position 1
         * is the program list for this album with category type 2. Later calls return the cached
         * instance.
         */
        public BaseFragment fragmentAt(int i) {
            if (fragments[i] == null) {
                if (i == 0) {
                    fragments[i] = descFragment = new AlbumDescFragment();
                } else if (i == 1) {
                    fragments[i] = new AudiosRecommendFragment();
                    ((AudiosRecommendFragment) fragments[i]).setCategoryType(2);
                    ((AudiosRecommendFragment) fragments[i]).setAlbumId(albumId);
                }
            }
            return fragments[i];
        }
    }

    /**
     * Subscription state is read from the button's text. The "订阅" label must match the labels set
     * in bindAlbum, subscribe and unsubscribe.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tvSub){
            TextView textView = (TextView) v;
            String sub = textView.getText().toString();
            if("订阅".equals(sub)){
              subscribe();
            }else {
                unsubscribe();
            }
        } else if(v.getId() == R.id.ivBack){
            // The back icon closes the screen directly, with no confirmation.
            finish();
        }
        else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        albumId = getIntent().getLongExtra("album_id", 0);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // Allocated before setAdapter, since the adapter indexes this array as soon as the pager
        // creates pages.
        fragments = new BaseFragment[2];

        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setPageMargin(ScreenUtils.dpToPx(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        pager.setAdapter(pagerAdapter);
        // currentPage keeps its default of 0, so the description tab opens first.
        pager.setCurrentItem(currentPage);
        pager.setOffscreenPageLimit(0);

        pager.setOnPageChangeListener(this);
        tabStrip.setViewPager(pager);
        tabStrip.setIndicatorColorResource(R.color.blue);
        tabStrip.setTextColor(getResources().getColor(R.color.blue));
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initViews();

        // Runs after initViews so the header views are bound when the response arrives.
        loadAlbum();
    }
}
