/*
 * Records a ride from location fixes into a per-record text file of track points and a history
 * row. Fixes from the Baidu LocationClient arrive in BaiduLocationReceiver, which filters them,
 * stores the newest point through updateLocation and, while tracking, wakes the run loop through
 * lock. run must be started on its own thread; it turns the distance between successive points
 * into speed, total distance and track points through updateSpeed. The system LocationManager
 * supplies satellite status that sets state, and a one-second timer started by setTracking(true)
 * counts total time, saves the history and messages the handler. When movement stops, the tracker
 * goes idle and reports onStoppedMoving, then adds up distance until onMoved, and stopTracking
 * releases both location sources and ends the loop.
 */
package com.zenvolio.app.module.map.location;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.StoragePaths;
import com.zenvolio.core.database.bean.CycHistoryInfo;
import com.zenvolio.core.database.handler.CycHistoryManager;
import com.zenvolio.core.database.handler.PathMarksManager;
import com.zenvolio.core.log.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * GPS位置跟踪
 */
public class GpsTracker implements Runnable {


    /**
     * startGps sets RUNING and the satellite listener sets the later values; updateSpeed switches
     * to idle only while the state is VALID.
     */
    public enum GpsState {
        UNINIT, RUNING, INVALID, VALID, END
    }

    public GpsState state = GpsState.UNINIT;

    private Handler handler;

    private String provider;

    private boolean stopped;

    /**
     * Monitor for run's waits; the receiver and stopTracking notify on it to wake the loop.
     */
    private Object lock = new Object();

    public BaiduLocationReceiver receiver;

    /**
     * True after the constructor restores a saved record; setListener clears it after reporting
     * onResumed once.
     */
    private boolean restored;

    public GpsListener listener;

    /**
     * The newest accepted fix, in the receiver's bd09ll coordinates.
     */
    private LatLng currentLatLng;

    /**
     * The point that distances are measured from; run moves it forward while tracking, and the
     * receiver moves it otherwise.
     */
    private LatLng lastLatLng;

    private LocationManager locationManager;

    private ScheduledExecutorService timer;

    /**
     * Milliseconds counted by the timer in steps of 1000, restored from history in the
     * constructor.
     */
    private long totalTime;

    private final int updateIntervalMs = 1000;

