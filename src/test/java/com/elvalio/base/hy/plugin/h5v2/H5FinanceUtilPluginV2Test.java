/*
 * Drives the FinanceUtil_a JavaScript interface of a web container opened by
 * CFH5ContainerV2Test.openAtStandIn. The picture-in-picture system feature is turned off and then
 * on, to cover both paths. Each call answers the page through its web view, and
 * CFH5ContainerV2Test.answer reads that answer back. That is why every answer is read right after
 * the call that produced it.
 */
package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.elvalio.atom.pip.CFPipVideoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "FinanceUtil_a" picture-in-picture: where the phone has it, the page's video goes on playing in a small window. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5FinanceUtilPluginV2Test {

    @After
    public void forgetTheCurrentActivity() {
        // Clears the foundation's current activity so a page from this test is not still held when
        // the next test starts.
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pagePlaysItsVideoInPictureInPictureWhereThePhoneHasIt() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        ShadowActivity shadowPage = shadowOf(page);
        H5FinanceUtilPluginV2 util = (H5FinanceUtilPluginV2) web.getJavascriptInterface("FinanceUtil_a");
        // A video request with a url and a position of 4200; the same string is sent for both the
        // refused and the accepted call.
        String video = "{\"callback_tagname\":\"pip\",\"videoUrl\":\"https://example.com/v.mp4\",\"position\":4200}";

        // A phone without picture-in-picture: the page is told, nothing opens.
        shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, false);
        // With the feature off, supported comes back false, and enterPipMode answers resultCode
        // 1001 without starting any activity.
        util.isPipSupported("{\"callback_tagname\":\"can\"}");
        assertFalse(CFH5ContainerV2Test.answer(web).getJSONObject("param").getBoolean("supported"));
        util.enterPipMode(video);
        assertEquals("1001", CFH5ContainerV2Test.answer(web).getJSONObject("param").getString("resultCode"));
        assertNull(shadowPage.getNextStartedActivity());

        // Turning the feature on flips supported to true; a request with no videoUrl then gets
        // resultCode 1002 and does not open the player.
        shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        util.isPipSupported("{\"callback_tagname\":\"can\"}");
        assertTrue(CFH5ContainerV2Test.answer(web).getJSONObject("param").getBoolean("supported"));
        util.enterPipMode("{\"callback_tagname\":\"pip\"}");
        assertEquals("1002", CFH5ContainerV2Test.answer(web).getJSONObject("param").getString("resultCode"));

        // The video player opens in PiP at the page's position.
        util.enterPipMode(video);
        // resultCode 0 comes with the start of CFPipVideoActivity, which gets the url and the
        // position 4200 as a long extra.
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("pip", got.getString("tagname"));
        assertEquals("0", got.getJSONObject("param").getString("resultCode"));
        Intent player = shadowPage.getNextStartedActivity();
        assertEquals(CFPipVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://example.com/v.mp4", player.getStringExtra("videoUrl"));
        assertEquals(4200L, player.getLongExtra("position", 0));
    }
}
