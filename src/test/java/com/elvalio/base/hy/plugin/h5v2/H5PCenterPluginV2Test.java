/*
 * Registers two HyListener objects with H5PCenterPluginV2's static listener registry, then calls
 * two finish handlers on the "PCenter_a" bridge. Each handler answers the page by its callback tag
 * and passes the action "pcenter." plus its handler name, with the page's JSON, to each registered
 * listener. The heard list records every delivery as listener, action and message. The once
 * listener removes itself inside its own callback, so only always hears the second handler. Both
 * listeners are removed after each test because the registry is static.
 */
package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.elvalio.base.hy.HyListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;

/** A personal-center page's "PCenter_a": the end of its bind flow reaches the native pages waiting for it. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5PCenterPluginV2Test {
    /**
     * Entries are in delivery order; the asserts expect once before always, which is the order
     * they were added.
     */
    private final List<String> heard = new ArrayList<>();
    /** Waits once, as the login presenters do: it takes itself off when the message comes. */
    private final HyListener once = new HyListener() {
        public void onReceiveHyMsg(String action, String msg) {
            heard.add("once " + action + " " + msg);
            // Removes itself while the registry is dispatching to it, so the dispatch must
            // tolerate that removal.
            H5PCenterPluginV2.rmHyListener(this);
        }
    };
    private final HyListener always = (action, msg) -> heard.add("always " + action + " " + msg);

    @After
    public void removeListeners() {
        // once has normally removed itself already; removing it again covers a run that failed
        // before any message came.
        H5PCenterPluginV2.rmHyListener(once);
        H5PCenterPluginV2.rmHyListener(always);
    }

    @Test
    public void finishedFlowsReachTheWaitingListenersAndThePageIsAnswered() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5PCenterPluginV2 pcenter = (H5PCenterPluginV2) web.getJavascriptInterface("PCenter_a");
        H5PCenterPluginV2.addHyListener(once);
        H5PCenterPluginV2.addHyListener(always);

        pcenter.bindPhoneFinishHandler("{\"callback_tagname\":\"bind\",\"statusCode\":0,\"data\":{\"bindMobile\":\"138\"}}");
        assertEquals("bind", CFH5ContainerV2Test.answer(web).getString("tagname"));
        assertEquals(2, heard.size());
        // 35 is the length of "once pcenter.bindPhoneFinishHandler": 5 for "once " plus 30 for the
        // action.
        assertEquals("once pcenter.bindPhoneFinishHandler", heard.get(0).substring(0, 35));
        // What follows the prefix is the whole JSON the page sent, so its nested "data" can be
        // parsed.
        JSONObject msg = new JSONObject(heard.get(1).substring("always pcenter.bindPhoneFinishHandler ".length()));
        assertEquals("138", msg.getJSONObject("data").getString("bindMobile"));

        // The listener that took itself off hears no more.
        pcenter.realNameFinishHandler("{\"callback_tagname\":\"real\",\"statusCode\":0}");
        assertEquals("real", CFH5ContainerV2Test.answer(web).getString("tagname"));
        // Three entries, not four: only always heard the second handler.
        assertEquals(3, heard.size());
        // 36 is 7 for "always " plus 29 for "pcenter.realNameFinishHandler".
        assertEquals("always pcenter.realNameFinishHandler", heard.get(2).substring(0, 36));
    }
}
