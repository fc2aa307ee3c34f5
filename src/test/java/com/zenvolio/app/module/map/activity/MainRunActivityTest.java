/*
 * Records tracks on MainRunActivity from fixes fed through LocationRun, and checks the tracker's
 * distance, the remarks, the save dialog and the track the backend stores. open binds the location
 * service and sets the first fix before starting the screen. walk then moves north one fix at a
 * time, each fix counted before the next. The lat field is shared by open and walk. A separate
 * test opens a stored track for viewing and checks the icons of its remark markers.
 */
package com.zenvolio.app.module.map.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.module.map.LegacyGpsStatusShadow;
import com.zenvolio.app.module.map.LocationRun;
import com.zenvolio.app.module.map.location.GpsTracker;
import com.zenvolio.app.module.outdoors.activity.SosActivity;
import com.zenvolio.core.media.activity.MediaPublishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import backend.MediaContentEndpoints;
import backend.TrackEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J20: recording a track from the device's fixes, annotating a spot, and saving the track. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyGpsStatusShadow.class)
public class MainRunActivityTest {
    private static final String ADDRESS = "深圳市南山区科技园";
    private BackendServer backend;
    private Activity index;
    private GpsTracker tracker;
    /**
     * Each walk step advances lat, so every fix starts from the last accepted position; each test
     * gets a new instance, so every test starts at 22.54.
     */
    private double lat = 22.54;

    @Before
    public void setUp() {
        backend = AppRun.backend();
    }

    /** A guest's home screen, the location service bound, the device at its first fix. */
    private MainRunActivity open() {
        index = AppRun.guest();
        tracker = LocationRun.bindLocationService().getTracker();
        // The first fix is set before the screen starts, and the wait for a current position makes
        // later steps measure from there.
        LocationRun.moveTo(lat, 113.95, ADDRESS);
        MainRunActivity run = (MainRunActivity) AppRun.start(new Intent(index, MainRunActivity.class));
        AppRun.waitFor(() -> tracker.getCurrentLatLng() != null);
        return run;
    }

