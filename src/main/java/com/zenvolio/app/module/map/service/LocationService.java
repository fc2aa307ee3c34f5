/*
 * Runs GPS tracking in a started, bindable Android service and exposes recording controls to bound
 * clients. onCreate builds one GpsTracker and runs it on its own max-priority thread. Clients
 * bind, get the instance through LocationBinder, and call startRecording or startCycling,
 * pauseRecording/resumeRecording and finishRecording, which forward to the tracker. Starting
 * either recording mode moves the service to the foreground with an ongoing notification.
 * onDestroy stops the tracker, removes that notification and interrupts the thread.
 */
package com.zenvolio.app.module.map.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.map.location.GpsTracker;
import com.zenvolio.core.log.LogUtil;

import java.util.List;

public class LocationService extends Service {

    /**
     * Written only by start; stop and onDestroy leave it unchanged.
     */
    private static boolean running = false;

    /**
     * Scans running services for a class-name match and skips startService when one is found. The
     * running flag is reset before each scan, so it reflects only the services running at the time
     * of the call.
     */
    public static void start(Context context) {
        ActivityManager am = (ActivityManager) AppApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        running = false;
        for (ActivityManager.RunningServiceInfo serviceInfo : services) {
            if ("com.zenvolio.app.module.map.service.LocationService".equals(serviceInfo.service.getClassName())) {
                running = true;
            }
        }
        if (!running) {
            Intent intent = new Intent(context, LocationService.class);
            intent.setAction("com.zenvolio.app.location");
            context.startService(intent);
        }
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        intent.setAction("com.zenvolio.app.location");
        context.stopService(intent);
    }

    /**
     * Returned from onBind to every client; getService hands back this service instance so callers
     * invoke its methods directly.
     */
    private final IBinder binder = new LocationBinder();

    public class LocationBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    private NotificationManager notificationManager;

    private Thread thread;
    private GpsTracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Created once per service instance and run on a dedicated thread; most control methods
        // below reach it through this field and skip their work when it is null.
        tracker = new GpsTracker();
        thread = new Thread(tracker);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        LogUtil.i("LocationService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tracker != null) {
            tracker.stopTracking();
        }
        // Passing true removes the notification posted by showNotification as well as leaving the
        // foreground state.
        stopForeground(true);
        if (thread != null) {
            // interrupt only sets the thread's flag or breaks a blocking wait; whether the thread
            // then ends depends on GpsTracker.
            thread.interrupt();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Moves the service to the foreground so it keeps running while the app is in the background;
     * tapping the notification reopens MainRunActivity.
     */
    private void showNotification() {

        CharSequence text = getText(R.string.app_name);

        Intent notificationIntent = new Intent(this, MainRunActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // on each call.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(text).setContentText(getText(R.string.lbs_notification)).setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent).setTicker(getText(R.string.lbs_notification));
        Notification notification = builder.build();
        // The ongoing and no-clear flags keep the user from swiping the notification away during a
        // session.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        notification.defaults = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        // The R.string.cycling resource id serves only as the notification id; repeated calls with
        // the same id update one notification rather than adding another.
        startForeground(R.string.cycling,notification);
    }

    public void startRecording() {
        showNotification();
        if (tracker != null) {
            // A record id of zero or less means no record is open, so one is begun with the
            // current time truncated to whole seconds, e.g. 12345 ms becomes 12000 ms.
            if (tracker.getRecordId() <= 0) {
                tracker.resumeRecord(System.currentTimeMillis() / 1000 * 1000); // round to last second
            }

            tracker.setTracking(true);
        }
    }

    /**
     * No null check: the service must already have passed onCreate, which holds once a client has
     * it through the binder.
     */
    public void setHandler(Handler handler) {
        tracker.setHandler(handler);
    }

    public void startCycling() {
        showNotification();
        if (tracker != null) {
            if (tracker.getRecordId() <= 0) {
                tracker.resumeRecord(System.currentTimeMillis() / 1000 * 1000); // round to last second
            }

            // Unlike startRecording, this opens a record if needed and calls markUploaded but does
            // not switch tracking on.
            tracker.markUploaded();
        }
    }

    public void resumeRecording() {
        if (tracker != null) {
            tracker.setTracking(true);
        }
    }

    public GpsTracker getTracker(){
        return tracker;
    }

    public void pauseRecording() {
        if (tracker != null) {
            tracker.setTracking(false);
        }
    }

    /**
     * Resets the tracker for the next session; the foreground notification stays until the service
     * is destroyed.
     */
    public void finishRecording() {
        if (tracker != null) {
            tracker.reset();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; the intent itself
        // is not read.
        return Service.START_STICKY;
    }

}
