/*
 * Covers the my-voice screen's two pages. setUp signs in and gives the user album 901. draft()
 * stores a local draft through AudioInfoHandler, and open() starts the screen on a page, waits for
 * that page's fragment view and list to reach a row count, then lets loading settle. The first
 * test carries one draft through publish, edit and delete, checking the backend's radio items
 * after each step; the second checks paging of published programs.
 */
package com.zenvolio.core.audio.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.database.handler.AudioInfoHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.BackendServer;
import backend.RadioEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyVoiceActivityTest {
    private BackendServer backend;
    private long anna;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        anna = AppRun.signIn(backend, "anna");
        MyAlbumListActivityTest.album(backend, 901, anna, "声音专辑", 1);
    }

    /** A draft as the publish screen stores it: the recorded file, the cover already uploaded. */
    private static void draft(String name) {
        AudioInfo info = new AudioInfo();
        info.setName(name);
        info.setAlbumId(901);
        info.setUrl(AppRun.image(name + ".amr")); // any local file stands for the recording
        // The size is read from the file so it matches the bytes that publishing uploads.
        info.setSize(new File(info.getUrl()).length());
        info.setDur(3);
        info.setThumb("http://img.zenvolio.test/c.png");
        AudioInfoHandler.addAudioInfo(info);
    }

    /** Page 0 is 已发布 (published), 1 草稿箱 (drafts). */
    private static ListView open(int page, int rows) {
        MyVoiceActivity voice = (MyVoiceActivity) AppRun.start(MyVoiceActivity.createIntent(RuntimeEnvironment.getApplication(), page));
        // A page's fragment and its view may not exist yet right after start, so both are awaited
        // before the list is looked up.
        AppRun.waitFor(() -> voice.pageFragments[page] != null && voice.pageFragments[page].getView() != null);
        final ListView list = (ListView) voice.pageFragments[page].getView().findViewById(R.id.listView);
        // rows is a lower bound; for example, open(1, 1) waits for one draft row.
        AppRun.waitFor(() -> list.getAdapter().getCount() >= rows);
        AppRun.pass(1000);
        return list;
    }

    @Test
    public void aDraftIsPublishedThenEditedAndDeleted() {
        draft("第一段");
        final ListView drafts = open(1, 1);
        final MyVoiceActivity voice = (MyVoiceActivity) drafts.getContext();
        AppRun.clickText(drafts.getChildAt(0), "发布");
        // Publishing from the draft row uploads the recording and adds exactly one backend item.
        AppRun.waitFor(() -> backend.getState().radio.items.size() == 1);
        RadioEndpoints.Item item = backend.getState().radio.items.get(0);
        assertEquals("第一段", item.name);
        assertEquals(901, item.albumId);
        assertEquals(anna, item.rid);
        // The stored url is remote, not the local path, and keeps the .amr ending.
        assertTrue(item.url, item.url.startsWith("http://") && item.url.endsWith(".amr"));
        // A published draft leaves both the local store and the drafts list.
        AppRun.waitFor(() -> AudioInfoHandler.getAudioInfos().isEmpty() && drafts.getAdapter().getCount() == 0);

        final ListView published = (ListView) voice.pageFragments[0].getView().findViewById(R.id.listView);
        // The published page shows the one item plus one extra row, hence 2.
        AppRun.waitFor(() -> published.getAdapter().getCount() == 2);
        AppRun.clickText(published.getChildAt(0), "编辑");
        Activity edit = AppRun.start(shadowOf(voice).getNextStartedActivityForResult().intent);
        ((EditText) edit.findViewById(R.id.etTitle)).setText("山顶的风");
        edit.findViewById(R.id.btnAudioPublish).performClick();
        AppRun.waitFor(edit::isFinishing);
        assertEquals("山顶的风", item.name);
        // Returns the edit screen's result to the voice screen so the published page reloads with
        // the new name.
        AppRun.giveBack(voice, edit);
        AppRun.waitFor(() -> AppRun.texts(voice).contains("山顶的风"));

        AppRun.clickText(published.getChildAt(0), "删除");
        AppRun.tapInDialog("确定删除？", "确定");
        // Deleting removes the item from the backend and its row from the page.
        AppRun.waitFor(() -> backend.getState().radio.items.isEmpty() && !AppRun.texts(voice).contains("山顶的风"));
    }

    @Test
    public void publishedItemsLoadTenAPageEachOnce() {
        for (int i = 1; i <= 12; i++) {
            // Twelve items, 951 to 962, fill a first page of ten and a second page of two.
            MyAlbumListActivityTest.item(backend, 950 + i, 901, "第" + i + "期", 0);
        }
        // Two rows mean at least one item beside the page's extra row.
        final ListView published = open(0, 2);
        published.setSelection(published.getAdapter().getCount() - 1);
        AppRun.waitFor(() -> published.getAdapter().getCount() >= 12 + 1);
        AppRun.pass(1000);
        // The count stays at 12 items plus one extra row after a further second, so the second
        // page was added only once.
        assertEquals(12 + 1, published.getAdapter().getCount());
    }
}
