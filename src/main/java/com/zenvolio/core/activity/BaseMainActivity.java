/*
 * Main tabbed screen. onCreate selects a transparent status bar and the activity_base_main frame
 * before super.onCreate, then calls initMainScreen. initMainScreen reads the notification extras,
 * loads activity_main into the content frame, and gets the tab bar and menu items from the current
 * user role. It also runs a version check at most once per day when an update is offered, and
 * starts location lookup when no latitude is stored for the role. An accepted location is saved in
 * prefs under role-specific keys and posted to the nearby-users endpoint. Tab selections are
 * forwarded to onClick for subclasses.
 */
package com.zenvolio.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.ApiUrls;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.DownloadManager;
import com.zenvolio.core.log.LocationHelper;
import com.zenvolio.core.log.PendingActionManager;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.log.config.ConfigProvider;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.InterestMenuItem;
import com.zenvolio.core.network.restful.api.request.update.AppVersion;
import com.zenvolio.core.network.restful.api.request.update.AppVersionCheckResponse;
import com.zenvolio.core.view.TabBottomTool;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.zenvolio.emojilibrary.manager.EmojiManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BaseMainActivity extends TitleBarActivity implements TabBottomTool.OnTabSelectedListener{
    /**
     * Formats a day-only string that is compared with the stored "date" pref, so the version
     * prompt shows at most once a day. It uses the default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected Handler handler;
    protected LocationHelper locationHelper;
    protected TabBottomTool tabBottomTool;
    /**
     * Four slots, all null until filled.
     */
    protected Integer[] tabIconIds = new Integer[4];
    protected int currentTabIndex;
    protected int pendingTabIndex;
    protected List<InterestMenuItem> tabItems;
    protected List<InterestMenuItem> menuItems;
    protected Intent intent;
    protected boolean loading;
    protected boolean fromSourceNotify;
    protected int notifyAction;

    private void reportLocation(double lat, double lng) {
        // Posts only when PendingActionManager is not enabled, and without the progress overlay. A
        // successful response gets only the listener's shared handling.
        if(!PendingActionManager.isEnabled()){
            ApiParam param = new ApiParam();
            param.setResponseClazz(ApiResponse.class);
            param.setUrl(ApiUrls.nearbyUsersUrl);
            param.putParam("lat", String.valueOf(lat));
            param.putParam("lng", String.valueOf(lng));
            sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener(this) {
                public void handleResponse(ApiResponse response) {
                    super.onResponse(response);
                    if (response.isSuccess()) {
                    }
                }

                @Override
                public void onResponse(Object o) {
                    // Casts and delegates to handleResponse, which first calls super.onResponse
                    // for the shared handling.
                    handleResponse((ApiResponse) o);
                }
            }, new MyResponseErrorListener(this)), false);
        }
    }

    /**
     * Receives the formatted day so the same string is stored when an update is offered.
     */
    private void checkVersionUpdate(final String date){
        ApiParam param = new ApiParam();
        param.setResponseClazz(AppVersionCheckResponse.class);
        param.setUrl(ApiUrls.versionCheckUrl);
        param.putParam("appName", AppUtils.getAppName(BaseMainActivity.this));
        sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener(this){
            public void handleResponse(AppVersionCheckResponse response) {
                super.onResponse(response);
                if(response.isSuccess()&&response.isUpdate()){
                    // The day is stored only when an update is offered, before the dialog appears.
                    // The prompt then shows at most once that day, even if dismissed. Days without
                    // an update keep the stored value, so the check runs again on the next
                    // initMainScreen.
                    PrefsUtil.putString("date",date);
                    final AppVersion appNewVersion=response.getAppNewVersion();
                    final TextButtonsDialog dialog = new TextButtonsDialog();
                    dialog.show(BaseMainActivity.this);
                    dialog.setTitle(appNewVersion.getDescription());
                    dialog.setMessage("版本更新");
                    dialog.addButton("以后更新",new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("立即更新",new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // Starts the download from the URL in the response, then closes the
                            // dialog.
                            DownloadManager.getInstance().download(appNewVersion.getDownload());
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Object o) {
                handleResponse((AppVersionCheckResponse) o);
            }
        }, new MyResponseErrorListener(this)), false);
    }
    private void requestLocation() {
        locationHelper.start(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A fix is used only if it has an address and a non-empty city. Otherwise the
                // helper keeps running.
                if (location != null && location.hasAddr() && !TextUtils.isEmpty(location.getCity())) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // Both coordinates must be positive, so a zero or negative value is ignored
                    // and lookup continues.
                    if (latitude > 0 && longitude > 0) {
                        locationHelper.stop();
                        reportLocation(latitude, longitude);
                        // Keys carry the role id, so role 7 writes "lng7", "lat7" and "location7".
                        // This assumes findUserRole(appId) returns a role.
                        PrefsUtil.putFloat("lng" + BaseApplication.findUserRole(appId).getId(), (float) longitude);
                        PrefsUtil.putFloat("lat" + BaseApplication.findUserRole(appId).getId(), (float) latitude);
                        PrefsUtil.putString("location" + BaseApplication.findUserRole(appId).getId(), location.getCity());
                    }
                }
            }
        });
    }
    protected void initMainScreen(){
        intent = getIntent();
        // Sets fromSourceNotify only when the extra "from" equals "sourceNotify".
        if(intent!=null && intent.getExtras()!=null && intent.getExtras().containsKey("from")){
            String from=intent.getStringExtra("from");
            if("sourceNotify".equals(from)){
                fromSourceNotify=true;
            }
        }
        if(intent!=null && intent.getExtras()!=null && intent.getExtras().containsKey("action")){
            // getIntExtra returns 0 when the stored value is not an int.
            notifyAction=intent.getIntExtra("action",0);
        }
        // Must come before initTabs, which looks up the tab bar in this layout.
        setContentView(R.layout.activity_main);
        initTabs();
        String date=dateFormat.format(new Date());
        // The "" default means the check always runs when no date has been stored.
        if(!date.equals(PrefsUtil.getString("date",""))){
            checkVersionUpdate(date);
        }
        // Latitude is stored only after a positive fix, so 0.0f here means none has been saved for
        // this role yet.
        float lat = PrefsUtil.getFloat("lat" + BaseApplication.findUserRole(appId).getId(), 0.0f);
        if (0.0f == lat) {
            requestLocation();
        }
    }

    @Override
    public void onTabSelected(TabBottomTool.TabChildView tabChild) {
        // Subclasses handle tab selection in onClick, which is empty in BaseActivity.
        onClick(tabChild);
    }

    protected void initTabs(){
        // Requires findUserRole(appId) to return a role with interest data, or this throws.
        // tabItems starts empty for subclasses to fill.
        menuItems= BaseApplication.findUserRole(appId).getInterest().getMenuInfo();
        tabItems=new ArrayList<>();
        tabBottomTool= (TabBottomTool) findViewById(R.id.rgTab);
        tabBottomTool.setListner(this);
    }
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // finish() does not end onCreate, so the rest of setup still runs for this instance.
        if(hasRunningMainActivity() && "sourceSystemNotify".equals(intent.getStringExtra("from"))){
            finish();
        }

        // The zoom transition applies only when AppUtils.getAppId returns 1000 and the interest id
        // differs from it.
        if (AppUtils.getAppId(this) == 1000L && BaseApplication.getInterestId() != 1000L) {
            overridePendingTransition(R.anim.zoom_fade_in, android.R.anim.fade_out);
        }
        EmojiManager.init(BaseApplication.getAppContext());
        // Both values are read inside BaseActivity.onCreate, so they must be set before the super
        // call.
        setTransparentStatusBar(true);
        setContentLayoutId(R.layout.activity_base_main);
        super.onCreate(savedInstanceState);

        adjustForStatusBar();

        ((BaseApplication) getApplication()).onLogout(ConfigProvider.getContext());

        handler = new Handler();
        locationHelper = new LocationHelper();

        if (savedInstanceState != null) {
            // A null name with flag 1, POP_BACK_STACK_INCLUSIVE, pops every back-stack entry,
            // which clears restored fragments before the tabs are rebuilt.
            getSupportFragmentManager().popBackStack(null, 1);
        }
        initMainScreen();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so initMainScreen has already run with the default index of 0.
        currentTabIndex = savedInstanceState.getInt("currentTabIndex");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onRestoreInstanceState reads.
        outState.putInt("currentTabIndex", currentTabIndex);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the base class cancels requests.
        locationHelper.stop();
        super.onDestroy();
    }
}
