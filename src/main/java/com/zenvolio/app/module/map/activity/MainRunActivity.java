/*
 * Drives a Baidu map screen for recording a route, showing the user's position, and attaching
 * text, image, audio or video remarks to points along the route. onCreate reads the "id" and
 * "type" extras, builds the views and map, and binds LocationService. Once the service connects,
 * its GpsTracker calls back into this activity: onPointAdded moves the location marker,
 * onLocationUpdated draws the recorded line and places spot markers, and onMoved/onStoppedMoving
 * start or pause recording. The index of a spot marker in spotMarkers is its "period", the sub-id
 * that ties remarks and saved markers to it. A track loaded by id is drawn separately, as
 * trackLine segments and trackMarkers, on a worker thread after the remark list fragment calls
 * back. Saving uploads the distance, addresses and spot coordinates, then stops the service.
 */
package com.zenvolio.app.module.map.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.R;
import com.zenvolio.app.config.ApiUrls;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.util.common.ToastUtil;
import com.zenvolio.app.module.map.location.GpsTracker;
import com.zenvolio.app.module.map.location.MapCoordinates;
import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app.module.map.view.SelectMapPathView;
import com.zenvolio.app.module.outdoors.activity.SosActivity;
import com.zenvolio.app.module.rescue.activity.PathListActivity;
import com.zenvolio.app.module.rescue.activity.RescueRequestActivity;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.app.module.rescue.fragment.TrackRemarkListFragment;
import com.zenvolio.app.network.restful.api.request.rescue.RescueResponse;
import com.zenvolio.app.network.restful.api.request.rescue.TrackInfoResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.TitleBarActivity;
import com.zenvolio.core.fragment.BaseFragment;
import com.zenvolio.core.database.bean.PathMarks;
import com.zenvolio.core.database.handler.CycHistoryManager;
import com.zenvolio.core.database.handler.PathMarksManager;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.ImageFileUtils;
import com.zenvolio.core.log.LogUtil;
import com.zenvolio.core.log.PrefsUtil;
import com.zenvolio.core.log.TimeUtil;
import com.zenvolio.core.media.activity.MediaPublishActivity;
import com.zenvolio.core.media.record.AudioRecordPopup;
import com.zenvolio.core.media.picker.MediaPickerPopup;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.video.util.VideoThumbnailUtils;
import com.zenvolio.core.view.dialog.SavePathDialog;

import java.util.ArrayList;
import java.util.List;

public class MainRunActivity extends TitleBarActivity implements GpsTracker.GpsListener, BaseFragment.FragmentCallback {

    /**
     * Zoom level applied 500 ms after the first location fix in updateMyLocation.
     */
    private final float defaultZoom = 17;
    /**
     * Direction given to the location marker in updateMyLocation; nothing in this class changes it
     * from 0.
     */
    private float bearing = 0f;
    /**
     * Tracker total distance at the moment the last live spot marker was placed; 0 means none has
     * been placed yet, so recordLocation places the next one unconditionally.
     */
    private float lastDistance = 0f;

    /** 定位管理类 */
    private GpsTracker locationTracker;
    private MapView mapView;
    private BaiduMap baiduMap;
    private MyLocationData locationData;

    /**
     * One builder reused for every MyLocationData; fields a caller does not set keep their last
     * value, so the current-position button reuses the last direction.
     */
    private MyLocationData.Builder locationDataBuilder = new MyLocationData.Builder().accuracy(0f);

    private int lineWidth = 12;
    private int lineColor = 0xfff9c325;
    /**
     * recordLine draws the live or restored recording and trackLine the loaded track; each options
     * object is reused, with points(...) replaced before every addOverlay.
     */
    private PolylineOptions recordLine = new PolylineOptions().width(lineWidth).color(lineColor);
    private PolylineOptions trackLine = new PolylineOptions().width(lineWidth).color(lineColor);

