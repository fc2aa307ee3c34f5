/*
 * Tests the feedback screen against the backend. setUp starts it with a plain intent and keeps its
 * text field. Each test types, taps the confirm text, and checks the toast, whether the screen
 * finishes, and what the backend stored in its account feedback list.
 */
package com.zenvolio.core.activity.setting;

import android.content.Intent;
import android.widget.EditText;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SuggestSubmitActivityTest {
    private BackendServer backend;
    private SuggestSubmitActivity screen;
    private EditText text;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        AppRun.guest();
        // As the settings screen opens it.
        screen = (SuggestSubmitActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SuggestSubmitActivity.class));
        text = screen.findViewById(R.id.feedbackEdt);
    }

    @Test
    public void feedbackIsSentAndAcknowledged() {
        text.setText("轨迹很好用");
        screen.findViewById(R.id.rightTextView).performClick();
        // Sending goes through the backend, so the test waits for the screen to finish before
        // reading the toast and the stored feedback.
        AppRun.waitFor(screen::isFinishing);
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertEquals("轨迹很好用", backend.getState().account.feedback.get(0).content);
        // The stored entry is expected to carry the uid of the first user the backend holds.
        assertEquals(backend.getState().users().get(0).uid, backend.getState().account.feedback.get(0).uid);
    }

    @Test
    public void emptyOrRefusedFeedbackKeepsTheScreenAndTheText() {
        screen.findViewById(R.id.rightTextView).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        // new char[501] is filled with '\0' and replace turns each into '山', giving 501
        // characters, one over the 500 the refusal toast names.
        String tooLong = new String(new char[501]).replace('\0', '山');
        text.setText(tooLong);
        screen.findViewById(R.id.rightTextView).performClick();
        // The refusal toast is awaited rather than read at once; either way, the screen stays
        // open, the text is kept and nothing is stored.
        AppRun.waitFor(() -> "意见不能超过500字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(tooLong, text.getText().toString());
        assertTrue(backend.getState().account.feedback.isEmpty());
    }
}
