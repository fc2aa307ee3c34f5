/*
 * Wraps every screen's layout in a shared frame that has a content container and a progress
 * overlay, and keeps a process-wide list of live activities that is used to finish them in bulk.
 * onCreate adds the activity to the static list and sets the status bar. It then inflates the
 * frame, which is contentLayoutId or activity_base, through the superclass setContentView, and
 * looks up the root, content and progress views. Later setContentView calls from subclasses add
 * views into R.id.content and re-apply the API 19 tint. Flags such as transparentStatusBar and
 * contentLayoutId therefore take effect only if they are set before super.onCreate. Requests are
 * sent through RestfulClient tagged with this activity, and onDestroy cancels them by that tag.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.chat.util.ChatLogger;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.util.main.MainActivityProvider;
import com.zenvolio.core.network.transfer.RequestRegistry;
import com.zenvolio.core.network.restful.RestfulClient;
import com.zenvolio.core.network.restful.api.GsonRequest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.v7lin.android.env.app.EnvSkinActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends EnvSkinActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * Shared by all instances: each activity adds itself in onCreate and removes itself in
     * onDestroy, so entries are in creation order with the newest last. The finish methods walk
     * the list from the end.
     */
    protected static List<Activity> activityStack=new ArrayList<>();
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Zero means no color was set, and applyStatusBarTint then falls back to R.color.blue.
     */
    private int statusBarColor;
    public boolean swipeBackEnabled;
    protected final String simpleName = getClass().getSimpleName();
    protected LayoutInflater layoutInflater;
    protected View progressContainer;
    protected FrameLayout rootLayout;
    protected FrameLayout contentLayout;
    /**
     * Read in onCreate and in applyStatusBarTint, so it must be set before super.onCreate to
     * change the window flags.
     */
    protected boolean transparentStatusBar;
    /**
     * When false, dispatchTouchEvent returns false without passing the event on, so no view in the
     * window gets touches.
     */
    private boolean touchEnabled = true;
    /**
     * Consulted only on API 19, in applyStatusBarTint.
     */
    private boolean tintStatusBar = true;
    private ArrayList<retrofit2.Call> pendingRequests;
    /**
     * Set from BaseApplication.getInterestId in onCreate. It selects the user role whose id is
     * sent with each request.
     */
    protected long appId;
    /**
     * Zero selects R.layout.activity_base. It must be set before onCreate inflates the frame.
     */
    private int contentLayoutId;

    /**
     * On API 21+ the status bar turns transparent and content lays out beneath it. API 19 is
     * handled by the tint in applyStatusBarTint.
     */
    private void layoutUnderStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE keeps
            // the insets fixed when the bars change.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Adds the inflated layout as children of the R.id.content frame rather than replacing the
     * window content, so the surrounding frame and its progress view remain.
     */
    private void inflateContent(int resId) {
        layoutInflater.inflate(resId, (FrameLayout) findViewById(R.id.content));
    }

    /**
     * 在 Android 4.4 上为状态栏着色
     */
    private void applyStatusBarTint() {
        // Only KitKat takes this path; on API 21 and later, onCreate sets the window status bar
        // color directly.
        if (Build.VERSION.SDK_INT == 19 && tintStatusBar) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            if (transparentStatusBar) {
                tintManager.setTintColor(Color.parseColor("#00000000"));
            } else {
                tintManager.setTintColor(statusBarColor == 0 ? getResources().getColor(R.color.blue) : statusBarColor);
            }
        }
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    public View getProgressContainer() {
        return progressContainer;
    }

    /**
     * On KitKat and later, the sticky immersive flag lets the bars reappear briefly on an edge
     * swipe and then hide again. On API 16 to 18 only the fullscreen and layout flags are set.
     */
    public void applyImmersiveFlags() {

        View decorView = getWindow().getDecorView();
        // 隐藏状态栏和导航栏, 布局全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 16) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }
    /**
     * The visibility check keeps a repeated call from restarting the fade-in while the overlay is
     * already shown.
     */
    public void showProgress() {
        if (progressContainer.getVisibility() != View.VISIBLE) {
            progressContainer.startAnimation(showAnimation);
            progressContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts the fade-out only: the view stays visible until hideAnimationListener sets it GONE
     * when the animation ends.
     */
    public void hideProgress() {
        if (progressContainer.getVisibility() != View.GONE) {
            progressContainer.startAnimation(hideAnimation);
        }
    }

    public long getAppId() {
        return appId;
    }

    /**
     * Scans from newest to oldest for an unfinished activity whose class isAssignableFrom the
     * provider's class, meaning it is that class or one of its superclasses.
     */
    public boolean hasRunningMainActivity() {
        if(activityStack !=null && activityStack.size()>0){
            for(int i= activityStack.size()-1;i>=0;i--){
                Activity activity= activityStack.get(i);
                if(activity!=null && !activity.isFinishing() && activity.getClass().isAssignableFrom(MainActivityProvider.getActivityClass())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 清除所有的activity
     */
    public void finishAllActivities() {
        // Finishes the newest first, then empties the list. Each activity's later onDestroy then
        // removes it from an already empty list.
        if(activityStack !=null && activityStack.size()>0){
            for(int i= activityStack.size()-1;i>=0;i--){
                Activity activity= activityStack.get(i);
                if(activity!=null && !activity.isFinishing()){
                    activity.finish();
                }
            }
            activityStack.clear();
        }
    }

    /**
     * 清理除主Activity以外的所有的activity
     */
    public void finishOtherActivities() {
        // The loop stops before index 0, so the oldest entry is never visited. Among the rest,
        // entries that pass the main-activity class check stay, and all others are finished and
        // removed.
        if(activityStack !=null && activityStack.size()>0){
            for(int i= activityStack.size()-1;i>0;i--){
                Activity activity= activityStack.get(i);
                if(activity!=null && !activity.isFinishing() && !activity.getClass().isAssignableFrom(MainActivityProvider.getActivityClass())){
                    activity.finish();
                }
                if(activity==null || !activity.getClass().isAssignableFrom(MainActivityProvider.getActivityClass())){
                    activityStack.remove(activity);
                }
            }
        }
    }

    /**
     * 清除当前Activity以前的所有的activity
     */
    public void finishPreviousActivities() {
        if(activityStack !=null && activityStack.size()>0){
            // Starting at size-2 spares the newest entry, normally the caller. With a single entry
            // the loop does not run.
            for(int i= activityStack.size()-2;i>=0;i--){
                Activity activity= activityStack.get(i);
                if(activity!=null && !activity.isFinishing()){
                    activity.finish();
                }
                activityStack.remove(activity);
            }
        }
    }

    protected void initChat() {
        ChatLogger.init(this);
    }

    public void sendVolleyRequest(OSSAsyncTask request) {
        // Registered under this activity so that RequestRegistry.cancelAll in onDestroy can cancel
        // it.
        RequestRegistry.putAsyncTask(this, request);
    }

    /**
     * This overload, sendRequest and executeRequest all end in sendGsonRequest, which shows the
     * progress overlay.
     */
    public void sendVolleyRequest(GsonRequest request) {
        sendGsonRequest(request);
    }

    public void sendRequest(GsonRequest request) {
        sendGsonRequest(request);
    }

    public void executeRequest(GsonRequest request) {
        sendGsonRequest(request);
    }

    public void sendGsonRequest(GsonRequest request) {
        sendGsonRequestOptionalProgress(request,true);
    }

    /**
     * Sends the id of the role found for appId, or 0 when none is found. Nothing here hides the
     * progress view, so the caller must do that.
     */
    public void sendGsonRequestWithTag(GsonRequest request,Object tag, boolean showProgress) {
        if(showProgress){
            showProgress();
        }
        if (BaseApplication.findUserRole(getAppId())!=null){
            RestfulClient.send(request, tag, BaseApplication.findUserRole(getAppId()).getId());
        }else {
            RestfulClient.send(request, tag, 0l);
        }
    }
    /**
     * Same as sendGsonRequestWithTag, but the tag is this activity, which is the key onDestroy
     * passes to RestfulClient.cancel.
     */
    public void sendGsonRequestOptionalProgress(GsonRequest request, boolean showProgress) {
        if(showProgress){
            showProgress();
        }
        if (BaseApplication.findUserRole(getAppId())!=null){
            RestfulClient.send(request, BaseActivity.this, BaseApplication.findUserRole(getAppId()).getId());
        }else {
            RestfulClient.send(request, BaseActivity.this, 0l);
        }
    }


    public void sendXUtilsRequest(com.lidroid.xutils.http.HttpHandler httpHandler) {
        // Registered for RequestRegistry.cancelAll in onDestroy.
        RequestRegistry.putHttpHandler(this, httpHandler);
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return touchEnabled && super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    @NonNull
    public LayoutInflater getLayoutInflater() {
        // Returns the inflater fetched in onCreate, so it is null before super.onCreate runs.
        return layoutInflater;
    }

    protected void setTransparentStatusBar(boolean transparentStatusBar) {
        this.transparentStatusBar = transparentStatusBar;
    }

    /**
     * Sets GONE only when the fade-out ends, so the overlay stays visible and keeps catching taps
     * while it fades.
     */
    private Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            progressContainer.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public void setRootFitsSystemWindows(boolean fitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= 14) {
            // R.id.root comes from the base frame, so this works only after onCreate.
            findViewById(R.id.root).setFitsSystemWindows(fitsSystemWindows);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Glide.with((Activity) this);
        Glide.with(this);
        // Added before the frame is inflated, so it is already in the list while subclass setup
        // runs.
        activityStack.add(this);
        // Default app id; subclasses may replace it later through setAppId.
        appId = BaseApplication.getInterestId();
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The transparent path leaves API 19 to applyStatusBarTint, while the opaque path colors
        // the bar blue on API 21 and later.
        if (transparentStatusBar) {
            layoutUnderStatusBar();
        } else {
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.blue));
            }
        }

        // Calls the superclass method directly so the frame becomes the window content. The
        // overrides below then add into its R.id.content. A contentLayoutId of 0 falls back to
        // activity_base.
        super.setContentView(contentLayoutId != 0
                ? View.inflate(this, contentLayoutId, null)
                : View.inflate(this, R.layout.activity_base, null));

        // The chosen frame layout must contain root, content and progressContainer, or
        // progressContainer is null and the next line throws.
        rootLayout = (FrameLayout) findViewById(R.id.root);
        contentLayout = (FrameLayout) findViewById(R.id.content);
        progressContainer = findViewById(R.id.progressContainer);
        progressContainer.setOnClickListener(new View.OnClickListener() { // Disallow click below the view
            @Override
            public void onClick(View v) {
            }
        });

        showAnimation = AnimationUtils.loadAnimation(this, R.anim.progress_fade_in);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.progress_fade_out);
        // Attached once; every hideProgress call reuses this animation and listener.
        hideAnimation.setAnimationListener(hideAnimationListener);
    }

    @Override
    protected void onDestroy() {
        // Removed first so the bulk finish methods no longer see this activity.
        activityStack.remove(this);
        if (pendingRequests != null) {
            for (retrofit2.Call request : pendingRequests) {
                request.cancel();
            }
        }
        // Cancels Gson requests tagged with this activity, then the OSS and xUtils handlers
        // registered through RequestRegistry, before the superclass tears down.
        RestfulClient.cancel(this);
        RequestRegistry.cancelAll(this);
        super.onDestroy();
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so whichever screen comes to the foreground handles a login
        // made on another device.
        if (PrefsUtil.getBoolean("is_login_on_other_device", false)) {
            AppUtils.handleLoginOnOtherDevice();
        }
        com.umeng.analytics.MobclickAgent.onResume(this);
        // Turns off automatic per-activity duration tracking in the analytics SDK.
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    protected void setTintStatusBar(boolean tintStatusBar) {
        this.tintStatusBar = tintStatusBar;
    }

    @Override
    public void setContentView(int layoutResId) {
        // Every call re-applies the tint, so a status-bar color set before this call shows on API
        // 19.
        inflateContent(layoutResId);
        applyStatusBarTint();
    }

    @Override
    public void setContentView(View view) {
        ((FrameLayout) findViewById(R.id.content)).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view is added with MATCH_PARENT width and WRAP_CONTENT height, not the fill-both
        // size a plain Activity would use.
        applyStatusBarTint();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ((FrameLayout) findViewById(R.id.content)).addView(view, params);
        applyStatusBarTint();
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            // FLAG_FULLSCREEN hides the status bar at the window level, apart from the system UI
            // visibility flags.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setStatusBarEnabled(boolean enabled) {
        // Affects only the API 19 tint.
        setTintStatusBar(enabled);
    }

    public void setContentLayoutId(int contentLayoutId) {
        // Must be called before super.onCreate, which inflates the frame.
        this.contentLayoutId = contentLayoutId;
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor(int statusBarColor) {
        // Read only by the API 19 tint, and only on the next setContentView call.
        this.statusBarColor = statusBarColor;
    }
}
