/*
 * Tests the signed-in user's album list and supplies the album() and item() fixtures shared by the
 * other radio tests. The fixtures write straight into backend radio state and set updateTime from
 * the id, so a larger id is newer. item() copies the album's rid, so a program belongs to the
 * album's owner. setUp adds another user's public album before signing in, so each test also shows
 * that only the user's own albums are listed.
 */
package com.zenvolio.core.audio.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import backend.RadioEndpoints;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAlbumListActivityTest {
    private BackendServer backend;
    private long anna;

    /** An album of role rid in the stand-in, category 2 (音乐), secrecyType 1 public or 2 private. */
    public static RadioEndpoints.Album album(BackendServer backend, long id, long rid, String title, int secrecyType) {
        RadioEndpoints.Album a = new RadioEndpoints.Album();
        a.id = id;
        // updateTime equals id, so later ids sort as newer; for example, album 903 is listed above
        // 902 in the test below.
        a.updateTime = id;
        a.iid = 1001;
        a.rid = rid;
        a.typeId = 2;
        a.title = title;
        a.desc = title + "的简介";
        a.image = "http://img.zenvolio.test/" + id + ".png";
        a.secrecyType = secrecyType;
        backend.getState().radio.albums.add(a);
        return a;
    }

    /** A program published into album albumId, by its owner. */
    public static RadioEndpoints.Item item(BackendServer backend, long id, long albumId, String name, int playTimes) {
        RadioEndpoints.Item i = new RadioEndpoints.Item();
        i.id = id;
        i.updateTime = id;
        i.type = RadioEndpoints.TYPE_ALBUM_ITEM;
        i.iid = 1001;
        i.albumId = albumId;
        // The album must be added first, since its rid is read here.
        i.rid = backend.getState().radio.album(albumId).rid;
        i.url = "http://yun.zenvolio.test/" + id + ".amr";
        i.name = name;
        i.dur = 60;
        i.playTimes = playTimes;
        backend.getState().radio.items.add(i);
        return i;
    }

    @Before
    public void setUp() {
        backend = AppRun.backend();
        album(backend, 901, AppRun.account(backend, "bob"), "别人的专辑", 1);
        anna = AppRun.signIn(backend, "anna");
    }

    private static ListView open() {
        Activity mine = AppRun.start(MyAlbumListActivity.createIntent(RuntimeEnvironment.getApplication()));
        final ListView list = (ListView) mine.findViewById(R.id.fragmentAlbumList); // the fragment tag's id
        // More than two rows means at least one album beyond the list's two extra rows; the
        // following pause lets any follow-up load end so the counts are stable.
        AppRun.waitFor(() -> list.getAdapter().getCount() > 2);
        AppRun.pass(1000);
        return list;
    }

    @Test
    public void myAlbumsAreListedEditedAndDeleted() {
        album(backend, 902, anna, "旧标题", 1);
        RadioEndpoints.Album secret = album(backend, 903, anna, "私密专辑", 2);
        item(backend, 904, 902, "一期", 0);
        final ListView list = open();
        final Activity mine = (Activity) list.getContext();
        List<String> texts = AppRun.texts(mine);
        // The private album 903 is newer than 902, so it comes first; private albums are still
        // listed to their owner.
        assertTrue(texts.indexOf("私密专辑") >= 0 && texts.indexOf("私密专辑") < texts.indexOf("旧标题"));
        assertFalse(texts.contains("别人的专辑"));
        // Album 903 has no programs and 902 has item 904, giving "0段声音" and "1段声音".
        assertTrue(texts.containsAll(java.util.Arrays.asList("0段声音", "1段声音")));

        // Row 1 is the first album, "私密专辑", since row 0 is the list's extra row.
        AppRun.clickText(list.getChildAt(1), "编辑");
        // The edit screen is started for result; giveBack later returns that result so the list
        // reloads.
        Activity edit = AppRun.start(shadowOf(mine).getNextStartedActivityForResult().intent);
        final EditText title = (EditText) edit.findViewById(R.id.etTitle);
        AppRun.waitFor(() -> "私密专辑".equals(title.getText().toString()));
        assertEquals("音乐", ((Spinner) edit.findViewById(R.id.spinnerType)).getSelectedItem());
        title.setText("新标题");
        edit.findViewById(R.id.btnAlbumPublish).performClick();
        AppRun.waitFor(edit::isFinishing);
        assertEquals("新标题", secret.title);
        // Changing only the title leaves the album private.
        assertEquals(2, secret.secrecyType);
        AppRun.giveBack(mine, edit);
        AppRun.waitFor(() -> AppRun.texts(mine).contains("新标题"));

        AppRun.clickText(list.getChildAt(1), "删除");
        // Deleting asks for confirmation first; only after "确定" does the album leave the backend.
        AppRun.tapInDialog("确定删除？", "确定");
        AppRun.waitFor(() -> !AppRun.texts(mine).contains("新标题"));
        assertNull(backend.getState().radio.album(903));
    }

    @Test
    public void albumsLoadTenAPageEachOnce() {
        // Twelve albums, 911 to 922, make a first page of ten and a second page of two.
        for (int i = 1; i <= 12; i++) {
            album(backend, 910 + i, anna, "专辑" + i, 1);
        }
        final ListView list = open();
        // Selecting the last row reaches the end of the list, which asks for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppRun.waitFor(() -> list.getAdapter().getCount() >= 12 + 2);
        AppRun.pass(1000);
        // After another second the count is still 14, the 12 albums plus two extra rows, so the
        // second page was added exactly once.
        assertEquals(12 + 2, list.getAdapter().getCount());
    }
}
