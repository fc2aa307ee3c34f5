/*
 * Tests publishing a mark on a run record. setUp logs alice in and builds the record key from her
 * role id and record number 7. open starts MediaPublishActivity through its createIntent with a
 * publish type, the record and sub id "3", then adds the given extras. stored reads the backend's
 * media content list. One test publishes text and checks the stored relation fields. The other
 * checks that blank text and an empty picture list are refused before anything is stored.
 */
package com.zenvolio.core.media.activity;

import android.content.Intent;
import android.widget.EditText;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import backend.MediaContentEndpoints.MediaContent;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MediaPublishActivityTest {
    private BackendServer backend;
    private String record;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        // The run screen marks its live record "<roleId>_<recordId>" at a period.
        record = AppRun.login(backend, "alice").getId() + "_7";
    }

    private MediaPublishActivity open(int publishType, Intent extras) {
        return (MediaPublishActivity) AppRun.start(MediaPublishActivity.createIntent(
                RuntimeEnvironment.getApplication(), publishType, 1, record, "3").putExtras(extras));
    }

    private List<MediaContent> stored() {
        return backend.getState().mediaContents.contents;
    }

    @Test
    public void textMarkIsPublishedOnTheRecord() {
        MediaPublishActivity page = open(1, new Intent());
        ((EditText) page.findViewById(R.id.etText)).setText("这里有补给点");
        page.findViewById(R.id.rightTextView).performClick();
        AppRun.waitFor(page::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        MediaContent c = stored().get(0);
        // The three fields are joined so one assertion checks them all: relateId must be the
        // record, subRelateId the "3" given to createIntent, and dataType 1.
        assertEquals(record + "/3/1", c.relateId + "/" + c.subRelateId + "/" + c.dataType);
        assertTrue(c.dataDetail.contains("这里有补给点"));
    }

    @Test
    public void emptyTextAndNoPictureAreRefused() {
        MediaPublishActivity text = open(1, new Intent());
        ((EditText) text.findViewById(R.id.etText)).setText("   ");
        text.findViewById(R.id.rightTextView).performClick();
        // The blank text is refused on the screen with a toast.
        assertEquals("动态不能为空", ShadowToast.getTextOfLatestToast());
        // Type 2 with an empty paths array opens a picture publish with no pictures chosen.
        open(2, new Intent().putExtra("paths", new String[0])).findViewById(R.id.rightTextView).performClick();
        assertEquals("至少选择一张图片", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the backend.
        assertTrue(stored().isEmpty());
    }
}
