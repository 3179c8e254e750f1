package ctrip.android.view.h5v2.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "Network_a": its ajax sent by the app (sendRequestByProxy), and the SOTP route refusing other links. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5NetworkPluginTest {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pagesAjaxGoesToTheServerAndItsAnswerOrErrorComesBack() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        String url = StandInEnvironment.pointAppAtStandIn().httpBase() + "/restful/soa2/13012/json/getCity";
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5NetworkPlugin network = (H5NetworkPlugin) web.getJavascriptInterface("Network_a");

        network.sendRequestByProxy("{\"callback_tagname\":\"city\",\"sequenceId\":\"s1\",\"url\":\"" + url + "\","
                + "\"method\":\"POST\",\"header\":\"{\\\"Content-Type\\\":\\\"application/json\\\"}\","
                + "\"body\":\"{\\\"cityId\\\":2}\",\"timeout\":15000}");
        JSONObject got = CFH5ContainerV2Test.answer(web, "city");
        assertFalse(got.toString(), got.has("error_code"));
        JSONObject param = got.getJSONObject("param");
        assertEquals(200, param.getInt("status"));
        assertEquals("s1", param.getString("sequenceId"));
        assertEquals(2, new JSONObject(param.getString("body")).getJSONObject("request").getInt("cityId"));

        // The server refuses GET: the page hears the status as its error code.
        network.sendRequestByProxy("{\"callback_tagname\":\"get\",\"sequenceId\":\"s2\",\"url\":\"" + url + "\",\"method\":\"GET\"}");
        got = CFH5ContainerV2Test.answer(web, "get");
        assertEquals(got.toString(), "405", got.getString("error_code"));
        assertEquals(405, got.getJSONObject("param").getInt("status"));

        // A link the SOTP route doesn't carry is refused at once, with the page's sequence id.
        network.sotpSendHttpRequest("{\"callback_tagname\":\"sotp\",\"sequenceId\":\"s3\",\"url\":\"" + url + "\",\"body\":\"{}\"}");
        got = CFH5ContainerV2Test.answer(web, "sotp");
        assertEquals("-20000", got.getString("error_code"));
        assertEquals("s3", got.getJSONObject("param").getString("sequenceId"));
    }
}
