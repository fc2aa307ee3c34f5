/*
 * Shows a splash image while a start ad is fetched, then either leaves or shows the ad with a
 * countdown label. onCreate starts the ad request and then schedules the end of the splash. When
 * that delay fires, the runnable reads adReady, which only the response callback sets. It then
 * either shows the ad and waits one more delay, or navigates away unless a click already did. Taps
 * on the ad or on the skip label go through finishAndNavigate, which may open IndexActivity,
 * dispatches the ad's action only for an ad tap, and finishes.
 */
package com.zenvolio.app.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.StartAd;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.network.restful.api.request.start.StartAdResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.util.IntegrationHelper;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.action.ActionDispatcher;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageFlashActivity extends TitleBarActivity {

    private View adView;
    private ImageView adImageView;
    private TextView skipText;
    private int countdown = 3;
    // Counts the skip label down once per second, never below 1
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Starting from 3, the ticks show 2, then 1, then 1 again on every later tick,
                // since a drop to 0 is put back to 1.
                countdown--;
                if (countdown <= 0) {
                    countdown = 1;
                }
                skipText.setText("跳过 " + countdown);
            }
        }
    };

    /**
     * The Timer runs countdownTask on its own thread, and the task only sends message 1. The
     * TextView is therefore changed in handleMessage on the main thread, where the Handler field
     * is created while the activity is constructed.
     */
    private Timer timer = new Timer();
    private TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    private StartAd startAd;
    /**
     * Set only when the response carries a non-empty image. It is consumed once by the delayed
     * runnable in scheduleSplashEnd.
     */
    private boolean adReady;
    /**
     * Set by either click. The delayed runnable checks it so that, when no ad is shown, it does
     * not navigate a second time after a click already did.
     */
    private boolean skipClicked;

    /**
     * Asks for the start ad of appId. Only a success response whose data has a non-empty image
     * stores the ad and sets adReady. Any other response, or an error, leaves adReady false, so
     * the splash simply ends.
     */
    private void loadStartAd() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(ApiUrls.interestAdGet);
        apiParam.setResponseClazz(StartAdResponse.class);
        apiParam.putParam("iid", appId);
        ApiRequest apiRequest = new ApiRequest(apiParam,
                new MyResponseListener<StartAdResponse>(this) {
                    @Override
                    public void onResponse(StartAdResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            if (response.getData() != null
                                    && !TextUtils.isEmpty(response.getData().getImage())) {
                                adReady = true;
                                startAd = response.getData();
                            }
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        sendGsonRequestOptionalProgress(apiRequest, false);
    }

    /**
     * The ad request starts before the delay is scheduled, so it runs during the splash. A
     * response that arrives after the delay fires has no effect, because adReady is read only at
     * that moment. Both the ad container and the skip label send their clicks to onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(false);
        setContentView(R.layout.activity_image_flash);
        setStatusBarEnabled(false);
        setContentVisible(false);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        String path = getIntent().getStringExtra("extra_image_path");
        if (path != null) {
            Glide.with(this)
                    .load(new File(path))
                    .centerCrop()
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.placeholder_transition);
        }

        adView = findViewById(R.id.rlAd);
        adView.setOnClickListener(this);
        adImageView = (ImageView) findViewById(R.id.ivAd);
        skipText = (TextView) findViewById(R.id.tvTime);
        skipText.setOnClickListener(this);
        loadStartAd();
        scheduleSplashEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveFlags();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlAd) {
            skipClicked = true;
            finishAndNavigate(true);
        } else if (v.getId() == R.id.tvTime) {
            skipClicked = true;
            finishAndNavigate(false);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Back does nothing, so the screen closes only through the delay or a click.
     */
    @Override
    public void onBackPressed() {
    }

    // After the splash duration, shows the ad once if it has loaded, otherwise leaves
    private void scheduleSplashEnd() {
        // Defaults to 3000 ms without the extra; StartActivity always passes 3000.
        long duration = getIntent().getLongExtra("extra_duration", 3000L);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adReady) {
                    if (!skipClicked) {
                        finishAndNavigate(false);
                    }
                } else {
                    // Clearing adReady before rescheduling makes the second run take the leaving
                    // branch, so the ad stays for one more duration. With 3000 ms, that is 3 s of
                    // splash plus 3 s of ad if nobody taps.
                    adReady = false;
                    scheduleSplashEnd();
                    showAd();
                }
            }
        }, duration);
    }

    /**
     * Skipped once the activity is finishing, for example after a click. The ad image is requested
     * at the screen width and 1.5 times that height, rounded: a 1080 px width gives (int)(1620 +
     * 0.5) = 1620. The first countdown tick comes after 800 ms, then one every 1000 ms.
     */
    private void showAd() {
        if (!isFinishing()) {
            adView.setVisibility(View.VISIBLE);
            String url = AppUtils.buildImageUrl(startAd.getImage(),
                    ScreenUtils.getScreenWidth(),
                    (int) (ScreenUtils.getScreenWidth() * 1.5 + 0.5));
            Glide.with(this)
                    .load(url)
                    .fitCenter()
                    .into(adImageView);
            timer.scheduleAtFixedRate(countdownTask, 800, 1000);
        }
    }

    /**
     * Always sets RESULT_OK and finishes. Without integration, IndexActivity is considered only
     * when the user is not logged out and a username, a non-zero role id and a token are stored;
     * with integration the token alone is enough. goToIndexIfLoggedIn then checks further. For an
     * ad tap, the ad's proto JSON is parsed into an OperateAction and dispatched after the index
     * start, so its screen is launched after IndexActivity.
     */
    private void finishAndNavigate(boolean intercept) {
        setResult(RESULT_OK);
        if (!IntegrationHelper.isIntegrated()) {
            if (!PrefsUtil.get("logout", false)
                    && PrefsUtil.get("login_username", null) != null
                    && PrefsUtil.get("current_role_id", 0L) != 0L
                    && !TextUtils.isEmpty(AppApplication.getAccessToken())) {
                goToIndexIfLoggedIn();
            }
        } else {
            String accessToken = AppApplication.getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                goToIndexIfLoggedIn();
            }
        }

        if (intercept) {
            OperateAction action
                    = JsonUtils.Codec.fromJson(startAd.getProto(), OperateAction.class);
            ActionDispatcher.dispatch(this, action);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so no more messages go to the handler once the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Starts IndexActivity only with a non-zero login user id, a role for appId and a non-empty
     * role list. Otherwise nothing is started and the caller just finishes.
     */
    private void goToIndexIfLoggedIn() {
        long id = AppApplication.getLoginUserId();
        UserRole role = AppApplication.getUserRole(appId);
        if (id != 0L && role != null) {
            List<UserRole> list = AppApplication.getUserRoles();
            if (list != null && list.size() > 0) {
                startActivity(new Intent(this, IndexActivity.class));
            }
        }
    }

}
