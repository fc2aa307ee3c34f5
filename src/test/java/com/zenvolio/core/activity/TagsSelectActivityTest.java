/*
 * Drives the tag picker through Robolectric. setUp prepares the backend and a guest session.
 * open() launches the picker through its start helper from a plain caller activity and waits for
 * the tag grid to lay out its rows. tag() finds a view inside a cell by its flat index, and
 * confirm() taps the confirm text and decodes the result intent with the picker's own parser.
 * Every test must call open() first, because tag() and confirm() read the fields it sets.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TagsSelectActivityTest {
    private TagsSelectActivity screen;
    private LinearLayout grid;

    @Before
    public void setUp() {
        AppRun.backend();
        AppRun.guest();
    }

    /** As the circle editor opens it: at most two of the network's tags (type 202). */
    private void open(String... selected) {
        // start() needs an activity to launch from, so the picker's intent is read back from this
        // caller's shadow and started by AppRun.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TagsSelectActivity.start(caller, 7, 2, selected, 202);
        screen = (TagsSelectActivity) AppRun.start(Shadows.shadowOf(caller).getNextStartedActivity());
        grid = screen.findViewById(R.id.tagsView);
        // Seven tags, three a row.
        AppRun.waitFor(() -> grid.getChildCount() == 3);
    }

    private View tag(int i, int id) {
        // Rows hold three cells, so flat index i lands in row i / 3 and column i % 3; for example,
        // index 2 is row 0, column 2, and index 4 would be row 1, column 1.
        return ((ViewGroup) grid.getChildAt(i / 3)).getChildAt(i % 3).findViewById(id);
    }

    private String[] confirm() {
        screen.findViewById(R.id.rightTextView).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        return TagsSelectActivity.parseSelectedTags(Shadows.shadowOf(screen).getResultIntent());
    }

    @Test
    public void chosenTagsGoBackToTheCaller() {
        open("公益");
        tag(0, R.id.tvTagName).performClick();
        // The result holds both the preselected tag and the one just tapped.
        assertArrayEquals(new String[]{"周末", "公益"}, confirm());
    }

    @Test
    public void atMostTheCountCanBeChosenAndAFlagIsShownApart() {
        open();
        // With nothing chosen, the confirm text starts disabled and is only enabled once tags are
        // picked.
        assertFalse(screen.findViewById(R.id.rightTextView).isEnabled());
        assertEquals("夜跑", ((TextView) tag(2, R.id.tvTagName)).getText().toString());
        assertEquals("新", ((TextView) tag(2, R.id.tvFlag)).getText().toString());
        tag(0, R.id.tvTagName).performClick();
        tag(1, R.id.tvTagName).performClick();
        assertTrue(screen.findViewById(R.id.rightTextView).isEnabled());
        tag(2, R.id.tvTagName).performClick();
        // A third pick over the count of 2 is refused with a toast, and the choice stays at two.
        assertEquals("最多可以选择2个兴趣点", ShadowToast.getTextOfLatestToast());
        tag(0, R.id.tvTagName).performClick();
        tag(2, R.id.tvTagName).performClick();
        // Unselecting tag 0 frees a slot for tag 2. That tag's flag comes back joined to its name
        // with '#', although the grid shows the name and the flag in separate views.
        assertArrayEquals(new String[]{"亲子", "夜跑#新"}, confirm());
    }
}
