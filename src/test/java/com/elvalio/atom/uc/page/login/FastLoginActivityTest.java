package com.elvalio.atom.uc.page.login;

import static com.elvalio.atom.uc.UcTestKit.account;
import static com.elvalio.atom.uc.UcTestKit.fastLogin;
import static com.elvalio.atom.uc.UcTestKit.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.TransparentFragmentActivity;
import com.elvalio.atom.uc.manager.util.LoginHelper;
import com.elvalio.atom.uc.model.cache.UCDataCache;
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
import ctrip.foundation.storage.CTKVStorage;

/**
 * Fast login for an account used on this device before: the login entry opens it, it shows the
 * account and asks for the six-digit password, which the backend stand-in checks against the one
 * the account set when it signed up; a wrong one is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FastLoginActivityTest {

    @After
    public void tearDown() {
        UCDataCache.clearInfoForLogout();
    }

    /** Opens fast login as the login entry does on the native pages; returns the page. */
    private static FastLoginActivity open() {
        CTKVStorage.getInstance().setBoolean("atom_ctripjr_debug", "rnLogin", false);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.getInstance().toLogin(caller, null, 5);
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(FastLoginActivity.class.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(FastLoginActivity.class, next.intent).setup().get();
    }

    @Test
    public void thePasswordSetAtSignUpSignsTheUserInAgainAndAWrongOneIsRefused() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        signUp("13512345678", 3, 5, 7, 2, 4, 6);
        LoginHelper.getInstance().toLogout(true);
        assertFalse(UCDataCache.getUserInfo().ifValidate());

        FastLoginActivity page = open();
        assertEquals("135****5678", ((TextView) page.findViewById(R.id.atom_uc_fast_login_account)).getText().toString());
        // No fingerprint set up: the password way shows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.atom_uc_fast_login_normal_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.atom_uc_fast_login_finger_verify_layout).getVisibility());
        TransparentFragmentActivity verify = fastLogin(page, "13512345678", new int[]{1, 1, 2, 2, 3, 3}, new int[]{3, 5, 7, 2, 4, 6});
        assertEquals(VerifyPwdFragment.class.getName(), verify.getIntent().getStringExtra("_fragmentName_key"));
        assertEquals(0, shadowOf(verify).getResultIntent().getIntExtra("statusCode", -1));
    }

    @Test
    public void closingThePageAnswersTheCallerCancelled() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        account("u-fast", "Fast User", "dev-fast"); // used on this device before
        FastLoginActivity page = open();
        page.findViewById(R.id.atom_uc_fast_login_close).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("statusCode", -1));
    }
}
