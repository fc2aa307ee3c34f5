/*
 * Checks that a favourited web-page card opens in H5Activity with its URL loaded. The card is
 * favourited and the favourites screen opened through FavoriteActivityTest's helpers. The card's
 * click JSON carries the target under p, and that string is what the WebView must have loaded
 * last.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.collect.activity.FavoriteActivityTest;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    @Test
    public void aFavouriteWebPageOpensInTheWebView() {
        AppRun.signIn(AppRun.backend(), "anna");
        CommonCard page = new CommonCard();
        page.setCardType(0);
        page.setCardTitle("网页");
        // aid 2 and the URL under p are what send the click to the web page screen, as the
        // assertions show.
        page.setCardClick("{\"aid\":2,\"p\":\"http://m.zenvolio.test/app/page\"}");
        FavoriteActivityTest.favourite(page);
        Activity favourites = FavoriteActivityTest.open(1);
        ListView list = (ListView) favourites.findViewById(R.id.favorite_list);
        // The favourite is the only row, at position 0.
        list.performItemClick(list.getChildAt(0), 0, 0);

        // next() gives the activity that the favourites screen started.
        Activity h5 = AppRun.next(favourites);
        assertTrue(h5 instanceof H5Activity);
        WebView web = (WebView) h5.findViewById(R.id.webView);
        assertEquals("http://m.zenvolio.test/app/page", shadowOf(web).getLastLoadedUrl());
    }
}
