/*
 * Checks that after CtripRouterManager.init, CTRouter.openUri routes each kind of url. A CRN path
 * opens CRNBaseActivity, an app-scheme home link opens the page registered for the home host, and
 * an empty url is refused. The test runs startSignedOut first, then opens the dispatcher, and only
 * then initialises the routers. HybridRouterTest reuses startSignedOut.
 */
package com.elvalio.base.crouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.base.router.DispatcherLogicTest;
import com.elvalio.base.router.DispatcherPastSplash;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import ctrip.android.bus.BusManager;
import ctrip.common.bus.BusInit;
import ctrip.foundation.BaseInfoProvider;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.crouter.CTRouter;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class CtripRouterManagerTest {

    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    /** Stands for UCHomeActivity. */
    public static class Home extends Activity {
    }

    /** The foundation (package com.ctrip.jr, a signed-out user) and the bus; HybridRouterTest and CommonSchemHandlerTest start them so too. */
    public static void startSignedOut(Application app) {
        // The user id, auth, sauth and client id all come back empty on every call, which is what
        // makes the user signed out.
        FoundationLibConfig.init(app, "5125", "com.ctrip.jr", "3.7.2", "372", "32", "", "", new BaseInfoProvider() {
            public String getUserId() { return ""; }
            public String getUserAuth() { return ""; }
            public String getUserSAuth() { return ""; }
            public String getClientID() { return ""; }
        });
        FoundationContextHolder.setApplication(app);
        // The bus is started last, after the application is set in the foundation context.
        BusManager.init(new BusInit());
    }

    @Test
    public void eachRouterOpensItsKindOfUrl() {
        Application app = RuntimeEnvironment.getApplication();
        startSignedOut(app);
        dispatcher.open(DispatcherLogicTest.Splash.class,
                Collections.singletonMap(Home.class.getName(), Arrays.asList("main", "home")));
        CtripRouterManager.init();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(CTRouter.openUri(from, "/rn_wallet/_crn_config?CRNModuleName=wallet&CRNType=1"));
        assertTrue(CTRouter.openUri(from, "ctripfinanceaphone://home?tab=1"));
        // An empty url must return false and start nothing, so exactly two activities are
        // collected below.
        assertFalse(CTRouter.openUri(from, ""));
        shadowOf(Looper.getMainLooper()).idle();

        java.util.Set<String> opened = new java.util.HashSet<>();
        Intent next;
        // Drains every started intent; only the set of class names is compared, so the order in
        // which they were started does not matter.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            opened.add(next.getComponent().getClassName());
        }
        assertEquals(new java.util.HashSet<>(Arrays.asList(
                "ctrip.android.reactnative.CRNBaseActivity", Home.class.getName())), opened);
    }
}
