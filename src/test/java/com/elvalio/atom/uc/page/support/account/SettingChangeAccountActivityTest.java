/*
 * Opens the settings account-switch page directly, with three saved accounts, and checks each
 * row's name and the current-account mark in list order. Every click goes through click(), which
 * waits out the tap throttle, and each started intent is read from the shadow in turn. Results are
 * then delivered by hand: statusCode 1 from the full login leaves the page open, and statusCode 0
 * from fast login finishes it and passes the status up.
 */
package com.elvalio.atom.uc.page.support.account;

import static com.elvalio.atom.uc.UcTestKit.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.model.net.cell.resp.UserInfo;
import com.elvalio.atom.uc.page.login.FastLoginActivity;
import com.elvalio.atom.uc.page.login.LoginActivity;
import com.elvalio.atom.uc.page.login.LoginDispatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import ctrip.backend.StandInEnvironment;

/** The account switch page (scheme pcenter/changeaccount): lists the accounts used here and logs into another. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingChangeAccountActivityTest {

    @Test
    public void theListShowsRecentAccountsMarksTheCurrentOneAndSwitchesByLogin() throws Exception {
        StandInEnvironment.initNetwork(RuntimeEnvironment.getApplication());
        // Added oldest first, so the list reads Current, Second, Old. Old has an empty device
        // token.
        account("u3", "Old", "");
        account("u2", "Second", "dev-u2");
        account("u1", "Current", "dev-u1");

        SettingChangeAccountActivity page = Robolectric.buildActivity(SettingChangeAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingChangeAccountActivity.class)).setup().get();
        ListView list = page.findViewById(R.id.atom_uc_change_account_list);
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        View[] row = new View[3];
        String[] names = {"Current", "Second", "Old"};
        // Only row 0, the logged-in u1, shows the right-hand mark.
        for (int i = 0; i < 3; i++) {
            row[i] = rows.getView(i, null, list);
            assertEquals(names[i], ((TextView) row[i].findViewById(R.id.atom_uc_account_item_content)).getText().toString());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE,
                    row[i].findViewById(R.id.atom_uc_account_item_right_image).getVisibility());
        }
        ShadowActivity shadow = shadowOf(page);

        // The current account: nothing. One with a device token: fast login. One without: full login.
        click(row[0]);
        assertNull(shadow.getNextStartedActivityForResult());
        click(row[1]);
        ShadowActivity.IntentForResult fast = shadow.getNextStartedActivityForResult();
        assertEquals(FastLoginActivity.class.getName(), fast.intent.getComponent().getClassName());
        assertEquals(23, fast.requestCode);
        // Fast login gets the chosen account under showUserInfo, so it opens on that user.
        assertEquals("u2", ((UserInfo) fast.intent.getSerializableExtra("showUserInfo")).platOpenId);
        click(row[2]);
        ShadowActivity.IntentForResult full = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), full.intent.getComponent().getClassName());
        // 22 is the same request code that the change-account page uses for the full login.
        assertEquals(22, full.requestCode);
        click(page.findViewById(R.id.atom_uc_change_account_new_account_login));
        assertEquals(LoginDispatchActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A login that did not succeed keeps the page open; a successful one closes it with its result.
        shadow.receiveResult(full.intent, Activity.RESULT_OK, new Intent().putExtra("statusCode", 1));
        assertEquals(false, page.isFinishing());
        // A result for the fast-login intent with statusCode 0 closes the page and passes its
        // status up.
        shadow.receiveResult(fast.intent, Activity.RESULT_OK, new Intent().putExtra("statusCode", 0));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(0, shadow.getResultIntent().getIntExtra("statusCode", -1));
    }

    /**
     * 510 ms clears the 500 ms window by a small margin, so every click adds over half a second to
     * the run.
     */
    private static void click(View v) throws InterruptedException {
        // UC pages drop taps within 500 ms of the last one.
        Thread.sleep(510);
        v.performClick();
    }
}
