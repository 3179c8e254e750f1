/*
 * Checks that SchemeActivity, given a findPassword URI, starts FindPasswordActivity only when the
 * query has both userId and phone. It also checks that the started page opens on its card step.
 * sendScheme creates the scheme page and returns the next Intent that page started, or null when
 * it started none.
 */
package com.lantalio.pay.inner.activity.manager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.outer.constants.Constants;

import ctrip.foundation.FoundationContextHolder;

/** "Find pay password" is opened by the second cashier's scheme qunaraphone://pay/findPassword. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindPasswordActivityTest {

    @Before
    public void setUp() {
        // The scheme names are read through the app context, so it must be set before any scheme
        // page is created.
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    private static Intent sendScheme(String query) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(Constants.SCHEME_QUNARAPHONE() + "://pay/findPassword?" + query));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, intent).create().get();
        return shadowOf(scheme).getNextStartedActivity();
    }

    @Test
    public void theSchemeOpensTheCardStepForTheUser() {
        Intent started = sendScheme("userId=u1&phone=13812345678&aim=x");
        assertEquals(FindPasswordActivity.class.getName(), started.getComponent().getClassName());
        // The started Intent is passed on unchanged, so the page reads exactly the payload
        // SchemeActivity put into it.
        FindPasswordActivity page = Robolectric.buildActivity(FindPasswordActivity.class, started).setup().get();
        assertFalse(page.isFinishing());
        assertEquals("u1", page.getFindPassword().userId);
        assertNotNull(page.getSupportFragmentManager()
                .findFragmentByTag(FindPasswordCardBinFragment.FIND_PWD_CB_FRAG_TAG));

        // without a user or a phone the scheme opens nothing; a page opened without its payload closes
        assertNull(sendScheme("phone=13812345678"));
        // Leaving out either required field gives null: phone alone just above, userId alone here.
        assertNull(sendScheme("userId=u1"));
        // A page built from a default Intent, without any payload, is already finishing once setup
        // returns.
        assertTrue(Robolectric.buildActivity(FindPasswordActivity.class).setup().get().isFinishing());
    }
}
