/*
 * Tests the card share dialog under Robolectric against an in-process backend. feedCard builds a
 * sample feed card, which other test classes reuse. share opens an H5 page and hands the card to
 * CardDispatcher, so each test starts with the dialog on screen. The tests then tap dialog items
 * and check either the favourite stored on the server or the toast the app shows.
 */
package com.zenvolio.core.card.share;

import android.os.Looper;
import backend.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.activity.*;
import com.zenvolio.core.bean.CommonCard;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardShareDialogTest {
    private final BackendServer backend = AppRun.backend();

    /** A feed's card (aid 36), as a screen shares it. */
    public static CommonCard feedCard() {
        CommonCard card = new CommonCard();
        card.setCardType(0);
        card.setCardTitle("一张卡");
        card.setCardDescr("卡的描述");
        // The click JSON nests a second JSON string under "p". Its aid 36 and id 123, together
        // with card type 0, are what the favourite test later finds in the server key
        // "card_0_36_123".
        card.setCardClick("{\"aid\":36,\"p\":\"{\\\"id\\\":123}\"}");
        return card;
    }

    /** Opens the share dialog of the card on a page, and returns the page. */
    public static BaseActivity share(CommonCard card) {
        BaseActivity page = AppRun.open(H5Activity.class, "url", "http://m.zenvolio.test/feed/123");
        CardDispatcher.getInstance().share(page, card);
        // Idling the main looper runs whatever share posted to it, so the dialog exists before a
        // test asks for the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aFavouriteIsStoredOnTheServer() {
        long anna = AppRun.signIn(backend, "anna");
        share(feedCard());
        List<String> labels = AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The label list is put in the failure message, so a missing item shows what the dialog
        // did offer.
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("发送给朋友", "收藏", "微信好友", "微信朋友圈", "举报")));
        // In every use, the first text finds the dialog and the second is the item tapped; here
        // both are the same label.
        AppRun.tapInDialog("收藏", "收藏");
        AppRun.waitFor(() -> "已保存到我的收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The stored favourite is keyed by the signed-in role id, then by card type, aid and id,
        // and it holds the card's title.
        assertTrue(backend.getState().outdoors.collects.get(anna).get("card_0_36_123").contains("一张卡"));
    }

    @Test
    public void weChatNotInstalledIsSaid() {
        AppRun.signIn(backend, "anna");
        share(feedCard());
        AppRun.tapInDialog("微信好友", "微信好友");
        // The Robolectric environment has no WeChat app installed, so tapping a WeChat target ends
        // in the "not installed" toast and not in a share.
        AppRun.waitFor(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }
}
