/*
 * Exercises the album creation form. open() starts it from an intent and waits until the category
 * spinner holds four entries. fill() sets the category, title and description, and publish() taps
 * the publish button and returns the latest toast. One test reaches the form from the audio
 * publish screen and follows the new album back there; the other walks the validation messages in
 * order. pickCover is public so other tests can reuse it on any screen whose ivPicture opens an
 * image picker.
 */
package com.zenvolio.core.audio.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.RadioEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumCreateActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        AppRun.signIn(backend, "anna");
    }

    private static Activity open(Intent intent) {
        Activity create = AppRun.start(intent);
        final Spinner types = (Spinner) create.findViewById(R.id.spinnerType);
        // Until the spinner's adapter is filled, setSelection in fill() would have nothing to
        // select, so both tests pass through this wait.
        AppRun.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 4);
        return create;
    }

    private static void fill(Activity create, int type, String title, String desc) {
        ((Spinner) create.findViewById(R.id.spinnerType)).setSelection(type);
        // Lets the spinner's selection callback run on the main looper before the text fields are
        // set.
        AppRun.pass(100);
        ((EditText) create.findViewById(R.id.etTitle)).setText(title);
        ((EditText) create.findViewById(R.id.etDesc)).setText(desc);
    }

    /** Picks a cover through the image picker the screen opens. */
    public static void pickCover(Activity screen) {
        screen.findViewById(R.id.ivPicture).performClick();
        // Instead of running the picker, the started-for-result intent is answered with RESULT_OK
        // and an image path under the extra key the screen reads.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_single_image_path", AppRun.image("cover.png")));
    }

    @Test
    public void anAlbumCreatedFromThePublishScreenIsOfferedThere() {
        Activity publish = AppRun.start(AudioPublishActivity.createIntent(RuntimeEnvironment.getApplication(), "/a.amr", 646, 3));
        publish.findViewById(R.id.rlAlbumChoose).performClick();
        publish.findViewById(R.id.llAlbumCreate).performClick();
        Activity create = open(shadowOf(publish).getNextStartedActivityForResult().intent);
        fill(create, 2, "山野之声", "路上录的声音");
        create.findViewById(R.id.radioButtonPrivate).performClick();
        pickCover(create);
        create.findViewById(R.id.btnAlbumPublish).performClick();
        AppRun.waitFor(create::isFinishing);

        RadioEndpoints.Album stored = backend.getState().radio.albums.get(0);
        assertEquals("山野之声", stored.title);
        assertEquals("路上录的声音", stored.desc);
        assertEquals(2, stored.typeId);
        // radioButtonPrivate maps to secrecyType 2, matching album()'s rule of 1 for public and 2
        // for private.
        assertEquals(2, stored.secrecyType);
        // The cover is uploaded before the album is stored, so the stored image is a remote URL
        // rather than the local path.
        assertTrue(stored.image, stored.image.startsWith("http://"));
        // Hands the create screen's result back to the publish screen so its album list can offer
        // the new album.
        AppRun.giveBack(publish, create);
        AppRun.waitFor(() -> AppRun.texts(publish).contains("山野之声")); // offered in the album list
    }

    private static String publish(Activity create) {
        create.findViewById(R.id.btnAlbumPublish).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anIncompleteAlbumIsRefusedBeforeAnythingIsSent() {
        Activity create = open(AlbumCreateActivity.createIntent(RuntimeEnvironment.getApplication()));
        // Each message appears only once the fields checked before it are filled: title, then
        // description, then category, then cover. Category index 0 still counts as no category,
        // while index 1 passes.
        assertEquals("请输入标题", publish(create));
        fill(create, 0, "山野之声", "");
        assertEquals("请输入简介", publish(create));
        fill(create, 0, "山野之声", "简介");
        assertEquals("请选择分类", publish(create));
        fill(create, 1, "山野之声", "简介");
        assertEquals("请选择封面", publish(create));
        // A second later nothing has been sent: the form is still open and the backend has no
        // album.
        AppRun.pass(1000);
        assertFalse(create.isFinishing());
        assertTrue(backend.getState().radio.albums.isEmpty());
    }
}
