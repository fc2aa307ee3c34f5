/*
 * Robolectric tests of the image picker, which AppUtils starts for result from an H5Activity
 * screen. They cover the selection limit, cropping to an aspect ratio, keeping choices handed back
 * from the preview, and a media store that refuses reads. Each test instance inserts three
 * pictures into Robolectric's media store as its fields initialise, so the grid shows the camera
 * entry at position 0 and then the pictures newest first: position 1 is c.jpg and position 3 is
 * a.jpg. Results come back as a path array under "extra_multiple_images_path" or as one path under
 * "extra_single_image_path".
 */
package com.zenvolio.core.image.imagepicker;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.*;
import com.yalantis.ucrop.UCrop;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.log.AppUtils;
import com.zenvolio.core.log.JsonUtils;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh screen and its own
     * three inserted pictures.
     */
    private final Activity screen = AppRun.open(H5Activity.class);
    /** Pictures in the device's media store, oldest first. */
    private final String[] pictures = {picture("a.jpg"), picture("b.jpg"), picture("c.jpg")};

    /**
     * Inserts a row carrying only a name and a MIME type, then queries the new row's _data column,
     * which is the file path the store assigned and the path the picker later reports.
     */
    private static String picture(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor row = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), new String[]{"_data"}, null, null, null);
        row.moveToFirst();
        return row.getString(0);
    }

    /** The picker the screen started, once it shows the camera entry and the pictures newest first. */
    private GridView picker() {
        // Pops the intent the screen started for result and runs it as the picker screen.
        GridView grid = (GridView) AppRun.start(shadowOf(screen).getNextStartedActivityForResult().intent).findViewById(R.id.gridView);
        // Four entries are the camera entry plus three pictures; the deletion test deletes one and
        // adds one, so it also sees four.
        AppRun.waitFor(() -> grid.getAdapter().getCount() == 4);
        return grid;
    }

    @Test
    public void choosesUpToTheLimit() {
        AppUtils.openImagePicker(screen, 2, 7);
        GridView grid = picker();
        Activity picker = (Activity) grid.getContext();
        picker.findViewById(R.id.doneBtnPanel).performClick();
        assertEquals("你还没有选择图片", ShadowToast.getTextOfLatestToast());
        for (int position : new int[]{2, 1, 3}) {
            grid.getAdapter().getView(position, null, grid).findViewById(R.id.image_picker_check).performClick();
        }
        // Three picks against a limit of 2: the third, position 3, is refused with this toast.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        // Shows the selected count over the limit.
        assertEquals("完成 (2/2)", ((TextView) picker.findViewById(R.id.doneBtn)).getText().toString());
        picker.findViewById(R.id.doneBtnPanel).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Positions 2 and 1 are b.jpg and c.jpg, returned in the order they were picked.
        assertArrayEquals(new String[]{pictures[1], pictures[2]},
                shadowOf(picker).getResultIntent().getStringArrayExtra("extra_multiple_images_path"));
    }

    @Test
    public void aPictureIsCroppedToTheAspectAsked() {
        // As a circle's logo is picked.
        AppUtils.pickImage(screen, 1, 1, 100);
        GridView grid = picker();
        Activity picker = (Activity) grid.getContext();
        // Position 3 is the oldest picture, a.jpg, whose path becomes the crop input.
        grid.performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(new File(pictures[0])), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        // What the crop screen hands back.
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // The picker hands back the crop output's path, not the original picture's.
        assertEquals(out.getPath(), shadowOf(picker).getResultIntent().getStringExtra("extra_single_image_path"));
    }

    @Test
    public void choicesOlderThanAGoneOneStayMarked() {
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor row = media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?", new String[]{pictures[1]}, null);
        row.moveToFirst();
        // The store id of b.jpg, which the preview result will still name after the row is
        // deleted.
        long gone = row.getLong(0);
        media.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gone), null, null);
        // After d.jpg is added, the grid shows d, c and a at positions 1 to 3.
        picture("d.jpg");
        AppUtils.openImagePicker(screen, 2, 7);
        GridView grid = picker();
        Activity picker = (Activity) grid.getContext();
        grid.performItemClick(null, 3, 3);
        // The preview hands back the gone picture and the oldest one as chosen.
        Map<Long, String> chosen = new LinkedHashMap<>();
        // LinkedHashMap keeps the gone picture first, so the picker meets the missing id before
        // the one it can still mark.
        chosen.put(gone, pictures[1]);
        chosen.put(((ImageItem) grid.getAdapter().getItem(3)).getId(), pictures[0]);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("extra_selected_image_data", JsonUtils.toJson(chosen)));
        // a.jpg, older than the gone b.jpg, stays checked even though one returned id matches no
        // grid entry.
        assertTrue(grid.getAdapter().getView(3, null, grid).findViewById(R.id.image_picker_check).isSelected());
    }

    /** The media store as a device shows it to an app not let read it. */
    public static class DeniedMedia extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            throw new SecurityException("Permission Denial: reading " + uri);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void unreadablePicturesAreToldAndThePickerCloses() {
        // Registered under MediaStore.AUTHORITY, it takes the place of the store the fields wrote
        // to, so the picker's read fails.
        Robolectric.setupContentProvider(DeniedMedia.class, MediaStore.AUTHORITY);
        AppUtils.openImagePicker(screen, 2, 7);
        Activity picker = AppRun.start(shadowOf(screen).getNextStartedActivityForResult().intent);
        // Confirming the failure dialog is what closes the picker.
        AppRun.tapInDialog("图片读取失败，可能是没有权限，请到系统权限管理中心开启权限。", "确定");
        assertTrue(picker.isFinishing());
    }
}
