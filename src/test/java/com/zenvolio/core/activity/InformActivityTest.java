/*
 * Reports a feed card through the report screen opened from the share dialog's 举报 entry, and
 * checks the report the backend stores. setUp signs in, shares CardShareDialogTest's feed card,
 * confirms 举报 and types a reason text with spaces around it. The test then submits once without
 * and once with a reason picked.
 */
package com.zenvolio.core.activity;

import android.os.Looper;
import android.widget.EditText;
import backend.*;
import com.zenvolio.app.AppRun;
import com.zenvolio.core.R;
import com.zenvolio.core.card.share.CardShareDialogTest;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformActivityTest {
    /**
     * Created with each test instance, so every test gets the backend from its own call.
     */
    private final BackendServer backend = AppRun.backend();
    private InformActivity inform;

    /** The report screen as the share dialog's "举报" opens it for a feed. */
    @Before
    public void setUp() {
        AppRun.signIn(backend, "anna");
        BaseActivity page = CardShareDialogTest.share(CardShareDialogTest.feedCard());
        AppRun.tapInDialog("举报", "举报");
        inform = (InformActivity) AppRun.next(page);
        ((EditText) inform.findViewById(R.id.inform_content)).setText(" 多次发广告 ");
    }

    @Test
    public void reportsTheCardOnceAReasonIsPicked() {
        inform.findViewById(R.id.rightTextView).performClick();
        // Without a picked reason, submitting only shows this toast and keeps the screen open.
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inform.isFinishing());

        // The reason option whose view id is 2 is picked, and its label 广告骚扰 leads the stored
        // content.
        inform.findViewById(2).performClick();
        inform.findViewById(R.id.rightTextView).performClick();
        AppRun.waitFor(inform::isFinishing);
        CardShareEndpoints.Report report = backend.getState().cardShare.reports.get(0);
        assertEquals(8, report.type);
        assertEquals("123", report.targetId);
        // The content is the reason label, one space, then the typed text without its surrounding
        // spaces; the feed card reports as type 8 with target 123.
        assertEquals("广告骚扰 多次发广告", report.content);
        // Only the second submit reached the backend.
        assertEquals(1, backend.getState().cardShare.reports.size());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }
}