    GpsStatus.Listener satelliteListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {

            switch (event) {
            case GpsStatus.GPS_EVENT_STARTED:
                state = GpsState.RUNING;
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                state = GpsState.END;
                break;
            // Counts the satellites reported and the ones used in the fix: four or more used gives
            // VALID, none reported gives RUNING, and any other case gives INVALID. 4353 goes to
            // the handler only when the state actually changes, so repeated events with the same
            // result send nothing.
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                int maxSatellites = gpsStatus.getMaxSatellites();
                Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                int usedSat = 0;
                int count = 0;
                while (iters.hasNext() && usedSat <= maxSatellites) {
                    GpsSatellite next = iters.next();
                    count++;
                    if (next.usedInFix()) {
                        next.getSnr();
                        usedSat++;
                    }
                }

                if (usedSat >= 4) {

                    if (state != GpsState.VALID) {
                        state = GpsState.VALID;
                        if (handler != null) {
                            handler.sendEmptyMessage(4353);
                        }
                    }

                } else if (count == 0) {
                    if (state != GpsState.RUNING) {
                        state = GpsState.RUNING;
                        if (handler != null) {
                            handler.sendEmptyMessage(4353);
                        }
                    }

                } else {
                    if (state != GpsState.INVALID) {
                        state = GpsState.INVALID;
                        if (handler != null) {
                            handler.sendEmptyMessage(4353);
                        }
                    }

                }

                break;
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                break;
            default:
                break;
            }
        }
    };

    /**
     * Positions for tracking come from the Baidu receiver; this listener only logs the system GPS
     * fixes.
     */
    private final LocationListener systemLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {

                LogUtil.debug("SuperMap", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude() + " Altitude:" + location.getAltitude());
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };


    /**
     * One object reused by every saveRecord call, which overwrites its fields each time.
     */
    private CycHistoryInfo historyInfo = new CycHistoryInfo();
    /**
     * -1 means no record; the value also names the track file under StoragePaths.savePathDir.
     */
    private long recordId = -1;
    /**
     * Holds the rounded distance between the last two points rather than a rate, and 0.0 when they
     * coincide.
     */
    private Double speed;
    private float avgSpeed;
    /**
     * requestLocationUpdates without a Looper argument uses the calling thread's Looper, so
     * construct this on a thread that has one, such as the main thread.
     */
    public GpsTracker() {
        receiver = new BaiduLocationReceiver();

        // Resumes the last history only if its track file still exists: the points reload into
        // PathMarksManager, and distance, time, max speed and the upload flag continue from the
        // saved values.
        CycHistoryInfo info = CycHistoryManager.getInstance().getLastHistory();
        if (info != null) {
            long lastRecordId = info.getRecordId();
            File savefile = new File(StoragePaths.savePathDir + lastRecordId);
            if (null != savefile && savefile.exists()) {
                PathMarksManager.getInstance().loadFromFile(savefile);
                recordId = info.getRecordId();
                maxSpeed = info.getMaxSpeed();
                totalDistance = info.getTDist();
                totalTime = info.getTTime();
                uploaded = info.getUpLoad();
                restored = true;
            }
        }

        startGps();
    }

    /**
     * prevFixTime and lastFixTime are the wall-clock times of the two newest fixes, shifted by
     * updateLocation; run sets timeDelta to their difference.
     */
    private long timeDelta;
    private long lastFixTime;
    private long prevFixTime;

    /**
     * Called by run with the distance from lastLatLng to currentLatLng.
     */
    private void updateSpeed(double distance) {
        if (distance == 0) {
            speed = 0.0;
        } else {
            // Rounding to two decimals can turn a tiny nonzero distance into 0, which then takes
            // the not-moving branch.
            speed = (double) roundTwoDecimals((float) distance);


        }
        // elapsedMs adds up the time since the last written point and is zeroed after each point
        // is written.
        elapsedMs += timeDelta;

        if (speed > 0) {
            // Taking distance in metres and elapsedMs in milliseconds, this is km/h: 5 over 1000
            // ms gives 1000*5*3.6/1000 = 18, and from avgSpeed 0 the new average is (0 + 18) / 2 =
            // 9.
            double instantSpeed = (1000 * distance * 3.6) / elapsedMs;
            avgSpeed = (avgSpeed + (float) instantSpeed) / 2;
            if (avgSpeed < 0) {
                avgSpeed = 0;
            }

            // An average of 100 or more is not taken as a new maximum; avgSpeed is pulled back
            // instead, so maxSpeed 30 with avgSpeed 120 leaves maxSpeed 30 and sets avgSpeed to
            // 30.
            if (avgSpeed > maxSpeed) {
                if (avgSpeed < 100)
                    maxSpeed = avgSpeed;
                else
                    avgSpeed = maxSpeed;
            }

            // Before any distance is counted, the previous point is written with delta 0 so the
            // track begins at the point movement started from.
            if (totalDistance == 0) { //设置第一个点数据
                PathMarksManager.getInstance().addPoint(lastLatLng, 0);
                LatLng gcj02LatLng = MapCoordinates.convertCoordinates(lastLatLng.latitude, lastLatLng.longitude);
                appendTrackPoint(gcj02LatLng.latitude, gcj02LatLng.longitude, 0);
            }
            totalDistance = (float) (totalDistance + speed);
            totalDistance = roundTwoDecimals(totalDistance);


            // Each moving step goes to PathMarksManager in the receiver's coordinates and,
            // converted to gcj02, to the track file, with elapsedMs as its delay.
            PathMarksManager.getInstance().addPoint(currentLatLng, elapsedMs);
            LatLng gcj02LatLng = MapCoordinates.convertCoordinates(currentLatLng.latitude, currentLatLng.longitude);
            appendTrackPoint(gcj02LatLng.latitude, gcj02LatLng.longitude, elapsedMs);
            elapsedMs = 0;
        } else {
            // Not moving: after 15 s the average drops to 0. Once the total distance is over 5 and
            // 20 s have passed with a VALID state, tracking stops and idle starts, so run blocks
            // until it is woken and the receiver begins counting pendingDistance.
            if (elapsedMs > 15000) {
                avgSpeed = 0;
            }
            if (totalDistance > 5.0f && elapsedMs > 20000) {
                if (state == GpsState.VALID) {
                    tracking = false;
                    idle = true;
                    if (listener != null) {
                        listener.onStoppedMoving();
                    }
                }
                // Reset even when the state is not VALID, so the 20 s window starts again.
                elapsedMs = 0;
                avgSpeed = 0;
            }
        }
    }

    @Override
    public void run() {
        // Loops until stopTracking sets stopped and notifies lock.
        while (!stopped) {
            synchronized (lock) {
                try {
                    if (tracking && elapsedMs < 20000) {
                        lock.wait(1000); // tracking中, 20秒内每秒自动刷新
                    } else {
                        lock.wait(); // tracking中, 没有新定位结果等待; 或者idle状态等待
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // A timeout wake with no new fix finds lastLatLng equal to currentLatLng, which gives
            // distance 0 and feeds the stop detection in updateSpeed.
            if (currentLatLng == null)
                continue;

            // Until two fixes have arrived, prevFixTime is 0 and timeDelta keeps its old value.
            if (prevFixTime > 0) {
                timeDelta = lastFixTime - prevFixTime;
            }

            // warmupCount is static, so the skips are counted across all instances, and nothing in
            // this class sets it back; each skipped point still becomes lastLatLng, so the first
            // measured step starts from it.
            if (locType == 61 && warmupCount > 0) {
                // GPS定位时忽略前3次定位结果
                warmupCount--;
                lastLatLng = currentLatLng;
                continue;
            }


            // The first processed fix only sets lastLatLng, because a distance needs a previous
            // point.
            if (lastLatLng != null) {
                double distance = DistanceUtil.getDistance(currentLatLng, lastLatLng);
                updateSpeed(distance);
            }
            lastLatLng = currentLatLng;
            if (listener != null) {
                listener.onLocationUpdated();
            }
        }
    }

    /**
     * Locale.US keeps a dot as the decimal separator so the text parses back, and Float.valueOf
     * ignores the trailing line separator; 3.14159f gives 3.14, and any parse failure returns 0.
     */
    private static float roundTwoDecimals(float val) {
        float value = 0;
        try {
            value = Float.valueOf(String.format(Locale.US, "%.2f%n", val));
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Shuts down any previous timer so only one ticks. Ticks start at once and repeat every second
     * on the executor's thread; saveRecord runs when totalTime is a multiple of 10000, which is
     * every tenth tick for a count starting at 0.
     */
    private void startTimer() {
        stopTimer();
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                totalTime += 1000;
                if (totalTime % 10000 ==0){
                    saveRecord();
                }
                if (handler != null) {
                        handler.sendEmptyMessage(4354);
                }

            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Writes the current totals under the active record id, with the id of the user role for the
     * current interest; average speed and end time are stored as 0.
     */
    private void saveRecord() {
        historyInfo.setRecordId(recordId);
        long aid = BaseApplication.findUserRole(BaseApplication.getInterestId()).getId();
        LogUtil.debug(TAG,""+aid);
        historyInfo.setRid(aid);
        historyInfo.setTDist(totalDistance);
        historyInfo.setMaxSpeed(maxSpeed);
        historyInfo.setAveSpeed(0);
        historyInfo.setTTime(totalTime);
        historyInfo.setEndTime(0);
        historyInfo.setUpLoad(uploaded);
        CycHistoryManager.getInstance().saveHistory(historyInfo);
    }

    private void stopTimer() {
        if (null != timer)
            timer.shutdown();


    }

    private long elapsedMs = 0L;

    /**
     * Updates are requested from the GPS provider directly every updateIntervalMs with no minimum
     * distance, and requestLocationUpdates throws SecurityException without location permission.
     */
    private void startGps() {
        locationManager = (LocationManager) AppApplication.getContext().getSystemService(Context.LOCATION_SERVICE);

        provider = locationManager.getBestProvider(createCriteria(), true);
        locationManager.addGpsStatusListener(satelliteListener);
        // state starts as RUNING before any satellite event arrives.
        state = GpsState.RUNING;

        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateIntervalMs, 0, systemLocationListener);
        startBaiduLocation();
    }

    LocationClient baiduClient;

    /**
     * Asks for high-accuracy fixes with GPS on, addresses included and bd09ll coordinates, every
     * updateIntervalMs; results go to receiver, and requestLocation asks for one at once.
     */
    private void startBaiduLocation() {

        baiduClient = new LocationClient(AppApplication.getContext());

        baiduClient.registerLocationListener(receiver);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setPriority(1);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(updateIntervalMs);
        baiduClient.setLocOption(option);
        baiduClient.start();
        baiduClient.requestLocation();
    }

    private static String TAG = "GpsUtils";

    private Criteria createCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(true);
        criteria.setCostAllowed(true);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * Sends 4353 at once, the same message that is sent on each state change.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
        if (handler != null) {
            handler.sendEmptyMessage(4353);
        }
    }

    /**
     * Appends one lat,lon,delta line to the file named by recordId and creates the directory
     * first. Only the first line in an empty file has no leading newline, so the file never ends
     * with a newline. IO errors are printed and that point is not written.
     */
    public void appendTrackPoint(double lat, double lon, long timeDelta) {
        LogUtil.debug(TAG, "lat:" + lat + " lon:" + lon);

        RandomAccessFile fout;
        File file = new File(StoragePaths.savePathDir);
        if (null != file && !file.exists())
            file.mkdirs();
        try {
            fout = new RandomAccessFile(StoragePaths.savePathDir + recordId, "rw");
            long fileLength = fout.length();
            fout.seek(fileLength);
            String contents;
            if (fileLength == 0) {
                contents = String.format("%f,%f,%d", lat, lon, timeDelta);
            } else {
                contents = String.format("\n%f,%f,%d", lat, lon, timeDelta);
            }
            fout.writeBytes(contents);
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * needsSave makes the next setTracking(true) write lastLatLng into this record's file.
     */
    public void resumeRecord(long recordId) {
        this.recordId = recordId;
        needsSave = true;
    }

    private int locType;
    private int prevLocType;

    private static long warmupCount = 3;




	/**
	 * Synchronized with getCurrentLatLng. It shifts the previous fix time so run can compute
	 * timeDelta, and it reports each point that passes the filters to the listener whether or not
	 * tracking is on.
	 */
	public synchronized void updateLocation(LatLng latLng) {
		this.currentLatLng = latLng;
		this.prevFixTime = this.lastFixTime;
		this.lastFixTime = System.currentTimeMillis();
		if (listener != null) {
			listener.onPointAdded(currentLatLng);
		}
	};

	/**
	 * restored is cleared on the first call even with a null listener, so onResumed is sent at
	 * most once, and only if that first listener is non-null.
	 */
	public void setListener(GpsListener listener) {
		this.listener = listener;
		if (restored) {
			restored = false;
			if (listener != null) {
				listener.onResumed();
			}
		}
	}

    /**
     * Rejects a latitude or longitude at or below 1.0, which also drops zero coordinates and any
     * point in the southern or western hemisphere.
     */
    private boolean isValidFix(BDLocation location) {
        return location.getLatitude() > 1.0 && location.getLongitude() > 1.0;
    }

    public interface GpsListener {
        void onLocationUpdated();

        void onPointAdded(LatLng latLng);

        void onDistanceAdded(double val);

        void onMoved();

        void onStoppedMoving();

        void onResumed();
    }

    private boolean tracking;
    private float totalDistance;
    private float maxSpeed;

    /**
     * Restored from history and saved with it; addDistance acts only while it is true.
     */
    private boolean uploaded;
    /**
     * Set by updateSpeed when movement stops and cleared by setTracking(true) and reset; while it
     * is set and tracking is off, the receiver adds steps to pendingDistance.
     */
    private boolean idle;
    private double pendingDistance;

    public interface LocationCallback {
        void onPosition(LatLng ll);
    }

    private LocationCallback callback;

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }


    /**
     * Deletes children before their directory because File.delete fails on a non-empty directory;
     * a null listFiles result is treated as empty.
     */
    public void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files == null || files.length == 0) {
                fileOrDirectory.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                fileOrDirectory.delete();
            }

        }
    }


    public class BaiduLocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;

            if (!isValidFix(location)) {
                return;
            }

            int locType = location.getLocType();
            // Only GPS and network fixes are used; every other type is ignored.
            if (locType == BDLocation.TypeGpsLocation
                    || locType == BDLocation.TypeNetWorkLocation) {


                // run checks locType for the warm-up skip.
                prevLocType = GpsTracker.this.locType;
                GpsTracker.this.locType = locType;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                // callback receives every GPS or network fix, including ones the jump filter below
                // drops.
                if (callback != null) {
                    callback.onPosition(ll);
                }
                if (null != currentLatLng) {
                    double distince = DistanceUtil.getDistance(currentLatLng, ll);
                    long nowTime = System.currentTimeMillis();
                    long detlaTime = nowTime - lastFixTime;
                    // A jump of more than 200 from the current point within 5 s of the last
                    // accepted fix is dropped: 250 after 3000 ms is discarded, and the same 250
                    // after 6000 ms is kept.
                    if (distince > 200 && detlaTime < 5000) {
                        return;
                    }
                }
                address = location.getAddrStr();
                updateLocation(ll);
                // While tracking is on, run does the distance work; otherwise the receiver moves
                // lastLatLng forward itself.
                if (tracking) {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                } else {
                    if (idle) {
                        // pendingDistance is reported as a running total, and onMoved fires on
                        // every fix once it is over 10, until setTracking resets it.
                        double distance = DistanceUtil.getDistance(currentLatLng, lastLatLng);
                        pendingDistance += distance;

                        if (listener != null) {
                            listener.onDistanceAdded(pendingDistance);
                        }

                        if (pendingDistance > 10 && listener != null) {
                            listener.onMoved();
                        }
                    }
                    lastLatLng = currentLatLng;
                }
            }
        }
    }

    /**
     * Address text of the last fix that passed the filters.
     */
    private String address;

    public String getAddress() {
        return this.address;
    }


    private boolean needsSave;

    /**
     * Adds the distance directly, writes the current point with the current elapsedMs and saves
     * the history at once.
     */
    public void addDistance(float distance) {
        if(isUploaded()) {
            totalDistance += distance;
            PathMarksManager.getInstance().addPoint(currentLatLng, elapsedMs);
            LatLng gcj02LatLng = MapCoordinates.convertCoordinates(currentLatLng.latitude, currentLatLng.longitude);
            appendTrackPoint(gcj02LatLng.latitude, gcj02LatLng.longitude, elapsedMs);
            saveRecord();
        }
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void markUploaded() {
        uploaded = true;
    }

    public boolean isTracking() {
        return tracking;
    }

    public long getRecordId() {
        return recordId;
    }

    /**
     * Removes the whole track directory, including the file of every record.
     */
    public void clearRecords() {
        File fileOrDirectory = new File(StoragePaths.savePathDir);
        if (null != fileOrDirectory && fileOrDirectory.exists()) {
            deleteRecursively(fileOrDirectory);
        }
    }

    /**
     * Clears the ride totals and idle, and sets the record id back to -1; tracking, uploaded,
     * state and the stored points are kept.
     */
    public void reset() {
        speed = 0.0;
        avgSpeed = 0;
        timeDelta = 0;
        totalDistance = 0;
        maxSpeed = 0;
        idle = false;
        pendingDistance = 0;
        totalTime = 0;
        recordId = -1;
    }

    public synchronized LatLng getCurrentLatLng() {
        return currentLatLng;
    }

    public Double getSpeed() {
        return speed;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    /**
     * Starting clears idle and the elapsed window, restarts the timer and, after resumeRecord,
     * writes lastLatLng once; run is not notified here, so the next fix from the receiver wakes
     * it. Stopping only stops the timer, and either way pendingDistance starts again at 0.
     */
    public void setTracking(boolean tracking) {
        this.tracking = tracking;
        if (tracking) {
            idle = false;
            elapsedMs = 0;
            startTimer();
            if (lastLatLng != null && needsSave) {
                needsSave = false;
                LatLng gcj02LatLng = MapCoordinates.convertCoordinates(lastLatLng.latitude, lastLatLng.longitude);
                appendTrackPoint(gcj02LatLng.latitude, gcj02LatLng.longitude, timeDelta);
            }
        } else {
            stopTimer();
        }
        pendingDistance = 0;
    }

    /**
     * Stops both location sources, then sets stopped and notifies lock so run leaves its loop;
     * nothing in this class starts the sources again.
     */
    public void stopTracking() {
        if (baiduClient != null) {
            baiduClient.stop();
        }
        if (locationManager != null) {
            locationManager.removeGpsStatusListener(satelliteListener);
            locationManager.removeUpdates(systemLocationListener);
        }
        stopped = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }


}
