/*
 * Shows a swipeable set of guide images while a guest account is registered in the background,
 * then sends the user into the main app or to a login or registration screen. onCreate builds one
 * page per drawable, lets only the last page take clicks, and starts the guest request. A success
 * response hands the result to a GuestLoginHandler, caches it as JSON under "login_guest" and sets
 * guestRegistered; a failed or unsuccessful one goes straight to goToLoginOrRegister. A tap on the
 * last page and the back key both read guestRegistered: set leads to enterMainApp, unset leads to
 * goToLoginOrRegister.
 */
package com.zenvolio.app.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.util.common.GuestLoginHandler;
import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.app.module.base.account.activity.NoVerifyCodeRegisterActivity;
import com.zenvolio.app.module.shopping.activity.signin.GuideViewActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends TitleBarActivity {

    private int[] guideImageIds = {
            R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3,
            R.drawable.guide4
    };
    /**
     * Pages in display order. The adapter hands out these same View objects and uses each view as
     * its own page key, which is why isViewFromObject compares identity.
     */
    private List<View> guideViews = new ArrayList<View>();

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return guideViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the view found by position rather than the passed key; both are the same
            // object, since instantiateItem returns the view as the key.
            container.removeView(guideViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(guideViews.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return guideViews.get(position);
        }
    };
    /**
     * Created on the first success response and released in onDestroy. It stays null when no
     * success response came.
     */
    private GuestLoginHandler guestLoginHandler;
    private boolean guestRegistered;

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveFlags();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(false);
        setContentView(R.layout.activity_introduction);
        setStatusBarEnabled(false);
        setContentVisible(false);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        for (int i = 0; i < guideImageIds.length; i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(guideImageIds[i]);
            // Only the last guide page reacts to clicks
            if (i == guideImageIds.length - 1) {
                imageView.setOnClickListener(this);
            }
            guideViews.add(imageView);
        }
        pager.setAdapter(pagerAdapter);

        registerGuest();
    }

    @Override
    protected void onDestroy() {
        if (guestLoginHandler != null) {
            guestLoginHandler.release();
        }
        super.onDestroy();
    }

    /**
     * The JSON cached under "login_guest" is what StartActivity.loginAsGuest reads on a later
     * launch to skip the network call.
     */
    private void registerGuest() {
        ApiParam apiParam = new ApiParam("");
        apiParam.setResponseClazz(RegisterV2LoginGuestResponse.class);
        apiParam.setUrl(ApiUrls.registerLoginGuest);
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<RegisterV2LoginGuestResponse>(this) {
                    @Override
                    public void onResponse(RegisterV2LoginGuestResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            if (guestLoginHandler == null) {
                                guestLoginHandler = new GuestLoginHandler(IntroductionActivity.this, 0);
                            }
                            guestLoginHandler.handleLogin(response, false);
                            PrefsUtil.put("login_guest", JsonUtils.toJson(response));
                            guestRegistered = true;
                        } else {
                            goToLoginOrRegister();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                goToLoginOrRegister();
            }
        });
        sendGsonRequestOptionalProgress(apiRequest, false);
    }

    /**
     * When "first_login" is unset or true, opens GuideViewActivity if the company_type string is
     * "15", else NoVerifyCodeRegisterActivity, and finishes. Otherwise it opens GuideViewActivity
     * or LoginActivity but stays open, so coming back returns to the guide pages.
     */
    private void goToLoginOrRegister() {
        if (PrefsUtil.get("first_login", true)) {
            final Intent intent;
            if (TextUtils.equals(getString(R.string.company_type), "15")) {
                intent = new Intent(this, GuideViewActivity.class);
            } else {
                intent = new Intent(this, NoVerifyCodeRegisterActivity.class);
            }
            startActivity(intent);
            finish();
        } else {
            if (TextUtils.equals(getString(R.string.company_type), "15")) {
                startActivity(new Intent(this, GuideViewActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    /**
     * Back never just closes the guide; it takes the same route as a tap on the last page.
     */
    @Override
    public void onBackPressed() {
        if (guestRegistered) {
            enterMainApp();
        } else {
            goToLoginOrRegister();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (guestRegistered) {
            enterMainApp();
        } else {
            goToLoginOrRegister();
        }
    }

    /**
     * Clearing "first_login" makes later calls to goToLoginOrRegister here, and to goToLoginPage
     * in StartActivity, take the not-first branch.
     */
    private void enterMainApp() {
        PrefsUtil.put("first_login", false);
        setResult(RESULT_OK);
        startActivity(new Intent(this, IndexActivity.class));
        finish();
    }

}
