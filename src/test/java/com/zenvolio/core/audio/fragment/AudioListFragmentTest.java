/*
 * Checks the news audio module page of type 18, opened through AlbumTabsFragmentTest.modulePage.
 * Entries added with RadioEndpoints.addNewsAudio must be listed newest first, and scrolling to the
 * end must fetch the next page. Both tests wait another 600 ms after the page opens, because the
 * list sends its own request only after a further delay.
 */
package com.zenvolio.core.audio.fragment;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.RadioEndpoints;

import static org.junit.Assert.assertTrue;

/** The news audio as the module tabs host it: a module page of type 18. */
@RunWith(RobolectricTestRunner.class)
public class AudioListFragmentTest {
    @Test
    public void newsAudioIsListedNewestFirst() {
        BackendServer backend = AppRun.backend();
        AppRun.signIn(backend, "anna");
        RadioEndpoints.addNewsAudio(backend, 1001, "早间新闻", "http://yun.zenvolio.test/n1.amr", 90, "要闻", "");
        RadioEndpoints.addNewsAudio(backend, 1001, "晚间新闻", "http://yun.zenvolio.test/n2.amr", 90, "要闻", "");
        final Activity news = AlbumTabsFragmentTest.modulePage(18, "新闻");
        AppRun.pass(600); // the list asks half a second after the module tabs load it
        AppRun.waitFor(() -> AppRun.texts(news).contains("早间新闻"));
        List<String> texts = AppRun.texts(news);
        // The entry added later is newer, so it is listed above the earlier one.
        assertTrue(texts.indexOf("晚间新闻") < texts.indexOf("早间新闻"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        BackendServer backend = AppRun.backend();
        AppRun.signIn(backend, "anna");
        // Eleven entries fill a first page of ten and leave one, "新闻1", the oldest, for the second
        // page.
        for (int i = 1; i <= 11; i++) {
            RadioEndpoints.addNewsAudio(backend, 1001, "新闻" + i, "http://yun.zenvolio.test/n" + i + ".amr", 90, "要闻", "");
        }
        final Activity news = AlbumTabsFragmentTest.modulePage(18, "新闻");
        AppRun.pass(600);
        final ListView list = ((PullToRefreshListView) news.findViewById(R.id.info_list)).getRefreshableView();
        AppRun.waitFor(() -> list.getAdapter().getCount() == 12); // the pull header, ten items, the footer
        // Position 11 is the footer, the list's end. The count reaches 13 once the single
        // remaining entry arrives, and it is the oldest, "新闻1".
        list.setSelection(11);
        AppRun.waitFor(() -> list.getAdapter().getCount() == 13 && AppRun.texts(news).contains("新闻1"));
    }
}
