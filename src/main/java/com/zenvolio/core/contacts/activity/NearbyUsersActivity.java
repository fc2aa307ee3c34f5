/*
 * Shows a paged list of users near the device's current position, which the user can filter by sex
 * and from which they can clear their own stored location. onCreate sets a per-role footprint
 * flag, prepares the list and asks LocationHelper for a fix. The first non-null fix stores lat and
 * lng and requests page pageNo. Each response appends to locations and advances pageNo while more
 * pages exist. Reaching the last row loads the next page, a filter change in the title-bar dialog
 * resets paging and reloads, and a successful clear resets the flag and closes the screen.
 */
package com.zenvolio.core.contacts.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.contacts.adapter.NearbyUsersAdapter;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.log.LocationHelper;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.util.profile.ProfileIntents;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.LbsNearbyUsersDestroyParam;
import com.zenvolio.core.network.restful.api.request.account.LbsNearbyUsersListParam;
import com.zenvolio.core.network.restful.api.request.account.LbsNearbyUsersListResponse;
import com.zenvolio.core.network.restful.api.request.account.LocationRoles;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NearbyUsersActivity extends TitleBarActivity implements android.widget.AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener {

    /**
     * Index of the next page to request. It starts at 0, is advanced only by a successful response
     * that reports more pages, and is reset to 0 by a filter change.
     */
    private int pageNo = 0;
    private double lng;
    private double lat;
    /**
     * Filter sent with every list request. It is 0 at start, and the three filter entries of the
     * dialog set it to 0, 1 or 2.
     */
    private int sex = 0;//查看的性别
    /**
     * Backing list shared with the adapter; it is appended to page by page and cleared only on a
     * filter change.
     */
    private List<LocationRoles> locations = new ArrayList<>();
    private PullToRefreshListView listView;
    private NearbyUsersAdapter adapter;
    private LocationHelper locationHelper;
    private LoadingFooter footerView;
    private Dialog seeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nearby_friends);

        setTitle("周边的人");
        setRightIcon(R.drawable.appbar_more_selector);
        locationHelper = new LocationHelper();
        // The flag is keyed by the current role id and set to true on every entry; clearFootprint
        // sets it back to false.
        PrefsUtil.putBoolean("foot_print" + BaseApplication.findUserRole(appId).getId(), true);
        // The OK result is set up front, so the caller receives RESULT_OK even when the user just
        // backs out.
        setResult(Activity.RESULT_OK, getIntent());
        initListView();
        locate();
    }

    @Override
    protected void onDestroy() {
        // Stops location callbacks so a late fix cannot start a request after the activity is
        // gone.
        locationHelper.stop();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of locations, so position 1 maps to locations[0]. Position
        // 0, and the footer row at locations.size() + 1, open nothing.
        if(position>0 && position <= locations.size()){
            startActivity(ProfileIntents.createIntent(this, locations.get(position - 1).getRoles().getId()));
        }
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv);
        footerView = new LoadingFooter(this);
        ((ListView) listView.getRefreshableView()).addFooterView(footerView.getView());
        // Pull-to-refresh is switched off; new pages come only from the last-item-visible
        // callback.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(this);
        listView.setOnLastItemVisibleListener(this);
        adapter = new NearbyUsersAdapter(this, 0, locations);
        listView.setAdapter(adapter);
    }

    @Override
    public void onLastItemVisible() {
        // Skips a request while one is already running or after the last page, so repeated scroll
        // callbacks cannot send duplicate requests.
        if (footerView.getState() == LoadingFooter.FooterState.Loading
                || footerView.getState() == LoadingFooter.FooterState.TheEnd) {
            return;
        }
        footerView.setState(LoadingFooter.FooterState.Loading);
        loadData(false);
    }

    /**
     * Sends one page request with the current filter, position and paging. Filter changes pass
     * true for isRefresh, while the first load and scroll loads pass false.
     */
    private void loadData(boolean isRefresh) {
        LbsNearbyUsersListParam param = new LbsNearbyUsersListParam(BaseApplication.getLoginToken());
        param.setApiSex(sex);
        param.setApiLat(lat);
        param.setApiLng(lng);
        param.setApiPageNo(pageNo);
        // Pages hold 20 entries.
        param.setApiPageSize(20);
        sendGsonRequestOptionalProgress(new ApiRequest(param,
                new MyResponseListener(this) {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((LbsNearbyUsersListResponse) response);
                    }

                    public void handleResponse(LbsNearbyUsersListResponse response) {
                        super.onResponse(response);
                        // The empty placeholder is attached only once a request has completed,
                        // whether it succeeded or failed.
                        ensureEmptyView();
                        hideProgress();
                        // On failure the footer goes back to Idle and pageNo and the list stay
                        // unchanged, so the next scroll to the end retries the same page.
                        if (!response.isSuccess()) {
                            footerView.setState(LoadingFooter.FooterState.Idle);
                            return;
                        }
                        if (response.isHasNext()) {
                            pageNo++;
                            footerView.setState(LoadingFooter.FooterState.Idle);
                        } else {
                            // Without more pages pageNo is not advanced, and after the delay the
                            // footer reaches TheEnd, which blocks further loads.
                            footerView.setStateDelayed(
                                    LoadingFooter.FooterState.TheEnd, 500);
                        }
                        // pageNo has already been advanced above. The check below therefore sees 1
                        // after a first page with more pages to come, and 0 after a query that
                        // fits in one page; a later page gives 2 or more and does not scroll.
                        locations.addAll(response.getLocations());
                        adapter.notifyDataSetChanged();
                        // Jump back to the top once the first page of a new query has arrived
                        if (pageNo == 1 && response.isHasNext() || pageNo == 0 && !response.isHasNext()) {
                            ((ListView) listView.getRefreshableView()).setSelection(0);
                        }
                    }
                },
                new MyResponseErrorListener(this) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ensureEmptyView();
                        hideProgress();
                        super.onErrorResponse(error);
                        // The footer is reset after a delay so that a later scroll can retry.
                        footerView.setStateDelayed(LoadingFooter.FooterState.Idle, 500);
                    }
                }), isRefresh);
    }

    /**
     * The progress shown here is hidden by the first list response or error.
     */
    private void locate() {
        showProgress();
        locationHelper.requestLocation(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only a non-null fix starts a load. The helper is then stopped, so the
                // coordinates stay fixed for this screen, and later filter reloads reuse them.
                if (null != location) {
                    lng = location.getLongitude();
                    lat = location.getLatitude();
                    loadData(false);
                    locationHelper.stop();
                }
            }
        });
    }

    private void ensureEmptyView() {
        // The null check keeps the placeholder from being added more than once across repeated
        // responses.
        if (((ListView) listView.getRefreshableView()).getEmptyView() == null) {
            View emptyView = EmptyViewFactory
                    .createEmptyView(layoutInflater, R.drawable.empty_ic_find,
                            "你是在火星吗");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Asks the server to delete the user's location. On success it clears the footprint flag,
     * returns RESULT_OK and finishes; on a failed response it shows a toast and stays open.
     */
    private void clearFootprint() {
        LbsNearbyUsersDestroyParam param = new LbsNearbyUsersDestroyParam(BaseApplication.getLoginToken());
        sendRequest(new ApiRequest(param,
                new MyResponseListener(this) {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((ApiResponse) response);
                    }

                    public void handleResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            PrefsUtil.putBoolean("foot_print" + BaseApplication.findUserRole(appId).getId(), false);
                            setResult(Activity.RESULT_OK, getIntent());
                            finish();
                        } else {
                            AppUtils.showToast(getApplicationContext(), "清除位置失败，请重新尝试");
                        }
                    }
                },
                new MyResponseErrorListener(this) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors get only the base listener's handling.
                        super.onErrorResponse(error);
                    }
                }));
    }


    @Override
    public void onRightTextClick() {
        seeDialog = new Dialog(this, R.style.MyDialog);
        View seeView = layoutInflater.inflate(R.layout.dialog_nearby_friend, null);
        seeDialog.setContentView(seeView);
        seeDialog.findViewById(R.id.see_all_tv).setOnClickListener(this);
        seeDialog.findViewById(R.id.see_man_tv).setOnClickListener(this);
        seeDialog.findViewById(R.id.see_wm_tv).setOnClickListener(this);
        seeDialog.findViewById(R.id.clear_tv).setOnClickListener(this);
        // The dialog is four fifths of the screen width; for example 1080 px gives 864 px.
        seeDialog.getWindow().setLayout(AppUtils.getDisplayMetrics(this).widthPixels * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
        seeDialog.setCanceledOnTouchOutside(true);
        seeDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each filter entry closes the dialog. Choosing the filter already in use does nothing
        // more; any other choice resets paging, empties the list and reloads from page 0.
        if (v.getId() == R.id.see_all_tv) {
            seeDialog.dismiss();
            if (sex != 0) {
                sex = 0;
                pageNo = 0;
                locations.clear();
                adapter.notifyDataSetChanged();
                loadData(true);
            }
        } else if (v.getId() == R.id.see_man_tv) {
            seeDialog.dismiss();
            if (sex != 1) {
                sex = 1;
                pageNo = 0;
                locations.clear();
                adapter.notifyDataSetChanged();
                loadData(true);
            }
        } else if (v.getId() == R.id.see_wm_tv) {
            seeDialog.dismiss();
            if (sex != 2) {
                sex = 2;
                pageNo = 0;
                locations.clear();
                adapter.notifyDataSetChanged();
                loadData(true);
            }
        } else if (v.getId() == R.id.clear_tv) {
            seeDialog.dismiss();
            // The dialog is dismissed before the request is sent; on success the activity
            // finishes.
            clearFootprint();
        }
    }

}
