/*
 * Checks the screen that shows a scanned order code, where an organizer marks a paid order as
 * used. setUp creates a customer account that is never logged in, and a checker whose role carries
 * only the checker flag bit. The checker logs in through the real login screen. scan opens the
 * result screen for an order id, and the backend decides from the order and the checker's flag
 * what is shown and what is refused. Orders come from OutdoorOrderDetailActivityTest.order, so the
 * customer's nickname is the contact shown.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.account.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.BackendState;
import backend.OutdoorsEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OutdoorOrderQrCodeCheckActivityTest {
    private BackendServer backend;
    private BackendState.Role customer;
    private BackendState.Role checker;
    private OutdoorsEndpoints.Data d;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        d = backend.getState().outdoors;
        // The customer only owns orders; it is never logged in.
        customer = backend.getState().user(backend.addUser("13800000001", "pw")).roles.get(0);
        // An organizer (role flag bit 11) logs in and checks the vouchers.
        checker = backend.getState().user(AppRun.addAccount(backend, "checker@x.com", "secret1")).roles.get(0);
        // The flag is set to exactly this one bit, and clearing it later withdraws the right.
        checker.flag = 1 << OutdoorsEndpoints.CHECKER_FLAG_BIT;
        Activity login = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.usernameEdt)).setText("checker@x.com");
        ((TextView) login.findViewById(R.id.passwordEdt)).setText("secret1");
        login.findViewById(R.id.loginBtn).performClick();
        // The login screen starts its next activity only when login succeeded, so this wait
        // ensures the checker session exists before any scan.
        AppRun.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
    }

    /** The result screen of a scanned order code. */
    private static Activity scan(long orderId) {
        // The order id goes in as a long extra "id".
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OutdoorOrderQrCodeCheckActivity.class).putExtra("id", orderId));
    }

    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOrganizerMarksAPaidOrderUsed() {
        OutdoorsEndpoints.Order order = OutdoorOrderDetailActivityTest.order(d, customer, "雪山攀登", OutdoorsEndpoints.VALID);
        final Activity check = scan(order.id);
        AppRun.waitFor(() -> AppRun.texts(check).contains("订单未使用"));
        assertTrue(AppRun.texts(check).containsAll(java.util.Arrays.asList("扫描结果", "雪山攀登", "联系人：13800000001")));
        check.findViewById(R.id.tvUserOrder).performClick();
        // The backend sets isUsed to 1, the state text changes, and the mark-used button is
        // hidden.
        AppRun.waitFor(() -> AppRun.texts(check).contains("订单已使用"));
        assertEquals(1, order.isUsed);
        assertEquals(View.GONE, check.findViewById(R.id.tvUserOrder).getVisibility());
    }

    @Test
    public void anUnpaidUnknownOrForbiddenCodeIsRefused() {
        OutdoorsEndpoints.Order unpaid = OutdoorOrderDetailActivityTest.order(d, customer, "雪山攀登", OutdoorsEndpoints.WAITING);
        final Activity check = scan(unpaid.id);
        AppRun.waitFor(() -> AppRun.texts(check).contains("订单未使用"));
        // An unpaid order still shows the button, but the server refuses the mark.
        check.findViewById(R.id.tvUserOrder).performClick();
        AppRun.waitFor(() -> toast("订单未支付"));
        assertEquals(0, unpaid.isUsed);
        // After the refusal the state text stays unchanged.
        assertTrue(AppRun.texts(check).contains("订单未使用"));

        // An unknown code, or an order the user may no longer check, is refused: nothing is shown.
        final Activity unknown = scan(424242);
        AppRun.waitFor(() -> toast("订单不存在"));
        assertEquals(View.GONE, unknown.findViewById(R.id.content).getVisibility());
        // The flag is read live from the role object, so clearing it refuses the same order that
        // was shown before.
        checker.flag = 0;
        final Activity refused = scan(unpaid.id);
        AppRun.waitFor(() -> toast("无权查看此订单"));
        assertEquals(View.GONE, refused.findViewById(R.id.content).getVisibility());
    }
}