    /**
     * The green arrow texture goes on recordLine and the red one on trackLine in initMap.
     */
    private BitmapDescriptor greenArrowIcon = BitmapDescriptorFactory.fromAsset("icon_road_green_arrow.png");
    private BitmapDescriptor redArrowIcon = BitmapDescriptorFactory.fromAsset("icon_road_red_arrow.png");
    /**
     * Marker clicks compare an imported marker's icon with this descriptor to tell whether it
     * still has no remark.
     */
    private BitmapDescriptor defaultMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_profile_attention);
    private BitmapDescriptor voiceMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.skin_map_icon_label_voice);
    private BitmapDescriptor textMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.skin_map_icon_label_text);
    private BitmapDescriptor imageMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.skin_map_icon_label_image);
    private BitmapDescriptor videoMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.skin_map_icon_label_video);
    /**
     * Spot markers of the live recording in placement order; a marker's index is its period, used
     * in buildSpotsString, in the saved-marker lookups and as the remark sub-id.
     */
    private List<Marker> spotMarkers = new ArrayList<>();
    /**
     * Remark markers of the loaded track; each holds its period plus one in Marker.setPeriod, and
     * every reader subtracts one.
     */
    private List<Marker> trackMarkers = new ArrayList<>();
    /**
     * Polyline overlays of the loaded track, kept so clearImportedTrack can remove them from the
     * map.
     */
    private List<Overlay> trackOverlays = new ArrayList<>();
    /**
     * Scratch list holding one two-point segment in drawRecordingSegment; it is emptied after
     * every draw.
     */
    private List<LatLng> pendingPoints = new ArrayList<>();

    private ImageView startButton;
    private ImageView stopButton;
    private UiSettings uiSettings;
    /** 定位服务 */
    private LocationService locationService;
    /**
     * Route of the loaded track parsed by loadTrack; TrackLoadTask draws it once sendXUtilsRequest
     * is called.
     */
    private List<PathMarksManager.PathPoint> trackPoints;
    private TrackRemarkListFragment remarkListFragment;
    /**
     * End of the last drawn recorded segment; null means the next fix only becomes the new start
     * and nothing is drawn.
     */
    private LatLng lastPoint;
    /**
     * Taken from the first onPointAdded point and not changed afterwards; later points are
     * compared with it.
     */
    private LatLng lastLocation;
    private boolean recording;
    /**
     * Makes drawTrack run once per activity, so the service connection and onResumed don't both
     * draw the stored points.
     */
    private boolean trackDrawn;
    /**
     * Set by hideControls when a track id is given; while set, live fixes and stored points are
     * not drawn.
     */
    private boolean controlsHidden;
    private ImageView addMarkerButton;
    /**
     * Media kind chosen in the picker: 1 text, 2 image, 3 audio, 4 video, 0 none; request 200
     * turns it into the marker icon and the saved marker type.
     */
    private int pendingAction;
    private Marker selectedMarker;
    /**
     * Track shown from the "id" extra or picked from PathListActivity; when not empty, remarks on
     * trackMarkers attach to it.
     */
    private String trackId;
    private SelectMapPathView pathSelectView;

    /**
     * The "type" extra, -1 when absent; -1 turns on the map's location layer, and 1 makes
     * addRemarkMarker place markers even when no remark type is found.
     */
    private int launchType;
    private View mapViewLayout;
    /**
     * firstLocation centres the map once; firstStart makes only the first startRecording call
     * start a recording, and later calls resume it.
     */
    boolean firstLocation = true;
    boolean firstStart = true;

    /**
     * Period of the spot marker the picker was opened for; image and video results of the live run
     * use it as the sub-id.
     */
    private int pendingPeriod;
    /**
     * Passed to LocationService via setHandler and also used here for delayed tasks.
     */
    private UiHandler uiHandler = new UiHandler();

    /**
     * 服务连接类
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to LocationService.LocationBinder, so the bound service must
            // return that type.
            locationService = ((LocationService.LocationBinder) service).getService();
            locationService.setHandler(uiHandler);
            locationTracker = locationService.getTracker();
            // The service can outlive this activity, so the recording and uploaded states are read
            // back from the tracker instead of being assumed.
            recording = locationTracker.isTracking();
            // Restores an ongoing recording unless a loaded track is being viewed: stored points
            // are redrawn off the UI thread and the buttons are set to match the tracker's mode.
            if ((recording || locationTracker.isUploaded()) && !controlsHidden) {
                List<LatLng> points = new ArrayList<>();
                // Copies the stored points so the drawing thread has a list of its own.
                points.addAll(PathMarksManager.getInstance().getPoints());
                new Thread(new TrackDrawTask(points)).start();
                // In the uploaded mode, start_btn becomes the manual mark button and stop_btn is
                // shown; otherwise start_btn shows the stop icon of an active recording.
                if (locationTracker.isUploaded()) {
                    locationService.startCycling();
                    startButton.setBackgroundResource(R.drawable.map_icon_mark_selector);
                    stopButton.setVisibility(View.VISIBLE);
                } else {
                    startButton.setBackgroundResource(R.drawable.map_icon_auto_stop_selector);
                }
            }
            // Registered after the restore so that later fixes extend the redrawn line instead of
            // racing it.
            locationTracker.setListener(MainRunActivity.this);
            uiHandler.sendEmptyMessage(4353);
            LogUtil.d("MainRunActivity", "ServiceConnection" + locationTracker.isTracking());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service reference is dropped; locationTracker still points at the tracker
            // obtained on connect.
            locationService = null;
        }
    };

    /**
     * Joins each spot marker as "index,lat,lon,0" separated by "|", after converting coordinates
     * with MapCoordinates.convertCoordinates; two markers give "0,a,b,0|1,c,d,0". Returns null
     * when there are no markers.
     */
    private String buildSpotsString() {
        String result = null;
        if (spotMarkers != null && spotMarkers.size() > 0) {
            StringBuffer sb = new StringBuffer();
            int index = 0;
            for (Marker marker : spotMarkers) {
                LatLng position = marker.getPosition();
                LatLng latLng = MapCoordinates.convertCoordinates(position.latitude, position.longitude);
                sb.append(index).append(",").append(latLng.latitude).append(",")
                        .append(latLng.longitude).append(",").append(0).append("|");
                index++;
            }
            if (sb.length() > 0) {
                // Removes the trailing "|" added after the last entry.
                sb.setLength(sb.length() - 1);
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Shows the save dialog; its confirm listener only hides the keyboard and dismisses it, and
     * the saving happens in the cancel listener.
     */
    private void showSaveTrackDialog() {

        //显示“记录”弹框
        final SavePathDialog dialog = new SavePathDialog(this);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftInput(MainRunActivity.this);
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a non-empty name and a save type other than 0; otherwise a toast
                // asks for both and the dialog stays open.
                if (dialog.getInputText().length() == 0 || dialog.getSavePathType() == 0) {
                    ToastUtil.showToast(MainRunActivity.this, "请输入路径名称或者选择公私有");
                } else {
                    //无论保存到服务器是否成功，均将轨迹清除
                    resetRecordingState();
                    // When any distance was covered, a point with a null position and time 0 is
                    // added to PathMarksManager and a 0,0 point with time 0 to the tracker before
                    // uploading.
                    if (locationTracker.getTotalDistance() > 0) {
                        PathMarksManager.getInstance().addPoint(null, 0L);
                        locationTracker.appendTrackPoint(0d, 0d, 0L);
                    }
                    uploadTrack(dialog, dialog.getInputText(), dialog.getSavePathType());

                }
            }
        });
        dialog.show();
    }

    /**
     * Stops recording locally and in the service; clearing lastPoint means the line isn't joined
     * across the pause, and what=1 messages still queued are dropped.
     */
    private void resetRecordingState() {
        recording = false;
        lastPoint = null;
        uiHandler.removeMessages(1);
        if (locationService != null) {
            locationService.pauseRecording();
        }
    }

    /**
     * Hides the recording and navigation controls while a loaded track is being viewed.
     */
    private void hideControls() {
        controlsHidden = true;
        startButton.setVisibility(View.GONE);
        findViewById(R.id.zoomOut).setVisibility(View.GONE);
        findViewById(R.id.zoomIn).setVisibility(View.GONE);
        findViewById(R.id.current_position).setVisibility(View.GONE);
        findViewById(R.id.addPath).setVisibility(View.GONE);
    }

    /**
     * Asks the server for the role's latest rescue; both the app id and the role id are sent.
     */
    private void requestRescue() {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.rescueLastGet);
        param.putParam("iid", appId);
        param.putParam("rid", AppApplication.getUserRole(appId).getId());
        param.setResponseClazz(RescueResponse.class);
        sendVolleyRequest(new ApiRequest(param, new MyResponseListener<RescueResponse>(this) {
            @Override
            public void onResponse(RescueResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // An id above 0 opens the existing rescue task. Otherwise a new request is
                    // started at the converted current position, or at 0,0 before the first fix.
                    if (response.getData().getId() > 0) {
                        startActivity(RescueTaskActivity.createRescueIntent(activity, response.getData().getId()));
                    } else {
                        LatLng currentPosition = locationTracker.getCurrentLatLng() == null ? new LatLng(0, 0) :
                                MapCoordinates.convertCoordinates(locationTracker.getCurrentLatLng().latitude, locationTracker.getCurrentLatLng().longitude);
                        Intent intent = RescueRequestActivity.createIntent(MainRunActivity.this, response.getData(), locationTracker.getAddress(), currentPosition.latitude, currentPosition.longitude);
                        startActivity(intent);
                    }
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
     * Removes the loaded track. refreshMarkers(false) must run before trackMarkers.clear() because
     * it walks that list to remove each marker overlay.
     */
    private void clearImportedTrack() {
        for (Overlay overlay : trackOverlays) {
            overlay.remove();
        }
        trackOverlays.clear();
        trackPoints.clear();
        refreshMarkers(false);
        trackMarkers.clear();
        addMarkerButton.setVisibility(View.GONE);
    }

    /**
     * Offers text, image, audio and video remarks for one marker. Remarks on a loaded-track marker
     * use trackId and period-1; remarks on the live run use "<roleId>_<recordId>" and the given
     * period.
     */
    private void showMediaPicker(final int period) {
        pendingPeriod = period;
        MediaPickerPopup.show(getLayoutInflater(), mapViewLayout,
                new MediaPickerPopup.MediaPickerListener() {

                    @Override
                    public void onImageClick() {
                        // Request code 100 is handled in onActivityResult, which forwards the
                        // chosen image paths to MediaPublishActivity.
                        pendingAction = 2;
                        AppUtils.pickImages(MainRunActivity.this, 6, 100);
                    }

                    @Override
                    public void onAudioClick() {
                        // pendingAction numbers audio 3 and video 4, as addSpotMarker reads saved
                        // types, while the first createIntent argument numbers audio 4 and video
                        // 3, as addRemarkMarker reads remark types.
                        pendingAction = 3;
                        if (trackMarkers.contains(selectedMarker) && !TextUtils.isEmpty(trackId)) {
                            AudioRecordPopup.create().show(MainRunActivity.this, new AudioRecordPopup.RecordCallback() {
                                @Override
                                public void onRecordComplete(String audioPath, int duration) {
                                    // The publish screen returns under request 200, where the
                                    // marker icon is updated.
                                    Intent intent = MediaPublishActivity.createIntent(MainRunActivity.this, 4, 1, trackId, String.valueOf(selectedMarker.getPeriod() - 1));
                                    intent.putExtra("audio_url", audioPath);
                                    intent.putExtra("audio_duration", duration);
                                    startActivityForResult(intent, 200);
                                }
                            }).showAtLocation(addMarkerButton, Gravity.BOTTOM, 0, 0);
                        } else if (locationTracker != null) {
                            AudioRecordPopup.create().show(MainRunActivity.this, new AudioRecordPopup.RecordCallback() {
                                @Override
                                public void onRecordComplete(String audioPath, int duration) {
                                    final long id = AppApplication.getUserRole(getAppId()).getId();
                                    Intent intent = MediaPublishActivity.createIntent(MainRunActivity.this, 4, 1, id + "_" + locationTracker.getRecordId(), String.valueOf(period));
                                    intent.putExtra("audio_url", audioPath);
                                    intent.putExtra("audio_duration", duration);
                                    startActivityForResult(intent, 200);
                                }
                            }).showAtLocation(addMarkerButton, Gravity.BOTTOM, 0, 0);
                        }
                    }

                    @Override
                    public void onVideoClick() {
                        pendingAction = 4;
                        // Request code 101 is handled in onActivityResult, which makes a thumbnail
                        // before publishing.
                        AppUtils.recordVideo(MainRunActivity.this, false, 101);
                    }

                    @Override
                    public void onTextClick() {
                        pendingAction = 1;
                        if (trackMarkers.contains(selectedMarker) && !TextUtils.isEmpty(trackId)) {
                            Intent intent = MediaPublishActivity.createIntent(MainRunActivity.this, 1, 1, trackId, String.valueOf(selectedMarker.getPeriod() - 1));
                            startActivityForResult(intent, 200);
                        } else if (locationTracker != null) {
                            final long id = AppApplication.getUserRole(getAppId()).getId();
                            Intent intent = MediaPublishActivity.createIntent(MainRunActivity.this, 1, 1, id + "_" + locationTracker.getRecordId(), String.valueOf(period));
                            startActivityForResult(intent, 200);
                        }
                    }

                    @Override
                    public void onBusinessClick() {

                    }
                });
    }

    /**
     * Adds a loaded-track marker whose icon follows the remark type remarkListFragment reports for
     * the period: 1 text, 2 image, 3 video, 4 audio. Example: launchType -1 and no remark gives
     * type -1, so nothing is placed.
     */
    private void addRemarkMarker(LatLng latLng, int period) {
        if (latLng != null) {
            BitmapDescriptor markerIcon = defaultMarkerIcon;
            int type = -1;
            if (remarkListFragment != null) {
                // Without the fragment the type stays -1, so a marker appears only when launchType
                // is 1.
                type = remarkListFragment.findDataType(period);
            }
            if (type > 0 || launchType == 1) {
                switch (type) {
                    case 1:
                        markerIcon = textMarkerIcon;//文字
                        break;
                    case 2:
                        markerIcon = imageMarkerIcon;//图片
                        break;
                    case 3:
                        markerIcon = videoMarkerIcon;//视频
                        break;
                    case 4:
                        markerIcon = voiceMarkerIcon;//音频
                        break;
                }
                addMarker(latLng, markerIcon, period);
            }
        }
    }

    /**
     * Adds a loaded-track marker with zIndex 7, above spot markers at 5, and stores period+1 in
     * the marker.
     */
    private void addMarker(LatLng latLng, BitmapDescriptor markerIcon, int period) {
        MarkerOptions option = new MarkerOptions().position(latLng)
                .icon(markerIcon).zIndex(7);
        Marker marker = (Marker) baiduMap.addOverlay(option);
        marker.setPeriod(period + 1);
        trackMarkers.add(marker);
    }

    /**
     * Adds a spot marker. When getIconType is set, the icon follows the saved marker type for the
     * period the new marker will get, which is the current list size: 1 text, 2 image, 3 audio, 4
     * video.
     */
    private void addSpotMarker(LatLng latLng, boolean getIconType) {
        if (latLng != null) {
            BitmapDescriptor markerIcon = defaultMarkerIcon;
            if (getIconType) {
                long id = AppApplication.getUserRole(appId).getId();
                int period = spotMarkers.size();
                // The lookup key is the tracker's record id, the period and the role id, the same
                // key request 200 saves under.
                PathMarks marker = PathMarksManager.getInstance().getLastMarker(locationTracker.getRecordId(), period, id);
                if (marker != null && marker.getMakerType() != null) {
                    switch (marker.getMakerType()) {
                        case 1:
                            markerIcon = textMarkerIcon;//文字
                            break;
                        case 2:
                            markerIcon = imageMarkerIcon;//图片
                            break;
                        case 3:
                            markerIcon = voiceMarkerIcon;//音频
                            break;
                        case 4:
                            markerIcon = videoMarkerIcon;//视频
                            break;
                    }
                }
            }
            MarkerOptions option = new MarkerOptions().position(latLng)
                    .icon(markerIcon).zIndex(5);
            Marker marker = (Marker) baiduMap.addOverlay(option);
            spotMarkers.add(marker);
        }
    }

    /**
     * Posts the recording with trackId "<roleId>_<recordId>", distance cut to an int, the spot
     * count, the start address saved by startRecording, the current address and the spot string.
     */
    private void uploadTrack(final SavePathDialog dialog, String title, int secrecyType) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.trackAdd);
        param.setResponseClazz(ApiResponse.class);
        param.putParam("iid", appId);
        param.putParam("rid", AppApplication.getUserRole(appId).getId());
        param.putParam("trackId", AppApplication.getUserRole(appId).getId() + "_" + locationTracker.getRecordId());
        param.putParam("image", "");
        param.putParam("distance", (int)locationTracker.getTotalDistance());
        param.putParam("spotCount", spotMarkers.size());
        param.putParam("startAddress", PrefsUtil.getString("start_record_location", ""));
        param.putParam("endAddress", locationTracker.getAddress());
        param.putParam("secrecyType", secrecyType);
        param.putParam("title",title);
        param.putParam("content", buildSpotsString());
        sendVolleyRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                // exitRecording runs for every parsed response, whether or not it reports success;
                // on a network error the dialog stays open.
                super.onResponse(response);
                dialog.dismiss();
                AppUtils.hideSoftInput(MainRunActivity.this);
                exitRecording();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Fetches a saved track by id. On success the route is parsed into trackPoints and the remark
     * list is pointed at the track and reloaded; drawing starts later, in sendXUtilsRequest.
     */
    private void loadTrack(String id) {
        ApiParam param = new ApiParam();
        param.setUrl(ApiUrls.trackGet);
        param.putParam("iid", appId);
        param.putParam("rid", AppApplication.getUserRole(appId).getId());
        param.putParam("trackId", id);
        param.setResponseClazz(TrackInfoResponse.class);
        sendVolleyRequest(new ApiRequest(param, new MyResponseListener<TrackInfoResponse>(this) {
            @Override
            public void onResponse(TrackInfoResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    trackPoints = PathMarksManager.getInstance().parseRoute(response.getData().getContent());
                    remarkListFragment.setRelateId(response.getData().getTrackId());
                    remarkListFragment.loadMediaList();
                    // Only the list is emptied here; overlays of a track shown earlier are not
                    // removed.
                    trackMarkers.clear();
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
     * Marks the recording active. Only the first call may start a new service recording, and only
     * if the tracker isn't already tracking; recover keeps the stored points and start address, as
     * onResumed needs.
     */
    private void startRecording(boolean recover) {
        startButton.setBackgroundResource(R.drawable.map_icon_auto_stop_selector);
        recording = true;
        if (firstStart) {
            firstStart = false;
            if (!locationTracker.isTracking()) {
                if (!recover) {
                    PrefsUtil.putString("start_record_location", locationTracker.getAddress());
                    PathMarksManager.getInstance().clearPoints();
                }
                // The service start is delayed by 500 ms and skipped if the service has been
                // unbound in the meantime.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (locationService != null) {
                            locationService.startRecording();
                        }
                    }
                }, 500);
            }
        } else {
            if (locationService != null) {
                locationService.resumeRecording();
            }
        }
    }

    /**
     * Places a spot marker whenever total distance has grown by more than 20 since the last one,
     * then extends the line. Example: lastDistance 35 and total 50 gives 15, no marker; total 56
     * gives 21, a marker, and lastDistance becomes 56.
     */
    private void recordLocation(LatLng latLng) {
        if (lastDistance != 0.0f) {
            if ((locationTracker.getTotalDistance() - lastDistance) > 20) {
                addSpotMarker(latLng, false);
                lastDistance = locationTracker.getTotalDistance();
            }
        } else {
            addSpotMarker(latLng, false);
            lastDistance = locationTracker.getTotalDistance();
        }
        // The first fix after a reset only becomes the segment start.
        if (lastPoint == null) {
            lastPoint = latLng;
        } else {
            drawRecordingSegment(latLng);
        }
    }

    /**
     * Redraws stored recording points on a worker thread, each neighbouring pair as a two-point
     * recordLine. The first and last points always get spot markers; lastPoint is set to the final
     * point so live segments continue from it.
     */
    private void drawTrack(List<LatLng> points) {
        if (!trackDrawn) {
            trackDrawn = true;
            List<LatLng> indexPoints = new ArrayList<>();
            if (points != null && points.size() > 0) {
                lastPoint = points.get(points.size() - 1);
                if (points.size() != 1) {
                    double distance = 0;
                    for (int i = 0; i < points.size() - 1; i++) {
                        indexPoints.clear();
                        LatLng source = points.get(i);
                        LatLng target = points.get(i + 1);
                        //如果点跟点之间的距离超过 20米判定开始里程标志
                        if (distance != 0) {
                            // A marker goes at the source point when the step to the next point
                            // exceeds 20, when the running total plus the step exceeds 20, or
                            // whenever the tracker is uploaded. Example: steps 9, 6 and 5 after a
                            // marker give totals 10, 16, then 21, which places the marker.
                            if (DistanceUtil.getDistance(target, source) > 20 || distance + DistanceUtil.getDistance(target, source) > 20 || locationTracker.isUploaded()) {
                                addSpotMarker(source, true);
                                distance = 1;
                            } else {
                                distance = distance + DistanceUtil.getDistance(target, source);
                            }
                        } else {
                            addSpotMarker(source, true);
                            distance = 1;
                        }
                        if (source != null && target != null) {
                            indexPoints.add(source);
                            indexPoints.add(target);
                            recordLine.points(indexPoints);
                            baiduMap.addOverlay(recordLine);
                        }
                    }
                    addSpotMarker(points.get(points.size() - 1), true);
                } else {
                    // A single stored point gets a marker and no line.
                    addSpotMarker(points.get(points.size() - 1), true);
                }
            }
        }
    }

    /**
     * Adds one recorded segment from lastPoint to the new point while recording or uploaded.
     * lastPoint advances even when the map layout is hidden, so stretches covered while hidden are
     * not drawn later.
     */
    private void drawRecordingSegment(LatLng latLng) {
        if (recording || locationTracker.isUploaded()) {
            locationTracker.getSpeed();
            if (mapViewLayout.getVisibility() == View.VISIBLE && lastPoint != null) {
                pendingPoints.add(lastPoint);
                pendingPoints.add(latLng);
                recordLine.points(pendingPoints);
                baiduMap.addOverlay(recordLine);
                pendingPoints.clear();
            }
            lastPoint = latLng;
        }
    }

    /**
     * Moves the location marker on the UI thread, only while the map layout is visible; the first
     * fix also centres the map and zooms to defaultZoom 500 ms later.
     */
    private void updateMyLocation(final LatLng latLng) {
        if (mapViewLayout.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    locationData = locationDataBuilder.direction(bearing).latitude(latLng.latitude).longitude(latLng.longitude).build();
                    baiduMap.setMyLocationData(locationData);
                    if (firstLocation) {
                        firstLocation = false;
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                        baiduMap.animateMapStatus(mapStatusUpdate);
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(defaultZoom);
                                baiduMap.animateMapStatus(mapStatusUpdate);
                            }
                        }, 500);
                    }
                }
            });
        }
    }

    private void initViews() {
        LocationService.start(this);
        setTitle("轨迹");
        setRightTextOnly("请求救援");
        startButton = (ImageView) findViewById(R.id.start_btn);
        startButton.setOnClickListener(this);
        stopButton = (ImageView) findViewById(R.id.stop_btn);
        stopButton.setOnClickListener(this);
        findViewById(R.id.addPath).setOnClickListener(this);
        addMarkerButton = (ImageView) findViewById(R.id.addMaker);
        addMarkerButton.setOnClickListener(this);
        pathSelectView = (SelectMapPathView) findViewById(R.id.selectView);
        pathSelectView.setOnItemClick(new SelectMapPathView.OnMapPathClickListener() {
            @Override
            public void onTextSelected() {
                if (!recording && AppUtils.checkGpsOpen(MainRunActivity.this)) {
                    startRecording(false);
                }
            }

            @Override
            public void onVideoSelected() {
                if (locationTracker != null) {
                    locationService.startCycling();
                    startButton.setBackgroundResource(R.drawable.map_icon_mark_selector);
                    stopButton.setVisibility(View.VISIBLE);
                }
            }
        });
        pathSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startButton.setBackgroundResource(R.drawable.map_icon_add);
                pathSelectView.hide();
            }
        });

        remarkListFragment = (TrackRemarkListFragment) getSupportFragmentManager().findFragmentById(R.id.remarkList);
        getSupportFragmentManager().beginTransaction().hide(remarkListFragment).commit();
        initMap();
        if (!TextUtils.isEmpty(trackId)) {
            hideControls();
            loadTrack(trackId);
        }
    }

    /**
     * Sets arrow textures on both polylines, wires the buttons, configures the map and registers
     * tap, location and marker listeners.
     */
    private void initMap() {
        List<BitmapDescriptor> iconList = new ArrayList<>();
        iconList.add(greenArrowIcon);
        List<Integer> index = new ArrayList<>();
        index.add(0);
        // Texture index 0 gives every segment the first, and only, icon in the list.
        recordLine.customTextureList(iconList).textureIndex(index);
        iconList.clear();
        iconList.add(redArrowIcon);
        trackLine.customTextureList(iconList).textureIndex(index);

        findViewById(R.id.current_position).setOnClickListener(this);
        findViewById(R.id.zoomOut).setOnClickListener(this);
        findViewById(R.id.zoomIn).setOnClickListener(this);
        mapViewLayout = findViewById(R.id.mapView_layout);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_direction);
        // Shows the location with a direction arrow icon in NORMAL mode, which keeps the map from
        // following every fix.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, icon));
        uiSettings = baiduMap.getUiSettings();
        // The location layer is enabled only when no "type" extra was given.
        baiduMap.setMyLocationEnabled(launchType == -1);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping the map hides the remark list.
                getSupportFragmentManager().beginTransaction().hide(remarkListFragment).commit();

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        baiduMap.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {
            @Override
            public boolean onMyLocationClick() {
                LogUtil.d("MainRunActivity","setOnMyLocationClickListener");
                // Tapping the location marker acts on the newest spot marker: with no saved marker
                // for its period it opens the picker, otherwise it shows the live record's remarks
                // filtered to that period.
                if (spotMarkers.size() > 0 && locationTracker != null) {
                    long id = AppApplication.getUserRole(appId).getId();
                    int period = spotMarkers.size() - 1;
                    if (PathMarksManager.getInstance().getLastMarker(locationTracker.getRecordId(), period, id) == null) {
                        selectedMarker = spotMarkers.get(period);
                        showMediaPicker(period);
                    } else {
                        remarkListFragment.setRelateId(id + "_" + locationTracker.getRecordId());
                        getSupportFragmentManager().beginTransaction().show(remarkListFragment).commit();
                        remarkListFragment.loadMediaList();
                        remarkListFragment.selectBySubRelateId(String.valueOf(period));
                    }
                }
                return true;
            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // For a spot marker the period is its index in spotMarkers; the same saved-marker
                // lookup decides between the picker and the remark list.
                if (spotMarkers.contains(marker) && locationTracker != null) {
                    long id = AppApplication.getUserRole(appId).getId();
                    int period = spotMarkers.indexOf(marker);
                    if (PathMarksManager.getInstance().getLastMarker(locationTracker.getRecordId(), period, id) == null) {
                        selectedMarker = marker;
                        showMediaPicker(period);
                    } else {
                        remarkListFragment.setRelateId(id + "_" + locationTracker.getRecordId());
                        getSupportFragmentManager().beginTransaction().show(remarkListFragment).commit();
                        remarkListFragment.loadMediaList();
                        remarkListFragment.selectBySubRelateId(String.valueOf(period));
                    }
                }
                if (trackMarkers.contains(marker)) {
                    // A loaded-track marker still on the default icon has no remark, so the picker
                    // opens; otherwise the track's remarks are shown for period-1.
                    if (defaultMarkerIcon.equals(marker.getIcon())) {
                        selectedMarker = marker;
                        showMediaPicker(marker.getPeriod() - 1);
                    } else {
                        remarkListFragment.setRelateId(trackId);
                        getSupportFragmentManager().beginTransaction().show(remarkListFragment).commit();
                        remarkListFragment.loadMediaList();
                        remarkListFragment.selectBySubRelateId(String.valueOf(marker.getPeriod() - 1));
                    }
                }
                // Returning true marks the tap as handled for the map.
                return true;
            }
        });

    }

    /**
     * With redraw set, adds a fresh copy of each loaded-track marker; without it, removes their
     * overlays but keeps the list. The addMaker toggle calls false first and then true, hiding and
     * then showing them.
     */
    private void refreshMarkers(boolean redraw) {
        if (redraw) {
            List<Marker> tempList = new ArrayList<>();
            tempList.addAll(trackMarkers);
            trackMarkers.clear();
            for (Marker marker : tempList) {
                addMarker(marker.getPosition(), marker.getIcon(), marker.getPeriod() - 1);
            }
        } else {
            for (Marker marker : trackMarkers) {
                marker.remove();
            }
        }
    }

    private void bindLocationService() {
        Intent mapServiceIntent = new Intent(this, LocationService.class);
        // BIND_AUTO_CREATE creates the service if initViews' start hasn't yet.
        bindService(mapServiceIntent, serviceConnection, BIND_AUTO_CREATE | BIND_DEBUG_UNBIND);
    }

    private void unbindLocationService() {
        unbindService(serviceConnection);
    }

    /**
     * Pauses before finishing the recording; both calls are skipped when no service is bound.
     */
    private void stopLocationService() {
        if (locationService != null) {
            locationService.pauseRecording();
            locationService.finishRecording();
        }
    }

    @Override
    public void onLocationUpdated() {
        // Live fixes are ignored before the service connects and while a loaded track is shown; a
        // fix equal to lastPoint is dropped so no zero-length segments are drawn.
        if (locationTracker != null && !controlsHidden) {
            LatLng currentLatLng = locationTracker.getCurrentLatLng();
            if (currentLatLng != null && (lastPoint == null ||
                    currentLatLng.latitude != lastPoint.latitude ||
                    currentLatLng.longitude != lastPoint.longitude)) {
                recordLocation(currentLatLng);
            }
        }
    }

    @Override
    public void onDistanceAdded(double distance) {
    }

    /**
     * Shows a bottom popup. In rescue mode it offers SOS and rescue; otherwise SOS is hidden and
     * the rescue row is relabelled and clears the loaded track instead.
     */
    public void showSosMenu(View view, final boolean isRescue){
        View v = getLayoutInflater().inflate(R.layout.dialog_map_sos,null);
        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popup.setAnimationStyle(R.style.AnimationBottomFade);
        popup.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        popup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        v.findViewById(R.id.sosFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainRunActivity.this, SosActivity.class));
                popup.dismiss();
            }
        });
        if(!isRescue){
            v.findViewById(R.id.sosFl).setVisibility(View.GONE);
            ((TextView)v.findViewById(R.id.rescueTv)).setText("清除导入的轨迹");
        }
        // In rescue mode the rescue row is hidden when hasFlag reports that the role's interest
        // flag lacks 16.
        if(!AppUtils.hasFlag(BaseApplication.findUserRole(appId).getInterest().getFlag(),16) && isRescue){
            v.findViewById(R.id.rescueFl).setVisibility(View.GONE);
        }
        v.findViewById(R.id.rescueFl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isRescue){
                    requestRescue();
                }else{
                    clearImportedTrack();
                }
                popup.dismiss();
            }
        });
        v.findViewById(R.id.cacelFL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });
    }

    @Override
    public void onPointAdded(LatLng latLng) {
        // The first point always moves the location marker; later points do so only when they
        // differ from that first point.
        if (lastLocation == null) {
            lastLocation = latLng;
            updateMyLocation(latLng);
        } else if (latLng != null && (latLng.latitude != lastLocation.latitude || latLng.longitude != lastLocation.longitude)) {
            updateMyLocation(latLng);
        }
    }

    /**
     * Called by the remark list fragment; draws the loaded route off the UI thread once loadTrack
     * has filled trackPoints.
     */
    @Override
    public void sendXUtilsRequest(BaseFragment fragment) {
        if (trackPoints != null && trackPoints.size() > 0) {
            addMarkerButton.setVisibility(View.VISIBLE);
            new Thread(new TrackLoadTask(trackPoints)).start();
        }
    }

    /**
     * Fits the camera to the bounds of the given markers; an empty list leaves the map as it is.
     */
    public void fitMarkersInView(List<Marker> points) {
        if (baiduMap != null && points.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay p : points) {
                if (p instanceof Marker) {
                    builder.include(((Marker) p).getPosition());
                }
            }
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * Tracker callbacks may arrive off the UI thread, so the reset is posted to it.
     */
    @Override
    public void onStoppedMoving() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetRecordingState();
            }
        });
    }

    @Override
    public void onRightTextClick() {
        if (mapViewLayout != null) {
            showSosMenu(mapViewLayout, true);
        }
    }

    /**
     * Whether this starts or resumes recording depends on firstStart.
     */
    @Override
    public void onMoved() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startRecording(false);
            }
        });
    }

    /**
     * While recording or in the uploaded mode, back only closes the screen and leaves the service
     * running; otherwise exitRecording stops it and clears the records.
     */
    @Override
    public void onBackClick() {
        if (recording || locationTracker.isUploaded()) {
            finish();
        } else {
            exitRecording();
        }
    }

    /**
     * Redraws stored points when recording continues. In the uploaded mode the mark controls are
     * restored; otherwise recording starts with recover set, which keeps the stored points.
     */
    @Override
    public void onResumed() {
        List<LatLng> points = PathMarksManager.getInstance().getPoints();
        if (points != null && points.size() > 0 && !controlsHidden) {
            new Thread(new TrackDrawTask(points)).start();
            if (locationTracker.isUploaded()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        locationService.startCycling();
                        startButton.setBackgroundResource(R.drawable.map_icon_mark_selector);
                        stopButton.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                startRecording(true);
            }
        }
    }

    /**
     * Stops the service, ends its recording if bound, clears tracker records and the history, then
     * closes the screen.
     */
    public void exitRecording() {
        LocationService.stop(this);
        stopLocationService();
        locationTracker.clearRecords();
        CycHistoryManager.getInstance().clearHistory();
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker or publish screen changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    String relateId = "";
                    String subId = "";
                    if (trackMarkers.contains(selectedMarker) && !TextUtils.isEmpty(trackId)) {
                        relateId = trackId;
                        subId = String.valueOf(selectedMarker.getPeriod() - 1);
                    } else if (locationTracker != null) {
                        // Remarks on an imported track use its trackId and the marker's period.
                        // Remarks on the live run use the "<roleId>_<recordId>" id sent with the
                        // upload and the period saved by showMediaPicker.
                        relateId = AppApplication.getUserRole(getAppId()).getId() + "_" + locationTracker.getRecordId();
                        subId = String.valueOf(pendingPeriod);
                    }
                    // The picked image paths go to MediaPublishActivity as kind 2 together with
                    // the relate and sub ids chosen above.
                    String[] imagePickerUrls = data.getStringArrayExtra("extra_multiple_images_path");
                    Intent intent = MediaPublishActivity.createIntent(MainRunActivity.this, 2, 1, relateId, subId);
                    intent.putExtra("paths", imagePickerUrls);
                    startActivityForResult(intent, 200);
                    break;
                case 101:
                    final String videoPath = data.getStringExtra("extra_video_path");
                    int time = data.getIntExtra("extra_video_time", 0);
                    // Makes a 640x480 thumbnail and saves it under the current time; the bitmap is
                    // recycled once saved.
                    Bitmap bitmap = VideoThumbnailUtils.createThumbnail(videoPath, 640, 480, 1);
                    String bitmapPath = ImageFileUtils.saveBitmap("" + TimeUtil.getCurrentTime(), bitmap);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    relateId = "";
                    subId = "";
                    if (trackMarkers.contains(selectedMarker) && !TextUtils.isEmpty(trackId)) {
                        relateId = trackId;
                        subId = String.valueOf(selectedMarker.getPeriod() - 1);
                    } else if (locationTracker != null) {
                        relateId = AppApplication.getUserRole(getAppId()).getId() + "_" + locationTracker.getRecordId();
                        subId = String.valueOf(pendingPeriod);
                    }
                    // The video is published as kind 3 with its path, thumbnail path and length.
                    Intent intent1 = MediaPublishActivity.createIntent(MainRunActivity.this, 3, 1, relateId, subId);
                    intent1.putExtra("url", videoPath);
                    intent1.putExtra("imageUrl", bitmapPath);
                    intent1.putExtra("时长", time);
                    startActivityForResult(intent1, 200);
                    break;
                case 200:
                    // After publishing, the selected marker gets the icon for pendingAction and
                    // the type is saved under its index in spotMarkers; both fields are reset so a
                    // later result can't reuse them.
                    if (selectedMarker != null && pendingAction > 0) {
                        if (pendingAction == 2) {
                            selectedMarker.setIcon(imageMarkerIcon);
                        } else if (pendingAction == 3) {
                            selectedMarker.setIcon(voiceMarkerIcon);
                        } else if (pendingAction == 4) {
                            selectedMarker.setIcon(videoMarkerIcon);
                        } else if (pendingAction == 1) {
                            selectedMarker.setIcon(textMarkerIcon);
                        }
                        long id = AppApplication.getUserRole(appId).getId();
                        PathMarksManager.getInstance().saveMarker(locationTracker.getRecordId(), spotMarkers.indexOf(selectedMarker), id, pendingAction);
                        pendingAction = 0;
                        selectedMarker = null;
                    }
                    break;
                case 2001:
                    if (data != null) {
                        // PathListActivity returns the chosen track as a serialized TrackBean
                        // under "obj".
                        TrackBean trackBean = (TrackBean) data.getSerializableExtra("obj");
                        if (trackBean != null) {
                            trackId = trackBean.getTrackId();
                            loadTrack(trackId);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (recording || locationTracker.isUploaded()) {
            finish();
        } else {
            exitRecording();
        }
    }

    /**
     * start_btn covers several states: while recording it saves (distance over 100) or exits; with
     * the path menu open it closes it; in the uploaded mode it marks a point by hand; otherwise it
     * opens the path menu.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.start_btn) {
            if (recording) {
                if (locationTracker.getTotalDistance() > 100) {
                    showSaveTrackDialog();
                } else {
                    exitRecording();
                }
            } else if (pathSelectView.isShowing()) {
                pathSelectView.hide();
                startButton.setBackgroundResource(R.drawable.map_icon_add);
            } else if (locationTracker != null && locationTracker.isUploaded()) {
                // A manual mark needs more than 20 from the last spot marker; 25 adds 25 to the
                // tracker and draws a marker and segment, while 15 only shows a toast.
                if (spotMarkers.size() > 0) {
                    float distance = (float) DistanceUtil.getDistance(spotMarkers.get(spotMarkers.size() - 1).getPosition(), locationTracker.getCurrentLatLng());
                    if (distance > 20) {
                        locationTracker.addDistance(distance);
                        addSpotMarker(locationTracker.getCurrentLatLng(), false);
                        drawRecordingSegment(locationTracker.getCurrentLatLng());
                    } else {
                        AppUtils.showToast(this, "两点之间距离太近");
                    }
                } else {
                    // The first manual mark adds 0 distance and starts the line at the current
                    // position.
                    locationTracker.addDistance(0);
                    addSpotMarker(locationTracker.getCurrentLatLng(), false);
                    drawRecordingSegment(locationTracker.getCurrentLatLng());
                }
            } else {
                startButton.setBackgroundResource(R.drawable.map_icon_cancel);
                pathSelectView.show();
            }
        } else if (v.getId() == R.id.zoomOut) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        } else if (v.getId() == R.id.zoomIn) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        } else if (v.getId() == R.id.current_position) {
            // Re-centres on the last fix; nothing happens before the first one.
            if (locationTracker != null && locationTracker.getCurrentLatLng() != null) {
                locationData = locationDataBuilder.latitude(locationTracker.getCurrentLatLng().latitude).longitude(locationTracker.getCurrentLatLng().longitude).build();
                baiduMap.setMyLocationData(locationData);
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(locationTracker.getCurrentLatLng());
                baiduMap.animateMapStatus(mapStatusUpdate);
            }
        } else if (v.getId() == R.id.addMaker) {
            refreshMarkers(addMarkerButton.isSelected());
            addMarkerButton.setSelected(!addMarkerButton.isSelected());
            //添加路径
        } else if (v.getId() == R.id.addPath) {
            // With a loaded track present the menu offers to clear it; otherwise PathListActivity
            // opens, and its pick returns under request 2001.
            if (trackMarkers.size() > 0 || (trackPoints != null && trackPoints.size() > 0)) {
                if(mapViewLayout != null){
                    showSosMenu(mapViewLayout, false);
                }
            } else {
                Intent intent = new Intent(this, PathListActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 2001);
            }
        } else if (v.getId() == R.id.stop_btn) {
            // Routes longer than 100 go through the save dialog; shorter ones are discarded.
            if (locationTracker.getTotalDistance() > 100) {
                showSaveTrackDialog();
            } else {
                exitRecording();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_run);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // The extras are read before initViews because initViews and initMap branch on trackId and
        // launchType.
        trackId = getIntent().getStringExtra("id");
        launchType = getIntent().getIntExtra("type", -1);
        initViews();
        // Bound after the views exist, since onServiceConnected changes startButton and
        // stopButton.
        bindLocationService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recording = false;
        if (locationTracker != null) {
            // Detaches this activity from the tracker, which may outlive it inside the service.
            locationTracker.setListener((GpsTracker.GpsListener) null);
        }
        baiduMap.setMyLocationEnabled(false);
        baiduMap.clear();
        // The MapView is destroyed 3000 ms after the map is cleared.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapView.onDestroy();
            }
        }, 3000);
        unbindLocationService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loading indicator is dismissed only on API 23 and later, once fine location is
        // granted.
        boolean granted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            dismissLoading();
        }
    }

    /**
     * Switches between normal and satellite maps, using the view's selected state as the toggle.
     */
    public void setMapMode(View v) {
        if (v.isSelected()) {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        } else {
            baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
        v.setSelected(!v.isSelected());
    }

    /**
     * Draws the loaded route on a worker thread: each segment goes into trackOverlays so it can be
     * removed, a remark marker goes at every point using its getType() value as the period, and
     * the camera then fits the markers.
     */
    private class TrackLoadTask implements Runnable {

        private List<PathMarksManager.PathPoint> points;

        public TrackLoadTask(List<PathMarksManager.PathPoint> points) {
            this.points = points;
        }

        @Override
        public void run() {
            List<LatLng> indexPoints = new ArrayList<>();
            if (points != null && points.size() > 0) {
                if (points.size() != 1) {
                    for (int i = 0; i < points.size() - 1; i++) {
                        indexPoints.clear();
                        LatLng start = points.get(i).getLatLng();
                        LatLng end = points.get(i + 1).getLatLng();
                        addRemarkMarker(start, points.get(i).getType());
                        if (start != null && end != null) {
                            indexPoints.add(start);
                            indexPoints.add(end);
                            trackLine.points(indexPoints);
                            trackOverlays.add(baiduMap.addOverlay(trackLine));
                        }
                    }
                    addRemarkMarker(points.get(points.size() - 1).getLatLng(), points.get(points.size() - 1).getType());
                } else {
                    addRemarkMarker(points.get(points.size() - 1).getLatLng(), points.get(points.size() - 1).getType());
                }
                if (trackMarkers != null && trackMarkers.size() > 0) {
                    fitMarkersInView(trackMarkers);
                }
            }
        }
    }

    /**
     * Runs drawTrack off the UI thread; drawTrack's trackDrawn check makes repeated tasks
     * harmless.
     */
    private class TrackDrawTask implements Runnable {

        private List<LatLng> points;

        public TrackDrawTask(List<LatLng> points) {
            this.points = points;
        }

        @Override
        public void run() {
            drawTrack(points);
        }
    }

    /**
     * Receives messages posted by this activity and by LocationService through setHandler; only
     * what 4353 and 4354 are inspected.
     */
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4353:
                    if (locationTracker != null) {
                        if (locationTracker.state != GpsTracker.GpsState.VALID && locationTracker.state != GpsTracker.GpsState.RUNING) {
                            if (locationTracker.state == GpsTracker.GpsState.INVALID) {

                            }
                        }
                    }
                    break;

                case 4354:
                    if (locationTracker != null) {

                    }
                    break;
            }
        }
    }
}
