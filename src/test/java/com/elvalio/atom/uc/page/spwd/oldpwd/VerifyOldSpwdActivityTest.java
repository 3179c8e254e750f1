/*
 * Runs the change-password flow for a signed-up user against StandInEnvironment. A wrong old
 * password is refused with errorCode 404, the right one leads to the new-password page, and the
 * success toast follows. After logging out, fast login is expected to refuse the old password and
 * accept the new one.
 */
package com.elvalio.atom.uc.page.spwd.oldpwd;

import static com.elvalio.atom.uc.UcTestKit.dismissRefusal;
import static com.elvalio.atom.uc.UcTestKit.fastLogin;
import static com.elvalio.atom.uc.UcTestKit.press;
import static com.elvalio.atom.uc.UcTestKit.setPassword;
import static com.elvalio.atom.uc.UcTestKit.signUp;
import static com.elvalio.atom.uc.UcTestKit.toastText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.page.login.FastLoginActivity;
import com.elvalio.atom.uc.page.spwd.ensure.EnsurePasswordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import ctrip.backend.StandInEnvironment;
import ctrip.foundation.storage.CTKVStorage;

/**
 * Changing the password while signed in (pcenter/modifypassword): the old password, checked by the
 * backend stand-in against the kept one, then the new one twice; the new one then signs the user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyOldSpwdActivityTest {

    @After
    public void tearDown() {
        // Clears the cached login so the signed-up user is not still signed in for the next test.
        UCDataCache.clearInfoForLogout();
    }

    @Test
    public void aSignedInUserChangesThePasswordAndOnlyTheNewOneSignsInAgain() throws Exception {
        // The network is set up before signUp so its requests reach StandInEnvironment.
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        signUp("13312345678", 3, 5, 7, 2, 4, 6);
        CTKVStorage.getInstance().setBoolean("atom_ctripjr_debug", "rnLogin", false);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.getInstance().toModifyPwd(caller);
        // Shown in its window: the password cells settle after a layout pass or two.
        VerifyOldSpwdActivity old = Robolectric.buildActivity(VerifyOldSpwdActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).create().start().postCreate(null).resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Taken before pressing, so the first answer in the list is the one to the wrong entry.
        List<JSONObject> checks = StandInEnvironment.answersTo("/checkSPwd.do");
        Dialog shown = ShadowDialog.getLatestDialog();
        // 1,1,2,2,3,3 differs from the signed-up 3,5,7,2,4,6, so the check refuses it.
        press(old.getWindow().getDecorView(), 1, 1, 2, 2, 3, 3, -504);
        assertEquals(404, StandInEnvironment.first(checks).getIntValue("errorCode"));
        dismissRefusal(shown, R.id.atom_uc_dialog_right_btn); // "input again"
        press(old.getWindow().getDecorView(), 3, 5, 7, 2, 4, 6, -504);
        // The page moves on only after the check answers, so the test idles until the new-password
        // page has been started.
        StandInEnvironment.idleUntil(() -> shadowOf(old).peekNextStartedActivityForResult() != null);
        EnsurePasswordActivity ensure = setPassword(old, 8, 6, 4, 2, 0, 9);
        StandInEnvironment.idleUntil(ensure::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ensure).getResultCode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150)); // the success toast's delay
        assertEquals("密码修改成功", toastText());

        // Signing out and back in through fast login shows the change held on the server side, not
        // only on the page.
        LoginHelper.getInstance().toLogout(true);
        LoginHelper.getInstance().toLogin(caller, null, 5);
        FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        // The old password is refused, the new one signs in.
        fastLogin(fast, "13312345678", new int[]{3, 5, 7, 2, 4, 6}, new int[]{8, 6, 4, 2, 0, 9});
    }
}
