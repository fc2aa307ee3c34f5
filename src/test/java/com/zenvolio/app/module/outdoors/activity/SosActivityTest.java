/*
 * Drives the emergency-contact screen against the test backend: open() starts it from a guest
 * screen and waits until the server's numbers are drawn, and tapNumber() taps one row and returns
 * the confirmation dialog it raised. The first test checks the rows and phrases, then confirms a
 * call and checks that a dial intent went out. The second test empties the server's phrase list
 * first, then checks the hidden header and that cancelling starts nothing.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J22: the interest's emergency numbers and safety phrases, and dialling a number. */
@RunWith(RobolectricTestRunner.class)
public class SosActivityTest {
    private BackendServer backend;
    private Activity index;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        // The screen is launched from this guest activity, so setUp must run before open().
        index = AppRun.guest();
    }

    /** Opened as the profile menu and the map's SOS entry open it. */
    private Activity open() {
        final Activity sos = AppRun.start(new Intent(index, SosActivity.class));
        // Waiting for a number's label means the server response has arrived and the rows exist
        // before any test inspects or taps them.
        AppRun.waitFor(() -> AppRun.texts(sos).contains("火警"));
        return sos;
    }

    private Dialog tapNumber(Activity sos, String title) {
        AppRun.clickText(sos.findViewById(R.id.llNumbers), title);
        // The dialog is taken as the most recent one shown, so a test must call this right after
        // the tap and before any other dialog appears.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theNumbersComeFromTheServerAndAConfirmedTapDials() {
        Activity sos = open();
        assertTrue(AppRun.texts(sos).containsAll(Arrays.asList("报警", "急救", "火警", "求救用语", "SOS", "国际通用求救信号")));
        // Three rows, a divider between each two.
        assertEquals(5, ((ViewGroup) sos.findViewById(R.id.llNumbers)).getChildCount());
        Dialog dialog = tapNumber(sos, "急救");
        // The prompt carries the tapped row's number, here 120 for the row labelled "急救".
        assertEquals("确定拨打紧急电话120吗？", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        AppRun.clickText(dialog.getWindow().getDecorView(), "确定");
        // The dial intent is read from the activity's queue of started intents, so one tap yields
        // exactly one intent to check.
        Intent dial = Shadows.shadowOf(sos).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:120", dial.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancellingDialsNothingAndWithoutPhrasesTheirHeaderStaysHidden() {
        // Clearing the phrases on the server before open() is what leaves the phrase header hidden
        // on this screen.
        backend.getState().rescue.sosWords.clear();
        Activity sos = open();
        assertEquals(View.GONE, sos.findViewById(R.id.tvEmergencyWords).getVisibility());
        Dialog dialog = tapNumber(sos, "报警");
        AppRun.clickText(dialog.getWindow().getDecorView(), "取消");
        assertFalse(dialog.isShowing());
        // A null next intent proves that cancelling started no activity at all, not even a dial
        // screen.
        assertNull(Shadows.shadowOf(sos).getNextStartedActivity());
    }
}