    private static void idle(long ms) {
        // idleFor advances the main looper's clock by ms and runs the tasks that fall due in that
        // time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends a real down/up pair 50 ms apart at the view's centre, for views such as the map that
     * are driven by touch events rather than performClick.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Opens the screen with its plain intent, then the start button and the "record" choice. */
    private MainRunActivity startRecording() {
        MainRunActivity run = open();
        // The first start_btn click opens the start choices; the idles let them appear before the
        // tap on feedPublishTextLL picks recording.
        run.findViewById(R.id.start_btn).performClick();
        idle(500);
        tap(run.findViewById(R.id.feedPublishTextLL));
        idle(1000);
        AppRun.waitFor(() -> tracker.isTracking());
        return run;
    }

    /** Walks north in steps of 0.0003° of latitude (33.36 m), each step counted before the next. */
    private void walk(int steps) {
        for (int i = 0; i < steps; i++) {
            // before is taken for each step, so the wait ends only once this step has been added
            // to the distance, before the next moveTo sets a new fix.
            final float before = tracker.getTotalDistance();
            lat += 0.0003;
            LocationRun.moveTo(lat, 113.95, ADDRESS);
            AppRun.waitFor(() -> tracker.getTotalDistance() > before);
        }
    }

    private Dialog stop(Activity run) {
        // Resetting first makes getLatestDialog return null when the click ends the screen without
        // a dialog, which the short-run test relies on.
        ShadowDialog.reset();
        run.findViewById(R.id.start_btn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRecordedRunIsAnnotatedAndSavedWithTheDistanceOfItsFixes() {
        final MainRunActivity run = startRecording();
        walk(8);
        // 8 steps of 33.36 m give 8 × 33.36 = 266.88 m.
        assertEquals(266.88f, tracker.getTotalDistance(), 0.01f);

        // A tap on the newest spot (the map centred on the own position) offers the remark kinds.
        run.findViewById(R.id.current_position).performClick();
        tap(run.findViewById(R.id.mapView));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.addTxtFl).performClick();
        // The publish screen was started for a result, so its intent is run by hand, and after it
        // finishes receiveResult hands RESULT_OK back to the run screen.
        Intent publishIntent = Shadows.shadowOf(run).getNextStartedActivityForResult().intent;
        final MediaPublishActivity publish = (MediaPublishActivity) AppRun.start(publishIntent);
        ((EditText) publish.findViewById(R.id.etText)).setText("这里有泉水");
        publish.findViewById(R.id.rightTextView).performClick();
        AppRun.waitFor(publish::isFinishing);
        Shadows.shadowOf(run).receiveResult(publishIntent, Activity.RESULT_OK, null);
        // The remarked spot now opens its remarks instead.
        tap(run.findViewById(R.id.mapView));
        AppRun.waitFor(() -> AppRun.texts(run).contains("这里有泉水"));

        // The expected id is the user's last used role, an underscore and the tracker's record id;
        // the remark's relateId must match it too.
        String trackId = backend.getState().users().get(0).lastUsedRole + "_" + tracker.getRecordId();
        Dialog dialog = stop(run);
        // Saving with neither a name nor a visibility choice is refused with a toast, and the
        // dialog stays open.
        dialog.findViewById(R.id.button2).performClick();
        assertEquals("请输入路径名称或者选择公私有", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.input)).setText("科技园徒步");
        ((CheckBox) dialog.findViewById(R.id.publicCb)).setChecked(true);
        dialog.findViewById(R.id.button2).performClick();
        AppRun.waitFor(run::isFinishing);

        List<TrackEndpoints.Track> tracks = backend.getState().tracks.tracks;
        assertEquals(1, tracks.size());
        TrackEndpoints.Track track = tracks.get(0);
        assertEquals(trackId, track.trackId);
        assertEquals("科技园徒步", track.title);
        assertEquals(1, track.secrecyType);
        // The 266.88 m run is stored as 266 whole metres.
        assertEquals(266, track.distance);
        assertEquals(8, track.spotCount);
        assertEquals(ADDRESS, track.startAddress);
        // The content is one "|"-separated entry per fix; the first starts with 0, the last starts
        // with 7 and ends with 0.
        String[] spots = track.content.split("\\|");
        assertEquals(8, spots.length);
        assertTrue(spots[0].startsWith("0,") && spots[7].startsWith("7,") && spots[7].endsWith(",0"));
        // The remark belongs to the saved track, on the spot it was made at.
        MediaContentEndpoints.MediaContent remark = backend.getState().mediaContents.contents.get(0);
        assertEquals(trackId, remark.relateId);
        // The remark sits on spot 7, the newest of the 8 spots (0 to 7), which was centred when it
        // was made.
        assertEquals("7", remark.subRelateId);
        // dataType 1 marks a text remark.
        assertEquals(1, remark.dataType);
    }

    @Test
    public void aJumpIsNotCountedAndARunOfAtMost100MetresIsNotOfferedForSaving() {
        Activity run = startRecording();
        walk(1);
        // A fix 1.1 km away within seconds of the last one is taken for a glitch.
        LocationRun.moveTo(lat + 0.01, 113.95, ADDRESS);
        idle(100);
        // The current position stays at the last accepted latitude, so the jump was dropped.
        assertEquals(lat, tracker.getCurrentLatLng().latitude, 1e-9);
        walk(1);
        // Only the two real steps count: 2 × 33.36 = 66.72 m.
        assertEquals(66.72f, tracker.getTotalDistance(), 0.01f);
        // At 100 m or less, stopping shows no save dialog, finishes the screen and stores no
        // track.
        assertNull(stop(run));
        assertTrue(run.isFinishing());
        assertTrue(backend.getState().tracks.tracks.isEmpty());
    }

    @Test
    public void withoutTheRescueFlagTheSosMenuOffersOnlyTheNumbers() {
        // Flag 0 on interest 1001 turns off rescue, so the menu must hide the rescue entry while
        // sos still starts SosActivity.
        backend.getState().interest(1001).flag = 0;
        Activity run = open();
        run.findViewById(R.id.rightTextView).performClick();
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.rescueFl).getVisibility());
        menu.findViewById(R.id.sosFl).performClick();
        assertEquals(SosActivity.class.getName(), Shadows.shadowOf(run).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aViewedTracksRemarksAreMarkedByTheirKind() {
        index = AppRun.guest();
        LocationRun.bindLocationService();
        TrackEndpoints.Track track = new TrackEndpoints.Track();
        // The track is seeded directly, under the guest user's last used role, with three spots.
        track.rid = backend.getState().users().get(0).lastUsedRole;
        track.trackId = track.rid + "_1";
        track.title = "科技园徒步";
        track.secrecyType = 1;
        track.content = "0,22.54,113.95,0|1,22.545,113.955,0|2,22.55,113.96,0";
        backend.getState().tracks.tracks.add(track);
        // As MediaPublishActivity posts them: 1 text, 3 video, 4 voice.
        int[] dataTypes = {1, 3, 4};
        // Remark i is attached to spot i, so each spot carries one remark kind.
        for (int i = 0; i < dataTypes.length; i++) {
            MediaContentEndpoints.MediaContent remark = new MediaContentEndpoints.MediaContent();
            remark.relateId = track.trackId;
            remark.subRelateId = String.valueOf(i);
            remark.type = 1;
            remark.dataType = dataTypes[i];
            remark.dataDetail = "备注" + i;
            backend.getState().mediaContents.contents.add(remark);
        }
        // The id and type 1 extras open the stored track for viewing instead of recording.
        Intent intent = new Intent(index, MainRunActivity.class).putExtra("id", track.trackId).putExtra("type", 1);
        MainRunActivity run = (MainRunActivity) AppRun.start(intent);
        // trackMarkers is a private field read by reflection; the wait lasts until one marker
        // exists per remark.
        final List<Marker> markers = ReflectionHelpers.getField(run, "trackMarkers");
        AppRun.waitFor(() -> markers.size() == 3);

        int[] icons = {R.drawable.skin_map_icon_label_text, R.drawable.skin_map_icon_label_video, R.drawable.skin_map_icon_label_voice};
        for (Marker marker : markers) {
            // The icon is chosen by period - 1: period 1 gives the text icon, 2 the video icon and
            // 3 the voice icon.
            assertEquals(BitmapDescriptorFactory.fromResource(icons[marker.getPeriod() - 1]), marker.getIcon());
        }
    }
}
