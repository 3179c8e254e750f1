package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.business.share.R;
import ctrip.business.share.util.CTShareUtil;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "HyShare_a": share straight to one channel, or through the share panel, answered as {ret, data, errmsg, errcode}. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5HySharePluginV2Test {

    @After
    public void restore() {
        CTShareUtil.getInstance().resetInstance();
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageSharesToOneChannelOrCancelsThePanel() throws Exception {
        CFH5ContainerV2 page = H5SharePluginV2Test.openReadyToShare();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5HySharePluginV2 share = (H5HySharePluginV2) web.getJavascriptInterface("HyShare_a");

        // Straight to SMS, no panel; an SMS app tells nothing of the outcome, so ret is false, errcode 1.
        share.shareToPlatform("{\"callback_tagname\":\"one\",\"shareType\":\"sms\",\"title\":\"好价\","
                + "\"text\":\"上海酒店 \",\"linkUrl\":\"https://m.ctrip.com/h\"}");
        shadowOf(Looper.getMainLooper()).idle();
        H5SharePluginV2Test.smsSent("上海酒店 https://m.ctrip.com/h");
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("one", got.getString("tagname"));
        JSONObject param = got.getJSONObject("param");
        assertFalse(param.getBoolean("ret"));
        assertEquals(1, param.getInt("errcode"));
        assertEquals("SMS", param.getJSONObject("data").getString("shareType"));

        // The panel, left with its cancel button.
        share.share("{\"callback_tagname\":\"panel\",\"shareInfos\":[{\"shareType\":\"SMS\",\"text\":\"上海酒店\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sdk_cancel_btn1).performClick();
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("panel", got.getString("tagname"));
        param = got.getJSONObject("param");
        assertFalse(param.getBoolean("ret"));
        assertEquals(1, param.getInt("errcode"));
        assertEquals("(-202)分享被取消", param.getString("errmsg"));
    }
}
