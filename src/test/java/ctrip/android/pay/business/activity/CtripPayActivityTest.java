/*
 * Opens the pay H5 page through PayWebViewManager.jumpToPayH5Fragment and builds CtripPayActivity
 * from the intent it started. The test checks that the page stays open and holds a
 * PayWebViewFragment after the main looper runs. After pause, stop and destroy, PayDataStore must
 * hold no entry under CtripPayActivityImpl's name.
 */
package ctrip.android.pay.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.view.PayWebViewManager;
import ctrip.android.pay.view.activity.CtripPayActivityImpl;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.SignedOutUser;

/** CtripPayActivity hosts the pay pages through the proxy the opener parks in PayDataStore (here: the pay H5 page). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripPayActivityTest {

    @Before
    public void setUp() {
        // in place of AppInitializer.initFoundation: placeholder app values, a signed-out user (the pay log reads it)
        SignedOutUser.start(RuntimeEnvironment.getApplication());
        FoundationContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void thePayH5PageOpensInTheHostAndItsProxyIsDroppedOnClose() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Arguments: title "Bank", a URL to load with LoadType.URL, and an empty second string.
        PayWebViewManager.jumpToPayH5Fragment(host, "Bank", true, "https://bank.example/pay",
                "", PayWebViewManager.LoadType.URL);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CtripPayActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<CtripPayActivity> page = Robolectric.buildActivity(CtripPayActivity.class, started).setup();
        // Runs queued main-thread work, so the fragment transaction is done before the fragments
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.get().isFinishing());
        boolean shown = false;
        for (Fragment f : page.get().getSupportFragmentManager().getFragments()) {
            // Matched by simple name, so the fragment class is not referenced in the test.
            shown |= f.getClass().getSimpleName().equals("PayWebViewFragment");
        }
        assertTrue(shown);

        page.pause().stop().destroy();
        // The proxy parked for the page is keyed by CtripPayActivityImpl's class name and must be
        // removed on destroy.
        assertNull(PayDataStore.getValue(CtripPayActivityImpl.class.getName()));

    }
}
