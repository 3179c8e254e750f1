/*
 * Calls the page's "Application_a" `openURL` three ways and checks, through the shadow activity,
 * which intent each call starts. A link with a title meta opens another `CFH5ContainerV2` with the
 * link in its "load url" extra. `useDefaultBrowser` sends an `ACTION_VIEW` intent with the link as
 * data, and an empty url starts nothing. `CtripRouterManager.init` runs before the page opens so
 * the router has its handlers. `CTRouter` keeps those in static fields, so the test saves them by
 * reflection first and `restore()` writes them back.
 */
package ctrip.android.view.h5v2.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import com.elvalio.base.crouter.CtripRouterManager;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;

/** A web page's "Application_a" openURL: a link opens in the app's web container, or in the phone's browser. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5CtripApplicationPluginTest {

    /**
     * Values of `CTRouter`'s static fields taken before init; both stay null until the test has
     * read them.
     */
    private Object handlersBefore;
    private Object listenerBefore;

    /** CTRouter keeps what its first init set: give it back what it had. */
    @After
    public void restore() throws Exception {
        // For a static field, `set` takes null as the target object.
        router("handlerCenter").set(null, handlersBefore);
        router("mGlobalCompleteListener").set(null, listenerBefore);
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /**
     * Finds a private static field of `CTRouter` by name and makes it accessible; an unknown name
     * throws `NoSuchFieldException`.
     */
    private static Field router(String name) throws Exception {
        Field field = CTRouter.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void pageOpensALinkInTheAppOrInTheBrowser() throws Exception {
        // Read before init so that `restore()` can undo whatever init sets.
        handlersBefore = router("handlerCenter").get(null);
        listenerBefore = router("mGlobalCompleteListener").get(null);
        CtripRouterManager.init(); // as AppInitializer.initAll does
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        String link = StandInEnvironment.pointAppAtStandIn().httpBase() + "/webapp/b/index.html";
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        ShadowActivity shadowPage = shadowOf(page);
        H5CtripApplicationPlugin application = (H5CtripApplicationPlugin) web.getJavascriptInterface("Application_a");

        application.openURL("{\"callback_tagname\":\"open\",\"url\":\"" + link + "\",\"meta\":{\"title\":\"B\"}}");
        // Each `getNextStartedActivity` call removes one started intent, so the intents are
        // checked in the order the calls made them.
        assertEquals("open", CFH5ContainerV2Test.answer(web).getString("tagname"));
        Intent opened = shadowPage.getNextStartedActivity();
        assertEquals(CFH5ContainerV2.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra("load url"));

        // The same link with `useDefaultBrowser` leaves the app as a plain `ACTION_VIEW` carrying
        // the link as its data.
        application.openURL("{\"callback_tagname\":\"browser\",\"url\":\"" + link + "\",\"meta\":{\"useDefaultBrowser\":true}}");
        assertEquals("browser", CFH5ContainerV2Test.answer(web).getString("tagname"));
        opened = shadowPage.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());

        // No link: the page is answered and nothing opens.
        application.openURL("{\"callback_tagname\":\"empty\",\"url\":\"\"}");
        assertEquals("empty", CFH5ContainerV2Test.answer(web).getString("tagname"));
        // Idles the looper so that any start the call posted would already show before the check
        // that nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowPage.getNextStartedActivity());
    }
}
