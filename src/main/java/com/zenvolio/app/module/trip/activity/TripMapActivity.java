/*
 * Lets the user build a trip route on a Baidu map, either as a new route kept as a local draft or
 * as an edit of a trip passed in through the intent. Each tap on the add button pins the current
 * map center as a DbTripPath and reverse-geocodes it for an address. Markers and connecting line
 * segments are then redrawn from pathList. The finish button shrinks the map and shows a
 * reorderable, swipe-to-delete point list. The publish dialog converts the points to TripSite
 * objects, sums their distances and sends them to the add or update endpoint. In draft mode each
 * add, move, delete, address change and publish is mirrored into TripPathHandler, keyed by role id
 * plus either the point's index or its creation time.
 */
package com.zenvolio.app.module.trip.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.common.util.DensityUtil;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.guide.GuideOffset;
import com.zenvolio.app.module.map.location.MapCoordinates;
import com.zenvolio.app.module.trip.adapter.TripPointAdapter;
import com.zenvolio.app.module.trip.bean.TripGet;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.app.module.trip.drag.DragItemTouchHelper;
import com.zenvolio.app.module.trip.drag.DragListener;
import com.zenvolio.app.view.card.PublishTripDialog;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.database.bean.DbTripPath;
import com.zenvolio.core.database.handler.TripPathHandler;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.DividerItemDecoration;
import com.zenvolio.core.log.FriendDataRefresher;
import com.zenvolio.core.log.JsonUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TripMapActivity extends TitleBarActivity implements BDLocationListener,OnGetGeoCoderResultListener,OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener{

    private MapView mapView;
    private BaiduMap baiduMap;
    private UiSettings uiSettings;
    private GeoCoder geoCoder;

    private LocationClient locationClient;
    /**
     * Request code for the cover chooser started from the publish dialog. onActivityResult treats
     * every other request code as the list position of an edited point.
     */
    private final int coverRequestCode = 100;
    private View addButton,finishButton,previousButton;
    /**
     * mapHeight is captured on the first finish-button click and stays 0 until then. Line segments
     * are drawn 12 px wide in opaque ARGB color 0xffea2e49.
     */
    private int mapHeight,lineWidth=12,lineColor=0xffea2e49;
    private View pointFlag;

    /**
     * Cleared by the first usable location fix, so the map recenters on the user only once.
     */
    private boolean firstLocate = true;
    private LatLng currentLatLng,lastLatLng;
    private String currentAddress;
    private DragItemTouchHelper itemTouchHelper;

    /**
     * Number of points added since the last finish-button click. The previous button can undo only
     * this many points, newest first.
     */
    private int pointCount;
    /**
     * True in draft mode, where every change to pathList is also written to the local path table.
     * initViews sets it to false when an existing trip is being edited.
     */
    private boolean saveToDb=true,addingPoint=false;
    private EditText searchEditText;
    private ListView searchList;
    private SuggestionAdapter suggestionAdapter;
    private SuggestionSearch suggestionSearch = null;
    private PoiSearch poiSearch = null;
    private View searchLayout;
    private TripGet tripGet;
    /**
     * Next order value to give a new point. Undoing or deleting a point does not decrease it, so
     * gaps are allowed, but values keep growing in the order points are added.
     */
    private int pointIndex=0;
    /**
     * Route length, recomputed as a side effect of buildTripSiteList, which publishTrip relies on
     * having been called first.
     */
    private double totalDistance;
    private CoordinateConverter coordinateConverter;
    private PublishTripDialog publishDialog;
    private BitmapDescriptor markerIcon= BitmapDescriptorFactory.fromResource(R.drawable.editor_img_sign);
    /**
     * Kept parallel to pathList: markers.get(i) is the pin for pathList.get(i). redrawPoints
     * rebuilds it from pathList in order, which restores the pairing after any change.
     */
    private List<Marker> markers = new ArrayList<>();
    private List<DbTripPath> pathList = new ArrayList<>();
    private List<TripSite> tripSiteList;
    private zhy.com.highlight.HighLight guideView;

    private List<LatLng> linePoints =new ArrayList<>();
    /**
     * Shared options object reused for every segment. drawLineTo only swaps in the two endpoints
     * before each addOverlay call.
     */
    private PolylineOptions polylineOptions = new PolylineOptions().width(lineWidth).color(lineColor);
    private Handler handler = new Handler();
    private RecyclerView pointList;
    private TripPointAdapter pointAdapter;
    private AsyncTask loadTask;

    /**
     * 根据其他界面传过来的旅游数据，填充已经保存在服务器中的地点进行二次编辑
     * */
    private void loadTripSites() {
        // Each site is converted from the common coordinate type to map coordinates and numbered
        // 0, 1, 2… from the current pointIndex, which advances by one per site.
        for (TripSite site : tripSiteList) {
            DbTripPath path = toDbTripPath(site);
            // 每个地点依次分配序号
            path.setIndex(pointIndex);
            pointIndex++;
            pathList.add(path);
        }
        // Sets the next index one past the last loaded point, e.g. three sites numbered 0 to 2
        // give pointIndex 3.
        pointIndex = pathList.get(pathList.size() - 1).getIndex() + 1;
        redrawPoints();
    }

    /**
     * Rebuilds every marker and line segment from pathList, so pathList is the single source of
     * the drawing and can be changed freely before this call.
     */
    private void redrawPoints() {
        // 重绘
        List<Marker> lastMarkerList = new ArrayList<>();
        lastMarkerList.addAll(markers);
        markers.clear();
        // clear removes all overlays, both pins and segments, which is why the segments are
        // redrawn too.
        baiduMap.clear();
        // Resetting lastLatLng makes the first point start a new line instead of joining the last
        // point of the old drawing.
        lastLatLng = null;
        for (DbTripPath pointTemp : pathList) {
            addMarker(new LatLng(pointTemp.getLat(),pointTemp.getLng()),pointTemp.getAddress());
        }
    }

    /**
     * Turns the screen point at the display's horizontal center and the map view's vertical center
     * into a map coordinate.
     */
    private LatLng getMapCenter() {
        int x=getWindowManager().getDefaultDisplay().getWidth()/2;
        int y=mapView.getHeight()/2;
        Point point=new Point(x,y);
        // Returns null while the map has no projection yet. addPointAtCenter then adds nothing.
        return baiduMap.getProjection()!=null?baiduMap.getProjection().fromScreenLocation(point):null;
    }

    /**
     * 将{@link DbTripPath}转化为{@link TripSite}
     * */
    public static TripSite toTripSite(DbTripPath path) {
        if(path==null) {
            return null;
        }
        TripSite site = new TripSite();
        site.setIid(path.getIid());
        // 转换坐标
        LatLng latLng = MapCoordinates.convertCoordinates(path.getLat(), path.getLng());
        site.setLat(latLng.latitude);
        site.setLng(latLng.longitude);
        site.setStayTime(path.getStayTime());
        site.setLocation(path.getAddress());
        // The point's content is kept as a JSON string in the database and parsed back into a list
        // of TripSiteContent with a Gson type token.
        Type type = new TypeToken<ArrayList<TripSiteContent>>(){}.getType();
        site.setTripSiteContentList((ArrayList<TripSiteContent>) JsonUtils.fromJson(path.getPointContent(),type));
        return site;
    }

    private DbTripPath toDbTripPath(TripSite site) {
        // The converter is created once with the COMMON source type, then given a new coordinate
        // for each site before convert.
        if(coordinateConverter==null) {
            coordinateConverter = new CoordinateConverter();
            coordinateConverter.from(CoordinateConverter.CoordType.COMMON);
        }
        coordinateConverter = coordinateConverter.coord(new LatLng(site.getLat(),site.getLng()));
        LatLng sourceLatLng = coordinateConverter.convert();

        DbTripPath path = new DbTripPath();
        path.setIid(site.getIid());
        // The point is bound to the current user role. Index and creation time are not set here,
        // so callers assign them.
        path.setRid(AppApplication.getUserRole(appId).getId());
        path.setLat(sourceLatLng.latitude);
        path.setLng(sourceLatLng.longitude);
        path.setStayTime(site.getStayTime());
        path.setAddress(site.getLocation());
        path.setPointContent(JsonUtils.toJson(site.getTripSiteContentList()));
        return path;
    }

    /**
     * 确认后删除地点
     * */
    private void confirmDelete(final int index) {
        final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
        dialog.setCancelOnTouchOutside(false);
        dialog.setTitle("删除此地点？");
        // Cancel redraws the list so that the row swiped away reappears in place.
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pointAdapter.notifyDataSetChanged();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Marker and path are removed at the same position to keep the two lists parallel.
                // redrawPoints below rebuilds the markers anyway.
                markers.remove(index);
                DbTripPath path=pathList.remove(index);
                if(saveToDb){
                    // Draft rows are deleted by the point's stored order value, not by its list
                    // position.
                    TripPathHandler.deleteTripPathsByIndex(appId, AppApplication.getUserRole(appId).getId(), path.getIndex());
                }
                pointAdapter.setPoints(pathList);
                pointAdapter.notifyItemRemoved(index);
                // Rebinds every remaining row, since each position after the removed one has
                // shifted down by one.
                pointAdapter.notifyItemRangeChanged(0,pathList.size());
                redrawPoints();
            }
        });
    }


    /**
     * Makes the view visible, then animates its height over 200 ms. The point list is hidden only
     * when the target height equals the full map height.
     */
    private void animateViewHeight(View view, int from, final int to) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createHeightAnimator(view, from, to);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (to == mapHeight) {
                    pointList.setVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    private void drawLineTo(LatLng latLng) {
        // Draws a segment from the previous point to this one. The first point after a reset only
        // becomes the new start, e.g. points A, B, C give segments A–B and B–C.
        if (lastLatLng != null && latLng != null) {
            linePoints.add(lastLatLng);
            linePoints.add(latLng);
            polylineOptions.points(linePoints);
            baiduMap.addOverlay(polylineOptions);
            // The shared list is emptied so the next segment again has exactly two points.
            linePoints.clear();
        }
        lastLatLng = latLng;
    }

    /**
     * Adds a pin at zIndex 5 so it sits above the line segments. A title is set only when an
     * address is known, and the pin is then linked to the previous point by drawLineTo.
     */
    private void addMarker(LatLng latLng, String locationDescribe) {
        OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
                .icon(markerIcon).zIndex(5);
        Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
        if (!TextUtils.isEmpty(locationDescribe)) {
            marker.setTitle(locationDescribe);

        }
        markers.add(marker);
        drawLineTo(latLng);
    }

    /**
     * 提交足迹数据
     * */
    private void publishTrip(String title, String image, String pointContent,
                             String video,int type) {
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("iid", appId);
        apiParam.putParam("rid", AppApplication.getUserRole(appId).getId());
        apiParam.putParam("title", title);
        apiParam.putParam("image", image);
        apiParam.putParam("tripSiteList", pointContent);
        apiParam.putParam("vurl", video);
        apiParam.putParam("type", type);
        // The distance is cut to a whole number, e.g. 1234.9 becomes 1234.
        apiParam.putParam("distance",(int)totalDistance);
        // A trip passed in through the intent is updated under its id. Otherwise a new trip is
        // added.
        if(tripGet!=null){
            apiParam.putParam("id",tripGet.getId());
            apiParam.setUrl(ApiUrls.tripUpdate);
        }else{
            apiParam.setUrl(ApiUrls.tripAdd);
        }
        apiParam.setResponseClazz(ApiResponse.class);
        ApiRequest request = new ApiRequest(apiParam,
                new MyResponseListener<ApiResponse>(this) {

                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // After a successful publish the draft is deleted, a local
                            // "publish_trip" broadcast is sent, listeners elsewhere are refreshed
                            // and the activity closes with RESULT_OK. A failed request leaves the
                            // draft in place.
                            if(saveToDb) {
                                TripPathHandler.deleteTripPaths(appId,
                                        AppApplication.getUserRole(appId).getId());
                            }
                            setResult(RESULT_OK);
                            Intent intent = new Intent("publish_trip");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            FriendDataRefresher.refresh();
                            finish();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        sendGsonRequest(request);
    }

    /**
     * Each animation frame writes the animated value into the view's height. The cast requires the
     * view's parent to be a LinearLayout.
     */
    private ValueAnimator createHeightAnimator(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Shows or hides every point-adding control together. The finish button hides them when the
     * list opens, and a map tap shows them again.
     */
    private void setBottomVisibility(int visibility){
        finishButton.setVisibility(visibility);
        addButton.setVisibility(visibility);
        pointFlag.setVisibility(visibility);
        searchEditText.setVisibility(visibility);
        previousButton.setVisibility(visibility);
    }

    /**
     * Pans with animation to the given point and leaves the zoom as it is.
     */
    private void moveMapTo(LatLng latLng) {
        MapStatusUpdate mapStautsUpdate = MapStatusUpdateFactory
                .newLatLng(latLng);
        baiduMap.animateMapStatus(mapStautsUpdate);
    }

    private void showRestoreDialog(final List<DbTripPath> paths) {
        final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
        dialog.setCancelOnTouchOutside(false);
        dialog.setTitle("是否恢复历史数据？");
        // Clear deletes every stored draft point for this role, so the prompt will not appear
        // again.
        dialog.addButton("清除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TripPathHandler.deleteTripPaths(appId,
                        AppApplication.getUserRole(appId).getId());
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Adopts the stored list, which the TripPathHandler query returned in its own
                // order, and continues numbering after its last element.
                pathList = paths;
                pointIndex = pathList.get(pathList.size() - 1)
                        .getIndex() + 1;
                redrawPoints();
                // Zooming waits 1 s, giving the new markers time to be placed on the map before
                // their bounds are taken.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zoomToMarkers(markers);
                    }
                }, 1000);
            }
        });
    }

    /**
     * The intent extra "obj" selects the mode. If it is present, an existing trip is edited with
     * no local draft (saveToDb false). initMap must run before loadDraft or loadTripSites, because
     * both lead to redrawPoints, which uses baiduMap.
     */
    private void initViews() {
        tripGet= (TripGet) getIntent().getSerializableExtra("obj");
        if(tripGet!=null) {
            saveToDb = false;
            tripSiteList = tripGet.getTripSiteList();
        }
        setLeftIcon(R.drawable.trip_editor_back_selector);
        searchEditText = (EditText) findViewById(R.id.searchEt);
        addButton = findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        finishButton = findViewById(R.id.finish_btn);
        finishButton.setOnClickListener(this);
        previousButton = findViewById(R.id.previous_btn);
        previousButton.setEnabled(false);
        previousButton.setOnClickListener(this);
        findViewById(R.id.iv_known).setOnClickListener(this);
        pointList = (RecyclerView) findViewById(R.id.pointList);
        pointList.setLayoutManager(new LinearLayoutManager(this));
        pointList.setHasFixedSize(true);
        pointList.addItemDecoration((new DividerItemDecoration(TripMapActivity.this,
                R.color.new_divider, DensityUtil.dpToPx(0.33f), false,true)));
        pointList.setItemAnimator(null);
        pointAdapter = new TripPointAdapter(this);
        itemTouchHelper = new DragItemTouchHelper(new DragListener(){

            @Override
            public void onItemSwipe(RecyclerView.ViewHolder viewHolder, int direction) {
                // A swipe only asks for confirmation. The row stays in the data until the user
                // accepts in confirmDelete.
                if(markers==null) return;
                confirmDelete(viewHolder.getAdapterPosition());
                LogUtil.debug("TripMapActivity","remove"+viewHolder.getAdapterPosition());
            }

            @Override
            public boolean onItemMove(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                if(markers==null) return false;
                // Swaps the pins, then swaps the two order values, then swaps the list entries.
                // E.g. A at position 1 with index 5 and B at position 2 with index 7 end as B(5)
                // at 1 and A(7) at 2, so indices still rise with position.
                Collections.swap(markers, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                int fromIndex=pathList.get(viewHolder.getAdapterPosition()).getIndex();
                int toIndex=pathList.get(target.getAdapterPosition()).getIndex();
                pathList.get(viewHolder.getAdapterPosition()).setIndex(toIndex);
                pathList.get(target.getAdapterPosition()).setIndex(fromIndex);
                // Draft rows are matched by creation time, because their index values are the ones
                // being changed.
                if(saveToDb) {
                    TripPathHandler.updateIndex(appId, AppApplication.getUserRole(appId).getId(),pathList.get(viewHolder.getAdapterPosition()).getCreateTime(), toIndex);
                    TripPathHandler.updateIndex(appId, AppApplication.getUserRole(appId).getId(),pathList.get(target.getAdapterPosition()).getCreateTime(), fromIndex);
                }
                Collections.swap(pathList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                pointAdapter.setPoints(pathList);
                pointAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                pointAdapter.notifyItemRangeChanged(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                redrawPoints();
                return true;
            }
        });
        itemTouchHelper.attachToRecyclerView(pointList);
        pointList.setAdapter(pointAdapter);
        searchLayout = findViewById(R.id.searchLl);
        // 搜索布局
        searchList = (ListView) findViewById(R.id.searchList);
        // Touching the suggestion list hides the keyboard. Returning false lets the list still
        // scroll and handle clicks.
        searchList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(TripMapActivity.this);
                return false;
            }
        });
        // From API 19 the title bar is pushed down by the status bar height, because the status
        // bar is transparent and drawn over the content.
        if (Build.VERSION.SDK_INT >= 19) {
            View topTitleLl = findViewById(R.id.topTitleLl);
            int statusBarHeight = ToastUtil.getStatusBarHeight(this);
            topTitleLl.setPadding(topTitleLl.getPaddingLeft(),
                    topTitleLl.getPaddingTop() + statusBarHeight,
                    topTitleLl.getPaddingRight(), topTitleLl.getPaddingBottom());
        }
        pointFlag = findViewById(R.id.pointFlag);
        suggestionAdapter=new SuggestionAdapter();
        searchList.setAdapter(suggestionAdapter);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clearing the text fires onTextChanged with length 0, which requests no more
                // suggestions.
                searchEditText.getText().clear();
                searchLayout.setVisibility(View.GONE);
                // 显示到地图上
                SuggestionResult.SuggestionInfo suggestionInfo = (SuggestionResult.SuggestionInfo) parent
                        .getItemAtPosition(position);
                // Runs a POI search for the chosen suggestion. onGetPoiResult then pans the map to
                // the first hit.
                searchPoi(suggestionInfo);
                AppUtils.hideKeyboard(TripMapActivity.this);
            }
        });
        initMap();
        if(saveToDb) {
            loadDraft();
        } else{
            if(tripSiteList!=null) {
                loadTripSites();
            }
        }
        // The first-run guide is shown 500 ms later, once the buttons it points at have been laid
        // out.
        addButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        },500);
    }

    /**
     * Returns null when there are no points, which the publish dialog treats as nothing to
     * publish. It also resets totalDistance and sums the straight-line distance between each pair
     * of neighbors, e.g. legs of 100 and 200 give 300.
     */
    private List<TripSite> buildTripSiteList() {
        List<TripSite> tripSiteList=null;
        totalDistance=0;
        if (pathList != null && pathList.size() > 0) {
             tripSiteList = new ArrayList<>();
            LatLng lastLatLng=null;
            for (DbTripPath path : pathList) {
                TripSite tripSite = toTripSite(path);
                LatLng temp= new LatLng(tripSite.getLat(), tripSite.getLng());
                if(lastLatLng!=null){
                    totalDistance+=DistanceUtil.getDistance(lastLatLng,temp);
                }
                lastLatLng=temp;
                tripSiteList.add(tripSite);
            }
        }
        return tripSiteList;
    }

    private void initMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.map_icon_direction);
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
        // The "my location" layer is set up with a direction icon but left disabled. The location
        // fix is used only to recenter the map.
        baiduMap.setMyLocationConfigeration(config);
        uiSettings = baiduMap.getUiSettings();
        baiduMap.setMyLocationEnabled(false);
        // 隐藏手势俯视图动效
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);
        // Tapping the map returns from the point list to editing mode.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                AppUtils.hideKeyboard(TripMapActivity.this);
                // The map goes straight back to full height without animation. After 300 ms the
                // title icons and edit controls are restored and the map fits all markers.
                ViewGroup.LayoutParams layoutParams=mapView.getLayoutParams();
                layoutParams.height=ViewGroup.LayoutParams.MATCH_PARENT;
                mapView.setLayoutParams(layoutParams);
                pointList.setVisibility(View.GONE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLeftIcon(R.drawable.trip_editor_back_selector);
                        setBottomVisibility(View.VISIBLE);
                        setRightIconVisible(false);
                        setRightIcon2Visible(false);
                        zoomToMarkers(markers);
                    }
                }, 300);
            }
        });
        // 获得地址
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // Addresses are requested and GPS stays off. With a 1000 ms scan span, fixes arrive each
        // second until onReceiveLocation stops the client.
        option.setIsNeedAddress(true);
        option.setOpenGps(false);// 是否打开GPS
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

        initSearch();//初始化搜索
    }

    private void confirmExit(){
        final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
        dialog.setCancelOnTouchOutside(false);
        dialog.setTitle("是否确定取消更新足迹数据操作？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 初始化地点搜索
     * */
    private void initSearch() {
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        // Every non-empty edit sends a suggestion request for the keyword, always limited to the
        // fixed city "深圳".
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int before, int count) {
                if (text.length() > 0) {
                    suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(text.toString()).city("深圳"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public void showGuide() {
        // The preference is cleared before showing, so the highlight guide for the add button,
        // finish button and search box appears at most once.
        if(PrefsUtil.getBoolean("TipsTrip",true) ){
            PrefsUtil.putBoolean("TipsTrip",false);
            guideView=
                    new zhy.com.highlight.HighLight(this).autoRemove(false).intercept(true)
                            .enableNext().anchor(findViewById(R.id.id_container))
                            .addHighLight(R.id.add_btn, R.layout.info_gravity_center_top_add,
                                    new GuideOffset(10.0F), new zhy.com.highlight.shape.CircleLightShape())
                            .addHighLight(R.id.finish_btn, R.layout.info_gravity_center_top_finish,
                                    new GuideOffset(10.0F), new zhy.com.highlight.shape.CircleLightShape())
                            .addHighLight(R.id.searchEt,R.layout.info_gravity_center_bottom_edit, new zhy.com.highlight.position.OnBottomPosCallback(10.0F), new zhy.com.highlight.shape.RectLightShape());
            guideView.show();
        }
    }

    /**
     * Requests only the first result page for the suggestion's own city and keyword.
     */
    public void searchPoi(SuggestionResult.SuggestionInfo suggestionInfo){
        poiSearch
                .searchInCity(new PoiCitySearchOption().city(
                        suggestionInfo.city).keyword(suggestionInfo.key).pageNum(0));
    }

    /**
     * 显示最佳视角
     * */
    public void zoomToMarkers(List<Marker> markers){
        // Fits the map to the bounding box of every marker, without animation. An empty list
        // leaves the map unchanged.
        if(baiduMap!=null&&markers.size()>0){
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay marker : markers) {
                if (marker instanceof Marker) {
                    builder.include(((Marker) marker).getPosition());
                }
            }
            MapStatusUpdate mapStautsUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
            baiduMap.setMapStatus(mapStautsUpdate);
        }
    }


    /**
     * Reads stored draft points off the main thread. If any exist, onPostExecute offers to restore
     * them. The task is kept so onDestroy can cancel it.
     */
    public void loadDraft() {
        AppUtils.execute(loadTask = new AsyncTask() {

            // 恢复原来步行数据
            protected List<DbTripPath> queryPaths(Object... params) {
                return TripPathHandler.getTripPaths(appId,
                        AppApplication.getUserRole(appId).getId());
            }

            protected void handleQueryResult(List<DbTripPath> paths) {
                if (paths != null && paths.size() > 0) {
                    showRestoreDialog(paths);
                }
                super.onPostExecute(paths);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return queryPaths(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleQueryResult((List<DbTripPath>) result);
            }
        }, new Object[0]);
    }

    @Override
    public void onRightIcon2Click() {
        super.onRightIcon2Click();
        Intent intent=TripDetailActivity.createIntent(this,buildTripSiteList());
        startActivity(intent);
    }

    /**
     * 点击“知道了”：有下一步提示时显示下一步，否则移除提示
     * */
    public void clickKnown(View view){
        // Steps through the highlight guide while it has a next step. After the last step the
        // guide is removed.
        if(guideView.isShowing()&&guideView.isNext()){
            guideView.next();
        } else{
            remove(null);
        }
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // The dialog is created lazily and kept between openings until it is cancelled or used to
        // publish. When editing, it is prefilled with the existing trip's title, cover, type and
        // video.
        if(publishDialog==null){
            publishDialog = new PublishTripDialog(this);
            if(tripGet!=null){
                publishDialog.setInputText(tripGet.getTitle());
                publishDialog.setImageUrl(tripGet.getImage());
                publishDialog.setType(tripGet.getType());
                publishDialog.setText(tripGet.getVimg());
            }
            publishDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(TextUtils.isEmpty(publishDialog.getInputText().toString())){
                        AppUtils.showToast(TripMapActivity.this, "请输入足迹标题");
                        return;
                    }
                    if(TextUtils.isEmpty(publishDialog.getImageUrl())){
                        AppUtils.showToast(TripMapActivity.this,"请设置足迹封面");
                        return;
                    }
                    // Title and cover must be set first. buildTripSiteList also refreshes
                    // totalDistance here before publishTrip reads it.
                    if(buildTripSiteList()!=null){
                        String pointString=JsonUtils.toJson(buildTripSiteList());
                        publishTrip(publishDialog.getInputText().toString(),
                                publishDialog.getImageUrl(), pointString,
                                publishDialog.getText(), publishDialog.getType());
                        publishDialog.dismiss();
                        // The reference is dropped so the next opening builds a fresh dialog.
                        publishDialog = null;
                    } else {
                        AppUtils.showToast(TripMapActivity.this,"请添加足迹的点数");
                    }
                }
            });
            publishDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publishDialog.dismiss();
                    publishDialog = null;
                }
            });
            // Opens the cover chooser with the current sites. Its result is written back into this
            // dialog in onActivityResult.
            publishDialog.setImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<TripSite> tripSiteList=buildTripSiteList();
                    Intent intent = new Intent(TripMapActivity.this,
                            CoverChooseActivity.class);
                    intent.putExtra("obj", (Serializable) tripSiteList);
                    startActivityForResult(intent,coverRequestCode);
                }
            });
        }
        publishDialog.show();
    }

    @Override
    public void onBackClick() {
        // In draft mode leaving keeps the stored draft. When editing an existing trip, nothing is
        // saved locally, so exit is confirmed first.
        if(saveToDb){
            super.onBackClick();
        }
        else {
            confirmExit();
        }
    }

    public void addPointAtCenter() {
        // The address is reset before an async reverse-geocode lookup fills it in.
        currentLatLng = getMapCenter();
        currentAddress = null;
        if (currentLatLng != null) {
            DbTripPath path = new DbTripPath();
            // Creation time serves as the key for later address and index updates to this draft
            // row.
            path.setIndex(pointIndex);
            path.setIid(appId);
            path.setRid(AppApplication.getUserRole(appId).getId());
            path.setLat(currentLatLng.latitude);
            path.setLng(currentLatLng.longitude);
            path.setCreateTime(System.currentTimeMillis());
            pathList.add(path);
            pointIndex++;
            if(saveToDb) {
                TripPathHandler.saveTripPath(path);
            }
            // The lookup result arrives in onGetReverseGeoCodeResult, which writes the address
            // onto whatever point is last in pathList at that moment.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(currentLatLng));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results with no data are ignored.
        if(resultCode== Activity.RESULT_OK&&data!=null){
            if(requestCode==coverRequestCode){
                String url=data.getStringExtra("url");
                // Missing extras give type -1 and index -1, which are still passed to the dialog,
                // while an empty url or video url keeps the dialog's current value.
                int type=data.getIntExtra("type",-1);
                String videoUrl=data.getStringExtra("video_url");
                int index=data.getIntExtra("index",-1);
                if(publishDialog!=null){
                    if(!TextUtils.isEmpty(url)){
                        publishDialog.setImageUrl(url);
                    }
                    publishDialog.setType(type);
                    if(!TextUtils.isEmpty(videoUrl)){
                        publishDialog.setText(videoUrl);
                    }
                    publishDialog.setMaxLength(index);
                }
            } else {
                // Any other request code is taken as the list position of an edited point. The
                // returned site replaces it but keeps its creation time and index, so order and
                // draft key are kept.
                if(requestCode<pathList.size()) {
                    TripSite site = (TripSite) data.getSerializableExtra("obj");
                    //更新地址
                    if(site!=null){
                        DbTripPath path = toDbTripPath(site);
                        DbTripPath oldPath = pathList.remove(requestCode);
                        path.setCreateTime(oldPath.getCreateTime());
                        path.setIndex(oldPath.getIndex());
                        pathList.add(requestCode, path);
                        pointAdapter.updatePoints(pathList);
                        // 更新此条记录
                        if(saveToDb) {
                            TripPathHandler.updateTripPath(path);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // currentLatLng is set by addPointAtCenter, so the marker and undo count are added only
        // when that call managed to add a point.
        if(v.getId()==R.id.add_btn){
            addPointAtCenter();
            if (currentLatLng != null) {
                addingPoint = true;
                pointCount++;
                previousButton.setEnabled(true);
                addMarker(currentLatLng,null);
            }
        } else if( v.getId()==R.id.finish_btn){
            // The list view opens only when at least one point exists, and it ends the current
            // undo run.
            if(markers==null||markers.size()<=0) return;
            setBottomVisibility(View.GONE);
            addingPoint = false;
            pointCount = 0;
            previousButton.setEnabled(false);
            pointList.setVisibility(View.VISIBLE);
            // On the first opening the full map height is saved and the list gets the other 5/8.
            // E.g. 1600 px gives a 600 px map and a 1000 px list.
            if(mapHeight==0) {
                mapHeight = mapView.getHeight();
                ViewGroup.LayoutParams layoutParams = pointList.getLayoutParams();
                layoutParams.height = mapHeight-mapHeight * 3 / 8;
                pointList.setLayoutParams(layoutParams);
            }
            animateViewHeight(mapView,mapHeight, mapHeight * 3 / 8);
            setLeftIcon(R.drawable.trip_back_selector);
            setRightIcon(R.drawable.trip_finish_point_selector);
            setRightIcon2Res(R.drawable.trip_review_selector);
            pointAdapter.updatePoints(pathList);
            // After the 1 s delay the map fits the markers and, on first use, the list tip is
            // placed around the first row.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    zoomToMarkers(markers);
                    if(pointList.getChildCount()>0){
                        showTipViewList(pointList.getChildAt(0));
                    }
                }
            },1000);
        } else if( v.getId()==R.id.previous_btn){
            // Removes the newest pin and point and deletes its draft row by order value, limited
            // to points added since the last finish-button click.
            if (pointCount > 0) {
                pointCount--;
                int last = markers.size() - 1;
                markers.remove(last);
                DbTripPath pathTemp=pathList.remove(last);
                if(saveToDb) {
                    TripPathHandler.deleteTripPathsByIndex(appId, AppApplication.getUserRole(appId).getId(),
                            pathTemp.getIndex());
                }
                redrawPoints();
            }
        } else if( v.getId()==R.id.iv_known){
            // Hides the one-time point-list tip shown by showTipViewList.
            findViewById(R.id.guideLl).setVisibility(View.GONE);
        } else{
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置透明状态栏
        setTransparentStatusBar(true);
        super.onCreate(savedInstanceState);
        resetTopBarColor();
        adjustForStatusBar();
        setContentView(R.layout.activity_tripmap);
        // From API 23 the location permission is requested at runtime. onResume dismisses the
        // loading indicator once it is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        clearSearchListeners();
        getTopBar().setClickable(false);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Listeners are detached and the search and location objects are released. The map view is
        // destroyed last, after its overlays are cleared.
        if(geoCoder!=null) {
            geoCoder.setOnGetGeoCodeResultListener(null);
            geoCoder.destroy();
        }
        if(loadTask!=null) {
            loadTask.cancel(true);
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        baiduMap.clear();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null result and a not-found result both give the same toast.
        if (poiResult == null
                || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
            return;
        } else {
            // On success the map pans to the first POI returned.
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {

                if (poiResult.getAllPoi() != null) {
                    moveMapTo(poiResult.getAllPoi().get(0).location);
                }
                return;
            }
            // When the keyword matches only in other cities, those cities are listed, e.g. two
            // cities A and B give "在A,B,找到结果".
            if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

                // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                String strInfo = "在";
                for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Stores the address without the province name, e.g. "广东省深圳市南山区" with province "广东省" becomes
     * "深圳市南山区". It is written to the last point and, in draft mode, to its row keyed by creation
     * time.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult r) {
        if (r != null && r.getAddress() != null) {
            currentAddress = r.getAddress();

            //去掉省份
            if(currentAddress.contains(r.getAddressDetail().province)){
                currentAddress=currentAddress.replace(r.getAddressDetail().province,"");
            }
            if (pathList != null&&pathList.size()>0) {
                pathList.get(pathList.size() - 1).setAddress(currentAddress);
                // 更新此条记录
                if(saveToDb) {
                    TripPathHandler.updateAddress(appId,
                            AppApplication.getUserRole(appId).getId(),pathList
                                    .get(pathList.size() - 1).getCreateTime(),
                            currentAddress);
                }

            }
            LogUtil.debug("TripMapActivity",r.getLocation().toString() + " " + currentAddress);
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

        // Hides the list when there is no result, no suggestion list, or the search box has been
        // emptied since the request, so a late reply cannot reopen it.
        if (suggestionResult == null
                || suggestionResult.getAllSuggestions() == null||TextUtils.isEmpty(searchEditText.getText().toString())) {
            suggestionAdapter.setSuggestions(suggestionResult == null ? null : suggestionResult
                    .getAllSuggestions());
            searchLayout.setVisibility(View.GONE);
        } else {
            suggestionAdapter.setSuggestions(suggestionResult
                    .getAllSuggestions());
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Fixes without an address or accuracy radius are skipped, and the client keeps polling
        // until a complete one arrives.
        if (mapView == null||bdLocation==null||!bdLocation.hasAddr()||!bdLocation.hasRadius()) {
            return;
        }

        LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());

        // Only the first complete fix pans the map. The client is then stopped, so the map does
        // not follow the user afterwards.
        if (firstLocate) {
            firstLocate = false;
            MapStatusUpdate mapStautsUpdate = MapStatusUpdateFactory
                    .newLatLng(ll);
            baiduMap.animateMapStatus(mapStautsUpdate);
            if (locationClient != null) {
                locationClient.unRegisterLocationListener(this);
                locationClient.stop();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below API 23 the flag stays false, so the loading indicator is not dismissed here.
        boolean flag=false;
        if( Build.VERSION.SDK_INT >= 23) {
            flag=checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED;
        }
        if(flag) {
            dismissLoading();
        }
    }

    public void remove(View view){
        guideView.remove();
    }

    /**
     * Shows the list tip once, using two overlay panels placed around the given row. E.g. a row at
     * y 800 and 120 px high on a 1920 px screen gives an 800 px top panel and a 1000 px bottom
     * panel, leaving the row uncovered.
     */
    public void showTipViewList(View view) {
        if(PrefsUtil.getBoolean("TipsTripList",true)){
            PrefsUtil.putBoolean("TipsTripList",false);
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            View guide1 = findViewById(R.id.guideLl1);
            View guide2 = findViewById(R.id.guideLl2);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guide1
                    .getLayoutParams();

            // From KitKat the layout starts under the status bar, so the raw screen y is used.
            // Below KitKat the status bar height is subtracted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                lp.height = location[1];
            } else {
                int statusBarHeight = AppUtils.getStatusBarHeight(this);
                lp.height = location[1] - statusBarHeight;
            }
            guide1.setLayoutParams(lp);
            guide1.requestLayout();

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) guide2
                    .getLayoutParams();
            lp2.height = ScreenUtils.getScreenHeight()
                    - (location[1] + view.getHeight());
            guide2.setLayoutParams(lp2);
            guide2.requestLayout();
            findViewById(R.id.guideLl).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Backs the search list with the latest suggestion results. A null list is shown as empty.
     */
    private class SuggestionAdapter extends BaseAdapter {
        private List<SuggestionResult.SuggestionInfo> suggestions;

        public void setSuggestions(List<SuggestionResult.SuggestionInfo> suggestions) {
            this.suggestions = suggestions;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return suggestions!=null?suggestions.size():0;
        }

        @Override
        public Object getItem(int i) {
            return suggestions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row view when one is given and inflates a new one only
            // otherwise.
            if (view == null) {
                view = layoutInflater.inflate(
                        R.layout.item_search_poi, null, false);
            }
            TextView titleTv = (TextView) view.findViewById(R.id.search_title);
            TextView addressTv = (TextView) view.findViewById(R.id.search_address);
            SuggestionResult.SuggestionInfo suggestionInfo=suggestions.get(i);

            titleTv.setText(suggestionInfo.key);
            // The second line shows the city and district separated by two spaces.
            addressTv.setText(suggestionInfo.city+"  "+suggestionInfo.district);
            return view;
        }
    }
}
