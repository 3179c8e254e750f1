package com.elvalio.base.crouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elvalio.atom.uc.hytive.page.CFHyWebActivityV2;
import com.elvalio.base.router.DispatcherLogicTest;
import com.elvalio.base.hy.HybridInitV2;
import com.elvalio.base.router.DispatcherPastSplash;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.backend.StandInEnvironment;
import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.crouter.CTRouter;

@RunWith(RobolectricTestRunner.class)
// The H5 container intents are built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class HybridRouterTest {

    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    private static Intent open(Activity from, String url, Class<?> expected) {
        assertTrue(url, CTRouter.openUri(from, url));
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(url, expected.getName(), page.getComponent().getClassName());
        return page;
    }

    @Test
    public void webLinksOpenTheirHybridContainer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone";
        CtripRouterManagerTest.startSignedOut(app);
        StandInEnvironment.initNetwork(app);
        // Web pages are preloaded on opening: they point at the backend stand-in.
        String web = StandInEnvironment.pointAppAtStandIn().httpBase();
        String enc = java.net.URLEncoder.encode(web, "UTF-8");
        dispatcher.open(DispatcherLogicTest.Splash.class, null);
        CtripRouterManager.init();
        HybridInitV2.initHybrid(); // as AppInitializer.initAll does
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // A web link: the H5 container, with the nav bar when the link asks for it.
        Intent page = open(from, web + "/webapp/a?isHideNavBar=NO", CFH5ContainerV2.class);
        assertEquals(web + "/webapp/a?isHideNavBar=NO", page.getStringExtra("load url"));
        assertFalse(page.getBooleanExtra("hide nav bar flag", true));
        // The app's "cthy" (and the old "hy") link opens its url param; type=browser shows a white nav bar.
        page = open(from, "ctripfinanceaphone://cthy?url=" + enc + "%2Fb&type=browser", CFH5ContainerV2.class);
        assertEquals(web + "/b?navbarstyle=white", page.getStringExtra("load url"));
        page = open(from, "ctripfinanceaphone://hy?url=" + enc + "%2Fc", CFH5ContainerV2.class);
        assertEquals(web + "/c", page.getStringExtra("load url"));
        assertTrue(page.getBooleanExtra("hide nav bar flag", false));
        // The finance "cfhy" link opens the finance web page with the link's params.
        page = open(from, "ctripfinanceaphone://cfhy?url=" + enc + "%2Fd&title=D", CFHyWebActivityV2.class);
        assertEquals(web + "/d", page.getStringExtra("load url"));
        assertTrue(page.getStringExtra("params").contains("\"title\":\"D\""));
    }
}
