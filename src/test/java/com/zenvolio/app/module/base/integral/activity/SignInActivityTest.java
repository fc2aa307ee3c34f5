/*
 * Tests the daily sign-in screen against the backend's points state: setUp logs in as a guest and
 * keeps the Coins record of that role for interest 1001, which tests edit before opening and
 * inspect afterwards. open starts SignInActivity and waits until the balance text matches, so
 * assertions run on loaded data. One test shows a sign-in adding five points to give and one to
 * the count; the other shows a second sign-in on the same day refused by the server.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.PointsEndpoints;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    private PointsEndpoints.Coins coins;

    @Before
    public void setUp() {
        BackendServer backend = AppRun.backend();
        AppRun.guest();
        coins = backend.getState().points.coins(AppApplication.getUserRole(1001L).getId());
    }

    /** As the profile menu opens it; waits until the balance is shown. */
    private SignInActivity open(String balance) {
        SignInActivity a = (SignInActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
        // The shown balance is give plus recharge: 30 + 20 shows "50分".
        AppRun.waitFor(() -> text(a, R.id.integralNum).equals("我的积分\n" + balance + "分"));
        return a;
    }

    private static String text(SignInActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInAddsFivePointsToGivenAndRechargedPoints() {
        coins.give = 30;
        coins.recharge = 20;
        coins.totalSignCount = 3;
        SignInActivity a = open("50");
        assertEquals("累计签到\n3次", text(a, R.id.signinTotal));
        a.findViewById(R.id.signInLl).performClick();
        // Signing in raises the total from 50 to 55 and the count from 3 to 4, shows "积分+5" in a
        // dialog and disables the button; the five go to give, 30 to 35, leaving recharge at 20.
        AppRun.waitFor(() -> text(a, R.id.integralNum).equals("我的积分\n55分"));
        assertEquals("累计签到\n4次", text(a, R.id.signinTotal));
        assertEquals("积分+5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.numTv)).getText().toString());
        assertFalse(a.findViewById(R.id.signInLl).isClickable());
        assertEquals(35, coins.give);
    }

    @Test
    public void secondSignInTheSameDayIsRefused() {
        // Both screens are opened before any sign-in, so both show 0 and offer signing in.
        SignInActivity stale = open("0");
        SignInActivity a = open("0");
        a.findViewById(R.id.signInLl).performClick();
        AppRun.waitFor(() -> text(a, R.id.integralNum).equals("我的积分\n5分"));
        // The screen opened before still offers it.
        stale.findViewById(R.id.signInLl).performClick();
        AppRun.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt leaves the stale screen at 0 and the backend at one sign-in worth 5
        // points.
        assertEquals("我的积分\n0分", text(stale, R.id.integralNum));
        assertEquals(5, coins.give);
        assertEquals(1, coins.totalSignCount);
        // A later visit shows today's sign-in done.
        SignInActivity later = open("5");
        // On a fresh screen the done marker is visible and the button is not clickable.
        assertEquals(View.VISIBLE, later.findViewById(R.id.signinTv).getVisibility());
        assertFalse(later.findViewById(R.id.signInLl).isClickable());
    }
}
