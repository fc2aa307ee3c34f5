/*
 * Exercises the account screen's five binding rows in llBindAccounts against an in-process
 * backend. open() starts the screen and waits until all five rows exist; status(row) reads one
 * row's tvBindType label. Row 0 is the phone, row 1 the e-mail and row 3 QQ. Bindings and the
 * verification code are set up or read directly in backend state, and screens started for a result
 * are launched by hand and their result handed back.
 */
package com.zenvolio.core.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.core.log.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.AccountEndpoints;
import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {
    private BackendServer backend;
    private AccountInfoActivity screen;
    /**
     * Rows are looked up again by index each time rather than kept.
     */
    private LinearLayout rows;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        AppRun.guest();
    }

    /** Opened as the settings screen opens it; waits for the five account rows. */
    private void open() {
        screen = (AccountInfoActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AccountInfoActivity.class));
        rows = screen.findViewById(R.id.llBindAccounts);
        AppRun.waitFor(() -> rows.getChildCount() == 5);
    }

    private String status(int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.tvBindType)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void boundPhoneBecomesTheMainAccount() {
        open();
        // A guest has no main account yet.
        assertEquals("暂无主账号", ((TextView) screen.findViewById(R.id.tvMainAccount)).getText().toString());
        rows.getChildAt(0).performClick();
        // Row 0 starts the phone-binding screen for a result, which is then launched by hand from
        // that intent.
        Intent bindIntent = Shadows.shadowOf(screen).getNextStartedActivity();
        Activity bind = AppRun.start(bindIntent);
        type(bind, R.id.etAccount, "13800000007");
        bind.findViewById(R.id.tvSendCode).performClick();
        // The code the backend recorded as sent to this number is typed in, so the test needs no
        // code of its own.
        AppRun.waitFor(() -> backend.getState().account.codeSentTo("13800000007") != null);
        type(bind, R.id.etVerifyCode, backend.getState().account.codeSentTo("13800000007"));
        type(bind, R.id.etPassword, "secret123");
        bind.findViewById(R.id.btnSubmit).performClick();
        AppRun.waitFor(bind::isFinishing);
        // The binding screen's result goes back to the account screen with RESULT_OK, which leads
        // to the refresh awaited below.
        Shadows.shadowOf(screen).receiveResult(bindIntent, Activity.RESULT_OK, Shadows.shadowOf(bind).getResultIntent());
        TextView main = screen.findViewById(R.id.tvMainAccount);
        // Both the new main account and a full set of five rows are awaited, since the list is
        // redrawn after binding.
        AppRun.waitFor(() -> "13800000007".equals(main.getText().toString()) && rows.getChildCount() == 5);
        assertEquals("更换手机号码", status(0));
        // The bound phone is also saved as the login_username pref.
        assertEquals("13800000007", PrefsUtil.get("login_username", null));
    }

    @Test
    public void linkedLoginUnboundButTheMainAccountIsNot() {
        // State is prepared before open(): a phone login name, a non-guest user, and a linked QQ
        // and e-mail for this uid.
        BackendState state = backend.getState();
        BackendState.User me = state.users().get(0);
        state.setLoginName(me, "13800000011");
        me.guest = false;
        AccountEndpoints.Linked linked = new AccountEndpoints.Linked();
        linked.qq = "qq-open-1";
        linked.email = "shan@zenvolio.test";
        state.account.linked.put(me.uid, linked);
        open();
        // The main phone offers a change, not an unbind.
        rows.getChildAt(0).performClick();
        assertEquals(ChangeBindPhoneActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        rows.getChildAt(3).performClick();
        // Unbinding QQ asks for confirmation; on success the backend's linked.qq is cleared and
        // row 3 reloads as 尚未绑定.
        AppRun.tapInDialog("确定解除QQ绑定？", "确定");
        AppRun.waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(linked.qq);
        AppRun.waitFor(() -> rows.getChildCount() == 5 && "尚未绑定".equals(status(3)));

        // The e-mail is made the main account behind this screen's back: the list still offers to unbind it.
        state.setLoginName(me, "shan@zenvolio.test");
        // Row 1, the e-mail, still offers an unbind dialog from the list loaded earlier. The
        // refusal 主账号不能解绑 comes only after 确定, and both the login name and the row's 已经绑定 label
        // stay as they were.
        rows.getChildAt(1).performClick();
        AppRun.tapInDialog("确定解除邮箱绑定？", "确定");
        AppRun.waitFor(() -> "主账号不能解绑".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("shan@zenvolio.test", me.loginName);
        assertEquals("已经绑定", status(1));
    }
}
