/*
 * Tests the sign-up page and holds the static helpers the other account tests import: signUpPage
 * reaches the page from StartActivity, type sets an EditText, toast reads the latest toast,
 * pickAvatar feeds a real PNG through the avatar picker, and signUp finishes sign-up with the code
 * the backend recorded and returns the role screen. Callers must have the backend refuse guests
 * first, as each setUp here and in those tests does. The tests cover a full sign-up with uploaded
 * avatar and tag choice, the password length and code checks, a taken name turning into login, and
 * the third-party logins.
 */
package com.zenvolio.app.module.base.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvolio.app.AppRun;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.activity.start.StartActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.core.activity.TagsChooseActivity;
import com.zenvolio.core.log.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NoVerifyCodeRegisterActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppRun.backend();
        // Guests refused: the start opens the sign-up page.
        backend.setRefuseGuests(true);
    }

    static Activity signUpPage() {
        // Setting "first" to false before StartActivity starts is what lets it lead to the sign-up
        // page asserted below.
        PrefsUtil.put("first", false);
        // AppRun.next gives the activity the given one started.
        Activity reg = AppRun.next(Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get());
        assertTrue(reg instanceof NoVerifyCodeRegisterActivity);
        return reg;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a real image file as the avatar, through the picker the screen starts. */
    static File pickAvatar(Activity create) throws Exception {
        // A 20x10 PNG in the cache dir; its size reappears as the ".20x10" suffix of the stored
        // name in the first test.
        File img = new File(create.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        create.findViewById(R.id.avatarImg).performClick();
        Intent picker = Shadows.shadowOf(create).getNextStartedActivity();
        // The picker's result carries the absolute path under "extra_single_image_path", which is
        // how the screen learns the chosen file.
        Shadows.shadowOf(create).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("extra_single_image_path", img.getAbsolutePath()));
        return img;
    }

    /** Signs up on the start's sign-up page with a code sent to the phone; returns the role screen. */
    static Activity signUp(BackendServer backend, String phone) {
        Activity reg = signUpPage();
        type(reg, R.id.usernameEdt, phone);
        type(reg, R.id.passwordEdt, "secret123");
        // Tapping resend makes the backend record a code for the phone; waiting for the
        // confirmation toast ensures the send finished before codeSentTo reads it back.
        reg.findViewById(R.id.tvResend).performClick();
        AppRun.waitFor(() -> ("验证码已经发送到手机：+86 " + phone).equals(toast()));
        type(reg, R.id.verifyEdt, backend.getState().account.codeSentTo(phone));
        reg.findViewById(R.id.registerBtn).performClick();
        Activity create = AppRun.next(reg);
        assertTrue(create instanceof CreateRoleActivity);
        return create;
    }

    @Test
    public void signUpCreatesTheFirstRoleWithItsUploadedAvatarAndEntersTheApp() throws Exception {
        Activity create = signUp(backend, "13800000001");
        type(create, R.id.nicknameEdt, "阿山");
        File img = pickAvatar(create);
        create.findViewById(R.id.okBtn).performClick();
        Activity tags = AppRun.next(create);
        assertTrue(tags instanceof TagsChooseActivity);
        BackendState.Role role = backend.getState().userByLoginName("13800000001").roleByInterest(1001);
        assertEquals("阿山", role.nickname);
        // OSSManager stored the picked file, its size in the name; the role keeps its URL.
        String host = "http://zenvolio-image.img-cn-shenzhen.aliyuncs.com/";
        // imgPath is the assertion message so a mismatch shows the actual URL; the bytes stored
        // under the path after the host must equal the picked file.
        assertTrue(role.imgPath, role.imgPath.startsWith(host) && role.imgPath.endsWith(".20x10"));
        assertArrayEquals(Files.readAllBytes(img.toPath()),
                backend.getState().oss.object("zenvolio-image", role.imgPath.substring(host.length())).bytes);

        ListView list = tags.findViewById(R.id.listView);
        // The tag list loads asynchronously with six entries; position 0 is "徒步", which the
        // backend then holds as the role's only tag.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 6);
        list.performItemClick(null, 0, 0);
        tags.findViewById(R.id.rightTextView).performClick();
        assertTrue(AppRun.next(tags) instanceof IndexActivity);
        assertEquals("[徒步]", backend.getState().account.roleTags.get(role.id).toString());
    }

    @Test
    public void shortPasswordAndWrongCodeAreRefused() {
        Activity reg = signUpPage();
        type(reg, R.id.usernameEdt, "13800000001");
        type(reg, R.id.verifyEdt, "123456");
        type(reg, R.id.passwordEdt, "12345");
        // The register button is enabled only at six password characters: "12345" leaves it
        // disabled and "123456" enables it.
        assertFalse(reg.findViewById(R.id.registerBtn).isEnabled());
        type(reg, R.id.passwordEdt, "123456");
        assertTrue(reg.findViewById(R.id.registerBtn).isEnabled());
        // No code was sent to this number.
        reg.findViewById(R.id.registerBtn).performClick();
        AppRun.waitFor(() -> "验证码错误".equals(toast()));
        assertNull(backend.getState().userByLoginName("13800000001"));
    }

    @Test
    public void takenNameOffersToLogInWithTheTypedPassword() {
        long uid = AppRun.addAccount(backend, "13800000005", "secret123");
        Activity reg = signUpPage();
        type(reg, R.id.usernameEdt, "13800000005");
        type(reg, R.id.passwordEdt, "secret123");
        // The code is not one the backend sent, yet the taken name is what gets reported, and
        // confirming the dialog logs in with the typed password.
        type(reg, R.id.verifyEdt, "1");
        reg.findViewById(R.id.registerBtn).performClick();
        AppRun.tapInDialog("该账号已注册，点击确定直接登录", "确定");
        assertTrue(AppRun.next(reg) instanceof IndexActivity);
        assertEquals(uid, AppApplication.getUserRole(1001L).getUid());
    }

    @Test
    public void weChatWithoutTheAppAndCancelledQqAreReported() {
        Activity reg = signUpPage();
        // The WeChat toast appears at once, while the QQ cancel arrives later, hence the wait;
        // neither attempt creates a user.
        reg.findViewById(R.id.wxLogin).performClick();
        assertEquals("未安装微信", toast());
        reg.findViewById(R.id.qqLogin).performClick();
        AppRun.waitFor(() -> "取消登录".equals(toast()));
        assertTrue(backend.getState().users().isEmpty());
    }
}
