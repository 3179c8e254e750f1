/*
 * Registers CommonSchemHandler with CtripSchemaUtil, as the app init does, and checks where
 * openUrl sends each kind of link. A React Native config path starts CRNBaseActivity, an
 * app-scheme URL goes through the router to the Home test page registered for host "home", and an
 * empty URL is refused with false. Setup sets the scheme, starts the router signed out, and opens
 * the dispatcher rule on the splash with Home mapped to "main" and "home". Only then does it
 * initialise the router and register the handler.
 */
package ctrip.common.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elvalio.base.crouter.CtripRouterManager;
import com.elvalio.base.crouter.CtripRouterManagerTest;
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

import ctrip.common.ConfigConstantsHolder;
import ctrip.foundation.schema.CtripSchemaUtil;

/** CtripSchemaUtil.openUrl (RN "URL.openURL" without callback, calendar links) through the handler the init registers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonSchemHandlerTest {

    @Rule
    public final DispatcherPastSplash dispatcher = new DispatcherPastSplash();
    private static String opened(Activity from, String url) {
        // The URL is the assertion message; openUrl returning false means no handler took the
        // link.
        assertTrue(url, CtripSchemaUtil.openUrl(from, url, null));
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first, so a start posted by the handler or router has happened; with no start,
        // getComponent on the null intent throws here.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void reactNativeUrlsOpenTheirContainerAndOtherUrlsGoToTheRouter() {
        Application app = RuntimeEnvironment.getApplication();
        // As AppInitializer sets it, before the router's classes copy it (DispatcherLogic.SCHEME, once per JVM).
        ConfigConstantsHolder.APP_SCHEME = "ctripfinanceaphone";
        CtripRouterManagerTest.startSignedOut(app);
        dispatcher.open(DispatcherLogicTest.Splash.class, Collections.singletonMap(
                CtripRouterManagerTest.Home.class.getName(), Arrays.asList("main", "home")));
        CtripRouterManager.init();
        CtripSchemaUtil.addSchemaHandler(new CommonSchemHandler()); // as AppInitializer.initFoundation does
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals("ctrip.android.reactnative.CRNBaseActivity",
                opened(from, "/rn_wallet/_crn_config?CRNModuleName=wallet&CRNType=1"));
        // The link's scheme matches the APP_SCHEME set above, so it goes to the router and lands
        // on Home; the tab query does not change the target.
        assertEquals(CtripRouterManagerTest.Home.class.getName(), opened(from, "ctripfinanceaphone://home?tab=1"));
        // An empty URL starts nothing, and openUrl reports that with false.
        assertFalse(CtripSchemaUtil.openUrl(from, "", null));
    }
}
