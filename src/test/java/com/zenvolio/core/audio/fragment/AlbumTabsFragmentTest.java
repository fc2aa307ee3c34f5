/*
 * Tests the radio module page and supplies helpers that other tests use. modulePage() opens the
 * module page activity with an id, type and name and waits past the tabs' delayed load. page()
 * finds a tab's ListView by fragment class, searching nested fragment managers. The test seeds a
 * public and a private album with programs, opens type 17, and checks the recommended programs'
 * order and the hiding of private content, then the albums tab; each click must launch the
 * expected screen.
 */
package com.zenvolio.core.audio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.module.outdoors.activity.ModulePageActivity;
import com.zenvolio.core.R;
import com.zenvolio.core.audio.activity.AlbumDetailActivity;
import com.zenvolio.core.audio.player.AudioPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

import static com.zenvolio.core.audio.activity.MyAlbumListActivityTest.album;
import static com.zenvolio.core.audio.activity.MyAlbumListActivityTest.item;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The radio as the module tabs host it: a module page of type 17. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTabsFragmentTest {
    static Activity modulePage(int type, String name) {
        Activity page = AppRun.open(ModulePageActivity.class, "module_id", 7, "module_type", type, "module_name", name);
        AppRun.pass(600); // the module tabs load the visible page half a second after showing it
        return page;
    }

    /** A page of the radio's tabs (they sit in their host fragment's child fragment manager). */
    public static ListView page(Activity radio, Class<?> type) {
        // The public helper fails with an AssertionError naming the class, so a missing tab
        // reports itself instead of returning null.
        ListView page = page(((FragmentActivity) radio).getSupportFragmentManager(), type);
        if (page == null) {
            throw new AssertionError("no " + type);
        }
        return page;
    }

    private static ListView page(FragmentManager manager, Class<?> type) {
        for (Fragment f : manager.getFragments()) {
            // Search is depth first: a fragment of the wanted class yields its root view, which
            // must be a ListView, otherwise its child fragments are searched; the first match is
            // returned.
            ListView page = type.isInstance(f) ? (ListView) f.getView() : page(f.getChildFragmentManager(), type);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void recommendedAudioAndTheRadiosAlbumsOpenThePlayerAndTheAlbum() {
        BackendServer backend = AppRun.backend();
        long bob = AppRun.account(backend, "bob");
        album(backend, 901, bob, "电台专辑", 1);
        album(backend, 902, bob, "私藏", 2);
        // Programs 911 and 912 in the public album are played 1 and 9 times; 913, played 20 times,
        // sits in private album 902.
        item(backend, 911, 901, "少人听的", 1);
        item(backend, 912, 901, "最热的", 9);
        item(backend, 913, 902, "私藏的一期", 20);
        AppRun.signIn(backend, "anna");

        final Activity radio = modulePage(17, "电台");
        AppRun.waitFor(() -> AppRun.texts(radio).contains("最热的"));
        List<String> texts = AppRun.texts(radio);
        // Programs are ordered by play count, most first, so 9 comes before 1; 913 would top the
        // list but is hidden because its album is private.
        assertTrue(texts.indexOf("最热的") < texts.indexOf("少人听的"));
        assertFalse(texts.contains("私藏的一期"));
        page(radio, AudiosRecommendFragment.class).performItemClick(null, 1, 0);
        Intent play = shadowOf(radio).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Position 1 is the second program, so the player gets index 1 along with the whole list
        // as a string extra.
        assertEquals(1, play.getIntExtra("current_audio_position", -1));
        assertTrue(play.getStringExtra("audio_list").contains("少人听的"));

        ((ViewPager) radio.findViewById(R.id.pager)).setCurrentItem(1);
        AppRun.waitFor(() -> AppRun.texts(radio).contains("电台专辑"));
        // Album 901 holds 911 and 912, shown as "2段声音".
        assertTrue(AppRun.texts(radio).contains("2段声音"));
        assertFalse(AppRun.texts(radio).contains("私藏"));
        // Position 1 is the first album row after the list's extra row, so the intent carries
        // album 901.
        page(radio, AlbumListFragment.class).performItemClick(null, 1, 0);
        Intent album = shadowOf(radio).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(901, album.getLongExtra("album_id", 0));
    }
}
