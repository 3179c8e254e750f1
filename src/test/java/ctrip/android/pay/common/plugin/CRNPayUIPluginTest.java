/*
 * Drives the "PayUI" CRN plugin through CrnPluginCalls against a real FragmentActivity.
 * showTripPayLoading with a token adds a loading dialog fragment tagged with that token, and
 * stopTripPayLoading with the same token removes it. Each reply is checked for its function name
 * and a status of 1. BaseUIConfig holds global state, so the fields capture it when the test is
 * built and tearDown restores it after the test replaces it.
 */
package ctrip.android.pay.common.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import ctrip.android.basebusiness.BaseUIConfig;
import ctrip.android.basebusiness.SilentUiLog;
import ctrip.android.bus.BusManager;
import ctrip.android.pay.foundation.fragment.CtripProcessDialogFragmentV6;
import ctrip.android.reactnative.manager.CrnPluginCalls;

/** A pay React Native page shows a loading dialog through "PayUI.showTripPayLoading" and closes it by its token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRNPayUIPluginTest {

    @Rule
    public final CrnPluginCalls crn = new CrnPluginCalls();
    private final BaseUIConfig.BaseUILogConfig oldLog = BaseUIConfig.getBaseUILogConfig();
    private final BaseUIConfig.BaseUIBusinessConfig oldBusiness = BaseUIConfig.getBaseUIBusinessConfig();

    @After
    public void tearDown() {
        BaseUIConfig.init(oldLog, oldBusiness);
    }

    /**
     * The reply's first element names the function and its second holds the status; both calls are
     * expected to answer 1.
     */
    private void assertAnswered(Object[] reply, String function) {
        assertEquals(function, ((ReadableMap) reply[0]).getString("function"));
        assertEquals(1, ((ReadableMap) reply[1]).getInt("status"));
    }

    @Test
    public void loadingDialogIsShownUnderItsTokenAndStoppedByIt() {
        // The pay module's bus object registers its CRN plugins when it is first looked up.
        BusManager.findBusObject("payCommon");
        // in place of AppInitializer.initBaseBusinessUI: the loading dialog traces through it
        BaseUIConfig.init(new SilentUiLog(), null);
        FragmentActivity payPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fragments = payPage.getSupportFragmentManager();

        // The token "t1" becomes the dialog fragment's tag, which the lookups below and the stop
        // call rely on.
        assertAnswered(crn.answer(payPage, "PayUI", "showTripPayLoading", "{\"type\":\"4\",\"token\":\"t1\",\"text\":\"支付中\",\"smallTip\":\"\"}"), "showTripPayLoading");
        // Fragment transactions run asynchronously after commit, so pending ones are run before
        // the tag lookup, which would otherwise find nothing yet.
        fragments.executePendingTransactions();
        assertTrue(fragments.findFragmentByTag("t1") instanceof CtripProcessDialogFragmentV6);

        assertAnswered(crn.answer(payPage, "PayUI", "stopTripPayLoading", "{\"token\":\"t1\"}"), "stopTripPayLoading");
        // Likewise, the removal only takes effect once the pending transaction runs; before that
        // the fragment would still be found.
        fragments.executePendingTransactions();
        assertNull(fragments.findFragmentByTag("t1"));
    }
}
