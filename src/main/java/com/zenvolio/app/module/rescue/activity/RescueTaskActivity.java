/*
 * Shows one rescue task on a map, reports this device's position to the server during the task,
 * and hosts the task's detail tabs. onCreate reads the ids, sets up the map and binds
 * LocationService, then requests the rescue detail; when that arrives, applyRescueDetail picks a
 * role and initViews builds a one-tab or two-tab pager. Once the service connects, the tracker
 * feeds onPosition and the handler starts a 10-second loop: reportLocation uploads the position,
 * and its response redraws people markers and fills the chat contacts. These steps share role,
 * rescueStatus, detailLoaded, myLatLng and accidentLatLng, which stay at defaults until the detail
 * load succeeds and the first fix arrives.
 */
package com.zenvolio.app.module.rescue.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.map.location.GpsTracker;
import com.zenvolio.app.module.map.location.MapCoordinates;
import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.app.module.rescue.bean.RescuePeopleBean;
import com.zenvolio.app.module.rescue.bean.response.RescueDetailResponse;
import com.zenvolio.app.module.rescue.fragment.RescueDetailFragment;
import com.zenvolio.app.module.rescue.fragment.RescueProgressFragment;
import com.zenvolio.app.network.restful.api.request.rescue.RescueReportResponse;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.database.bean.Contact;
import com.zenvolio.core.database.handler.PathMarksManager;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.ScreenUtils;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.dialog.TextButtonsDialog;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class RescueTaskActivity extends TitleBarActivity implements GpsTracker.LocationCallback {
	/**
	 * Role codes stored in role. role itself stays 0 until applyRescueDetail runs, and
	 * reportLocation does nothing while it is 0.
	 */
	public static int roleSender=1;
	public static int roleCenter=2;
	public static int roleMember=3;
	
	private MapView mapView;
	private BaiduMap baiduMap;
	private UiSettings mapSettings;
	private BitmapDescriptor markerIcon;
	private View popView;
	private TextView popTitle;
	private ImageView popIcon;
	private List<Marker> peopleMarkers;
	private MyLocationData myLocationData;
	private Marker accidentMarker;
	private LatLng accidentLatLng;
	private Marker selfMarker;

	/**
	 * One builder is reused for every fix, with accuracy fixed at 0; onPosition sets direction,
	 * latitude and longitude before each build.
	 */
	private MyLocationData.Builder locationBuilder = new MyLocationData.Builder().accuracy(0);

	/**
	 * Set in onDestroy so that a handler message already being handled does not schedule the next
	 * report.
	 */
	private boolean destroyed;
	private long rescueId;
	private long clubId;
	/**
	 * One options object serves every redraw: a 2 px red stroke, a translucent red fill and a 500
	 * m radius, with only the center moved in drawRangeCircle.
	 */
	private CircleOptions rangeOptions = new CircleOptions().stroke(new Stroke(2, 0xFFFF0000))
			.fillColor(0x11FF0000).radius(500);
	private Overlay rangeOverlay;
	/**
	 * Holds the converted position from the latest fix and is null until the first one.
	 * reportLocation uploads it, and it serves as the fallback distance center.
	 */
	private LatLng myLatLng = null;
	private CoordinateConverter coordConverter = new CoordinateConverter();

	//记录第一次获得定位
	private boolean firstLocate = true;
//聊天按钮
	private View chatButton;
	//是否已加载救援详情
	private boolean detailLoaded = false;
	/**
	 * Sets only rescue_id, so onCreate reads club_id as 0; both values go to the detail request.
	 */
	public static Intent createRescueIntent(Context ctx, long rescueId) {
		Intent intent = new Intent(ctx, RescueTaskActivity.class);
		intent.putExtra("rescue_id", rescueId);
		return intent;
	}

	/**
	 * Sets only club_id, so rescueId starts at 0 and comes from the loaded detail.
	 */
	public static Intent createClubIntent(Context ctx, long clubId) {
		Intent intent = new Intent(ctx, RescueTaskActivity.class);
		intent.putExtra("club_id", clubId);
		return intent;
	}

	/**
	 * The popup view is inflated once and serves as the template for every marker bitmap. Its
	 * placeholder text is always replaced in updateMarkerIcon before a bitmap is taken. Binding
	 * the service last means fixes can arrive before the detail loads, which is why onPosition
	 * checks detailLoaded.
	 */
	private void initMap() {
		popView = getLayoutInflater().inflate(R.layout.layout_marker_pop, null);
		popTitle = (TextView)popView.findViewById(R.id.popTitle);
		popTitle.setText("距离：322m");
		popIcon = (ImageView)popView.findViewById(R.id.popIcon);
		popView.findViewById(R.id.popIcon);

		mapView = (MapView)findViewById(R.id.mapView);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		//定位图标
		BitmapDescriptor currentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.map_icon_direction);
		// NORMAL mode with direction enabled draws the device as the custom arrow icon without
		// moving the map on each fix.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, currentMarker));
		//地图控件
		mapSettings = baiduMap.getUiSettings();
		baiduMap.setMyLocationEnabled(true);
		//关闭抬头控制
		mapSettings.setOverlookingGesturesEnabled(false);
		mapSettings.setRotateGesturesEnabled(true);
		//指南针
		mapSettings.setCompassEnabled(true);

		//设置地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17f);
		// Starts at zoom level 17; later fixes and accident markers only pan the map and keep this
		// zoom.
		baiduMap.animateMapStatus(msu);

		// Location callbacks and the report loop both start from the connection callback, not from
		// here.
		bindLocationService();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rescue_task);
		setTitle("任务详情");
		rescueId = getIntent().getLongExtra("rescue_id", 0);
		clubId = getIntent().getLongExtra("club_id", 0);
		//地图初始化
		initMap();
		//加载获取救援数据
		loadRescueDetail();

	}

	/**
	 * Uses whatever markerIcon was last rendered by updateMarkerIcon, so set the label and
	 * icon first. Returns null for a null position.
	 */
	private Marker addPeopleMarker(LatLng position) {
		if (position == null) return null;
		//图标
		BitmapDescriptor users = markerIcon;
		//设置覆盖物
		MarkerOptions option = new MarkerOptions().position(position).icon(users).zIndex(5);
		// The overlay can be cast to Marker because it was built from MarkerOptions.
		return (Marker)baiduMap.addOverlay(option);
	}
	//更新气泡文字并重新生成标记图标
	private void updateMarkerIcon(String title){
		// Changes the text only. The bitmap below is taken at this moment, so any later change to
		// popIcon shows up only in the next icon built.
		popTitle.setText(title);
		// fromView copies the view's current look into a bitmap. Markers that already exist keep
		// their old icon when the template changes later.
		markerIcon=BitmapDescriptorFactory.fromView(popView);
	}
	private Marker addAccidentMarker(LatLng position) {
		// The background is set before the null check and before the snapshot. The accident icon
		// therefore appears in this bitmap, and it stays on the template if the position is null.
		popIcon.setBackgroundResource(R.drawable.rescue_icon_site_accident);
		if (position == null) return null;
		updateMarkerIcon("事故地点");

		// Adds the marker first and then pans the map to it. In showPeopleMarkers, each type-3
		// bean pans the map again.
		Marker marker = addPeopleMarker(position);
		LatLng latLng = position;
		//定义地图状态
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
		//改变地图状态
		baiduMap.animateMapStatus(msu);
		return marker;
	}

	/**
	 * Removes each marker from the map but keeps the list's entries. showPeopleMarkers adds its
	 * new markers after them.
	 */
	private void clearPeopleMarkers() {
		if (peopleMarkers != null && peopleMarkers.size() > 0) {
			for (Marker marker : peopleMarkers) {
				if (marker != null) marker.remove();
			}
		}
	}

	private PagerSlidingTabStrip tabStrip;
	private LocationService locationService;
	private GpsTracker locationHelper;
	private RescueTabsAdapter tabsAdapter;
	private View contentPanel,bottomLayout,showButton;
	private View firstTab,secondTab;
	private ImageView toggleButton;
	private ViewPager viewPager;
	/**
	 * Titles for the two-tab layout: page 0 is RescueProgressFragment and page 1 is
	 * RescueDetailFragment.
	 */
	public String[] tabTitles = new String[] { "救援详情", "事故详情" };

	/**
	 * Shared by both adapters and sized to tabTitles, so it has two slots even in single-tab mode,
	 * which fills only slot 0.
	 */
	public BaseFragment[] fragments;
	private RescueDetail rescueDetail;
	/**
	 * Status code from the server. The code here compares it against 1, 2, 3, 4 to 7, and 8 to
	 * choose titles, tabs, reporting and marker updates.
	 */
	private int rescueStatus = 0;
	private int role;//队长，会员队员，发布人
	private SingleTabAdapter singleAdapter;//前提是：单标签情况下才可创建这个
	private View mentionView;
	public String[] singleTabTitles = new String[] { "事故详情" };

	/**
	 * Clearing the tracker callback stops fixes from reaching this activity after destruction. The
	 * flag and removeMessages(1) together end the report loop. mapView.onDestroy runs 100 ms later
	 * through the view's queue, after the map is cleared.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationHelper != null) {
			locationHelper.setCallback(null);
		}
		destroyed = true;
		handler.removeMessages(1);
		baiduMap.setMyLocationEnabled(false);
		baiduMap.clear();
		mapView.postDelayed(new Runnable() {
			public void run() {
				mapView.onDestroy();
			}
		}, 100);
		unbindLocationService();
	}

//ServiceConnection 连接服务
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The tracker comes from the bound service. The first report is scheduled 10 s after
			// connecting, and handleMessage schedules each later one.
			locationService = ((LocationService.LocationBinder) service).getService();
			locationHelper = locationService.getTracker();
			locationHelper.setCallback(RescueTaskActivity.this);
			handler.sendEmptyMessageDelayed(1, LOCATE_REPORT_UPDATE_INTERVAL);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the service reference is dropped; locationHelper keeps the tracker, and its
			// callback remains set.
			locationService = null;
		}
	};

	private void bindLocationService() {
		Intent service = new Intent(this, LocationService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. onDestroy makes the matching
		// unbind.
		bindService(service, serviceConnection, Context.BIND_AUTO_CREATE|Context.BIND_DEBUG_UNBIND);
	}

	private void unbindLocationService() {
		unbindService(serviceConnection);
	}

	public String getAddress() {
		// Returns an empty string until the service has connected.
		if (locationHelper != null) return locationHelper.getAddress();
		return "";
	}

	/**
	 * Changes which reporting rules in reportLocation and which marker updates in onPosition
	 * apply.
	 */
	public void setRescueStatus(int status) {
		this.rescueStatus = status;
	}

	@Override
	public void onPosition(final LatLng latLng) {
		// The converted position is stored even before the detail loads, so reportLocation has a
		// position to send as soon as it is allowed to.
		myLatLng = MapCoordinates.convertCoordinates(latLng.latitude, latLng.longitude);
		if (!detailLoaded) return;
		//1.主动求救
		if (role==roleSender) {
			// The sender branch posts its map work with runOnUiThread. The other branch runs
			// directly on whatever thread delivers the callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The location dot and the range circle use the raw callback coordinates, not
					// the converted myLatLng.
					myLocationData = locationBuilder.direction(0).latitude(latLng.latitude)
							.longitude(latLng.longitude).build();
					baiduMap.setMyLocationData(myLocationData);

					// Centers the map on the first fix only, so later fixes do not undo the user's
					// panning.
					if (firstLocate) {
						firstLocate = false;
						//定义地图状态
						MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
						//改变地图状态
						baiduMap.animateMapStatus(msu);
					}
					drawRangeCircle(latLng);
				}
			});
		}else {
			//2.被动消息,刷新图标位置
			if(rescueStatus>=4&&rescueStatus<8){
				//做保护操作，必须等到加载完数据详情，否则空指针
				if(rescueDetail==null)return;
				// Measures from the converted own position to the current center. A member at
				// status 5 gets a marker here; at status 3 or 8 nothing is drawn.
				double d = DistanceUtil.getDistance(myLatLng, accidentLatLng);
				// Negative distances are clamped to 0 before formatting.
				if (d < 0) d = 0;
				if(rescueDetail.isLeader()){
					updateMarkerIcon("领队距离：" + ToastUtil.formatDistance(d) + "km");
					popIcon.setBackgroundResource(R.drawable.rescue_icon_site_lead);
				}else {
					updateMarkerIcon("距离：" + ToastUtil.formatDistance(d) + "km");
					popIcon.setBackgroundResource(R.drawable.rescue_icon_site_rescue);
				}
				// Removes the previous own marker so only one is shown. It is kept outside
				// peopleMarkers, so clearPeopleMarkers leaves it alone.
				if (selfMarker != null) {
					selfMarker.remove();
					selfMarker = null;
				}
				selfMarker = addPeopleMarker(latLng);
			}
		}

	}

	//根据坐标，初始图标半径，和规划图层覆盖物
	private void drawRangeCircle(LatLng latLng) {
		// Removes the previous circle so that each fix leaves exactly one circle on the map.
		if (rangeOverlay != null) rangeOverlay.remove();
		rangeOptions.center(latLng);
		rangeOverlay = baiduMap.addOverlay(rangeOptions);
	}

	public LatLng getMyLatLng() {
		return myLatLng;
	}

	/**
	 * The role comes from the user's rid: it is checked against the sender rid first and the
	 * center rid second. If the rid matches both, sender wins. Any other user is a member unless
	 * flag 10 is set, which makes a non-sender a center. At status 1, the center gets the cancel
	 * text button, which opens the dialog in onRightTextClick.
	 */
	private void applyRescueDetail(RescueDetail detail) {
		long uid = AppApplication.getUserRole(getAppId()).getId();
		if (detail.getSenderRid() == uid) role = roleSender;
		else if (detail.getCenterRid() == uid) role = roleCenter;
		else role = roleMember;
		this.rescueStatus=detail.getStatus();
		if(role!=roleSender){
			if (ToastUtil.isFlagSet(AppApplication.getUserRole(appId).getFlag(), 10)) {
				role = roleCenter;
			}
		}

		if (detail.getStatus() == 1 && role == roleCenter) {
			setRightTextOnly("取消");
		}
		if(detail.getStatus()==1)
			setTitle("救援详情");
		else
			setTitle("任务详情");
		if(role!=roleSender){
			// The value is stored as "lng,lat". For "116.4,39.9", the code builds LatLng(39.9,
			// 116.4) and converts it from COMMON coordinates into map coordinates. A value with no
			// comma yields one element and adds no marker.
			String lnglat = detail.getLnglat();
			String[] lnglats = lnglat.split(",");
			if (lnglats != null && lnglats.length > 1) {
				coordConverter = coordConverter.coord(new LatLng(
						PathMarksManager.parseDoubleValue(lnglats[1]),
						PathMarksManager.parseDoubleValue(lnglats[0])));
				coordConverter.from(CoordinateConverter.CoordType.COMMON);
				// Kept so that the first position report can remove it before it redraws.
				accidentMarker = addAccidentMarker(coordConverter.convert());
			}
		}

	}

	/**
	 * Runs on each report response. It removes the accident marker and the earlier people markers,
	 * picks a center for the distance labels, then adds one marker for each bean that has a
	 * "lng,lat" value.
	 */
	private void showPeopleMarkers(List<RescuePeopleBean> list) {
		if (peopleMarkers == null) peopleMarkers = new ArrayList<Marker>();
		//清理事故地点
		if (accidentMarker != null) {
			accidentMarker.remove();
			accidentMarker = null;
		}
		//清理之前的位置
		clearPeopleMarkers();

		// For center and member roles, a type-3 bean in the list resets the center to the raw,
		// unconverted coordinates from the rescue detail.
		if (role != 0 && role != 1) {
			//重新计算距离中心点的距离
			for (RescuePeopleBean bean : list) {
				if (bean.getType() == 3) {
					String[] lnglats = rescueDetail.getLnglat().split(",");
					if(lnglats != null && lnglats.length > 1){
						accidentLatLng = new LatLng(PathMarksManager.parseDoubleValue(lnglats[1]),PathMarksManager.parseDoubleValue(lnglats[0]));
					}
				}
			}
		}
		// The center found by an earlier call is reused. If no center has been set yet, this
		// device's converted position is used, and the center stays null when there is no fix
		// either.
		if (accidentLatLng == null) {
			//默认以自己为中心点
			accidentLatLng = myLatLng;
		}
		//重新分配位置
		for (RescuePeopleBean bean : list) {
			String[] lnglats = bean.getLnglat().split(",");
			if (lnglats != null && lnglats.length > 1) {
				LatLng rawLatLng = new LatLng(PathMarksManager.parseDoubleValue(lnglats[1]),PathMarksManager.parseDoubleValue(lnglats[0]));
				//转换成百度坐标
				coordConverter = coordConverter.coord(rawLatLng);
				coordConverter.from(CoordinateConverter.CoordType.COMMON);
				LatLng latLng = coordConverter.convert();
				LogUtil.log(simpleName, bean.getNickname() + ":" + latLng.latitude + "," + latLng.longitude);
				//添加mark显示
				Marker marker = null;
				// A type-3 bean becomes the accident marker and pans the map. Type 1 gets the
				// leader label and icon, and any other type gets the plain distance label.
				if (bean.getType() == 3) marker = addAccidentMarker(latLng);
				else {
					//两者间距离
					double d = DistanceUtil.getDistance(rawLatLng, accidentLatLng);
					if (d < 0) d = 0;
					//2.领队
					if (bean.getType() == 1){
						updateMarkerIcon("领队距离：" + ToastUtil.formatDistance(d) + "km");
						popIcon.setBackgroundResource(R.drawable.rescue_icon_site_lead);
					}else {
						updateMarkerIcon("距离：" + ToastUtil.formatDistance(d) + "km");
						popIcon.setBackgroundResource(R.drawable.rescue_icon_site_rescue);
					}
					marker = addPeopleMarker(latLng);
				}
				// A marker is null only when its position was null, and null markers are skipped.
				if (marker != null) peopleMarkers.add(marker);
			}
		}
	}

	/**
	 * 10000 ms, so one report every 10 seconds while the activity lives.
	 */
	private static final int LOCATE_REPORT_UPDATE_INTERVAL = 10000;//10秒
	/**
	 * The sender reports at every status except 2 and 8. Other roles report only at statuses 4 to
	 * 7: status 3 or 8 returns here, and status 6 goes on. It also needs a rescue id, a connected
	 * tracker, a fix and a role. The sender and the other roles use different URLs, and the
	 * position goes up as "lng,lat" from myLatLng.
	 */
	private void reportLocation() {
		if (role == roleSender) {
			if (rescueStatus == 2 || rescueStatus == 8) {
				return;
			}
		} else {
			if (rescueStatus < 4 || rescueStatus >= 8) {
				return;
			}
		}
		if (rescueId == 0 || locationHelper == null || myLatLng == null||role==0) return;
		ApiParam params = new ApiParam();
		//发布者上传自己位置信息
		if (role == roleSender) {
			params.setUrl(ApiUrls.rescueSavedPosReport);
		}else {
		//其他被动接收人员上传自己的位置信息
			params.setUrl(ApiUrls.rescueMemberPosReport);
		}
		params.putParam("iid", appId);
		params.putParam("rid", AppApplication.getUserRole(appId).getId());
		params.putParam("id", rescueId);
		params.putParam("loc", locationHelper.getAddress());
		params.putParam("lnglat", myLatLng.longitude+","+myLatLng.latitude);
		params.setResponseClazz(RescueReportResponse.class);
		ApiRequest request = new ApiRequest(params, new MyResponseListener<RescueReportResponse>(RescueTaskActivity.this) {
			@Override
			public void onResponse(RescueReportResponse response) {
				super.onResponse(response);
				if (response.isSuccess()) {
					// When several beans share a type, the last one fills the contact. A response
					// with no data leaves both the contacts and the markers as they were.
					if (response.getData() != null && response.getData().size() > 0) {
						// Each bean of type 1 or 3 fills rescuerContact or leaderContact.
						for(int i=0;i<response.getData().size();i++){
							RescuePeopleBean bean=response.getData().get(i);
							if(bean.getType()==1){
								rescuerContact=new Contact();
								rescuerContact.setUserId(bean.getUid());
								rescuerContact.setId(bean.getRid());
								rescuerContact.setNickename(bean.getNickname());
								rescuerContact.setImgPath(bean.getImgPath());
								rescuerContact.setLabel(bean.getLabel());
							}else if(bean.getType()==3){
								leaderContact=new Contact();
								leaderContact.setUserId(bean.getUid());
								leaderContact.setId(bean.getRid());
								leaderContact.setNickename(bean.getNickname());
								leaderContact.setImgPath(bean.getImgPath());
								leaderContact.setLabel(bean.getLabel());
							}
						}
						//救援人员返回的位置
						showPeopleMarkers(response.getData());
					}
				}
			}
		}, new MyResponseErrorListener(this));
		// Sent without a progress indicator, so the periodic reports do not block the screen.
		sendGsonRequestOptionalProgress(request, false);
	}

	/**
	 * Message 1 drives the loop: each time, it reports once and schedules itself again. It stops
	 * once destroyed is set or the message is removed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!destroyed) {
				reportLocation();
				sendEmptyMessageDelayed(1, LOCATE_REPORT_UPDATE_INTERVAL);
			}
		}
	};

	/**
	 * Sends both ids, so either launch intent works. Only a successful reply with data marks the
	 * detail loaded, replaces rescueId with the server's id and builds the role and views. After a
	 * failure, the pager is not set up and onPosition keeps returning early.
	 */
	private void loadRescueDetail(){
		ApiParam param = new ApiParam(ApiUrls.rescueGet, RescueDetailResponse.class);
		param.putParam("iid", getAppId());
		param.putParam("rid", AppApplication.getUserRole(getAppId()).getId());
		param.putParam("id", rescueId);
		param.putParam("clubId",clubId);
		ApiRequest request=new ApiRequest(param,new MyResponseListener<RescueDetailResponse>(this){
			@Override
			public void onResponse(RescueDetailResponse response) {
				super.onResponse(response);
				if(response.isSuccess()&&response.getData()!=null){
					detailLoaded = true;
					rescueDetail=response.getData();
					rescueId=rescueDetail.getId();
					applyRescueDetail(rescueDetail);
					initViews();
				}
			}
		},new MyResponseErrorListener(this));
		sendGsonRequest(request);
	}

	/**
	 * Runs once the detail has loaded, because the role and status decide both the chat button and
	 * the pager layout.
	 */
	private void initViews() {
		mentionView=findViewById(R.id.tvDetailInfoMention);
		//聊天按钮
		chatButton=findViewById(R.id.ivChat);
		// The chat button is made visible for statuses 4 to 7, and then only for the sender or the
		// leader.
		if(rescueDetail.getStatus()>=4&&rescueDetail.getStatus()<=7)
			if(role==roleSender||rescueDetail.isLeader()){
				chatButton.setVisibility(View.VISIBLE);
				chatButton.setOnClickListener(this);
			}
		//down layout
		contentPanel=rootLayout.findViewById(R.id.contentRl);
		toggleButton=(ImageView)rootLayout.findViewById(R.id.ivHiddenOrShow);
		toggleButton.setOnClickListener(this);
		bottomLayout=rootLayout.findViewById(R.id.rlBottom);
		firstTab=rootLayout.findViewById(R.id.llOne);
		secondTab=rootLayout.findViewById(R.id.llTwo);
		showButton=rootLayout.findViewById(R.id.ivShow);
		showButton.setOnClickListener(this);
		tabStrip = (PagerSlidingTabStrip) rootLayout.findViewById(R.id.tabs);

		// Single-tab mode covers the sender at any status, a center at status 1 or 2, and a member
		// at status 3. A center at status 5, for example, gets the two tabs. onClick repeats the
		// same test to choose which collapse tab to toggle.
		fragments = new BaseFragment[tabTitles.length];
		//只有一个标签页创建单面板模式adapter
		if(role==roleSender||(role==roleCenter&&(rescueDetail.getStatus()==1||rescueDetail.getStatus()==2))||
				(role==roleMember&&rescueDetail.getStatus()==3))
			singleAdapter = new SingleTabAdapter(getSupportFragmentManager());
		else
			tabsAdapter = new RescueTabsAdapter(getSupportFragmentManager());

		viewPager = (ViewPager) rootLayout.findViewById(R.id.pager);
		viewPager.setPageMargin(ScreenUtils.dpToPx(3.33f));
		viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);

		if(role==roleSender||(role==roleCenter&&(rescueDetail.getStatus()==1||rescueDetail.getStatus()==2))||
				(role==roleMember&&rescueDetail.getStatus()==3)){
				// The mention text is shown only in single-tab mode.
				mentionView.setVisibility(View.VISIBLE);
			viewPager.setAdapter(singleAdapter);
		}else
			viewPager.setAdapter(tabsAdapter);

		//初始页面设置
		viewPager.setCurrentItem(0);
		viewPager.setOffscreenPageLimit(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int value) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int value) {

			}
		});
		// Binding the strip after the adapter is set lets it read the page titles from the
		// adapter.
		tabStrip.setViewPager(viewPager);
		tabStrip.setIndicatorColorResource(R.color.blue);
		tabStrip.setTextColor(getResources().getColor(R.color.blue));
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int value) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int value) {

			}


		});

	}
	/**
	 * A one-page adapter whose only tab is backed by RescueDetailFragment.
	 */
	class SingleTabAdapter extends FragmentPagerAdapter {

		public SingleTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public int getCount() {
			return singleTabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return singleTabTitles[position];
		}

		/**
		 * Leaving this empty keeps each page's fragment attached when it scrolls out of range.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			//留空，不调用父类实现
		}

		/**
		 * Creates the fragment on first request and caches it in the shared array. Only position 0
		 * is filled, so any other position returns null.
		 */
		public BaseFragment getFragment(int position) {
			if (fragments[position] == null) {
				if (position == 0) {
					fragments[position] = new RescueDetailFragment();
					((RescueDetailFragment)fragments[position]).setRescueDetail(rescueDetail);
					((RescueDetailFragment)fragments[position]).setMode(role);
				}
			}
			return fragments[position];
		}
	}

	/**
	 * Two pages: the progress fragment gets role, rescue id and detail, and the detail fragment
	 * gets role and detail.
	 */
	class RescueTabsAdapter extends FragmentPagerAdapter {

		public RescueTabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			//留空，不调用父类实现
		}

		/**
		 * Each position is built once and cached in fragments, and later calls return the cached
		 * instance.
		 */
		public BaseFragment getFragment(int position) {
			if (fragments[position] == null) {
				if (position == 0) {
					fragments[position] = new RescueProgressFragment();
					((RescueProgressFragment)fragments[position]).setRole(role);
					((RescueProgressFragment)fragments[position]).setRescueId(rescueId);
					((RescueProgressFragment)fragments[position]).setDetail(rescueDetail);
				} else if (position == 1) {
					fragments[position] = new RescueDetailFragment();
					((RescueDetailFragment)fragments[position]).setMode(role);
					((RescueDetailFragment)fragments[position]).setRescueDetail(rescueDetail);
				}
			}
			return fragments[position];
		}
	}

	/**
	 * Reads the id from rescueDetail, so it needs the detail to be loaded. A success with op 1
	 * only shows a toast. Any other op shows the cancel toast, clears the right text and closes
	 * the screen.
	 */
	public void sendRescueOperation(final int op) {
		final ApiParam param = new ApiParam(ApiUrls.rescueCenterConfirm, AbstractResponse.class);
		param.putParam("iid", getAppId());
		param.putParam("rid", AppApplication.getUserRole(getAppId()).getId());
		param.putParam("id", rescueDetail.getId());
		param.putParam("op", op);
		sendGsonRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {
			@Override
			public void onResponse(AbstractResponse result) {
				super.onResponse(result);
				if (result.isSuccess()) {
					if (op == 1) {
						ToastUtil.showToast(activity, "救援确认成功");
					} else {
						ToastUtil.showToast(activity, "取消成功");
						setRightTextOnly("");
						finish();
					}
				}
			}
		}, new MyResponseErrorListener(this)));
	}

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		if (role == roleCenter) {
			final TextButtonsDialog dialog = new TextButtonsDialog().show(this);
			dialog.setTitle("确定取消后，该任务将不能再被接受");
			dialog.addButton("放弃操作", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.addColoredButton("确定取消", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					sendRescueOperation(2);
				}
			}, getResources().getColor(R.color.red));
		}
	}

	/**
	 * Both stay null until a position report returns a type-1 or type-3 bean, respectively.
	 */
	private Contact rescuerContact;
	private Contact leaderContact;

	/**
	 * The collapse button hides the content panel and shows the bottom bar with the tab matching
	 * the pager mode; the show button does the reverse.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch(view.getId()){
			case R.id.ivHiddenOrShow:
				//隐藏面板
				contentPanel.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				//只有一个标签面板的情况下，不显示另外一个面板
				if(role==roleSender||(role==roleCenter&&(rescueDetail.getStatus()==1||rescueDetail.getStatus()==2))||
						(role==roleMember&&rescueDetail.getStatus()==3))
					firstTab.setVisibility(View.VISIBLE);
				else secondTab.setVisibility(View.VISIBLE);
				break;
			case R.id.ivShow:
				contentPanel.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				//显示面板
				//只有一个标签面板的情况下，不显示另外一个面板
				if(role==roleSender||(role==RescueTaskActivity.roleCenter&&(rescueDetail.getStatus()==1||rescueDetail.getStatus()==2))||
						(role==RescueTaskActivity.roleMember&&rescueDetail.getStatus()==3))
					firstTab.setVisibility(View.GONE);
				else secondTab.setVisibility(View.GONE);
				break;
			case R.id.ivChat:
				//判断是否需要联系人（1.发送人2.领队）
				Intent intent = new Intent(RescueTaskActivity.this, ChatActivity.class);
				intent.putExtra("from",1);
				if(role==roleSender){
					// The contact comes from the matching entry in a position-report response.
					// Until one arrives, chat is refused with a toast.
					if(rescuerContact==null){
						ToastUtil.showToast(this,"信息获取失败");
						return;
					}
					intent.putExtra("contact",rescuerContact);
				}else if(rescueDetail.isLeader()){
					if(leaderContact==null){
						ToastUtil.showToast(this,"信息获取失败");
						return;
					}
					intent.putExtra("contact",leaderContact);
				}
				intent.putExtra("type",1);
				startActivity(intent);
				break;
		}
	}
}
