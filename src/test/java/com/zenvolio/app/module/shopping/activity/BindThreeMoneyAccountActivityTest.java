/*
 * Robolectric tests for binding and unbinding the shop's payout account. setUp logs in alice,
 * opens her store, starts the account page for her role and taps its Alipay row; form is the
 * activity that tap started. submit fills that form, taps submit and reads back the latest toast.
 * The store field is the backend's distributor record, so tests assert on what the server stored
 * and can also change it behind the app's back, as wrongEntriesAreRefused does.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.widget.EditText;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.ShoppingEndpoints.Distributor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindThreeMoneyAccountActivityTest {
    /**
     * Read after app actions and written by the test, so it must be the record the backend itself
     * updates.
     */
    private Distributor store;
    private Activity three;
    private Activity form;

    /** The shop account page's payout row opens the account choice; its Alipay row, the form. */
    @Before
    public void setUp() {
        BackendServer backend = AppRun.backend();
        long me = AppRun.login(backend, "alice").getId();
        AppRun.openStore(backend, me);
        store = backend.getState().shopping.distributors.get(me);
        three = AppRun.start(BindThreeMoneyAccountActivity.createIntent(Robolectric.buildActivity(Activity.class).setup().get(), 1001, me));
        // The page fills in after a backend call; waiting for the bind label means the row clicked
        // next is shown in its unbound state.
        AppRun.waitFor(() -> AppRun.texts(three).contains("绑定支付宝账户"));
        three.findViewById(R.id.ll_bind_ali).performClick();
        form = AppRun.next(three);
    }

    private String submit(String phone, String account) {
        ((EditText) form.findViewById(R.id.tv_name)).setText("张三");
        ((EditText) form.findViewById(R.id.tv_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.tv_account)).setText(account);
        form.findViewById(R.id.btn_submit).performClick();
        // If this submit shows no toast, this returns the text of whichever toast came before, so
        // callers compare it only when a toast is expected.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void alipayAccountIsBoundThenUnbound() {
        submit("13800138000", "me@pay.cn");
        AppRun.waitFor(form::isFinishing);
        // Robolectric doesn't route results between separately started activities, so the form's
        // result code and intent are handed to three against the request three made.
        shadowOf(three).receiveResult(shadowOf(three).getNextStartedActivityForResult().intent,
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(AppRun.texts(three).contains("me@pay.cn"));
        // The Alipay route stores account type 1 along with the mobile entered.
        assertEquals(1, store.accountType);
        assertEquals("13800138000", store.accountMobile);
        AppRun.clickText(three.getWindow().getDecorView(), "解除绑定");
        AppRun.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        AppRun.waitFor(() -> "解除绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Unbinding clears the account on the server, and the page falls back to its bind label.
        assertNull(store.account);
        assertTrue(AppRun.texts(three).contains("绑定支付宝账户"));
    }

    @Test
    public void wrongEntriesAreRefused() {
        // A whitespace-only phone keeps the submit button disabled.
        submit("  ", "me@pay.cn");
        assertFalse(form.findViewById(R.id.btn_submit).isEnabled());
        // Ten digits are one short of the 11-digit number accepted elsewhere in this test.
        assertEquals("请输入正确手机号码", submit("1380013800", "me@pay.cn"));
        // A 26-character account is refused, while the 9-character one used above is accepted.
        assertEquals("账户格式错误，请重新输入", submit("13800138000", "an.account.too.long@pay.cn"));
        // Bound meanwhile on another device: the server refuses a second account.
        store.account = "old@pay.cn";
        submit("13800138000", "me@pay.cn");
        // The refusal comes from the server, so it is awaited; the form stays open and the stored
        // account is untouched.
        AppRun.waitFor(() -> "只能绑定一个收款账户，请先解除当前绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals("old@pay.cn", store.account);
    }
}
