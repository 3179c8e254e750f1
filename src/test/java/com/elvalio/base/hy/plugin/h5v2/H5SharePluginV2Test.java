package com.elvalio.base.hy.plugin.h5v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import ctrip.android.view.h5v2.CFH5ContainerV2;
import ctrip.android.view.h5v2.CFH5ContainerV2Test;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareDialogTest;
import ctrip.business.share.R;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTShareUtil;
import ctrip.foundation.FoundationContextHolder;

/** A web page's "Share_a" callCustomShare from the app's manifest keys: the share panel opens, the chosen channel (SMS, copy-link) shares and the page hears the click and the result, or the cancel. */
@RunWith(RobolectricTestRunner.class)
// The H5 container is built on BaseApplication.instance(), MainApplication's base class.
@Config(application = ctrip.BaseApplication.class)
public class H5SharePluginV2Test {

    @After
    public void restore() {
        CTShareUtil.getInstance().resetInstance();
        FoundationContextHolder.correctCurrentActivity(null);
    }

    /** Opens a page with the share module set up as the app's init does, on a device with an SMS app. */
    static CFH5ContainerV2 openReadyToShare() throws Exception {
        CFH5ContainerV2 page = CFH5ContainerV2Test.openAtStandIn();
        Application app = RuntimeEnvironment.getApplication();
        CTShareDialogTest.readyToShare(app);
        CTShareDialogTest.smsApp(app);
        FoundationContextHolder.correctCurrentActivity(page);
        return page;
    }

    /** Taps the share type in the panel shown last. */
    static void tap(CTShare.CTShareType type) {
        shadowOf(Looper.getMainLooper()).idle();
        View item = CTShareDialogTest.findByShareType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
        assertNotNull(type.getName(), item);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS share opened: checks the text sent and answers that it was sent. */
    static void smsSent(String text) {
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SMSEntryActivity.class.getName(), entry.getComponent().getClassName());
        SMSEntryActivity smsEntry = Robolectric.buildActivity(SMSEntryActivity.class, entry).setup().get();
        Intent composer = shadowOf(smsEntry).getNextStartedActivity();
        assertEquals(text, composer.getStringExtra("sms_body"));
        shadowOf(smsEntry).receiveResult(composer, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageHearsTheChosenChannelAndTheShareResultOrTheCancel() throws Exception {
        CFH5ContainerV2 page = openReadyToShare();
        ShadowWebView web = shadowOf(page.h5Fragment.mWebView);
        H5SharePluginV2 share = (H5SharePluginV2) web.getJavascriptInterface("Share_a");
        String args = "{\"callback_tagname\":\"s\",\"businessCode\":\"hotel\",\"dataList\":[{\"shareType\":\"SMS\","
                + "\"title\":\"好价\",\"text\":\"上海酒店 \",\"linkUrl\":\"https://m.ctrip.com/h\"},"
                + "{\"shareType\":\"Copy\",\"text\":\"上海酒店 \",\"linkUrl\":\"https://m.ctrip.com/h\"}]}";

        share.callCustomShare(args);
        tap(CTShare.CTShareType.CTShareTypeSMS);
        JSONObject got = CFH5ContainerV2Test.answer(web);
        assertEquals("s_clicked", got.getString("tagname"));
        assertEquals("SMS", got.getJSONObject("param").getString("shareType"));
        smsSent("上海酒店 https://m.ctrip.com/h");
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("s", got.getString("tagname"));
        // An SMS app tells nothing of the outcome: "none" (0) goes back with the -204 code.
        assertEquals(0, got.getJSONObject("param").getInt("shareResult"));
        assertEquals("SMS", got.getJSONObject("param").getString("shareType"));
        assertTrue(got.getString("error_code"), got.getString("error_code").startsWith("(-204)"));

        // Copy-link: the clipboard gets the text and the link.
        share.callCustomShare(args);
        tap(CTShare.CTShareType.CTShareTypeCopy);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("上海酒店 https://m.ctrip.com/h", clipboard.getText().toString());

        // The panel's cancel button: the page gets the cancel code.
        share.callCustomShare(args);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sdk_cancel_btn1).performClick();
        got = CFH5ContainerV2Test.answer(web);
        assertEquals("s", got.getString("tagname"));
        assertEquals("(-202)分享被取消", got.getString("error_code"));
        assertEquals("Cancel", got.getJSONObject("param").getString("shareType"));
    }
}
