package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvalio.base.hybrid.plugin.H5CommonBusinessJob;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "Business_a": business jobs chosen by type answer the page once, with its sequence id; bad calls get their errors. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5BusinessPluginV2Test {

    private final String tokenBefore = H5CommonBusinessJob.getMobileToken();

    /** The mobile token is kept for the process: it is put back as it was. */
    @After
    public void tearDown() throws Exception {
        FoundationContextHolder.correctCurrentActivity(null);
        Field token = H5CommonBusinessJob.class.getDeclaredField("mobileToken");
        token.setAccessible(true);
        token.set(null, tokenBefore);
    }

    /** Runs the main looper's due tasks one by one and counts the answers the page gets meanwhile. */
    private static int answersWhileRunning(ShadowWebView web) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        String last = web.getLastEvaluatedJavascript();
        int count = 0;
        while (!looper.isIdle()) {
            looper.runOneTask();
            String js = web.getLastEvaluatedJavascript();
            if (js != last) {
                count++;
                last = js;
            }
        }
        return count;
    }

    @Test
    public void pageRunsCommonBusinessJobsAndGetsErrorsForBadCalls() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        FoundationContextHolder.correctCurrentActivity(page);
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5BusinessPluginV2 business = (H5BusinessPluginV2) web.getJavascriptInterface("Business_a");

        // Type 1 is the app's common job: the page keeps a mobile token and reads it back.
        business.doBusinessJob("{\"callback_tagname\":\"set\",\"businessType\":1,\"businessCode\":\"setMobileToken\","
                + "\"sequenceId\":\"s1\",\"jsonParam\":{\"MobileToken\":\"tok-42\"}}");
        assertEquals(1, answersWhileRunning(web));
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("set", got.getString("tagname"));
        assertEquals("s1", got.getJSONObject("param").getString("sequenceId"));
        business.doBusinessJob("{\"callback_tagname\":\"get\",\"businessType\":1,\"businessCode\":\"getMobileToken\","
                + "\"sequenceId\":\"s2\",\"jsonParam\":{}}");
        assertEquals(1, answersWhileRunning(web));
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("get", got.getString("tagname"));
        assertEquals("tok-42", got.getJSONObject("param").getString("MobileToken"));
        assertEquals("s2", got.getJSONObject("param").getString("sequenceId"));

        // A type no module has is refused.
        business.doBusinessJob("{\"callback_tagname\":\"bad\",\"businessType\":42,\"businessCode\":\"x\",\"jsonParam\":{}}");
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("bad", got.getString("tagname"));
        assertEquals("(-201) businessType不支持", got.getString("error_code"));

        // A mobile config asked for without a category is refused.
        business.getMobileConfig("{\"callback_tagname\":\"cfg\"}");
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("cfg", got.getString("tagname"));
        assertEquals("(-404)category参数为空", got.getString("error_code"));
    }
}
