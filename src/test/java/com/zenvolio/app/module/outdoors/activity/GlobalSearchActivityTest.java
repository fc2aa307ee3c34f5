/*
 * Checks the global search screen, which searches every kind unless a kind is chosen first. setUp
 * fills the backend with two type-1 activities, one type-3 meet-up, a note and an item, then opens
 * the screen and keeps its result list. searchFor types a keyword and presses the search button;
 * the tests then read the rows, tap a hit and check the started intent. Choosing a kind toggles on
 * a second tap, and an empty keyword with no kind hides the list and brings back the kind row.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import backend.BackendServer;
import backend.BackendState;
import backend.OutdoorsEndpoints;

import static org.junit.Assert.*;

/**
 * The assertions compare every row's texts, so the screen is set 1200dp high to give the list room
 * to lay out all the result rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GlobalSearchActivityTest {
    private Activity search;
    private ListView list;
    private OutdoorsEndpoints.Note note;

    @Before
    public void setUp() {
        BackendServer backend = AppRun.backend();
        BackendState.Role leader = backend.getState().user(backend.addUser("leader@x.com", "pw")).roles.get(0);
        OutdoorsEndpoints.Data d = backend.getState().outdoors;
        // Type 1 and type 3 appear below under the kind labels "活动" and "约伴".
        d.addAct(1, leader, "徒步穿越", 0, 0, "");
        d.addAct(3, leader, "徒步约伴", 0, 0, "");
        // "环湖骑行" has no keyword match and must never appear in a result.
        d.addAct(1, leader, "环湖骑行", 0, 0, "");
        // The note is kept so the test can compare the id sent to its detail page.
        note = d.addNote(leader, "徒步游记", "三天两夜", "");
        d.addItem(1001, 104, 14, "徒步向导招聘", "", "");
        AppRun.login(backend, "13800000001");
        // The home tab's search icon starts it with no kind: it searches all kinds.
        search = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GlobalSearchActivity.class));
        list = (ListView) search.findViewById(R.id.list);
    }

    private void searchFor(String keyword) {
        ((TextView) search.findViewById(R.id.etSearch)).setText(keyword);
        search.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void aKeywordListsTheHitsOfEveryKindAndOpensTheOneTapped() {
        searchFor("徒步");
        AppRun.waitFor(() -> list.getVisibility() == View.VISIBLE && AppRun.texts(list).contains("徒步向导招聘"));
        // Each hit shows its title and then its kind label, and the note also shows its body; the
        // meet-up comes first even though it was added after "徒步穿越".
        assertEquals(Arrays.asList("徒步约伴", "约伴", "徒步穿越", "活动", "徒步游记", "干货", "三天两夜", "徒步向导招聘", "资讯"), AppRun.texts(list));
        // While results show, the row of kinds is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.llTypeLayout).getVisibility());

        AppRun.clickText(list, "徒步游记");
        Intent detail = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(OutdoorsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A note opens the shared detail screen with load type 1 and its noteId as the string id;
        // meet-ups use load type 2.
        assertEquals(1, detail.getIntExtra("load_type", 0));
        assertEquals(note.noteId, detail.getStringExtra("id"));
    }

    @Test
    public void aChosenKindNarrowsTheSearchAndAnEmptyKeywordBringsTheKindsBack() {
        // The first tap selects the kind, so the search below returns only the note.
        AppRun.clickText(search.findViewById(R.id.llSearchTypeContainer), "干货");
        searchFor("徒步");
        AppRun.waitFor(() -> AppRun.texts(list).contains("徒步游记"));
        assertEquals(Arrays.asList("徒步游记", "干货", "三天两夜"), AppRun.texts(list));

        // Without a kind, clearing the keyword hides the results and shows the kinds again.
        AppRun.clickText(search.findViewById(R.id.llSearchTypeContainer), "干货");
        // The kind was deselected just above, so the empty keyword takes the no-kind path.
        searchFor("");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.llTypeLayout).getVisibility());
    }

    @Test
    public void aTapOnTheLoadingRowOpensNothing() {
        AppRun.clickText(search.findViewById(R.id.llSearchTypeContainer), "干货");
        searchFor("徒步");
        AppRun.waitFor(() -> AppRun.texts(list).contains("徒步游记"));
        // The last adapter position is the loading footer that follows the hits.
        int footer = list.getCount() - 1;
        // The footer's view is taken from the adapter because performItemClick needs a view for
        // that position.
        list.performItemClick(list.getAdapter().getView(footer, null, list), footer, 0);
        assertNull(Shadows.shadowOf(search).getNextStartedActivity());
    }
}
