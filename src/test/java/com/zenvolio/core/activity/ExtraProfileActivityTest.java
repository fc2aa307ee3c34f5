/*
 * Checks the extra profile screen, a student or worker card, against backend state. open() passes
 * fromType 2 for the signed-in guest's own role, which is editable and saved through btnSubmit, or
 * 3 for another role, which is shown read-only. Saved cards appear in the backend's extraProfiles
 * map, keyed by role id, which the tests read or prefill directly.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ExtraProfileActivityTest {
    private BackendServer backend;
    private long rid;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        AppRun.guest();
        rid = AppApplication.getUserRole(1001L).getId();
    }

    /** As the profile menu opens it: 2 for one's own role, 3 for another's. */
    private ExtraProfileActivity open(int fromType, long roleId) {
        return (ExtraProfileActivity) AppRun.start(ExtraProfileActivity.newIntent(RuntimeEnvironment.getApplication(), fromType, roleId));
    }

    private static EditText edit(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void ownStudentProfileIsSaved() {
        // With no type picked, the card saves as roleType 2 and the school name as college; this
        // card's phone field is etMobile2.
        ExtraProfileActivity a = open(2, rid);
        edit(a, R.id.etSchoolName).setText("深圳大学");
        edit(a, R.id.etMobile2).setText("13800000002");
        a.findViewById(R.id.btnSubmit).performClick();
        // Finishing marks a completed save, and the toast and stored card are checked after it.
        AppRun.waitFor(a::isFinishing);
        assertEquals("信息修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = backend.getState().account.extraProfiles.get(rid);
        assertEquals(2, saved.get("roleType").getAsInt());
        assertEquals("深圳大学", saved.get("college").getAsString());
    }

    @Test
    public void wrongMobileIsRefusedAndTheCardKept() {
        ExtraProfileActivity a = open(2, rid);
        // Choosing worker switches to the card whose phone field is etMobile.
        a.findViewById(R.id.rbWorker).performClick();
        edit(a, R.id.etMobile).setText("12345");
        a.findViewById(R.id.btnSubmit).performClick();
        // 12345 is refused: the screen stays open, keeps the typed text, and nothing is stored for
        // this role.
        AppRun.waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("12345", edit(a, R.id.etMobile).getText().toString());
        assertNull(backend.getState().account.extraProfiles.get(rid));
    }

    @Test
    public void anotherRolesProfileIsShownReadOnly() {
        // A second user's role for 1001, given a worker card with roleType 1 and a company.
        long otherRid = backend.getState().user(backend.addUser("13800000004", "x")).roleByInterest(1001).id;
        JsonObject p = new JsonObject();
        p.addProperty("roleType", 1);
        p.addProperty("company", "山行科技");
        backend.getState().account.extraProfiles.put(otherRid, p);
        ExtraProfileActivity a = open(3, otherRid);
        EditText company = edit(a, R.id.etCompany);
        // The company is filled in after the card loads, so it is awaited; the fields are disabled
        // and btnSubmit is hidden.
        AppRun.waitFor(() -> "山行科技".equals(company.getText().toString()));
        assertFalse(company.isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.btnSubmit).getVisibility());
    }
}
