package ctrip.android.view.h5v2.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.business.page.CtripPageManager;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "Page_a": naming and registering pages, and going back to a named page, which hears of it. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5PagePluginTest {

    private final List<H5PageObject> pagesBefore = new ArrayList<>(H5PageManager.getH5PageList());
    private final String callbackStringBefore = H5Global.h5WebViewCallbackString;
    private final List<CFH5ContainerV2> opened = new ArrayList<>();

    /** The pages opened here stay in the app's page lists: take them out again. */
    @After
    public void restore() {
        H5PageManager.getH5PageList().clear();
        H5PageManager.getH5PageList().addAll(pagesBefore);
        for (CFH5ContainerV2 page : opened) {
            ActivityStack.removeActivity(page);
        }
        CtripPageManager.instance().removePageCallback("order");
        H5Global.h5WebViewCallbackString = callbackStringBefore;
        FoundationContextHolder.correctCurrentActivity(null);
    }

    private CFH5ContainerV2 open() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        opened.add(page);
        return page;
    }

    private static H5PagePlugin plugin(ShadowWebView web) {
        return (H5PagePlugin) web.getJavascriptInterface("Page_a");
    }

    @Test
    public void pageGoesBackToANamedOrRegisteredPage() throws Exception {
        CFH5ContainerV2 list = open();
        ShadowWebView listWeb = shadowOf(list.h5Fragment.mWebView);
        plugin(listWeb).setPageName("{\"callback_tagname\":\"name\",\"pageName\":\"list\"}");
        assertEquals("name", CFH5ContainerV2Test.answer(listWeb).getString("tagname"));
        plugin(listWeb).registerPage("{\"callback_tagname\":\"back_to_order\",\"name\":\"order\"}");
        plugin(listWeb).getRegisteredPageList("{\"callback_tagname\":\"ids\"}");
        JSONArray ids = CFH5ContainerV2Test.answer(listWeb).getJSONArray("param");
        assertEquals("order", ids.getString(ids.length() - 1));

        // popToPage: the pages above "order" close, and it hears the info under the tag it registered with.
        CFH5ContainerV2 pay = open();
        plugin(shadowOf(pay.h5Fragment.mWebView)).popToPage("{\"name\":\"order\",\"info\":{\"paid\":true}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        JSONObject heard = CFH5ContainerV2Test.answer(listWeb);
        assertEquals("back_to_order", heard.getString("tagname"));
        assertTrue(heard.getJSONObject("param").getBoolean("paid"));

        // backToPage: by the name set with setPageName; the page's callbackString is kept for the page below.
        CFH5ContainerV2 detail = open();
        ShadowWebView detailWeb = shadowOf(detail.h5Fragment.mWebView);
        plugin(detailWeb).backToPage("{\"callback_tagname\":\"back\",\"pageName\":\"LIST\",\"callbackString\":\"refresh\"}");
        JSONObject got = CFH5ContainerV2Test.answer(detailWeb);
        assertEquals("back", got.getString("tagname"));
        assertFalse(got.has("error_code"));
        assertTrue(detail.isFinishing());
        assertFalse(list.isFinishing());
        assertEquals("refresh", H5Global.h5WebViewCallbackString);

        // A name no open page has: the page is told so.
        plugin(listWeb).backToPage("{\"callback_tagname\":\"nowhere\",\"pageName\":\"cart\"}");
        got = CFH5ContainerV2Test.answer(listWeb);
        assertEquals("nowhere", got.getString("tagname"));
        assertEquals("(-201)指定的PageName未找到", got.getString("error_code"));
        assertFalse(list.isFinishing());
    }
}
