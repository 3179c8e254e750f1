/*
 * Checks fast login's change-account page with three saved accounts. The list shows the account
 * added last first, so the rows are Current, Second and Old. A plain caller asks LoginHelper for a
 * login with request code 5, and fast login is built from the intent it starts. The test then
 * opens the account list from fast login's button, builds its rows from the adapter and clicks
 * them. Choosing an account with a device token puts it in TemporaryCache and returns a
 * changeAccount result to fast login. Choosing one without a token, or the new-account button,
 * opens other login pages and leaves the list open.
 */
package com.elvalio.atom.uc.page.support.account;

import static com.elvalio.atom.uc.UcTestKit.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.manager.LoginHelper;
import com.elvalio.atom.uc.model.cache.TemporaryCache;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.page.login.FastLoginActivity;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import ctrip.backend.StandInEnvironment;

/**
 * Switching accounts from fast login ("change account"): the list of accounts used here marks the
 * current one; one with a device token goes back to fast login, which shows it, one without goes to
 * the full login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangeAccountActivityTest {

    @After
    public void tearDown() {
        // Both caches are cleared because the test fills the user cache and the account pick fills
        // the temporary one.
        UCDataCache.clearInfoForLogout();
        TemporaryCache.getInstance().clear();
    }

    /** Taps fast login's "change account"; returns what it opens for request code 21. */
    private static Intent changeAccount(FastLoginActivity fast) throws InterruptedException {
        Thread.sleep(510); // UC pages drop taps within 500 ms of the last one
        fast.findViewById(R.id.atom_uc_fast_login_change_account).performClick();
        ShadowActivity.IntentForResult next = shadowOf(fast).getNextStartedActivityForResult();
        assertEquals(ChangeAccountActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(21, next.requestCode);
        return next.intent;
    }

    private static ChangeAccountActivity open(Intent intent) {
        return Robolectric.buildActivity(ChangeAccountActivity.class, intent).setup().get();
    }

    /**
     * Builds row i on its own, checks its name, and checks that the right-hand image shows only on
     * the current account's row. It returns the content's parent, the view the test clicks to pick
     * the account.
     */
    private static View row(ChangeAccountActivity page, int i, String name, boolean current) {
        ListView list = page.findViewById(R.id.atom_uc_change_account_list);
        // A null convertView makes the adapter create a fresh row, so this works even though the
        // list was never laid out.
        View row = list.getAdapter().getView(i, null, list);
        TextView content = row.findViewById(R.id.atom_uc_account_item_content);
        assertEquals(name, content.getText().toString());
        assertEquals(current ? View.VISIBLE : View.GONE, row.findViewById(R.id.atom_uc_account_item_right_image).getVisibility());
        return (View) content.getParent();
    }

    @Test
    public void anAccountWithATokenGoesBackToFastLoginAndOneWithoutToTheFullLogin() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        // Added oldest first. u3's empty device token makes Old the account without a token.
        account("u3", "Old", "");
        account("u2", "Second", "dev-u2");
        account("u1", "Current", "dev-u1");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginHelper.getInstance().toLogin(caller, null, 5);
        ActivityController<FastLoginActivity> fastPage = Robolectric.buildActivity(FastLoginActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        FastLoginActivity fast = fastPage.get();

        Intent toList = changeAccount(fast);
        ChangeAccountActivity page = open(toList);
        assertEquals(3, ((ListView) page.findViewById(R.id.atom_uc_change_account_list)).getAdapter().getCount());
        row(page, 0, "Current", true);
        row(page, 2, "Old", false);
        // Second has a device token, so it is expected to go back to fast login and not open a
        // login page.
        row(page, 1, "Second", false).performClick();
        // Fast login goes on with the chosen account held aside; the logged-in user stays until it logs in.
        assertEquals("u2", TemporaryCache.getInstance().getUserInfo().platOpenId);
        assertEquals("dev-u2", TemporaryCache.getInstance().getDevToken());
        // Picking an account does not change the logged-in user. u1 remains current until the
        // chosen account actually logs in.
        assertEquals("u1", UCDataCache.getUserInfo().platOpenId);
        ShadowActivity shadow = shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(0, shadow.getResultIntent().getIntExtra("statusCode", -1));
        assertTrue(shadow.getResultIntent().getBooleanExtra("changeAccount", false));

        // Fast login stays and shows the switched-to account.
        shadowOf(fast).receiveResult(toList, Activity.RESULT_OK, shadow.getResultIntent());
        // A pause and resume follow the delivered result, and only then is the shown account name
        // read.
        fastPage.pause().resume();
        assertFalse(fast.isFinishing());
        assertEquals("Second", ((TextView) fast.findViewById(R.id.atom_uc_fast_login_account)).getText().toString());

        // An account without a device token, or the new-account row, opens a login page.
        ChangeAccountActivity again = open(changeAccount(fast));
        row(again, 2, "Old", false).performClick();
        ShadowActivity.IntentForResult full = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), full.intent.getComponent().getClassName());
        assertEquals(22, full.requestCode);
        again.findViewById(R.id.atom_uc_change_account_fast_init).performClick();
        assertEquals(LoginDispatchActivity.class.getName(),
                shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Neither login page it started has returned yet, so the list page stays open.
        assertFalse(again.isFinishing());
    }
}
