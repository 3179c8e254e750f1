package ctrip.android.view.h5v2.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "Event_a": it hears only the events it listens to, and no more once it stops listening. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5EventPluginTest {

    private CFH5ContainerV2 page;

    @After
    public void restore() {
        CtripEventCenter.getInstance().unregisterAll(page);
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageHearsTheEventsItListensToUntilItStops() throws Exception {
        page = CFH5ContainerV2Test.openAtStandIn();
        // Listeners are kept for the page in front, as the app's activity callbacks set it.
        FoundationContextHolder.correctCurrentActivity(page);
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5EventPlugin event = (H5EventPlugin) web.getJavascriptInterface("Event_a");

        event.addEventListener("{\"callback_tagname\":\"on_login\",\"eventName\":\"h5_login\"}");
        event.addEventListener("{\"callback_tagname\":\"on_logout\",\"eventName\":\"h5_logout\"}");
        event.sendEvent("{\"eventName\":\"h5_logout\",\"eventInfo\":{\"uid\":\"u1\"}}");
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("on_logout", got.getString("tagname"));
        assertEquals("u1", got.getJSONObject("param").getString("uid"));

        event.sendEvent("{\"eventName\":\"h5_login\",\"eventInfo\":{\"uid\":\"u2\"}}");
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("on_login", got.getString("tagname"));
        assertEquals("u2", got.getJSONObject("param").getString("uid"));

        // Once the page stops listening, a login reaches it no more.
        event.removeEventListener("{\"eventName\":\"h5_login\"}");
        event.sendEvent("{\"eventName\":\"h5_logout\",\"eventInfo\":{\"uid\":\"u3\"}}");
        event.sendEvent("{\"eventName\":\"h5_login\",\"eventInfo\":{\"uid\":\"u4\"}}");
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("on_logout", got.getString("tagname"));
        assertEquals("u3", got.getJSONObject("param").getString("uid"));
    }
}
