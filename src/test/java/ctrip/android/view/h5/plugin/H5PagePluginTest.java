package ctrip.android.view.h5.plugin;

import static ctrip.android.view.h5.view.H5ContainerTest.answer;
import static ctrip.android.view.h5.view.H5ContainerTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5ContainerTest;
import ctrip.foundation.FoundationContextHolder;

/** Two local hybrid pages in the older container: the second names itself and goes back to the first by name ("Page_a"). */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5PagePluginTest {
    private H5Container list;
    private H5Container detail;

    @After
    public void restore() {
        // H5PageManager's list and H5Global are static; the fragments' onDestroy would drop them from it.
        for (H5Container page : new H5Container[]{list, detail}) {
            if (page != null) {
                H5PageManager.popH5PageFromList(page.h5Fragment);
            }
        }
        H5Global.h5WebViewCallbackString = "";
        FoundationContextHolder.correctCurrentActivity(null);
    }

    private static H5PagePlugin plugin(H5Container page) {
        return (H5PagePlugin) shadowOf(page.h5Fragment.mWebView).getJavascriptInterface("Page_a");
    }

    @Test
    public void secondPageGoesBackToTheFirstByName() throws Exception {
        H5ContainerTest.initHybrid();
        list = open(Robolectric.buildActivity(Activity.class).setup().get(), "list", "list");
        ShadowWebView listWeb = shadowOf(list.h5Fragment.mWebView);
        plugin(list).setPageName("{\"callback_tagname\":\"named\",\"pageName\":\"orderList\"}");
        assertEquals("named", answer(listWeb).getString("tagname"));
        detail = open(list, "detail", "detail");
        ShadowWebView detailWeb = shadowOf(detail.h5Fragment.mWebView);
        plugin(detail).setPageName("{\"callback_tagname\":\"named\",\"pageName\":\"orderDetail\"}");
        answer(detailWeb);
        int pages = H5PageManager.getPageListSize(); // each opened page is listed (pages of other tests may be too)

        plugin(detail).backToPage("{\"callback_tagname\":\"back\",\"pageName\":\"nowhere\"}");
        JSONObject got = answer(detailWeb);
        assertEquals("(-201)指定的PageName未找到", got.getString("error_code"));
        assertFalse(detail.isFinishing());

        plugin(detail).backToPage("{\"callback_tagname\":\"back\",\"pageName\":\"ORDERLIST\",\"callbackString\":\"paid\"}");
        got = answer(detailWeb);
        assertEquals("back", got.getString("tagname"));
        assertFalse(got.has("error_code"));
        assertTrue(detail.isFinishing());
        assertFalse(list.isFinishing());
        assertEquals(pages - 1, H5PageManager.getPageListSize());
        assertEquals("paid", H5Global.h5WebViewCallbackString); // what the first page reads back on return
    }
}
