/*
 * Tests that a picture chosen in the trip-site editor is uploaded before the site is returned.
 * setUp opens the editor for a site holding only a location; the test writes a real PNG to the
 * cache dir, answers the picker request with its path, saves, and reads the returned TripSite
 * through result.
 */
package com.zenvolio.app.module.trip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.core.log.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTripEditActivityTest {
    private BackendServer backend;
    private Activity edit;

    /** The map's point list opens the editor with the point as a trip site. */
    @Before
    public void setUp() {
        backend = AppRun.backend();
        AppRun.login(backend, "alice");
        PrefsUtil.putBoolean("TipsTripEdit", false);
        TripSite site = new TripSite();
        site.setLocation("莲花山公园");
        edit = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LocationTripEditActivity.class).putExtra("obj", site));
    }

    /**
     * Valid only after the editor has set its result, i.e. once it is finishing.
     */
    private TripSite result() {
        return (TripSite) shadowOf(edit).getResultIntent().getSerializableExtra("obj");
    }

    @Test
    public void pickedPictureIsUploadedBeforeTheSiteReturns() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40 x 30 bitmap is enough to give the upload a real PNG file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.findViewById(R.id.rightIcon2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.addImgFl).performClick();
        IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        // The picker isn't run; its reply is made up with the path array extra the editor reads.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_multiple_images_path", new String[]{png.getAbsolutePath()}));
        edit.findViewById(R.id.rightIcon).performClick();
        // Saving waits for the upload, so the editor finishes only after it.
        AppRun.waitFor(edit::isFinishing);
        String content = result().getTripSiteContentList().get(0).getContent();
        // The content holds an http URL and no longer the local file name.
        assertTrue(content, content.contains("http") && !content.contains(png.getName()));
        // Exactly one object reached storage.
        assertEquals(1, backend.getState().oss.objects.size());
    }
}
