package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.backend.StandInEnvironment;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "Util_a" bridge: copy to and read back from the clipboard, and open a link in the same page. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5UtilPluginV2Test {

    @After
    public void forgetTheCurrentActivity() {
        FoundationContextHolder.correctCurrentActivity(null);
    }

    @Test
    public void pageCopiesTextReadsItBackAndOpensALinkInPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        String base = StandInEnvironment.pointAppAtStandIn().httpBase();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5UtilPluginV2 util = (H5UtilPluginV2) web.getJavascriptInterface("Util_a");

        util.copyToClipboard("{\"callback_tagname\":\"copy\",\"copyString\":\"CTRIP-42\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CTRIP-42", clipboard.getText().toString());
        util.readCopiedStringFromClipboard("{\"callback_tagname\":\"paste\"}");
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("paste", got.getString("tagname"));
        assertEquals("CTRIP-42", got.getJSONObject("param").getString("copiedString"));

        // targetMode 0: the link loads in the page's own web view.
        util.openUrl("{\"callback_tagname\":\"open\",\"openUrl\":\"" + base + "/webapp/b/index.html\",\"targetMode\":0}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(base + "/webapp/b/index.html", web.getLastLoadedUrl());
    }
}
