package com.elvalio.atom.uc.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.manager.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.cache.UserListManager;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.spwd.verify.VerifyPwdFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import ctrip.backend.StandInEnvironment;

/**
 * Fast login for an account used on this device before: the login entry opens it, it shows the
 * account, asks for the six-digit password and ends the login with the password check's result.
 * The check page itself (VerifyPwdFragment) is not driven: once laid out, its PasswordView re-sets
 * its layout params in every onLayout, so the paused main looper lays it out without end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FastLoginActivityTest {

    @After
    public void tearDown() {
        UCDataCache.clearInfoForLogout();
    }

    /** Opens fast login as the login entry does; returns the page. */
    private static FastLoginActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.getInstance().toLogin(caller, null, 5);
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(FastLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(FastLoginActivity.class, next.intent).setup().get();
    }

    @Test
    public void aKnownAccountLogsInWithItsPasswordCheckOrClosesCancelled() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.platOpenId = "u-fast";
        user.displayName = "Fast User";
        UCDataCache.saveUserInfoAndDevToken(user, "dev-fast");
        UserListManager.syncUserList("u-fast");

        FastLoginActivity page = open();
        assertEquals("Fast User", ((TextView) page.findViewById(R.id.atom_uc_fast_login_account)).getText().toString());
        // No fingerprint set up: the password way shows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.atom_uc_fast_login_normal_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.atom_uc_fast_login_finger_verify_layout).getVisibility());

        page.btnLogin.performClick();
        ShadowActivity shadow = shadowOf(page);
        ShadowActivity.IntentForResult check = shadow.getNextStartedActivityForResult();
        assertEquals(TransparentFragmentActivity.class.getName(), check.intent.getComponent().getClassName());
        assertEquals(VerifyPwdFragment.class.getName(), check.intent.getStringExtra("_fragmentName_key"));

        // A check that ends without a status keeps the page; a passed one ends the login with its result.
        shadow.receiveResult(check.intent, Activity.RESULT_OK, new Intent().putExtra("other", 1));
        assertFalse(page.isFinishing());
        shadow.receiveResult(check.intent, Activity.RESULT_OK, new Intent().putExtra("statusCode", 0).putExtra("userInfo", "{}"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(0, shadow.getResultIntent().getIntExtra("statusCode", -1));

        // Closing the page instead answers the caller "cancelled" (status 1).
        FastLoginActivity again = open();
        again.findViewById(R.id.atom_uc_fast_login_close).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertEquals(1, shadowOf(again).getResultIntent().getIntExtra("statusCode", -1));
    }
}
