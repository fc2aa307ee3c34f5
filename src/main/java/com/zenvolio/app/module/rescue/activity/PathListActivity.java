/*
 * Shows a paged, pull-to-refresh list of tracks fetched from the track list endpoint, and lets the
 * user pick, open or delete one. A pull refresh, or the delayed start in onCreate, resets paging
 * and calls loadTracks. Reaching the last row calls it again for the next page, guarded by the
 * footer state. loadTracks and its callbacks share pageNumber, firstLoad, tracks and the footer,
 * and each reply either replaces or extends the list. The type extra picks the mode: 1 returns the
 * tapped track as a result, 2 adds the add icon and a myRid filter, and other values open the
 * track in MainRunActivity.
 */
package com.zenvolio.app.module.rescue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.rescue.adapter.TrackListAdapter;
import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.app.network.restful.api.request.rescue.TrackListResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.EmptyViewFactory;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PathListActivity extends TitleBarActivity implements PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Next page to request, counting from 1. onRefresh resets it to 1, and it advances only after
     * a page arrives with data.
     */
    private int pageNumber = 1;
    private PullToRefreshListView listView;
    private LoadingFooter footer;
    private Handler handler = new Handler();
    private TrackListAdapter adapter;
    private int type;
    /**
     * True from a refresh until the first successful reply. It decides whether a reply with no
     * data clears the shown list.
     */
    private boolean firstLoad = true;
    private String queryKey;
    /**
     * Rows shown. Page 1 replaces it with the reply's list, and later pages are appended to it.
     */
    private List<TrackBean> tracks = new ArrayList<>();

    @Override
    public void onLastItemVisible() {
        // Skipping while Loading stops a second request for the same page. TheEnd means the last
        // page had fewer than 20 tracks.
        if (footer.getState() == LoadingFooter.FooterState.Loading
                || footer.getState() == LoadingFooter.FooterState.TheEnd) {
            return;
        }
        footer.setState(LoadingFooter.FooterState.Loading);
        loadTracks();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Paging restarts at page 1, so the reply replaces the list and an empty reply clears it.
        firstLoad = true;
        pageNumber = 1;
        loadTracks();
    }

    private void showDeleteDialog(final TrackBean track){
        final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
        dialog.setTitle("删除此轨迹？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Only this second button deletes; the first one just closes the dialog.
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteTrack(track);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        setTitle("轨迹");
        type = getIntent().getIntExtra("type",0);
        if (type == 2) {
            setRightIcon(R.drawable.appbar_add_selector);
        }
        adapter = new TrackListAdapter(this);
        listView = (PullToRefreshListView) findViewById(R.id.fans_listView);
        // The footer sits as the list's last row, so its Loading and TheEnd states show at the
        // bottom of the list.
        footer = new LoadingFooter(this);
        ((ListView)listView.getRefreshableView()).addFooterView(footer.getView());
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setAdapter(adapter);
        firstLoad = true;
        ((ListView)listView.getRefreshableView()).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row carries no item, so the null check ignores long presses on it.
                // Returning true consumes the press, so no item click follows.
                final TrackBean item = (TrackBean) parent.getItemAtPosition(position);
                if (item != null){
                    showDeleteDialog(item);
                }
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrackBean item = (TrackBean) parent.getItemAtPosition(position);
                if (item != null){
                    if (type == 1){
                        Intent intent = new Intent();
                        intent.putExtra("obj",item);
                        setResult(Activity.RESULT_OK,intent);
                        finish();
                    } else{
                        // Tracks whose rid matches the current role's id open with type 1; any
                        // other track opens with type 2.
                        int _type = item.getRid() != BaseApplication.getCurrentRole(appId).getId() ? 2 : 1;
                        Intent intent = new Intent(PathListActivity.this,MainRunActivity.class);
                        intent.putExtra("id",item.getTrackId());
                        intent.putExtra("type",_type);
                        startActivity(intent);
                    }
                }
            }
        });
        // The first load goes through the refresh view 500 ms after creation rather than through a
        // direct call, passing true only while no tracks have been shown. Its listener, onRefresh,
        // then resets paging and requests page 1.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                if (listView != null){
                    listView.setRefreshing(tracks.size()==0);
                }
            }
        },500);
    }

    @Override
    public void onRightTextClick() {
        // Request code 1 is the code onActivityResult checks before reloading the list.
        startActivityForResult(new Intent(this, MainRunActivity.class), 1);
    }

    /**
     * The recorder sets no result, so its return alone reloads the list with the new track.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            listView.setRefreshing(true);
        }
    }

    private void loadTracks(){
        ApiParam param = new ApiParam();
        param.putParam("iid",appId);
        param.putParam("rid",AppApplication.getCurrentRole(appId).getId());
        if (type == 2)
            param.putParam("myRid",AppApplication.getCurrentRole(appId).getId());
        param.putParam("pageSize",20);
        param.putParam("pageNumber",pageNumber);
        param.setUrl(ApiUrls.trackList);
        param.setResponseClazz(TrackListResponse.class);
        if (!TextUtils.isEmpty(queryKey)){
            param.putParam("queryKey",queryKey);
        }
        // Captured so a reply can tell whether paging moved on while it was in flight. If a
        // refresh reset pageNumber to 1 while page 3 was loading, the page 3 reply sees 3 ≠ 1 and
        // is dropped before touching the list.
        final int requestPage = pageNumber;
        sendGsonRequestOptionalProgress(new ApiRequest(param, new MyResponseListener(this){
            @Override
            public void onResponse(Object response) {
                super.onResponse(response);
                if (requestPage != pageNumber) {
                    return;
                }
                ensureEmptyView();
                listView.onRefreshComplete();
                TrackListResponse resp = (TrackListResponse) response;
                if (resp.isSuccess()){
                    if (resp.getData() != null) {
                        // A page shorter than pageSize 20 is the last. With 45 tracks, pages 1 and
                        // 2 bring 20 each and leave the footer Idle; page 3 brings 5 and sets
                        // TheEnd, and pageNumber ends at 4.
                        if(resp.getData().size() < 20){
                            footer.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                        }else{
                            footer.setState(LoadingFooter.FooterState.Idle);
                        }
                        if (pageNumber == 1){
                            tracks = resp.getData();
                        } else{
                            if (tracks != null)
                            tracks.addAll(resp.getData());
                            else tracks = resp.getData();
                        }
                        pageNumber++;
                        if (adapter!=null)
                        adapter.setTracks(tracks);
                    } else{
                        // No data on a refresh empties the list; on a later page it only marks the
                        // end.
                        if (firstLoad && tracks != null){
                            tracks.clear();
                            adapter.notifyDataSetChanged();
                        }
                        footer.setStateDelayed(LoadingFooter.FooterState.TheEnd, 500);
                    }
                    firstLoad = false;
                } else{
                    // A failed reply leaves the footer Idle and pageNumber unchanged, so reaching
                    // the last row requests the same page again.
                    footer.setState(LoadingFooter.FooterState.Idle);
                }
            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                ensureEmptyView();
                listView.onRefreshComplete();
                // Paging is not advanced, so the next scroll to the end retries the same page.
                footer.setStateDelayed(LoadingFooter.FooterState.Idle, 500);
            }
        }),false);
    }

    private void deleteTrack(final TrackBean trackBean){
        ApiParam param = new ApiParam();
        param.putParam("iid",appId);
        param.putParam("rid",AppApplication.getCurrentRole(appId).getId());
        param.putParam("trackId",trackBean.getTrackId());
        param.setUrl(ApiUrls.trackDelete);
        param.setResponseClazz(ApiResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener(this){
            @Override
            public void onResponse(Object response) {
                super.onResponse(response);
                ensureEmptyView();
                ApiResponse resp = (ApiResponse) response;
                // The row is removed only after the server reports success; any other reply leaves
                // the list unchanged.
                if (resp.isSuccess()){
                   if (adapter != null){
                       adapter.removeTrack(trackBean);
                   }
                    AppUtils.showToast(PathListActivity.this,"删除轨迹成功");
                }

            }
        }, new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    private void ensureEmptyView() {
        // The empty view is built once, on the first reply, so it stays hidden during the first
        // load. Later calls find it set and do nothing.
        if (((ListView)listView.getRefreshableView()).getEmptyView() == null) {
            View emptyView = EmptyViewFactory.createEmptyView(this, R.drawable.empty_ic_find,
                    "木有路径 =\u035f\u035f\u035e\u035e(\u25cf\u2070\ua20a\u2070\u25cf |||)");
            ((ViewGroup)listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

}
