/*
 * Robolectric tests of the trip-site editor. The editor receives a TripSite under "obj", lets the
 * user add pictures through a popup menu and a picker, uploads newly picked local files to the
 * backend's object store on save, and returns the edited site under "obj" in its result intent.
 * savedSite builds a site whose rows already point at remote URLs, so only pictures picked during
 * a test count as uploads. The last test drives the editor and its preview through their
 * lifecycles and checks that each releases the MediaPlayer held by its voice row.
 */
package com.zenvolio.app.module.trip.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.bean.TripSite;
import com.zenvolio.app.module.trip.bean.TripSiteContent;
import com.zenvolio.core.log.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTripEditActivityTest {
    private BackendServer backend;
    /**
     * Reassigned by tests that need an editor opened on a saved site instead of the one setUp
     * opens.
     */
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
     * Only meaningful once the editor has finished, because the site is read from the result
     * intent it set.
     */
    private TripSite result() {
        return (TripSite) shadowOf(edit).getResultIntent().getSerializableExtra("obj");
    }

    /** A site saved before: its voice note (row 0) and its picture item (row 1) are on the server. */
    private static Intent savedSite() {
        TripSite site = new TripSite();
        site.setLocation("莲花山公园");
        site.setTripSiteContentList(new ArrayList<>(Arrays.asList(
                content(1, 4, "{\"audioUrl\":\"http://zenvolio-audio.oss-cn-shenzhen.aliyuncs.com/v1.amr\",\"duration\":3}"),
                content(2, 2, "{\"images\":[\"http://zenvolio-image.img-cn-shenzhen.aliyuncs.com/a1.jpg\"]}"))));
        return new Intent(RuntimeEnvironment.getApplication(), LocationTripEditActivity.class).putExtra("obj", site);
    }

    /**
     * Builds one content row with num 1; type 4 carries audioUrl and duration JSON, and type 2
     * carries an images array, as savedSite uses them.
     */
    private static TripSiteContent content(long id, int type, String json) {
        TripSiteContent content = new TripSiteContent();
        content.setId(id);
        content.setType(type);
        content.setNum(1);
        content.setContent(json);
        return content;
    }

    /** The MediaPlayer the voice row (row 0) of screen keeps to itself. */
    private static MediaPlayer voicePlayer(Activity screen) throws Exception {
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // RecyclerView lays out rows after the screen starts, so the view holder may be null until
        // a later pass.
        AppRun.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        Object row = rows.findViewHolderForAdapterPosition(0);
        Field player = row.getClass().getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(row);
    }

    @Test
    public void pickedPictureIsUploadedBeforeTheSiteReturns() throws Exception {
        // A real 40x30 PNG is written to the cache so the upload has an actual image file to read.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.findViewById(R.id.rightIcon2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.addImgFl).performClick();
        IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        // receiveResult matches the picker's intent and delivers the picked path as the picker
        // would return it.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_multiple_images_path", new String[]{png.getAbsolutePath()}));
        edit.findViewById(R.id.rightIcon).performClick();
        // Saving waits for the upload, so the screen finishes asynchronously.
        AppRun.waitFor(edit::isFinishing);
        String content = result().getTripSiteContentList().get(0).getContent();
        // The local file name must be gone and a URL must be present, which means the path was
        // replaced by the uploaded address; the content is the failure message.
        assertTrue(content, content.contains("http") && !content.contains(png.getName()));
        assertEquals(1, backend.getState().oss.objects.size());
    }

    @Test
    public void pictureAddedToASavedSiteIsTheOnlyUploadAndIsCounted() {
        edit = AppRun.start(savedSite());
        RecyclerView rows = (RecyclerView) edit.findViewById(R.id.recyclerView);
        // Row 1 is the picture item from savedSite; its holder appears only after layout.
        AppRun.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        GridView grid = (GridView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gridView);
        // Grid cell 0's picture view starts the picker for result, which the next line answers.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivPicture).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_multiple_images_path", new String[]{AppRun.image("p2.png")}));
        edit.findViewById(R.id.rightIcon).performClick();
        AppRun.waitFor(edit::isFinishing);
        TripSiteContent pictures = result().getTripSiteContentList().get(1);
        // The count goes from the saved 1 to 2: the remote a1.jpg plus the picked p2.png.
        assertEquals(2, pictures.getNum());
        assertTrue(pictures.getContent(), pictures.getContent().contains("a1.jpg") && !pictures.getContent().contains("p2.png"));
        // Exactly one upload: a1.jpg is already remote and is kept, not sent again.
        assertEquals(1, backend.getState().oss.objects.size());
    }

    @Test
    public void voicePlayersAreReleasedWhenTheEditorAndItsPreviewClose() throws Exception {
        // setup() runs create, start and resume, so the lifecycle can later be finished by hand.
        ActivityController<LocationTripEditActivity> editor =
                Robolectric.buildActivity(LocationTripEditActivity.class, savedSite()).setup();
        MediaPlayer editing = voicePlayer(editor.get());
        // rightIcon3 starts the preview, whose intent is then used to build it as a controlled
        // activity.
        editor.get().findViewById(R.id.rightIcon3).performClick();
        ActivityController<LocationTripPreviewActivity> preview = Robolectric.buildActivity(
                LocationTripPreviewActivity.class, shadowOf(editor.get()).getNextStartedActivity()).setup();
        MediaPlayer previewing = voicePlayer(preview.get());
        preview.pause().stop().destroy();
        editor.pause().stop().destroy();
        // END is the state a released MediaPlayer is in, so each screen must release its own
        // player on destroy.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(editing).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(previewing).getState());
    }
}
