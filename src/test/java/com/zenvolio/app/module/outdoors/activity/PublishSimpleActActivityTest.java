/*
 * Checks the editor that publishes a new simple activity: its checks on required fields, its limit
 * on cost digits, and a full publish. setUp opens the editor with no extras, so it creates rather
 * than edits. text fills a field, and publish taps the publish button and returns the latest
 * toast. The full test sets every part, including tags, details from a second editor screen and a
 * picture, then checks the stored activity and the user's list page.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.BackendState;
import backend.OutdoorsEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PublishSimpleActActivityTest {
    private BackendServer backend;
    private BackendState.Role me;
    private Activity editor;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        me = backend.getState().role(AppRun.login(backend, "13800000001").getId());
        // The own activities page starts it with no extras: it publishes a new activity.
        editor = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), PublishSimpleActActivity.class));
    }

    private void text(int id, String text) {
        ((TextView) editor.findViewById(id)).setText(text);
    }

    private String publish() {
        // The field checks toast at once, so the toast is read right after the tap; a successful
        // publish toasts only after the server replies.
        editor.findViewById(R.id.rightTextView).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aLongTermActivityIsPublishedWithItsDetailsAndListedBack() throws Exception {
        text(R.id.input_event_name, "周末骑行");
        text(R.id.input_event_cost, "88.5");
        ((CompoundButton) editor.findViewById(R.id.isLongEventSwitchButton)).setChecked(true);
        assertEquals(View.GONE, editor.findViewById(R.id.click_event_time).getVisibility());
        text(R.id.event_location, "西湖");
        // The tags panel's request is answered with an intent whose extra_array holds "骑行".
        TogetherPublishActivityTest.answer(editor, editor.findViewById(R.id.tagsPanel), new Intent().putExtra("extra_array", new String[]{"骑行"}));
        editor.findViewById(R.id.event_details).performClick();
        Activity details = AppRun.next(editor);
        ((TextView) details.findViewById(R.id.et_article_content)).setText("环湖一圈");
        details.findViewById(R.id.rightTextView).performClick();
        // The details screen saves on its right button, and its result is handed back to the
        // editor here.
        AppRun.giveBack(editor, details);
        TogetherPublishActivityTest.answer(editor, editor.findViewById(R.id.image_show), TogetherPublishActivityTest.picture());
        publish();
        AppRun.waitFor(editor::isFinishing);
        assertEquals("发布活动成功", ShadowToast.getTextOfLatestToast());

        // The backend started empty, so its first activity is the one just published.
        OutdoorsEndpoints.Act a = backend.getState().outdoors.acts.values().iterator().next();
        assertEquals(1, a.activityType);
        // The cost text "88.5" is stored as 88.5.
        assertEquals(88.5, a.cost, 0.001);
        assertEquals(0, a.startTime);
        assertTrue(a.introduce.contains("环湖一圈"));
        // No notice was entered, so this text is expected as the stored notice.
        assertEquals("报名后，若无法参加活动，请提前与发起人联系", a.registNotice);
        // The user's published activities list it.
        ActivityController<JoinedActivitiesActivity> mine = Robolectric.buildActivity(JoinedActivitiesActivity.class,
                JoinedActivitiesActivity.newIntent(editor, 1001, me.id, me.uid, 1, false)).setup();
        AppRun.waitFor(() -> AppRun.texts(mine.get()).contains("周末骑行"));
        // The page is paused, stopped and destroyed at the end of the test.
        mine.pause().stop().destroy();
    }

    @Test
    public void missingFieldsAreRefusedInTurnAndTheCostKeepsOneDecimal() {
        // The checks run in order: name, then cost, then time.
        assertEquals("请输入活动主题", publish());
        text(R.id.input_event_name, "周末骑行");
        assertEquals("请输入活动费用", publish());
        text(R.id.input_event_cost, "12.5");
        ((TextView) editor.findViewById(R.id.input_event_cost)).append("3");
        // Appending a digit after one decimal leaves "12.5" unchanged.
        assertEquals("12.5", ((TextView) editor.findViewById(R.id.input_event_cost)).getText().toString());
        assertEquals("请设置活动时间", publish());
        // None of the refused publishes reached the backend.
        assertTrue(backend.getState().outdoors.acts.isEmpty());
    }

    @Test
    public void aCostOfTwoDecimalsTakesNoMoreDigitsAndADotAloneIsRefused() {
        text(R.id.input_event_name, "周末骑行");
        text(R.id.input_event_cost, "12.55");
        ((TextView) editor.findViewById(R.id.input_event_cost)).append("3");
        // Two decimals are the most the field accepts, so the extra "3" is dropped.
        assertEquals("12.55", ((TextView) editor.findViewById(R.id.input_event_cost)).getText().toString());
        text(R.id.input_event_cost, ".");
        // A dot alone counts as no cost.
        assertEquals("请输入活动费用", publish());
    }
}
