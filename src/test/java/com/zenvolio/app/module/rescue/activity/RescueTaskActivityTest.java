/*
 * Tests the rescue lists and the task screen from three sides: the sender, a dispatch centre and a
 * rescuer. setUp seeds one rescue, id 50001, sent by another role, and sets the device's position.
 * Other people's moves go through call(), which posts forms to the backend over HTTP with that
 * role's token, so the server changes state between screen openings. reopen() then shows how the
 * task screen's buttons follow the server status, and clickAndWait() and choose() drive the
 * signed-in role's own actions. beCentre() must run before any screen is opened as a centre.
 */
package com.zenvolio.app.module.rescue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.map.LegacyGpsStatusShadow;
import com.zenvolio.app.module.map.LocationRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import backend.BackendServer;
import backend.BackendState;
import backend.RescueEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J24: the profile menu's rescue lists (1 mine, 2 dispatch, 3 tasks) and the task screen. The other
 * people on a rescue act through their own calls to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyGpsStatusShadow.class)
public class RescueTaskActivityTest {
    private BackendServer backend;
    private Activity index;
    private BackendState.Role me;
    private BackendState.Role sender;
    private RescueEndpoints.Rescue rescue;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        index = AppRun.guest();
        BackendState state = backend.getState();
        me = state.role(state.users().get(0).lastUsedRole);
        // Flag 0 gives the sender no role flags, unlike the centre roles created later.
        sender = person("求救者", 0);
        // The task screen reports the sender's position, so the location service is bound and
        // placed before any test starts.
        LocationRun.bindLocationService();
        LocationRun.moveTo(22.54, 113.95, "深圳市南山区塘朗山");
        rescue = new RescueEndpoints.Rescue();
        rescue.id = 50001;
        rescue.iid = 1001;
        rescue.senderRid = sender.id;
        rescue.name = "李四";
        rescue.rescueNum = 1;
        rescue.loc = "塘朗山顶";
        rescue.lnglat = "113.96,22.55";
        // The rescue has no status set here, and the centre list shows it as "待确认"; tests that
        // need another state set it or reach it through call().
        state.rescue.rescues.add(rescue);
    }

    /** Another person of the interest: a new user's role, with its role flags. */
    private BackendState.Role person(String nickname, int flag) {
        BackendState state = backend.getState();
        // A fresh user per person gives each one its own token and role id in interest 1001.
        BackendState.Role role = state.addRole(state.createUser(null, null, false), 1001, nickname, 1, "");
        role.flag = flag;
        return role;
    }

    /** That person's app calling the server: a form POST with its token and role. */
    private void call(BackendState.Role who, String path, String... form) throws IOException {
        BackendState state = backend.getState();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + path)
                .openConnection(Proxy.NO_PROXY);
        // The server identifies the caller by these two headers: a token issued for the role's
        // user and the role id.
        c.setRequestProperty("token", state.issueToken(state.user(who.uid)));
        c.setRequestProperty("rid", String.valueOf(who.id));
        c.setDoOutput(true);
        // Every call targets the seeded rescue; e.g. ("status", "1") gives the body
        // "id=50001&status=1", with values URL-encoded.
        StringBuilder body = new StringBuilder("id=" + rescue.id);
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // The "\\A" delimiter makes next() return the whole response body at once.
        String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // A ret of 0 is taken as success; the body is the failure message when it is not.
        assertTrue(answer, answer.contains("\"ret\":0"));
    }

    /** I am a dispatch centre: the role flag on the server and in the app's session. */
    private void beCentre() {
        // The centre bit is set on both sides, because the server checks the role's flag and the
        // app decides what it shows from its stored session role.
        me.flag |= 1 << RescueEndpoints.CENTRE_FLAG_BIT;
        AppApplication.getUserRole(1001L).setFlag(me.flag);
    }

    /** The profile menu's list of that type, then a tap on its first rescue. */
    private RescueTaskActivity openFromList(int type, String title, String shown) {
        final Activity list = AppRun.start(RescueListActivity.createIntent(index, type, title));
        AppRun.waitFor(() -> AppRun.texts(list).contains(shown));
        ListView rows = (ListView) list.findViewById(R.id.listView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Every list row opens the task screen, which shows "事故详情" once the rescue has loaded.
        return open(Shadows.shadowOf(list).getNextStartedActivity(), "事故详情");
    }

    private static RescueTaskActivity open(Intent intent, final String shown) {
        // Whichever way the task screen is opened, it must carry the seeded rescue's id.
        assertEquals(50001, intent.getLongExtra("rescue_id", 0));
        final RescueTaskActivity task = (RescueTaskActivity) AppRun.start(intent);
        AppRun.waitFor(() -> AppRun.texts(task).contains(shown));
        return task;
    }

    /**
     * Builds the intent directly, so the screen shows the server's current state after call() has
     * changed it.
     */
    private RescueTaskActivity reopen(String shown) {
        return open(RescueTaskActivity.createRescueIntent(index, rescue.id), shown);
    }

    private static void clickAndWait(RescueTaskActivity task, int id, final String toast) {
        task.findViewById(id).performClick();
        AppRun.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens a chooser of the progress tab, checks its row at that position, confirms. */
    private static void choose(RescueTaskActivity task, int opener, int row, final String shown) {
        task.findViewById(opener).performClick();
        // The chooser is started for result; the test runs it itself and passes its result back to
        // the task screen.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(task).getNextStartedActivityForResult();
        final Activity chooser = AppRun.start(asked.intent);
        AppRun.waitFor(() -> AppRun.texts(chooser).contains(shown));
        ((ListView) chooser.findViewById(R.id.listView)).getChildAt(row).findViewById(R.id.ivCheck).performClick();
        chooser.findViewById(R.id.btnConfirm).performClick();
        Shadows.shadowOf(task).receiveResult(asked.intent, Activity.RESULT_OK, Shadows.shadowOf(chooser).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aTapOnTheListsLoadingFooterOpensNothing() {
        // Making me the sender puts the rescue into list 1.
        rescue.senderRid = me.id;
        final Activity list = AppRun.start(RescueListActivity.createIntent(index, 1, "我的求救"));
        AppRun.waitFor(() -> AppRun.texts(list).contains("塘朗山顶"));
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // The last position is the loading footer; a tap with a null view there must start
        // nothing.
        rows.performItemClick(null, rows.getCount() - 1, 0);
        assertEquals(null, Shadows.shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theSenderFollowsItsRequestAndReportsWhereItIs() {
        rescue.senderRid = me.id;
        RescueTaskActivity task = openFromList(1, "我的求救", "塘朗山顶");
        List<String> texts = AppRun.texts(task);
        assertTrue(texts.contains("李四") && texts.contains("待救人数"));
        // The sender's screen offers none of the centre's or rescuer's actions.
        assertFalse(texts.contains("发送全员") || texts.contains("接受任务") || texts.contains("取消"));
        // Every ten seconds the sender's last fix (converted to gcj02) moves the accident site.
        LocationRun.moveTo(22.5405, 113.9505, "塘朗山北坡");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppRun.waitFor(() -> "塘朗山北坡".equals(rescue.loc));
        // The bd09 point 113.9505 arrives on the server as a gcj02 longitude beginning 113.94395.
        assertTrue(rescue.lnglat, rescue.lnglat.startsWith("113.94395"));
    }

    @Test
    public void theCentreConfirmsAWaitingRescueWithARemark() {
        beCentre();
        // A centre sees rescues waiting to be confirmed in list 2.
        RescueTaskActivity task = openFromList(2, "救援调度", "任务状态：待确认");
        assertTrue(AppRun.texts(task).contains("取消"));
        ((EditText) task.findViewById(R.id.etExtraDesc)).setText("请带担架");
        clickAndWait(task, R.id.btnSend, "救援确认成功");
        assertEquals(RescueEndpoints.CONFIRMED, rescue.status);
        assertEquals(me.id, rescue.centerRid);
        assertEquals("请带担架", rescue.remark);
        // The task screen opens again on the confirmed rescue.
        assertTrue(task.isFinishing());
        // The reopened screen shows the confirmed stage, where the centre picks the needed items.
        open(Shadows.shadowOf(task).getNextStartedActivity(), "选择救援所需物品");
    }

    @Test
    public void theCentreGroupsThoseWhoAcceptedAndFinishesOnceUnderWay() throws IOException {
        beCentre();
        rescue.status = RescueEndpoints.CONFIRMED;
        rescue.centerRid = me.id;
        BackendState.Role rescuer = person("救援甲", 0);
        // Accepting with status 1 makes this rescuer selectable as leader.
        call(rescuer, "/v1/rescue/member/update/status", "status", "1");
        RescueTaskActivity task = reopen("选择救援所需物品");
        // Grouping needs a leader.
        clickAndWait(task, R.id.btnAction, "请选择领队");
        assertEquals(RescueEndpoints.CONFIRMED, rescue.status);
        choose(task, R.id.tvChooseLeader, 0, "救援甲");
        choose(task, R.id.tvChooseTools, 1, "担架");
        assertEquals("领队：救援甲", text(task, R.id.tvChooseLeader));
        clickAndWait(task, R.id.btnAction, "组队成功");
        assertEquals(RescueEndpoints.GROUPED, rescue.status);
        // The chosen leader is marked in the server's member map, keyed by role id.
        assertTrue(rescue.members.get(rescuer.id).leader);
        assertEquals("担架", rescue.tools);

        // The leader's first position report puts the team under way; then the centre may finish.
        call(rescuer, "/v1/rescue/member/pos/report", "loc", "路上", "lnglat", "113.955,22.545");
        task = reopen("完成救援");
        assertEquals("需要携带：担架", text(task, R.id.tvNeeToCarry));
        clickAndWait(task, R.id.btnAction, "救援完成");
        assertEquals(RescueEndpoints.FINISHED, rescue.status);
    }

    @Test
    public void aRescuerAcceptsArrivesAndFinishes() throws IOException {
        BackendState.Role centre = person("调度中心", 1 << RescueEndpoints.CENTRE_FLAG_BIT);
        // With op 1 the centre confirms the rescue, which then appears in the rescuer's list 3.
        call(centre, "/v1/rescue/center/confirm", "op", "1");
        RescueTaskActivity task = openFromList(3, "救援任务", "塘朗山顶");
        clickAndWait(task, R.id.btnSend, "任务接受成功");
        // After accepting, the server holds member status 1 for me.
        assertEquals(1, rescue.members.get(me.id).status);
        assertFalse(AppRun.texts(task).contains("接受任务"));

        // Grouping with me as leader is what shows "我已到达" on my reopened screen.
        call(centre, "/v1/rescue/center/group", "leaderRid", String.valueOf(me.id), "tools", "绳索");
        task = reopen("我已到达");
        clickAndWait(task, R.id.btnAction, "成功到达");
        // After arriving, my member status is 5 and the rescue itself is ARRIVED.
        assertEquals(5, rescue.members.get(me.id).status);
        assertEquals(RescueEndpoints.ARRIVED, rescue.status);
        assertEquals("完成救援", text(task, R.id.btnAction));
        clickAndWait(task, R.id.btnAction, "救援任务完成");
        assertEquals(6, rescue.members.get(me.id).status);
        assertEquals(RescueEndpoints.FINISHED, rescue.status);
    }

    @Test
    public void arrivingAtARescueTheCentreHasFinishedIsRefused() throws IOException {
        BackendState.Role centre = person("调度中心", 1 << RescueEndpoints.CENTRE_FLAG_BIT);
        call(centre, "/v1/rescue/center/confirm", "op", "1");
        call(me, "/v1/rescue/member/update/status", "status", "1");
        // No tools parameter this time; grouping still succeeds.
        call(centre, "/v1/rescue/center/group", "leaderRid", String.valueOf(me.id));
        RescueTaskActivity task = reopen("我已到达");
        // The centre finishes the rescue while my screen still offers arriving.
        call(centre, "/v1/rescue/center/finish");
        clickAndWait(task, R.id.btnAction, "不在救援队中");
        // The refused arrival leaves my member status at 3, and the screen keeps its old button.
        assertEquals(3, rescue.members.get(me.id).status);
        assertEquals("我已到达", text(task, R.id.btnAction));
    }
}
