/*
 * Checks the favourites list and offers two helpers that other tests use. favourite saves a card
 * through the card dispatcher and waits for its callback. open starts the favourites screen and
 * waits until it holds a given number of rows.
 */
package com.zenvolio.core.collect.activity;

import android.app.Activity;
import android.widget.ListView;
import backend.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.*;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.card.share.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /** Saves the card among the favourites of the user logged in, as a detail screen does. */
    public static void favourite(CommonCard card) {
        // A one-element array lets the callback lambda set a flag the wait can read; a local
        // boolean could not be assigned from inside it.
        boolean[] done = new boolean[1];
        // An H5Activity is opened only to serve as the host activity the dispatcher needs.
        CardDispatcher.getInstance().addToFavorites(card, AppRun.open(H5Activity.class), () -> done[0] = true);
        AppRun.waitFor(() -> done[0]);
    }

    /** My favourites, as the profile's item opens them, once they show n. */
    public static Activity open(int n) {
        Activity favourites = AppRun.open(FavoriteActivity.class);
        ListView list = (ListView) favourites.findViewById(R.id.favorite_list);
        AppRun.waitFor(() -> list.getAdapter().getCount() == n);
        return favourites;
    }

    @Test
    public void listsTheFavouritesNewestFirstAndRemovesOne() {
        BackendServer backend = AppRun.backend();
        long anna = AppRun.signIn(backend, "anna");
        CommonCard older = new CommonCard();
        older.setCardType(4);
        older.setCardTitle("早先的卡");
        older.setCardClick("{\"id\":7}");
        favourite(older);
        // The feed card is saved second, so it is expected above the older card.
        favourite(CardShareDialogTest.feedCard());

        Activity favourites = open(2);
        List<String> texts = AppRun.texts(favourites);
        assertTrue(texts.toString(), texts.indexOf("一张卡") < texts.indexOf("早先的卡") && texts.contains("卡的描述"));
        ListView list = (ListView) favourites.findViewById(R.id.favorite_list);
        // Row 0 is the newest card, the feed card, so it is the one removed.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AppRun.tapInDialog("取消收藏", "取消收藏");
        AppRun.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("收藏已取消", ShadowToast.getTextOfLatestToast());
        // The remaining favourite is keyed card_4_7, built from the older card's type 4 and the id
        // 7 in its click JSON.
        assertEquals(Collections.singleton("card_4_7"), backend.getState().outdoors.collects.get(anna).keySet());
    }
}
