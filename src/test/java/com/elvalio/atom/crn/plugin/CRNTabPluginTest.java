package com.elvalio.atom.crn.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ctrip.jr.R;
import com.ctrip.jr.SplashActivity;
import com.elvalio.atom.home.activity.UCHomeActivity;
import com.elvalio.atom.home.manager.TabViewManager;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.backend.StandInEnvironment;
import ctrip.crn.utils.ReactNativeJson;

/** A React Native tab page switches home to another tab through "CFTab.setSelectedTab". */
@RunWith(RobolectricTestRunner.class)
public class CRNTabPluginTest {

    /**
     * Callback arguments of the latest select call. The list is cleared at the start of each call,
     * so index 0 is always that call's reply.
     */
    private final List<Object[]> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInEnvironment.startDevice(RuntimeEnvironment.getApplication());
    }

    private ReadableMap select(UCHomeActivity home, String tabId) {
        replies.clear();
        CRNPluginManager.get().invokeCallback(home, "CFTab", "setSelectedTab",
                ReactNativeJson.convertJsonToMap("{\"tabId\":\"" + tabId + "\"}"), args -> replies.add(args), false);
        // Runs main-thread tasks due within one second, so a reply delivered through the main
        // looper is in replies before the size check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Exactly one reply per call; a second one would mean the callback fired twice.
        assertEquals(1, replies.size());
        return (ReadableMap) replies.get(0)[0];
    }

    @Test
    public void tabIdSelectsThatTabOfHomeAndAnEmptyIdIsRefused() {
        // Consents on the launcher, as a first start does, and opens the home it dispatches.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        splash.findViewById(R.id.btn_agree).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent toHome = shadowOf(splash).getNextStartedActivity();
        UCHomeActivity home = Robolectric.buildActivity(UCHomeActivity.class, toHome).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The plugins CRN init registers (once per process) with its set-up in place.
        CRNPluginManager.get().registFunctions(CRNProvider.providePlugins());

        TabViewManager tabs = TabViewManager.getInstance();
        // Index of the mall tab in the tab id list. The next assertion makes sure selecting it is
        // a real change and not a no-op.
        int mall = tabs.getTabItemsID().indexOf("iousMall");
        assertNotEquals(mall, tabs.getSelectedPosition());

        assertEquals(0, select(home, "iousMall").getInt("status"));
        assertEquals(mall, tabs.getSelectedPosition());
        assertEquals("iousMall", tabs.getCurrentTabId());

        // An empty tabId is sent as {"tabId":""} and gets status -1. The selection must stay on
        // the mall tab.
        ReadableMap refused = select(home, "");
        assertEquals(-1, refused.getInt("status"));
        assertEquals("param is null", refused.getString("errorDesc"));
        assertEquals(mall, tabs.getSelectedPosition());
    }
}
